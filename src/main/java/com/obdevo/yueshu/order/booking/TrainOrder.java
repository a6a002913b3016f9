/*
 * Serializable train booking record extending BaseOrder. It holds departure time, train number,
 * route, the TrainInfo and chosen TrainSeat, face price with service and refund fees, seat number,
 * status, passenger and an extra seat string. OrderListFragment parses lists of it with Gson from
 * the response's "content" array for any list type other than plane or hotel. It holds no logic;
 * fields change only through their setters.
 */
package com.obdevo.yueshu.order.booking;

import com.obdevo.yueshu.booking.model.PassengerInfo;
import com.obdevo.yueshu.booking.model.TrainInfo;

import java.io.Serializable;

public class TrainOrder extends BaseOrder implements Serializable {
    /**
     * Fixed so serialized orders, such as one passed in an Intent extra, still read back after the
     * class changes.
     */
    private static final long serialVersionUID = 8500023113121569790L;
    private static final String TAG = "TrainOrder";

    // 发车时间
    private String depatureTime;
    // 车次
    private String number;
    // 出发地
    private String fromPlace;
    // 目的地
    private String toPlace;
    // 火车信息
    private TrainInfo train;
    // 火车席别
    private TrainInfo.TrainSeat trainSeat;
    // 票面价
    private double face;
    // 服务费
    private double service;
    // 退票费
    private double refund;
    // 座位号
    private String seatNo;
    // 订单状态
    private String status;
    // 乘车人
    private PassengerInfo passenger;
    //别称
    private String seat;

    public String getDepatureTime() {
        return depatureTime;
    }

    public double getFace() {
        return face;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public String getNumber() {
        return number;
    }

    public PassengerInfo getPassenger() {
        return passenger;
    }

    public double getRefund() {
        return refund;
    }

    /**
     * seat is a separate string from seatNo and trainSeat; the setters keep no link between the
     * three.
     */
    public String getSeat() {
        return seat;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public double getService() {
        return service;
    }

    public String getStatus() {
        return status;
    }

    public String getToPlace() {
        return toPlace;
    }

    /**
     * train and trainSeat are set independently; nothing here checks that the seat belongs to that
     * train, and both are serialized with the order, so their types must be serializable.
     */
    public TrainInfo getTrain() {
        return train;
    }

    public TrainInfo.TrainSeat getTrainSeat() {
        return trainSeat;
    }

    public void setDepatureTime(String depatureTime) {
        this.depatureTime = depatureTime;
    }

    public void setFace(double face) {
        this.face = face;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassenger(PassengerInfo passenger) {
        this.passenger = passenger;
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public void setService(double service) {
        this.service = service;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public void setTrain(TrainInfo train) {
        this.train = train;
    }

    public void setTrainSeat(TrainInfo.TrainSeat trainSeat) {
        this.trainSeat = trainSeat;
    }
}
