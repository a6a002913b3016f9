/*
 * Serializable, fully settable seat record that pairs a TrainInfo.TrainSeat with seating strings
 * and a ticket amount.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class SeatInfo implements Serializable {

    private static final long serialVersionUID = -3460992009059995148L;

    /**
     * Serializing this object also requires TrainInfo.TrainSeat to be Serializable, unless the
     * field is null.
     */
    private TrainInfo.TrainSeat bookSeat;
    private String seating;
    private String seatingName;
    /**
     * Held as a string, so arithmetic on it needs parsing.
     */
    private String ticketAmount;

    public TrainInfo.TrainSeat getBookSeat() {
        return bookSeat;
    }

    public String getSeating() {
        return seating;
    }

    public String getSeatingName() {
        return seatingName;
    }

    public String getTicketAmount() {
        return ticketAmount;
    }

    public void setBookSeat(TrainInfo.TrainSeat bookSeat) {
        this.bookSeat = bookSeat;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public void setSeatingName(String seatingName) {
        this.seatingName = seatingName;
    }

    public void setTicketAmount(String ticketAmount) {
        this.ticketAmount = ticketAmount;
    }
}
