/*
 * An immutable invoice line item holding line number, name, model, unit, quantity, unit price,
 * amount, tax rate and tax. It is written to a Parcel by writeToParcel and read back by the Parcel
 * constructor in the same field order. equals and hashCode compare all nine fields as values, so
 * two lines with identical data are interchangeable in sets and maps.
 */
package com.obdevo.nortavel.toolkit.invoice.entity;

import a.b_2;
import a.c.b.i;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发票列表行 (明细)
 */
@b_2
public final class InvoiceDetailEntity implements Parcelable {

    public static final InvoiceDetailEntityCreator CREATOR = new InvoiceDetailEntityCreator((byte) 0);

    private InvoiceDetailEntity(int lineNum, String goodserviceName, String model, String unit, double number, double price, double sum, double taxRate, double tax) {
        this.lineNum = lineNum;
        this.goodserviceName = goodserviceName;
        this.model = model;
        this.unit = unit;
        this.number = number;
        this.price = price;
        this.sum = sum;
        this.taxRate = taxRate;
        this.tax = tax;
    }

    /**
     * Reads one int, three strings and five doubles in the order writeToParcel writes them. Java
     * evaluates arguments left to right, which keeps the reads in sequence, so changing either
     * order without the other puts values into the wrong fields.
     */
    public InvoiceDetailEntity(Parcel parcel) {
        this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        i.b(parcel, "parcel");
        // The write order here must stay in step with the Parcel constructor above.
        parcel.writeInt(lineNum);
        parcel.writeString(goodserviceName);
        parcel.writeString(model);
        parcel.writeString(unit);
        parcel.writeDouble(number);
        parcel.writeDouble(price);
        parcel.writeDouble(sum);
        parcel.writeDouble(taxRate);
        parcel.writeDouble(tax);
    }

    /**
     * 序号(明细行号)
     */
    private final int lineNum;


    /**
     * 货物或服务名称
     */
    private final String goodserviceName;

    /**
     * 规格型号
     */
    private final String model;

    /**
     * 单位
     */
    private final String unit;

    /**
     * 数量
     */
    private final double number;

    /**
     * 单价
     */
    private final double price;

    /**
     * 金额
     */
    private final double sum;

    /**
     * 税率
     */
    private final double taxRate;

    /**
     * 税额
     */
    private final double tax;

    @Override
    public String toString() {
        return "InvoiceDetailEntity(lineNum=" + lineNum + ", goodserviceName=" + goodserviceName
                + ", model=" + model + ", unit=" + unit + ", number=" + number + ", price=" + price
                + ", sum=" + sum + ", taxRate=" + taxRate + ", tax=" + tax + ")";
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31, in the same order as equals. A null string
        // contributes 0, and each double is folded by XORing the upper and lower 32 bits of
        // doubleToLongBits.
        int result = lineNum;
        result = result * 31 + (goodserviceName != null ? goodserviceName.hashCode() : 0);
        result = result * 31 + (model != null ? model.hashCode() : 0);
        result = result * 31 + (unit != null ? unit.hashCode() : 0);
        // Bit-based hashing matches Double.compare in equals, so NaN values hash alike and 0.0 and
        // -0.0 hash apart, just as equals treats them.
        long tmp = Double.doubleToLongBits(this.number);
        result = result * 31 + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(this.price);
        result = result * 31 + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(this.sum);
        result = result * 31 + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(this.taxRate);
        result = result * 31 + (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(this.tax);
        result = result * 31 + (int) (tmp ^ (tmp >>> 32));
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once. Otherwise the other object must be an
        // InvoiceDetailEntity with an equal int, three matching strings and five doubles equal
        // under Double.compare.
        if (this != other) {
            if (other instanceof InvoiceDetailEntity) {
                InvoiceDetailEntity entity = (InvoiceDetailEntity) other;
                return (this.lineNum == entity.lineNum) && i.a((Object) goodserviceName, (Object) entity.goodserviceName) && i.a((Object) model, (Object) entity.model) && i.a((Object) unit, (Object) entity.unit) && Double.compare(number, entity.number) == 0 && Double.compare(price, entity.price) == 0 && Double.compare(sum, entity.sum) == 0 && Double.compare(taxRate, entity.taxRate) == 0 && Double.compare(tax, entity.tax) == 0;
            }
            return false;
        }
        return true;
    }
}
