/*
 * A serializable record of one staff member: identity, company, permission flags, reimbursement
 * policy and rule ids, contact details, and lists of bank cards and finance functions, each
 * reached through plain getters and setters. Equality and hashing use only staffId, so two
 * instances with the same id count as the same member in lists and sets whatever their other
 * fields hold. The staff picker sends instances through Intent extras and stores them in the
 * preference history.
 */
package com.obdevo.yueshu.staff.model;

import com.obdevo.yueshu.company.BankCard;

import java.io.Serializable;
import java.util.ArrayList;

public class Staff implements Serializable{

    /**
     * The fixed id keeps serialized instances, such as Intent extras, readable after fields are
     * added. Changing it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -7412092063056006402L;
    /** 员工ID */
    private String staffId;
    /** 公司ID */
    private String companyId;
    /**
     * Defaults to 2 when neither a setter nor the parsed JSON supplies a value; Gson keeps field
     * initializers when it builds the object through the no-argument constructor.
     */
    private int gender = 2;
    private String userId;
    private String reimbursePolicyId;
    private String reimburseRuleId;
    private int rank;
    /**
     * The permission flags start as false and only change through their setters or the parsed
     * data.
     */
    private boolean authHr = false;
    private boolean authCheck = false;
    private boolean authCreator = false;
    private boolean authLocked = false;
    private boolean authBoss = false;
    private boolean authApproval = false;
    /**
     * getApplyForDeadlineEnable and isApplyForDeadlineEnable both read this same field.
     */
    private boolean applyForDeadlineEnable;
    private String workPlace;
    private String staffImage;
    private String staffUserName;
    private String customStaffId;
    private String staffUserPhone;
    private String staffUserEmail;
    private String staffUserPost;
    private String staffUserDepartment;
    /**
     * The start and end dates are kept as raw strings; nothing here parses or checks them.
     */
    private boolean authSubsidy230;
    private String authSubsidy230StartDate;
    private String authSubsidy230EndDate;
    /**
     * Defaults to 0 unless it is set.
     */
    private int staffType = 0;
    /**
     * Stays null until it is set, and the getter hands back the stored list itself.
     */
    private ArrayList<BankCard> bankCardList;
    private ArrayList<String> financeFunctions;

    /**
     * Two Staff objects are equal when their staffId strings are equal; staffId must be non-null
     * on this object. For example, two records with id "a" but different names are equal. Anything
     * that is not a Staff falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof  Staff) {
            return staffId.equals(((Staff) o).getStaffId());
        } else {
            return super.equals(o);
        }
    }

    /**
     * Returns the same value as isApplyForDeadlineEnable.
     */
    public boolean getApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    public String getAuthSubsidy230EndDate() {
        return authSubsidy230EndDate;
    }

    public String getAuthSubsidy230StartDate() {
        return authSubsidy230StartDate;
    }

    /**
     * The stored list itself is returned, so changes made by the caller show up in this object.
     */
    public ArrayList<BankCard> getBankCardList() {
        return bankCardList;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCustomStaffId() {
        return customStaffId;
    }

    public ArrayList<String> getFinanceFunctions() {
        return financeFunctions;
    }

    public int getGender() {
        return gender;
    }

    public int getRank() {
        return rank;
    }

    public String getReimbursePolicyId() {
        return reimbursePolicyId;
    }

    public String getReimburseRuleId() {
        return reimburseRuleId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffImage() {
        return staffImage;
    }

    public int getStaffType() {
        return staffType;
    }

    public String getStaffUserDepartment() {
        return staffUserDepartment;
    }

    public String getStaffUserEmail() {
        return staffUserEmail;
    }

    public String getStaffUserName() {
        return staffUserName;
    }

    public String getStaffUserPhone() {
        return staffUserPhone;
    }

    public String getStaffUserPost() {
        return staffUserPost;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    /**
     * Uses the same single field as equals, so equal staff always hash alike, and it needs the
     * same non-null staffId.
     */
    @Override
    public int hashCode() {
        return staffId.hashCode();
    }

    public boolean isApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    public boolean isAuthApproval() {
        return authApproval;
    }

    public boolean isAuthBoss() {
        return authBoss;
    }

    public boolean isAuthCheck() {
        return authCheck;
    }

    public boolean isAuthCreator() {
        return authCreator;
    }

    public boolean isAuthHr() {
        return authHr;
    }

    public boolean isAuthLocked() {
        return authLocked;
    }

    public boolean isAuthSubsidy230() {
        return authSubsidy230;
    }

    public void setApplyForDeadlineEnable(boolean applyForDeadlineEnable) {
        this.applyForDeadlineEnable = applyForDeadlineEnable;
    }

    public void setAuthApproval(boolean authApproval) {
        this.authApproval = authApproval;
    }

    public void setAuthBoss(boolean authBoss) {
        this.authBoss = authBoss;
    }

    public void setAuthCheck(boolean authCheck) {
        this.authCheck = authCheck;
    }

    public void setAuthCreator(boolean authCreator) {
        this.authCreator = authCreator;
    }

    public void setAuthHr(boolean authHr) {
        this.authHr = authHr;
    }

    public void setAuthLocked(boolean authLocked) {
        this.authLocked = authLocked;
    }

    public void setAuthSubsidy230(boolean authSubsidy230) {
        this.authSubsidy230 = authSubsidy230;
    }

    public void setAuthSubsidy230EndDate(String authSubsidy230EndDate) {
        this.authSubsidy230EndDate = authSubsidy230EndDate;
    }

    public void setAuthSubsidy230StartDate(String authSubsidy230StartDate) {
        this.authSubsidy230StartDate = authSubsidy230StartDate;
    }

    public void setBankCardList(ArrayList<BankCard> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCustomStaffId(String customStaffId) {
        this.customStaffId = customStaffId;
    }

    /**
     * The list reference is stored as given, not copied.
     */
    public void setFinanceFunctions(ArrayList<String> financeFunctions) {
        this.financeFunctions = financeFunctions;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReimbursePolicyId(String reimbursePolicyId) {
        this.reimbursePolicyId = reimbursePolicyId;
    }

    public void setReimburseRuleId(String reimburseRuleId) {
        this.reimburseRuleId = reimburseRuleId;
    }

    /**
     * Changing the id of a Staff already in a HashSet or used as a HashMap key changes its hash,
     * and the entry can no longer be found.
     */
    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffImage(String staffImage) {
        this.staffImage = staffImage;
    }

    public void setStaffType(int staffType) {
        this.staffType = staffType;
    }

    public void setStaffUserDepartment(String staffUserDepartment) {
        this.staffUserDepartment = staffUserDepartment;
    }

    public void setStaffUserEmail(String staffUserEmail) {
        this.staffUserEmail = staffUserEmail;
    }

    public void setStaffUserName(String staffUserName) {
        this.staffUserName = staffUserName;
    }

    public void setStaffUserPhone(String staffUserPhone) {
        this.staffUserPhone = staffUserPhone;
    }

    public void setStaffUserPost(String staffUserPost) {
        this.staffUserPost = staffUserPost;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

}
