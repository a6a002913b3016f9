/*
 * Holds one cabin offer on a flight as a mutable, serializable bean: flight identity, cabin codes,
 * three policy texts for each of the unprefixed, child and baby sets, several prices and amounts,
 * supplier data and two PolicyExpand objects. Every value moves only through its own getter and
 * setter, with no checks, conversions or links between fields, so any consistency between them is
 * up to the caller that fills the object. Prices and amounts are text rather than numbers and need
 * parsing before arithmetic. toString renders every instance field into one string.
 */
package com.obdevo.yueshu.booking.model;

import data.flight.policy.PolicyExpand;
import java.io.Serializable;

/**
 * Uses default Java serialization, since no writeObject or readObject is defined, so each instance
 * field, including the two PolicyExpand references, is written out.
 */
public class FlightCabin implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after compatible changes such as adding a
     * field; deserialization rejects a stream whose id differs, so changing this value makes
     * earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 3428773853196288725L;

    private String patFlag;
    private String cabin;
    /**
     * cabin and baseCabin are independent strings; nothing here sets one from the other or checks
     * that they agree.
     */
    private String baseCabin;
    private String cabinGrade;              // 仓位等级
    private String seating;
    private String flightNum;               // 航班号
    private String flightId;                // 航班id
    private String flightDate;              // 航班时间
    private String airRemark;
    /**
     * signPolicy, changePolicy and backPolicy form the unprefixed set of three policy texts; the
     * child and baby fields below repeat the same three, and none is copied from another set, so
     * an unset child or baby policy stays null even when the unprefixed one is filled.
     */
    private String signPolicy;
    private String changePolicy;
    private String backPolicy;
    /**
     * The five values from standardPrice to finallyPrice are strings with no format enforced and
     * null as default; a caller must parse them, for example "1280.00" into a BigDecimal, before
     * comparing or adding, and nothing here checks that finallyPrice follows from the others.
     */
    private String standardPrice;
    private String discount;
    private String initTicketPrice;
    private String protocolTicketPrice;
    private String finallyPrice;
    private String childSignPolicy;
    private String childChangePolicy;
    private String childBackPolicy;
    private String babySignPolicy;
    private String babyChangePolicy;
    private String babyBackPolicy;
    /**
     * supplierId and supplierName are set separately; setting one neither looks up nor changes the
     * other, so they must be set together to stay paired.
     */
    private String supplierId;
    private String supplierName;
    /**
     * Both PolicyExpand objects are held by reference, not copied; serializing a FlightCabin
     * requires each non-null one to be serializable, or writeObject throws
     * NotSerializableException.
     */
    private PolicyExpand policyUpExpand;
    private PolicyExpand policyDownExpand;
    private String backSignDesc;
    /**
     * id is separate from flightId and packageId; none of the three is generated here, so each
     * stays null until a caller sets it.
     */
    private String id;
    /**
     * The only primitive instance field, so it defaults to false and can never be null; nothing
     * here derives it from the price fields.
     */
    private boolean lowest;
    private String packageId;
    private String specialFlag;
    private String productType;

    private String rebateAmount;            // 返点

    /**
     * rewardAmount, rewardRate and serviceAmount are text like rebateAmount; nothing derives an
     * amount from a rate or a price, so the values are only as consistent as the caller makes
     * them.
     */
    private String rewardAmount;
    private String rewardRate;
    private String serviceAmount;

    public String getAirRemark() {
        return airRemark;
    }

    public String getBabyBackPolicy() {
        return babyBackPolicy;
    }

    public String getBabyChangePolicy() {
        return babyChangePolicy;
    }

    public String getBabySignPolicy() {
        return babySignPolicy;
    }

    public String getBackPolicy() {
        return backPolicy;
    }

    public String getBackSignDesc() {
        return backSignDesc;
    }

    public String getBaseCabin() {
        return baseCabin;
    }

    public String getCabin() {
        return cabin;
    }

    public String getCabinGrade() {
        return cabinGrade;
    }

    public String getChangePolicy() {
        return changePolicy;
    }

    public String getChildBackPolicy() {
        return childBackPolicy;
    }

    public String getChildChangePolicy() {
        return childChangePolicy;
    }

    public String getChildSignPolicy() {
        return childSignPolicy;
    }

    public String getDiscount() {
        return discount;
    }

    public String getFinallyPrice() {
        return finallyPrice;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public String getFlightId() {
        return flightId;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getId() {
        return id;
    }

    public String getInitTicketPrice() {
        return initTicketPrice;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPatFlag() {
        return patFlag;
    }

    /**
     * Returns the same object that was set, not a copy, so a change made to it through this getter
     * is also seen by this cabin.
     */
    public PolicyExpand getPolicyDownExpand() {
        return policyDownExpand;
    }

    public PolicyExpand getPolicyUpExpand() {
        return policyUpExpand;
    }

    public String getProductType() {
        return productType;
    }

    public String getProtocolTicketPrice() {
        return protocolTicketPrice;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardRate() {
        return rewardRate;
    }

    public String getSeating() {
        return seating;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public String getSignPolicy() {
        return signPolicy;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public String getStandardPrice() {
        return standardPrice;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public boolean isLowest() {
        return lowest;
    }

    public void setAirRemark(String airRemark) {
        this.airRemark = airRemark;
    }

    public void setBabyBackPolicy(String babyBackPolicy) {
        this.babyBackPolicy = babyBackPolicy;
    }

    public void setBabyChangePolicy(String babyChangePolicy) {
        this.babyChangePolicy = babyChangePolicy;
    }

    public void setBabySignPolicy(String babySignPolicy) {
        this.babySignPolicy = babySignPolicy;
    }

    public void setBackPolicy(String backPolicy) {
        this.backPolicy = backPolicy;
    }

    public void setBackSignDesc(String backSignDesc) {
        this.backSignDesc = backSignDesc;
    }

    public void setBaseCabin(String baseCabin) {
        this.baseCabin = baseCabin;
    }

    public void setCabin(String cabin) {
        this.cabin = cabin;
    }

    public void setCabinGrade(String cabinGrade) {
        this.cabinGrade = cabinGrade;
    }

    public void setChangePolicy(String changePolicy) {
        this.changePolicy = changePolicy;
    }

    public void setChildBackPolicy(String childBackPolicy) {
        this.childBackPolicy = childBackPolicy;
    }

    public void setChildChangePolicy(String childChangePolicy) {
        this.childChangePolicy = childChangePolicy;
    }

    public void setChildSignPolicy(String childSignPolicy) {
        this.childSignPolicy = childSignPolicy;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFinallyPrice(String finallyPrice) {
        this.finallyPrice = finallyPrice;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitTicketPrice(String initTicketPrice) {
        this.initTicketPrice = initTicketPrice;
    }

    public void setLowest(boolean lowest) {
        this.lowest = lowest;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPatFlag(String patFlag) {
        this.patFlag = patFlag;
    }

    /**
     * Accepts null without a check; a null value later prints as policyDownExpand=null in
     * toString.
     */
    public void setPolicyDownExpand(PolicyExpand policyDownExpand) {
        this.policyDownExpand = policyDownExpand;
    }

    public void setPolicyUpExpand(PolicyExpand policyUpExpand) {
        this.policyUpExpand = policyUpExpand;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProtocolTicketPrice(String protocolTicketPrice) {
        this.protocolTicketPrice = protocolTicketPrice;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardRate(String rewardRate) {
        this.rewardRate = rewardRate;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setSignPolicy(String signPolicy) {
        this.signPolicy = signPolicy;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setStandardPrice(String standardPrice) {
        this.standardPrice = standardPrice;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * Concatenates fields in an order that differs from their declarations; string fields are
     * wrapped in single quotes while lowest and the two PolicyExpand values are not, the latter
     * going through their own toString. An unset string prints as flightId='null', identical to
     * the text "null". Each field is listed by hand, so a new field shows up only once it is added
     * here.
     */
    @Override
    public String toString() {
        return "FlightCabin{" +
                "flightId='" + flightId + '\'' +
                ", flightNum='" + flightNum + '\'' +
                ", flightDate='" + flightDate + '\'' +
                ", cabin='" + cabin + '\'' +
                ", baseCabin='" + baseCabin + '\'' +
                ", cabinGrade='" + cabinGrade + '\'' +
                ", seating='" + seating + '\'' +
                ", discount='" + discount + '\'' +
                ", changePolicy='" + changePolicy + '\'' +
                ", backPolicy='" + backPolicy + '\'' +
                ", signPolicy='" + signPolicy + '\'' +
                ", airRemark='" + airRemark + '\'' +
                ", patFlag='" + patFlag + '\'' +
                ", standardPrice='" + standardPrice + '\'' +
                ", initTicketPrice='" + initTicketPrice + '\'' +
                ", protocolTicketPrice='" + protocolTicketPrice + '\'' +
                ", finallyPrice='" + finallyPrice + '\'' +
                ", childChangePolicy='" + childChangePolicy + '\'' +
                ", childBackPolicy='" + childBackPolicy + '\'' +
                ", childSignPolicy='" + childSignPolicy + '\'' +
                ", babyChangePolicy='" + babyChangePolicy + '\'' +
                ", babyBackPolicy='" + babyBackPolicy + '\'' +
                ", babySignPolicy='" + babySignPolicy + '\'' +
                ", rebateAmount='" + rebateAmount + '\'' +
                ", supplierId='" + supplierId + '\'' +
                ", supplierName='" + supplierName + '\'' +
                ", policyUpExpand=" + policyUpExpand +
                ", policyDownExpand=" + policyDownExpand +
                ", backSignDesc='" + backSignDesc + '\'' +
                ", rewardAmount='" + rewardAmount + '\'' +
                ", rewardRate='" + rewardRate + '\'' +
                ", serviceAmount='" + serviceAmount + '\'' +
                ", id='" + id + '\'' +
                ", lowest=" + lowest +
                ", packageId='" + packageId + '\'' +
                ", specialFlag='" + specialFlag + '\'' +
                ", productType='" + productType + '\'' +
                '}';
    }
}
