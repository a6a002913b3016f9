/*
 * Serializable data holder for one flight segment. It has eight String fields, each with a getter
 * and a setter and no validation. Dates and ids are plain strings, so any format checks fall to
 * the code that produces or reads them.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class FlightSegment implements Serializable {
	private static final long serialVersionUID = 7156613882781033080L;
	private String freightId;

	/* 航班信息 */
	private String flightNum;

	private String specialFlag;

	private String cabinId;

	/**
	 * A String, so it is stored and compared as text, not as a date.
	 */
	private String flightDate;

	private String fromCity;

	private String toCity;

	private String spRuleId;

	public String getCabinId() {
		return cabinId;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public String getFlightNum() {
		return flightNum;
	}

	public String getFreightId() {
		return freightId;
	}

	public String getFromCity() {
		return fromCity;
	}

	public String getSpRuleId() {
		return spRuleId;
	}

	public String getSpecialFlag() {
		return specialFlag;
	}

	public String getToCity() {
		return toCity;
	}

	public void setCabinId(String cabinId) {
		this.cabinId = cabinId;
	}

	public void setFlightDate(String flightDate) {
		this.flightDate = flightDate;
	}

	public void setFlightNum(String flightNum) {
		this.flightNum = flightNum;
	}

	public void setFreightId(String freightId) {
		this.freightId = freightId;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public void setSpRuleId(String spRuleId) {
		this.spRuleId = spRuleId;
	}

	public void setSpecialFlag(String specialFlag) {
		this.specialFlag = specialFlag;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}
}
