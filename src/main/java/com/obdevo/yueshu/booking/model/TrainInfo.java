/*
 * Holds one train service as a serializable bean: timing and station fields as text, a service
 * amount as a double, and a list of TrainSeat entries, each a nested serializable record with its
 * own seat code, supplier and prices. Values move only through unchecked getters and setters;
 * nothing orders the seats, links them to the train or computes any time, date or price. Both
 * classes have fixed serialization ids, so each keeps deserializing older data while its fields
 * stay compatible.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class TrainInfo implements Serializable{

    private static final long serialVersionUID = -3164911403996978092L;
    private String id;
    /**
     * Date and time values such as arriveDate, fromTime, toTime and runTimeSpan are plain strings;
     * no format is checked and nothing derives runTimeSpan from fromTime and toTime, so all must
     * be filled consistently by the caller.
     */
    private String arriveDate;
    private String saleFlag;
    private String runTimeSpan;
    private String toCity;
    private String toTime;
    private String fromTime;
    /**
     * trainTypeName and trainType are set separately; nothing keeps the name matching the type.
     */
    private String trainTypeName;
    private String trainType;
    private String trainDate;
    private String departureDate;
    private String createDate;
    private String updateDate;
    /**
     * 车次号
     */
    private String trainNo;
    private String saleDateTime;
    /**
     * 出发地
     */
    private String fromCity;
    /**
     * 出发站
     */
    private String fromStation;
    /**
     * 目的站
     */
    private String toStation;
    /**
     * 座位信息
     */
    private List<TrainSeat> seats;
    /**
     * 服务费
     */
    private double serviceAmount;

    /**
     * Static nested, so a seat exists without a TrainInfo instance; its trainId is a plain string
     * that nothing here sets from the enclosing train's id, so callers must fill it to link the
     * two.
     */
    public static class TrainSeat implements Serializable{

        /**
         * A separate fixed id from the outer class's, since each class is serialized under its own
         * descriptor.
         */
        private static final long serialVersionUID = 1643165466546526288L;
        private String seatCode;
        private String supplierId;
        private String supplierName;
        /**
         * 中铺价格
         */
        private double middleBerthPrice;
        /**
         * 下铺价格
         */
        private double lowerPrice;
        /**
         * 上铺价格
         */
        private double upperPrice;
        private String trainId;
        /**
         * 座位价格
         */
        private double price;
        private String id;
        private String updateDate;
        /**
         * seatNum and seatName are strings; seatNum is not parsed as a number here.
         */
        private String seatNum;
        private String seatName;
        private String createDate;

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        /**
         * Like the other three prices, returns 0.0 when never set, since doubles have no null; a
         * real zero price looks the same.
         */
        public double getLowerPrice() {
            return lowerPrice;
        }

        public double getMiddleBerthPrice() {
            return middleBerthPrice;
        }

        /**
         * Returns only the value last set by setPrice; it is not derived from the berth prices, so
         * all four prices are set independently.
         */
        public double getPrice() {
            return price;
        }

        public String getSeatCode() {
            return seatCode;
        }

        public String getSeatName() {
            return seatName;
        }

        public String getSeatNum() {
            return seatNum;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getTrainId() {
            return trainId;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public double getUpperPrice() {
            return upperPrice;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLowerPrice(double lowerPrice) {
            this.lowerPrice = lowerPrice;
        }

        public void setMiddleBerthPrice(double middleBerthPrice) {
            this.middleBerthPrice = middleBerthPrice;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setSeatCode(String seatCode) {
            this.seatCode = seatCode;
        }

        public void setSeatName(String seatName) {
            this.seatName = seatName;
        }

        public void setSeatNum(String seatNum) {
            this.seatNum = seatNum;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setTrainId(String trainId) {
            this.trainId = trainId;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpperPrice(double upperPrice) {
            this.upperPrice = upperPrice;
        }
    }

    public String getArriveDate() {
        return arriveDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getId() {
        return id;
    }

    public String getRunTimeSpan() {
        return runTimeSpan;
    }

    public String getSaleDateTime() {
        return saleDateTime;
    }

    public String getSaleFlag() {
        return saleFlag;
    }

    /**
     * Returns the stored list itself, null if never set; adding or removing through it changes
     * this train's seats.
     */
    public List<TrainSeat> getSeats() {
        return seats;
    }

    /**
     * Returns 0.0 when never set, as a primitive double; unlike FlightCabin's serviceAmount it is
     * numeric, not text.
     */
    public double getServiceAmount() {
        return serviceAmount;
    }

    public String getToCity() {
        return toCity;
    }

    public String getToStation() {
        return toStation;
    }

    public String getToTime() {
        return toTime;
    }

    /**
     * trainDate, departureDate and arriveDate are three separate strings; none is derived from
     * another here.
     */
    public String getTrainDate() {
        return trainDate;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public String getTrainType() {
        return trainType;
    }

    public String getTrainTypeName() {
        return trainTypeName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRunTimeSpan(String runTimeSpan) {
        this.runTimeSpan = runTimeSpan;
    }

    public void setSaleDateTime(String saleDateTime) {
        this.saleDateTime = saleDateTime;
    }

    public void setSaleFlag(String saleFlag) {
        this.saleFlag = saleFlag;
    }

    /**
     * Keeps the caller's list by reference, with no copy, sort or null check; serializing the
     * train then writes this list and each TrainSeat in it.
     */
    public void setSeats(List<TrainSeat> seats) {
        this.seats = seats;
    }

    public void setServiceAmount(double serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setTrainTypeName(String trainTypeName) {
        this.trainTypeName = trainTypeName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
