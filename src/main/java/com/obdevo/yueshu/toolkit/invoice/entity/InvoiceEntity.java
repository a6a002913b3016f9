/*
 * Carries one invoice header: type name, type code, data code and number, ids of the invoice, user
 * and account, check and tax disk codes, billing time, three totals, two flags, seller and buyer
 * details and a list of InvoiceDetailEntity lines. It is built empty, from the four identifying
 * strings, from all twenty-six values, or from a Parcel. writeToParcel and the Parcel constructor
 * share one fixed order of twenty-six values. The detail list travels as a single Gson JSON string
 * rather than as parceled items.
 */
package com.obdevo.yueshu.toolkit.invoice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.utils.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class InvoiceEntity implements Parcelable {

    /**
     * Companion has no members beyond its constructors.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Parcelable finds this field by name to rebuild instances; both methods hand off to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<InvoiceEntity> CREATOR = new Parcelable.Creator<InvoiceEntity>() {
        @Override
        public InvoiceEntity createFromParcel(Parcel source) {
            return new InvoiceEntity(source);
        }

        @Override
        public InvoiceEntity[] newArray(int size) {
            return new InvoiceEntity[size];
        }
    };

    /**
     * Only the four identifying strings default to empty; every other field starts as null, zero
     * or false.
     */
    private String invoiceTypeName = "";

    private String invoiceTypeCode = "";

    private String invoiceDataCode = "";

    private String invoiceNumber = "";

    private String invoiceId;

    private String userId;

    private String accountId;

    private String checkCode;

    private String taxDiskCode;

    private String billingTime;

    private double totalTaxSum;

    private double totalTaxNum;

    private double totalAmount;

    private boolean isBillMark;

    private boolean voidMark;

    private String goodsClerk;

    private String salesName;

    private String salesTaxpayerNum;

    private String salesTaxpayerAddress;

    private String salesTaxpayerBankAccount;

    private String invoiceRemarks;

    private String purchaserName;

    private String taxpayerNumber;

    private String taxpayerAddressOrId;

    private String taxpayerBankAccount;

    private java.util.ArrayList<InvoiceDetailEntity> invoiceDetailDataList;

    public InvoiceEntity() {
    }

    /**
     * Explicit values replace the empty-string defaults, and a null argument leaves the field
     * null.
     */
    public InvoiceEntity(String invoiceTypeName, String invoiceTypeCode, String invoiceDataCode, String invoiceNumber) {
        this();
        this.invoiceTypeName = invoiceTypeName;
        this.invoiceTypeCode = invoiceTypeCode;
        this.invoiceDataCode = invoiceDataCode;
        this.invoiceNumber = invoiceNumber;
    }


    /**
     * Arguments are evaluated left to right, so each read takes the next value written by
     * writeToParcel: ten strings, three doubles, two ints for the flags, ten strings, then the
     * details as JSON. Any positive int reads as true. Gson returns null for a null string, so a
     * detail list written as empty comes back as null, not as an empty list.
     */
    public InvoiceEntity(Parcel source) {
        this(source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readDouble(),
                source.readDouble(),
                source.readDouble(),
                source.readInt() > 0,
                source.readInt() > 0,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                new Gson().fromJson(source.readString(), new TypeToken<ArrayList<InvoiceDetailEntity>>() {}.getType()));
    }

    /**
     * The first four values go through the four-argument constructor; the rest are assigned here,
     * with the detail list stored as passed, not copied.
     */
    public InvoiceEntity(String invoiceTypeName, String invoiceTypeCode, String invoiceDataCode, String invoiceNumber, String invoiceId, String userId, String accountId, String checkCode, String taxDiskCode, String billingTime, double totalTaxSum, double totalTaxNum, double totalAmount, boolean isBillMark, boolean voidMark, String goodsClerk, String salesName, String salesTaxpayerNum, String salesTaxpayerAddress, String salesTaxpayerBankAccount, String invoiceRemarks, String purchaserName, String taxpayerNumber, String taxpayerAddressOrId, String taxpayerBankAccount, ArrayList<InvoiceDetailEntity> invoiceDetailDataList) {
        this(invoiceTypeName, invoiceTypeCode, invoiceDataCode, invoiceNumber);
        this.invoiceId = invoiceId;
        this.userId = userId;
        this.accountId = accountId;
        this.checkCode = checkCode;
        this.taxDiskCode = taxDiskCode;
        this.billingTime = billingTime;
        this.totalTaxSum = totalTaxSum;
        this.totalTaxNum = totalTaxNum;
        this.totalAmount = totalAmount;
        this.isBillMark = isBillMark;
        this.voidMark = voidMark;
        this.goodsClerk = goodsClerk;
        this.salesName = salesName;
        this.salesTaxpayerNum = salesTaxpayerNum;
        this.salesTaxpayerAddress = salesTaxpayerAddress;
        this.salesTaxpayerBankAccount = salesTaxpayerBankAccount;
        this.invoiceRemarks = invoiceRemarks;
        this.purchaserName = purchaserName;
        this.taxpayerNumber = taxpayerNumber;
        this.taxpayerAddressOrId = taxpayerAddressOrId;
        this.taxpayerBankAccount = taxpayerBankAccount;
        this.invoiceDetailDataList = invoiceDetailDataList;
    }

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.invoiceTypeName);
        dest.writeString(this.invoiceTypeCode);
        dest.writeString(this.invoiceDataCode);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.invoiceId);
        dest.writeString(this.userId);
        dest.writeString(this.accountId);
        dest.writeString(this.checkCode);
        dest.writeString(this.taxDiskCode);
        dest.writeString(this.billingTime);
        dest.writeDouble(this.totalTaxSum);
        dest.writeDouble(this.totalTaxNum);
        dest.writeDouble(this.totalAmount);
        // Flags are stored as 1 or 0 because the read side turns any positive int back into true.
        dest.writeInt(this.isBillMark ? 1 : 0);
        dest.writeInt(this.voidMark ? 1 : 0);
        dest.writeString(this.goodsClerk);
        dest.writeString(this.salesName);
        dest.writeString(this.salesTaxpayerNum);
        dest.writeString(this.salesTaxpayerAddress);
        dest.writeString(this.salesTaxpayerBankAccount);
        dest.writeString(this.invoiceRemarks);
        dest.writeString(this.purchaserName);
        dest.writeString(this.taxpayerNumber);
        dest.writeString(this.taxpayerAddressOrId);
        dest.writeString(this.taxpayerBankAccount);
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        ArrayList<InvoiceDetailEntity> detailList = this.invoiceDetailDataList;
        // When isListEmpty reports the list empty, null is written instead of JSON, and the Parcel
        // constructor turns that back into a null list. Otherwise the whole list becomes one JSON
        // array string.
        String toJson = commonUtils.isListEmpty(detailList) ? null : (new Gson()).toJson(this.invoiceDetailDataList);
        dest.writeString(toJson);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The marker is ignored; this is the public route to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
