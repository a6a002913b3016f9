/*
 * Serializable flight booking record that extends BaseOrder with outbound and return flight
 * details, the fare breakdown and the full Flight, FlightCabin and FlightPassenger objects. When
 * the list type is plane, OrderListFragment uses Gson to build lists of it from the "content"
 * array of the order-list response. It then passes a tapped item to a detail screen as an Intent
 * extra. Every field is set and read only through plain getters and setters, with no validation or
 * derived values, so totals and formatting are left to callers.
 */
package com.obdevo.yueshu.order.booking;

import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.booking.model.FlightPassenger;

import java.io.Serializable;

public class PlaneOrder extends BaseOrder implements Serializable {
    /**
     * Explicit so an instance written into an Intent extra or other serialized form still reads
     * back after fields are added; changing it breaks reading older serialized data.
     */
    private static final long serialVersionUID = 2533305525467486851L;
    private static final String TAG = "PlaneOrder";

    // 起飞时间
    private String depatureTime;
    // 机票号
    private String ticketNum;
    // 出发地
    private String fromPlace;
    // 目的地
    private String toPlace;
    // 国内/国际
    private boolean inland;
    // 航程
    private String voyage;
    // 航班号
    private String number;
    // 舱位等级id
    private String shippingClass;
    // 舱位等级名称
    private String shippingClassName;
    // 折扣
    private float discount;
    // 票面价
    private double netPrice;
    // 燃油费
    private double oilTax;
    // 机建费
    private double premium;
    // 改签费
    private double alteration;
    // 服务费
    private double service;
    // 抵扣券
    private double coupons;
    // 订单状态
    private String status;
    // 返回行程的起飞时间
    private String depatureTime2;
    // 返回行程航班号
    private String number2;
    /**
     * Gson fills this and the two objects below from nested JSON objects matched by field name;
     * Java serialization also writes them with the order, so their types must be serializable or
     * writing the Intent extra fails.
     */
    private Flight flight;
    private FlightCabin cabin;
    private FlightPassenger passenger;

    public double getAlteration() {
        return alteration;
    }

    public FlightCabin getCabin() {
        return cabin;
    }

    public double getCoupons() {
        return coupons;
    }

    public String getDepatureTime() {
        return depatureTime;
    }

    public String getDepatureTime2() {
        return depatureTime2;
    }

    /**
     * Discount is the only float among the numeric fields; the fare and fee amounts are doubles
     * and are never combined here.
     */
    public float getDiscount() {
        return discount;
    }

    public Flight getFlight() {
        return flight;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    /**
     * Returns only the face price; the fees and the coupon sit in separate fields and no total is
     * computed in this class.
     */
    public double getNetPrice() {
        return netPrice;
    }

    public String getNumber() {
        return number;
    }

    public String getNumber2() {
        return number2;
    }

    public double getOilTax() {
        return oilTax;
    }

    public FlightPassenger getPassenger() {
        return passenger;
    }

    public double getPremium() {
        return premium;
    }

    public double getService() {
        return service;
    }

    public String getShippingClass() {
        return shippingClass;
    }

    public String getShippingClassName() {
        return shippingClassName;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public String getToPlace() {
        return toPlace;
    }

    public String getVoyage() {
        return voyage;
    }

    /**
     * When the JSON lacks a field, the value keeps its Java default: false here, 0 for the amounts
     * and null for the strings.
     */
    public boolean isInland() {
        return inland;
    }

    public void setAlteration(double alteration) {
        this.alteration = alteration;
    }

    /**
     * Cabin is stored apart from shippingClass and shippingClassName; setting one does not update
     * the others.
     */
    public void setCabin(FlightCabin cabin) {
        this.cabin = cabin;
    }

    public void setCoupons(double coupons) {
        this.coupons = coupons;
    }

    public void setDepatureTime(String depatureTime) {
        this.depatureTime = depatureTime;
    }

    public void setDepatureTime2(String depatureTime2) {
        this.depatureTime2 = depatureTime2;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setFlight(Flight flight) {
        this.flight = flight;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setInland(boolean inland) {
        this.inland = inland;
    }

    public void setNetPrice(double netPrice) {
        this.netPrice = netPrice;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }

    public void setOilTax(double oilTax) {
        this.oilTax = oilTax;
    }

    public void setPassenger(FlightPassenger passenger) {
        this.passenger = passenger;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public void setService(double service) {
        this.service = service;
    }

    public void setShippingClass(String shippingClass) {
        this.shippingClass = shippingClass;
    }

    public void setShippingClassName(String shippingClassName) {
        this.shippingClassName = shippingClassName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public void setVoyage(String voyage) {
        this.voyage = voyage;
    }

    /**
     * Lists every field declared here, including the nested flight, cabin and passenger through
     * their own toString; fields inherited from BaseOrder are not included.
     */
    @Override
    public String toString() {
        return "PlaneOrder{" +
                "depatureTime='" + depatureTime + '\'' +
                ", ticketNum='" + ticketNum + '\'' +
                ", fromPlace='" + fromPlace + '\'' +
                ", toPlace='" + toPlace + '\'' +
                ", inland=" + inland +
                ", voyage='" + voyage + '\'' +
                ", number='" + number + '\'' +
                ", shippingClass='" + shippingClass + '\'' +
                ", shippingClassName='" + shippingClassName + '\'' +
                ", discount=" + discount +
                ", netPrice=" + netPrice +
                ", oilTax=" + oilTax +
                ", premium=" + premium +
                ", alteration=" + alteration +
                ", service=" + service +
                ", coupons=" + coupons +
                ", status='" + status + '\'' +
                ", depatureTime2='" + depatureTime2 + '\'' +
                ", number2='" + number2 + '\'' +
                ", flight=" + flight +
                ", cabin=" + cabin +
                ", passenger=" + passenger +
                '}';
    }
}
