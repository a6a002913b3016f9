/*
 * Holds a company's profile and settings as one serializable bean: identity and display fields,
 * numeric limits, nested reimbursement, staff and configuration objects, lists of billing info,
 * exceed reasons and business purposes, and a set of boolean switches. Most members are plain
 * accessors with no checks. The logic sits in equals and hashCode, which use companyId as the
 * identity whenever it is non-empty and fall back to object identity otherwise, and in toString,
 * which prints every field.
 */
package com.obdevo.yueshu.company.model;

import android.text.TextUtils;

import com.obdevo.yueshu.company.BillingInfo;
import com.obdevo.yueshu.staff.model.Staff;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyDetail implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8962062732344201256L;

    private String companyId;
    private String companyName;
    private String companyDescription;
    private String companyIcon;
    private String companyCreator;
    /**
     * companyLevel starts at 1, not 0, when no setter runs.
     */
    private int companyLevel = 1;
    /**
     * companyMaxMember starts at -1 when no setter runs; this class gives the value no further
     * treatment.
     */
    private int companyMaxMember = -1;
    private String companyCertId;
    private String companyPayId;
    /**
     * Enabled by default, unlike the other boolean flags below, which start false.
     */
    private boolean companyEnable = true;
    /**
     * A long that reads 0 when unset; no unit is enforced here.
     */
    private long companyCreateTime;
    /**
     * Nested objects start null; no defaults are created for them.
     */
    private ReimburseType reimburseType;
    private Staff staff;
    /**
     * List fields are stored and returned by reference and start null, so callers must check for
     * null before iterating.
     */
    private ArrayList<BillingInfo> billingInfoList;
    private ArrayList<ExceedReason> exceedReasonList;
    private CompanyBasicConfig companyBasicConfig;
    private boolean authReimburseAttachments;
    private boolean authApplyForAttachments;
    private ArrayList<BusinessPurpose> businessPurposesList;
    /**
     * Kept as a single id string next to businessPurposesList; this class does not check that it
     * matches an entry's id.
     */
    private String businessPurposesId;

    private boolean authLongApplyFor;

    private boolean newApprovalUsable;
    private boolean applyForDeadlineEnable;
    private boolean reimburseSubsidyPromise;

    /**
     * Boxed Integer starting at 0; the setter accepts null, and a caller that unboxes a null value
     * gets a NullPointerException.
     */
    private Integer accountMaxAttachments = 0;

    @Override
    public boolean equals(Object o) {
        // Two CompanyDetail objects with the same non-empty companyId are equal even if every other
        // field differs.
        if (o instanceof CompanyDetail) {
            // With an empty or null companyId only the same instance is equal; otherwise the ids
            // are compared with String.equals, which is false when the other id is null.
            return TextUtils.isEmpty(companyId) ? this == o : companyId.equals(((CompanyDetail)o).companyId);
        } else {
            // Reached for null or any non-CompanyDetail object; Object.equals is identity, so the
            // result is false here.
            return super.equals(o);
        }
    }

    public Integer getAccountMaxAttachments() {
        return accountMaxAttachments;
    }

    /**
     * Reads the same field as isApplyForDeadlineEnable; both accessor names exist and must stay in
     * step if the field changes.
     */
    public boolean getApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<BillingInfo> getBillingInfoList() {
        return billingInfoList;
    }

    public String getBusinessPurposesId() {
        return businessPurposesId;
    }

    /**
     * Returns the list reference; adding or removing entries through it changes this object.
     */
    public ArrayList<BusinessPurpose> getBusinessPurposesList() {
        return businessPurposesList;
    }

    public CompanyBasicConfig getCompanyBasicConfig() {
        return companyBasicConfig;
    }

    public String getCompanyCertId() {
        return companyCertId;
    }

    public long getCompanyCreateTime() {
        return companyCreateTime;
    }

    public String getCompanyCreator() {
        return companyCreator;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public String getCompanyIcon() {
        return companyIcon;
    }

    public String getCompanyId() {
        return companyId;
    }

    public int getCompanyLevel() {
        return companyLevel;
    }

    public int getCompanyMaxMember() {
        return companyMaxMember;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyPayId() {
        return companyPayId;
    }

    public ArrayList<ExceedReason> getExceedReasonList() {
        return exceedReasonList;
    }

    public ReimburseType getReimburseType() {
        return reimburseType;
    }

    public Staff getStaff() {
        return staff;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a non-empty id gives the id's hash, so objects equal by id hash alike,
        // e.g. two details with id "c1" both return "c1".hashCode().
        if (!TextUtils.isEmpty(companyId)) {
            return companyId.hashCode();
        } else {
            // With no id, falls back to the identity hash, matching equals, which then only
            // matches the same instance.
            return super.hashCode();
        }
    }

    public boolean isApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    public boolean isAuthApplyForAttachments() {
        return authApplyForAttachments;
    }

    public boolean isAuthLongApplyFor() {
        return authLongApplyFor;
    }

    public boolean isAuthReimburseAttachments() {
        return authReimburseAttachments;
    }

    public boolean isCompanyEnable() {
        return companyEnable;
    }

    public boolean isNewApprovalUsable() {
        return newApprovalUsable;
    }

    public boolean isReimburseSubsidyPromise() {
        return reimburseSubsidyPromise;
    }

    /**
     * Accepts null, replacing the default 0.
     */
    public void setAccountMaxAttachments(Integer accountMaxAttachments) {
        this.accountMaxAttachments = accountMaxAttachments;
    }

    public void setApplyForDeadlineEnable(boolean applyForDeadlineEnable) {
        this.applyForDeadlineEnable = applyForDeadlineEnable;
    }

    public void setAuthApplyForAttachments(boolean authApplyForAttachments) {
        this.authApplyForAttachments = authApplyForAttachments;
    }

    public void setAuthLongApplyFor(boolean authLongApplyFor) {
        this.authLongApplyFor = authLongApplyFor;
    }

    public void setAuthReimburseAttachments(boolean authReimburseAttachments) {
        this.authReimburseAttachments = authReimburseAttachments;
    }

    public void setBillingInfoList(ArrayList<BillingInfo> billingInfoList) {
        this.billingInfoList = billingInfoList;
    }

    public void setBusinessPurposesId(String businessPurposesId) {
        this.businessPurposesId = businessPurposesId;
    }

    public void setBusinessPurposesList(ArrayList<BusinessPurpose> businessPurposesList) {
        this.businessPurposesList = businessPurposesList;
    }

    /**
     * Stored by reference; later changes to the passed object show through this instance.
     */
    public void setCompanyBasicConfig(CompanyBasicConfig companyBasicConfig) {
        this.companyBasicConfig = companyBasicConfig;
    }

    public void setCompanyCertId(String companyCertId) {
        this.companyCertId = companyCertId;
    }

    public void setCompanyCreateTime(long companyCreateTime) {
        this.companyCreateTime = companyCreateTime;
    }

    public void setCompanyCreator(String companyCreator) {
        this.companyCreator = companyCreator;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    public void setCompanyEnable(boolean companyEnable) {
        this.companyEnable = companyEnable;
    }

    public void setCompanyIcon(String companyIcon) {
        this.companyIcon = companyIcon;
    }

    /**
     * Changing the id changes equals and hashCode results, so an instance already stored in a
     * HashSet or as a HashMap key may no longer be found.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLevel(int companyLevel) {
        this.companyLevel = companyLevel;
    }

    public void setCompanyMaxMember(int companyMaxMember) {
        this.companyMaxMember = companyMaxMember;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyPayId(String companyPayId) {
        this.companyPayId = companyPayId;
    }

    public void setExceedReasonList(ArrayList<ExceedReason> exceedReasonList) {
        this.exceedReasonList = exceedReasonList;
    }

    public void setNewApprovalUsable(boolean newApprovalUsable) {
        this.newApprovalUsable = newApprovalUsable;
    }

    public void setReimburseSubsidyPromise(boolean reimburseSubsidyPromise) {
        this.reimburseSubsidyPromise = reimburseSubsidyPromise;
    }

    public void setReimburseType(ReimburseType reimburseType) {
        this.reimburseType = reimburseType;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order under the label Company; null fields appear as
        // the text null, and nested objects and lists contribute their own toString output.
        return "Company{" +
                "companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyDescription='" + companyDescription + '\'' +
                ", companyIcon='" + companyIcon + '\'' +
                ", companyCreator='" + companyCreator + '\'' +
                ", companyLevel=" + companyLevel +
                ", companyMaxMember=" + companyMaxMember +
                ", companyCertId='" + companyCertId + '\'' +
                ", companyPayId='" + companyPayId + '\'' +
                ", companyEnable=" + companyEnable +
                ", companyCreateTime=" + companyCreateTime +
                ", reimburseType=" + reimburseType +
                ", staff=" + staff +
                ", billingInfoList=" + billingInfoList +
                ", exceedReasonList=" + exceedReasonList +
                ", companyBasicConfig=" + companyBasicConfig +
                ", authReimburseAttachments=" + authReimburseAttachments +
                ", authApplyForAttachments=" + authApplyForAttachments +
                ", businessPurposesList=" + businessPurposesList +
                ", businessPurposesId='" + businessPurposesId + '\'' +
                ", authLongApplyFor=" + authLongApplyFor +
                ", newApprovalUsable=" + newApprovalUsable +
                ", applyForDeadlineEnable=" + applyForDeadlineEnable +
                ", reimburseSubsidyPromise=" + reimburseSubsidyPromise +
                ", accountMaxAttachments=" + accountMaxAttachments +
                '}';
    }
}
