/*
 * Serializable model of one accounts policy entry. It holds identifiers, type codes, include and
 * exclude lists of account types, a value with a currency and a unit, a sort key and a selectable
 * flag. Instances sort by the sort field in descending order. Two instances count as equal when
 * their accountsPolicyId strings match, and hashCode follows the same id. The remaining members
 * are plain getters and setters with no checks.
 */
package com.obdevo.yueshu.company.policy;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountsPolicy implements Serializable, Comparable<AccountsPolicy> {
    /**
     * A pinned serial id keeps Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = -4864277674456256226L;
    private String accountsPolicyId;
    private int accountsType;
    private String accountsTypeName;
    private int applyState;
    private ArrayList<String> businessPurposesIds;
    private String cityPackageId;
    private String createdAt;
    /**
     * Defaults to "CNY" until setCurrency or a deserializer overwrites it.
     */
    private String currency="CNY";
    private String displayName;
    private ArrayList<Integer> excludeAccountsType;
    private ArrayList<Integer> includeAccountsType;
    /**
     * Boxed, so it is null when no maximum is set.
     */
    private Double maxStandard;
    private int policyType;
    private String reimbursePolicyId;
    private ArrayList<String> seatList;
    /**
     * Boxed and read by compareTo, which needs it to be non-null on both objects.
     */
    private Integer sort;
    private String unitType;
    private String updatedAt;
    private double value;
    /**
     * Stays true unless setSelectable(false) is called.
     */
    private boolean selectable=true;

    @Override
    public int compareTo(@NonNull AccountsPolicy another) {

        // The operands are swapped to give descending order. With this.sort 3 and another.sort 1,
        // the result is 1.compareTo(3), which is negative, so 3 sorts first.
        return another.sort.compareTo(sort);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AccountsPolicy) {
            // Two policies match on accountsPolicyId alone. This object's id must be non-null
            // here; the other's may be null.
            return accountsPolicyId.equals(((AccountsPolicy) o).accountsPolicyId);
        }
        // A null or non-AccountsPolicy argument falls back to Object identity, which cannot match,
        // so the result is false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal policies get equal hashes; a null id
        // falls back to the identity hash.
        return accountsPolicyId != null ? accountsPolicyId.hashCode() : super.hashCode();
    }

    public String getAccountsPolicyId() {
        return accountsPolicyId;
    }

    public int getAccountsType() {
        return accountsType;
    }

    public String getAccountsTypeName() {
        return accountsTypeName;
    }

    public int getApplyState() {
        return applyState;
    }

    public ArrayList<String> getBusinessPurposesIds() {
        return businessPurposesIds;
    }

    public String getCityPackageId() {
        return cityPackageId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ArrayList<Integer> getExcludeAccountsType() {
        return excludeAccountsType;
    }

    public ArrayList<Integer> getIncludeAccountsType() {
        return includeAccountsType;
    }

    /**
     * May return null, so callers must check before unboxing.
     */
    public Double getMaxStandard() {
        return maxStandard;
    }

    public int getPolicyType() {
        return policyType;
    }

    public String getReimbursePolicyId() {
        return reimbursePolicyId;
    }

    public ArrayList<String> getSeatList() {
        return seatList;
    }

    /**
     * Returns null when no sort key is set; compareTo then fails.
     */
    public Integer getSort() {
        return sort;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public double getValue() {
        return value;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setAccountsPolicyId(String accountsPolicyId) {
        this.accountsPolicyId = accountsPolicyId;
    }

    public void setAccountsType(int accountsType) {
        this.accountsType = accountsType;
    }

    public void setAccountsTypeName(String accountsTypeName) {
        this.accountsTypeName = accountsTypeName;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public void setBusinessPurposesIds(ArrayList<String> businessPurposesIds) {
        this.businessPurposesIds = businessPurposesIds;
    }

    public void setCityPackageId(String cityPackageId) {
        this.cityPackageId = cityPackageId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExcludeAccountsType(ArrayList<Integer> excludeAccountsType) {
        this.excludeAccountsType = excludeAccountsType;
    }

    public void setIncludeAccountsType(ArrayList<Integer> includeAccountsType) {
        this.includeAccountsType = includeAccountsType;
    }

    public void setMaxStandard(Double maxStandard) {
        this.maxStandard = maxStandard;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    public void setReimbursePolicyId(String reimbursePolicyId) {
        this.reimbursePolicyId = reimbursePolicyId;
    }

    public void setSeatList(ArrayList<String> seatList) {
        this.seatList = seatList;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
