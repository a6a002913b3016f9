/*
 * Request holder for one hotel's detail: stay dates, company id and hotel id. It has setters only,
 * so its fields are read out only by reflection, as a JSON serializer does.
 */
package com.obdevo.yueshu.booking.model;

public class HotelDetailQuery {

    private String checkinDate;
    private String checkoutDate;
    private String companyId;
    private String hotelId;

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }
}
