/*
 * Serializable pair of a city id and a search keyword, each with a getter and a setter and no
 * checks.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class CitySearch implements Serializable {
	private static final long serialVersionUID = 5031761553412049099L;
	private String cityId;
	private String keyword;
	public String getCityId() {
		return cityId;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	
}
