/*
 * Holds one immutable invoice line: line number, item name, model, unit, quantity, unit price,
 * amount, tax rate and tax. Values arrive either through the full constructor or by reading a
 * Parcel, so writeToParcel and the Parcel constructor must keep the same field order. equals and
 * hashCode cover all nine fields, so two lines are equal only when every value matches.
 */
package com.obdevo.yueshu.toolkit.invoice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InvoiceDetailEntity implements Parcelable {

    /**
     * Parcelable requires this static field, named CREATOR, to rebuild instances from a Parcel.
     */
    public static final InvoiceDetailCreator CREATOR = new InvoiceDetailCreator(null);

    private final int lineNum;

    private final String goodserviceName;

    private final String model;

    private final String unit;

    private final double number;

    private final double price;

    private final double sum;

    private final double taxRate;

    private final double tax;

    public InvoiceDetailEntity(int lineNum, String goodserviceName, String model, String unit, double number, double price, double sum, double taxRate, double tax) {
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
     * Java evaluates arguments left to right, so the reads take the Parcel in the order
     * writeToParcel wrote it: one int, three strings, five doubles.
     */
    public InvoiceDetailEntity(Parcel parcel) {
        this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble());
    }

    public static final class InvoiceDetailCreator implements Creator<InvoiceDetailEntity> {

        private InvoiceDetailCreator() {
        }

        /**
         * The marker argument is ignored; this constructor is only a public route to the private
         * one.
         */
        public InvoiceDetailCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public InvoiceDetailEntity createFromParcel(Parcel parcel) {
            return new InvoiceDetailEntity(parcel);
        }

        @Override
        public InvoiceDetailEntity[] newArray(int size) {
            return new InvoiceDetailEntity[size];
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise only another InvoiceDetailEntity can
        // match.
        if (this != other) {
            if (other instanceof InvoiceDetailEntity) {
                InvoiceDetailEntity entity = (InvoiceDetailEntity) other;
                // Doubles go through Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
                // matching the bit-based hash. Intrinsics.areEqual treats two null strings as
                // equal.
                if (lineNum != entity.lineNum || !Intrinsics.areEqual(goodserviceName, entity.goodserviceName) || !Intrinsics.areEqual(model, entity.model) || !Intrinsics.areEqual(unit, entity.unit) || Double.compare(number, entity.number) != 0 || Double.compare(price, entity.price) != 0 || Double.compare(sum, entity.sum) != 0 || Double.compare(taxRate, entity.taxRate) != 0 || Double.compare(tax, entity.tax) != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is added to the running total, which is then multiplied by 31, so field order
        // changes the result.
        int result = lineNum * 31;
        result = (result + (goodserviceName != null ? goodserviceName.hashCode() : 0)) * 31;
        result = (result + (model != null ? model.hashCode() : 0)) * 31;
        result = (result + (unit != null ? unit.hashCode() : 0)) * 31;
        // A double is folded to an int by XORing the high and low 32 bits of its bit pattern, as
        // Double.hashCode does.
        long bits = Double.doubleToLongBits(number);
        result = (result + (int) (bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(price);
        result = (result + (int) (bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(sum);
        result = (result + (int) (bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(taxRate);
        result = (result + (int) (bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(tax);
        return result + (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "InvoiceDetailEntity(lineNum=" + this.lineNum + ", goodserviceName=" + this.goodserviceName + ", model=" + this.model + ", unit=" + this.unit + ", number=" + this.number + ", price=" + this.price + ", sum=" + this.sum + ", taxRate=" + this.taxRate + ", tax=" + this.tax + ')';
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Changing this order without changing the Parcel constructor shifts every later value
        // into the wrong field.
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
}
