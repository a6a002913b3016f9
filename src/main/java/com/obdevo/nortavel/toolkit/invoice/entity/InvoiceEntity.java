/*
 * An invoice header holding type, codes, ids, billing time, three totals, two flags, seller and
 * buyer details, and a list of InvoiceDetailEntity lines. writeToParcel flattens every field into
 * a Parcel, and the Parcel constructor, reached through Creator, reads them back in the same
 * order. The detail list travels as one Gson JSON string instead of nested parcelables. The
 * private constructors chain from the full one to the four-field one to the no-arg one, while
 * field initializers give the first four strings an empty default and leave the other strings
 * null.
 */
package com.obdevo.nortavel.toolkit.invoice.entity;

import a.b_2;
import a.c.b.i;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.util.ListUtils;

import java.util.ArrayList;

/**
 * 发票内容
 */
@b_2
public final class InvoiceEntity implements Parcelable {
    public static final InvoiceEntityCompanion Companion = new InvoiceEntityCompanion((byte) 0);
    /**
     * Creator calls the Parcel constructor below to rebuild instances.
     */
    public static final Parcelable.Creator<InvoiceEntity> CREATOR = new com.obdevo.nortavel.toolkit.invoice.entity.Creator();

    public InvoiceEntity() {

    }

    /**
     * Reads ten strings, three doubles, two ints turned into booleans, ten more strings and then
     * the detail JSON, in the order writeToParcel writes them; left-to-right argument evaluation
     * keeps the reads in that order. The TypeToken makes Gson build InvoiceDetailEntity elements
     * rather than generic maps. A null JSON string, written for an empty list, yields a null list.
     */
    public InvoiceEntity(Parcel source) {
        this(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readDouble(),
                source.readDouble(), source.readDouble(), source.readInt() > 0, source.readInt() > 0, source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), new Gson().fromJson(source.readString(),
                new TypeToken<ArrayList<InvoiceDetailEntity>>() {
                }.getType()));
    }

    /**
     * Chains to the no-arg constructor and sets the four identifying fields. It is private, so in
     * this class only the full constructor calls it.
     */
    private InvoiceEntity(String invoiceTypeName, String invoiceTypeCode, String invoiceDataCode, String invoiceNumber) {
        this();
        this.invoiceTypeName = invoiceTypeName;
        this.invoiceTypeCode = invoiceTypeCode;
        this.invoiceDataCode = invoiceDataCode;
        this.invoiceNumber = invoiceNumber;
    }

    private InvoiceEntity(String invoiceTypeName, String invoiceTypeCode, String invoiceDataCode, String invoiceNumber, String invoiceId, String userId, String accountId, String checkCode,
                          String taxDiskCode, String billingTime, double totalTaxSum, double totalTaxNum, double totalAmount, boolean isBillMark, boolean voidMark, String goodsClerk,
                          String salesName, String salesTaxpayerNum, String salesTaxpayerAddress, String salesTaxpayerBankAccount, String invoiceRemarks, String purchaserName, String taxpayerNumber,
                          String taxpayerAddressOrId, String taxpayerBankAccount, ArrayList<InvoiceDetailEntity> invoiceDetailDataList) {
        // The full constructor is private and is reached only through the Parcel constructor in
        // this class. It sets the first four fields through the shorter constructor and assigns
        // the rest directly.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        i.b(dest, "dest");
        dest.writeString(invoiceTypeName);
        dest.writeString(invoiceTypeCode);
        dest.writeString(invoiceDataCode);
        dest.writeString(invoiceNumber);
        dest.writeString(invoiceId);
        dest.writeString(userId);
        dest.writeString(accountId);
        dest.writeString(checkCode);
        dest.writeString(taxDiskCode);
        dest.writeString(billingTime);
        dest.writeDouble(totalTaxSum);
        dest.writeDouble(totalTaxNum);
        dest.writeDouble(totalAmount);
        // Booleans are written as 1 or 0, and the reader treats any value above 0 as true.
        dest.writeInt(isBillMark ? 1 : 0);
        dest.writeInt(voidMark ? 1 : 0);
        dest.writeString(goodsClerk);
        dest.writeString(salesName);
        dest.writeString(salesTaxpayerNum);
        dest.writeString(salesTaxpayerAddress);
        dest.writeString(salesTaxpayerBankAccount);
        dest.writeString(invoiceRemarks);
        dest.writeString(purchaserName);
        dest.writeString(taxpayerNumber);
        dest.writeString(taxpayerAddressOrId);
        dest.writeString(taxpayerBankAccount);
        // A null or empty detail list is written as a null string, so the receiving side gets
        // null, not an empty list. A list of two lines is written as a JSON array of two objects
        // keyed by the InvoiceDetailEntity field names.
        dest.writeString(ListUtils.INSTANCE.isEmpty(invoiceDetailDataList)? null : new Gson().toJson(invoiceDetailDataList));
    }

    /**
     * 发票类型名称
     */
    private String invoiceTypeName = "";


    /**
     * 发票类型编号
     */
    private String invoiceTypeCode = "";

    /**
     * 发票代码
     */
    private String invoiceDataCode = "";

    /**
     * 发票号
     */
    private String invoiceNumber = "";

    /**
     * 发票ID(流水号)
     */
    private String invoiceId;

    /**
     * 数据所属人(即创建人 ID)
     */
    private String userId;

    /**
     * 企业ID
     */
    private String accountId;

    /**
     * 校验码
     */
    private String checkCode;

    /**
     * 税控号
     */
    private String taxDiskCode;

    /**
     * 开票日期
     */
    private String billingTime;

    /**
     * 合计税额
     */
    private double totalTaxSum;

    /**
     * 合计不含税额
     */
    private double totalTaxNum;

    /**
     * 发票金额
     */
    private double totalAmount;

    /**
     * Parcelled as an int right after the three totals and read back with a > 0 test.
     */
    private boolean isBillMark;

    /**
     * Parcelled as an int right after isBillMark, in the same way.
     */
    private boolean voidMark;

    /**
     * 收款人
     */
    private String goodsClerk;

    /**
     * 销售方名称
     */
    private String salesName;

    /**
     * 销售方纳税人识别号
     */
    private String salesTaxpayerNum;

    /**
     * 销售方 地址  电话
     */
    private String salesTaxpayerAddress;

    /**
     * 销售方开户行及账号
     */
    private String salesTaxpayerBankAccount;

    /**
     * 备注
     */
    private String invoiceRemarks;

    /**
     * 购买方名称
     */
    private String purchaserName;

    /**
     * 购买方纳税识别号
     */
    private String taxpayerNumber;

    /**
     * 购买方地址
     */
    private String taxpayerAddressOrId;


    /**
     * 购买方开户行及账号
     */
    private String taxpayerBankAccount;

    /**
     * 明细行列表
     */
    private ArrayList<InvoiceDetailEntity> invoiceDetailDataList;

}
