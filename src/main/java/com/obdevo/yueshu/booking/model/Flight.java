/*
 * Carries one flight search result as a Serializable bean: route, times, aircraft,
 * per-passenger-type price parts, cabin list, stop list and the Supplier it came from. Every field
 * is set and read through plain accessors, with no validation or derivation between fields. The
 * only logic is toString, which writes every instance field into one debug string. Nested objects
 * (the Supplier, the FlightCabin and Stop lists) are held by reference, so a change made through a
 * getter's returned object is seen by every holder of this Flight.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class Flight implements Serializable {
    /**
     * A fixed stream version for Java serialization; serializing a Flight also writes its Supplier
     * and list contents, so those element classes must be serializable as well.
     */
    private static final long serialVersionUID = 8000733084415245793L;
    /**
     * All price parts are kept as Strings, so this class does no arithmetic or number check on
     * them; a caller that sums, for example, the adult airport and fuel parts must parse them
     * itself and handle null or non-numeric text.
     */
    private String adultAirportPrice;
    private String adultFuelPrice;
    private String airline;
    private String airlineName;
    private String babyAirportPrice;
    private String babyFuelPrice;
    private String cabinName;
    private String childAirportPrice;
    private String childFuelPrice;
    /**
     * The list reference is stored as given and may be null; nothing ties its contents to
     * cabinName or seating.
     */
    private List<FlightCabin> flightCabins;
    private String flightDate;
    private String flightImg;
    private String flightNum;
    private String flightShorterForm;
    private String flightTime;
    private String insurancePrice;
    private String landingPort;
    private String landingPortName;
    private String landingTime;
    /**
     * Defaults to false until setLowestPrice is called; it is set from outside and not computed
     * from any price field here.
     */
    private boolean lowestPrice;
    private String meal;
    private String planeSize;
    private String planeType;
    private String planeTypeDesc;
    private String priceFare;
    private String punctualityRate;
    /**
     * The one long field, so an unset value reads as 0 rather than null; toString prints it
     * unquoted.
     */
    private long queryDate;
    private String seating;
    private String shareFlag;
    private String shareFlightName;
    private String shareFlightNum;
    private String specialFlag;
    /**
     * A list of Stop entries kept apart from the stops String; nothing keeps the two in step, so a
     * count in stops need not match the list size.
     */
    private List<Stop> stopDesc;
    private String stops;
    /**
     * Serialized along with the flight; Supplier has no toString of its own, so toString shows
     * only its default class-and-hash form here.
     */
    private Supplier supplier;
    private String takeOffCity;
    private String takeOffCityName;
    private String takeOffPort;
    private String takeOffPortname;
    private String takeOffTerminal;
    private String takeOffTime;
    private String toCity;
    private String toCityName;
    private String toTerminal;

    public String getAdultAirportPrice() {
        return this.adultAirportPrice;
    }

    public String getAdultFuelPrice() {
        return this.adultFuelPrice;
    }

    public String getAirline() {
        return this.airline;
    }

    public String getAirlineName() {
        return this.airlineName;
    }

    public String getBabyAirportPrice() {
        return this.babyAirportPrice;
    }

    public String getBabyFuelPrice() {
        return this.babyFuelPrice;
    }

    public String getCabinName() {
        return this.cabinName;
    }

    public String getChildAirportPrice() {
        return this.childAirportPrice;
    }

    public String getChildFuelPrice() {
        return this.childFuelPrice;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing cabins through it changes
     * this Flight.
     */
    public List<FlightCabin> getFlightCabins() {
        return this.flightCabins;
    }

    public String getFlightDate() {
        return this.flightDate;
    }

    public String getFlightImg() {
        return this.flightImg;
    }

    public String getFlightNum() {
        return this.flightNum;
    }

    public String getFlightShorterForm() {
        return this.flightShorterForm;
    }

    public String getFlightTime() {
        return this.flightTime;
    }

    public String getInsurancePrice() {
        return this.insurancePrice;
    }

    public String getLandingPort() {
        return this.landingPort;
    }

    public String getLandingPortName() {
        return this.landingPortName;
    }

    public String getLandingTime() {
        return this.landingTime;
    }

    public String getMeal() {
        return this.meal;
    }

    public String getPlaneSize() {
        return this.planeSize;
    }

    public String getPlaneType() {
        return this.planeType;
    }

    public String getPlaneTypeDesc() {
        return this.planeTypeDesc;
    }

    public String getPriceFare() {
        return this.priceFare;
    }

    public String getPunctualityRate() {
        return this.punctualityRate;
    }

    public long getQueryDate() {
        return this.queryDate;
    }

    public String getSeating() {
        return this.seating;
    }

    public String getShareFlag() {
        return this.shareFlag;
    }

    public String getShareFlightName() {
        return this.shareFlightName;
    }

    public String getShareFlightNum() {
        return this.shareFlightNum;
    }

    public String getSpecialFlag() {
        return this.specialFlag;
    }

    public List<Stop> getStopDesc() {
        return this.stopDesc;
    }

    public String getStops() {
        return this.stops;
    }

    public Supplier getSupplier() {
        return this.supplier;
    }

    public String getTakeOffCity() {
        return this.takeOffCity;
    }

    public String getTakeOffCityName() {
        return this.takeOffCityName;
    }

    public String getTakeOffPort() {
        return this.takeOffPort;
    }

    public String getTakeOffPortname() {
        return this.takeOffPortname;
    }

    public String getTakeOffTerminal() {
        return this.takeOffTerminal;
    }

    public String getTakeOffTime() {
        return this.takeOffTime;
    }

    public String getToCity() {
        return this.toCity;
    }

    public String getToCityName() {
        return this.toCityName;
    }

    public String getToTerminal() {
        return this.toTerminal;
    }

    public boolean isLowestPrice() {
        return this.lowestPrice;
    }

    public void setAdultAirportPrice(String adultAirportPrice) {
        this.adultAirportPrice = adultAirportPrice;
    }

    public void setAdultFuelPrice(String adultFuelPrice) {
        this.adultFuelPrice = adultFuelPrice;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public void setBabyAirportPrice(String babyAirportPrice) {
        this.babyAirportPrice = babyAirportPrice;
    }

    public void setBabyFuelPrice(String babyFuelPrice) {
        this.babyFuelPrice = babyFuelPrice;
    }

    public void setCabinName(String cabinName) {
        this.cabinName = cabinName;
    }

    public void setChildAirportPrice(String childAirportPrice) {
        this.childAirportPrice = childAirportPrice;
    }

    public void setChildFuelPrice(String childFuelPrice) {
        this.childFuelPrice = childFuelPrice;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * this Flight.
     */
    public void setFlightCabins(List<FlightCabin> flightCabins) {
        this.flightCabins = flightCabins;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightImg(String flightImg) {
        this.flightImg = flightImg;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setFlightShorterForm(String flightShorterForm) {
        this.flightShorterForm = flightShorterForm;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public void setInsurancePrice(String insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    public void setLandingPort(String landingPort) {
        this.landingPort = landingPort;
    }

    public void setLandingPortName(String landingPortName) {
        this.landingPortName = landingPortName;
    }

    public void setLandingTime(String landingTime) {
        this.landingTime = landingTime;
    }

    public void setLowestPrice(boolean lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setPlaneSize(String planeSize) {
        this.planeSize = planeSize;
    }

    public void setPlaneType(String planeType) {
        this.planeType = planeType;
    }

    public void setPlaneTypeDesc(String planeTypeDesc) {
        this.planeTypeDesc = planeTypeDesc;
    }

    public void setPriceFare(String priceFare) {
        this.priceFare = priceFare;
    }

    public void setPunctualityRate(String punctualityRate) {
        this.punctualityRate = punctualityRate;
    }

    public void setQueryDate(long queryDate) {
        this.queryDate = queryDate;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }

    public void setShareFlightName(String shareFlightName) {
        this.shareFlightName = shareFlightName;
    }

    public void setShareFlightNum(String shareFlightNum) {
        this.shareFlightNum = shareFlightNum;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setStopDesc(List<Stop> stopDesc) {
        this.stopDesc = stopDesc;
    }

    public void setStops(String stops) {
        this.stops = stops;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public void setTakeOffCity(String takeOffCity) {
        this.takeOffCity = takeOffCity;
    }

    public void setTakeOffCityName(String takeOffCityName) {
        this.takeOffCityName = takeOffCityName;
    }

    public void setTakeOffPort(String takeOffPort) {
        this.takeOffPort = takeOffPort;
    }

    public void setTakeOffPortname(String takeOffPortname) {
        this.takeOffPortname = takeOffPortname;
    }

    public void setTakeOffTerminal(String takeOffTerminal) {
        this.takeOffTerminal = takeOffTerminal;
    }

    public void setTakeOffTime(String takeOffTime) {
        this.takeOffTime = takeOffTime;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    public void setToTerminal(String toTerminal) {
        this.toTerminal = toTerminal;
    }

    /**
     * Builds one line that names every instance field once, in an order unlike the declarations.
     * String fields are wrapped in single quotes; supplier, queryDate, stopDesc, flightCabins and
     * lowestPrice are not. A null String prints as the text null inside the quotes, so a null
     * flightNum gives ", flightNum='null'". A new field must be added here by hand to keep the
     * output complete.
     */
    public String toString() {
        // One long chain that ends on the opening quote of planeSize; the next statement supplies
        // the value and the closing quote, so splitting or reordering this chain must keep each
        // quote pair intact.
        StringBuilder append = new StringBuilder("Flight{supplier=").append(this.supplier).append(", queryDate=").append(this.queryDate).append(", flightDate='").append(this.flightDate).append('\'').append(", airline='").append(this.airline).append('\'').append(", airlineName='").append(this.airlineName).append('\'').append(", flightImg='").append(this.flightImg).append('\'').append(", flightShorterForm='").append(this.flightShorterForm).append('\'').append(", flightNum='").append(this.flightNum).append('\'').append(", shareFlag='").append(this.shareFlag).append('\'').append(", shareFlightNum='").append(this.shareFlightNum).append('\'').append(", takeOffCity='").append(this.takeOffCity).append('\'').append(", takeOffCityName='").append(this.takeOffCityName).append('\'').append(", toCity='").append(this.toCity).append('\'').append(", toCityName='").append(this.toCityName).append('\'').append(", takeOffPort='").append(this.takeOffPort).append('\'').append(", takeOffPortname='").append(this.takeOffPortname).append('\'').append(", landingPort='").append(this.landingPort).append('\'').append(", landingPortName='").append(this.landingPortName).append('\'').append(", takeOffTime='").append(this.takeOffTime).append('\'').append(", landingTime='").append(this.landingTime).append('\'').append(", planeType='").append(this.planeType).append('\'').append(", planeTypeDesc='").append(this.planeTypeDesc).append('\'').append(", stops='").append(this.stops).append('\'').append(", stopDesc=").append(this.stopDesc).append(", priceFare='").append(this.priceFare).append('\'').append(", adultAirportPrice='").append(this.adultAirportPrice).append('\'').append(", adultFuelPrice='").append(this.adultFuelPrice).append('\'').append(", childAirportPrice='").append(this.childAirportPrice).append('\'').append(", childFuelPrice='").append(this.childFuelPrice).append('\'').append(", babyAirportPrice='").append(this.babyAirportPrice).append('\'').append(", babyFuelPrice='").append(this.babyFuelPrice).append('\'').append(", takeOffTerminal='").append(this.takeOffTerminal).append('\'').append(", toTerminal='").append(this.toTerminal).append('\'').append(", punctualityRate='").append(this.punctualityRate).append('\'').append(", flightTime='").append(this.flightTime).append('\'').append(", seating='").append(this.seating).append('\'').append(", cabinName='").append(this.cabinName).append('\'').append(", flightCabins=").append(this.flightCabins).append(", specialFlag='").append(this.specialFlag).append('\'').append(", meal='").append(this.meal).append('\'').append(", planeSize='");
        append.append(this.planeSize).append('\'');
        append.append(", shareFlightName='").append(this.shareFlightName).append('\'');
        // The boolean prints as true or false, unquoted.
        append.append(", lowestPrice=").append(this.lowestPrice);
        append.append(", insurancePrice='").append(this.insurancePrice).append('\'');
        // Closes the brace opened by "Flight{" at the start of the chain.
        append.append('}');
        return append.toString();
    }

    /**
     * One stop of a flight, with name, start and end as Strings. It has no toString, so in
     * Flight.toString each element of stopDesc shows only in Object's default class-and-hash form,
     * not its values.
     */
    public static class Stop implements Serializable {
        private static final long serialVersionUID = 5382570574141123274L;
        /**
         * start and end are plain Strings; nothing checks their format or that start comes before
         * end.
         */
        private String end;
        private String name;
        private String start;

        public String getEnd() {
            return this.end;
        }

        public String getName() {
            return this.name;
        }

        public String getStart() {
            return this.start;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStart(String start) {
            this.start = start;
        }
    }
}
