/*
 * Holds the data common to the order classes that extend it: identifiers, the customer and company
 * the order belongs to, the amounts, and an int state whose meaning depends on the order type. It
 * also defines the numeric codes for the train, plane and hotel states, for the four order types
 * and for the two data sources, plus a set of package-id strings. Orders compare equal and hash by
 * their oid, and fall back to identity when the oid is empty, so sets and maps treat orders with
 * the same oid as duplicates. Each private constant except the two source codes is exposed both as
 * a public static field and through getters on the shared Companion instance. The source codes are
 * exposed only through Companion.
 */
package com.obdevo.yueshu.order.booking;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Serializable, so field values travel with the object; subclasses declare their own
 * serialVersionUID and inherit these fields. Every accessor here is final, so a subclass can add
 * fields but cannot change how these are read or written.
 */
public class BaseOrder implements Serializable {
    /**
     * The only identity key: when it is non-empty, equals and hashCode read nothing else. Two
     * distinct objects with the same oid, even a CarOrder and a HotelOrder, are therefore treated
     * as one order.
     */
    private String oid;
    private String idCard;
    /**
     * Must be read together with orderType, because train and hotel state codes share the numbers
     * 0 to 10. A value of 3 means ticket issuing in progress for a train order but booking
     * succeeded for a hotel order. Plane codes start at 3000 and collide with neither.
     */
    private int orderState;
    private String applyId;//出差申请单号
    private String travelId;//行程ID
    /**
     * Kept as the string it was given; nothing here parses or validates it, so its format is
     * whatever the code filling it uses.
     */
    private String orderTime;

    private String code;
    private String userId;


    private String companyId;

    private String department;
    private String remark;
    private String customId;
    private String packageId;
    private String userName;
    private String accountsId;//用户账号id
    private String customStaffId;
    private String paymentTerms;
    private String phone;
    private String orderUserName;//订单用户名

    private String corpAccountsNum;
    private String corpAccountsName;

    /**
     * Set independently of the int orderType and of orderTypeCodeName; nothing in this class keeps
     * the three consistent.
     */
    private String orderTypeCode;
    private String orderTypeCodeName;

    /**
     * setOrderType accepts any int; only 1 to 4 match the TYPE_ constants below.
     */
    private int orderType;//订单类型(1、火车 2、飞机 3、酒店，4、租车)



    private boolean corpAccounts;
    private boolean orderPlatform;

    /**
     * A byte meant to hold one of the SOURCE_ codes, 0 or 1. Companion.getSourceOrder and
     * getSourceBilling return those codes already narrowed to byte, so they match this field's
     * type.
     */
    private byte source;
    /**
     * The three amounts are stored independently: setting tax or preTaxTotal does not recompute
     * total, so the values only agree if the caller supplies agreeing values.
     */
    private double total;
    private double preTaxTotal;//税前价格
    private double tax;
    /**
     * Starts at -1 rather than the 0 the other numeric fields get, so on a newly constructed order
     * a rate of 0 can be told apart from a rate that was never set.
     */
    private double taxRate = -1;

    // 火车订单状态列表
    private static final int ORDER_HOLDING_SEAT_TRAIN = 0;//占座中
    private static final int ORDER_NEED_PAY_TRAIN = 1;//待支付
    private static final int ORDER_CANCELED_TRAIN = 2;//订单取消
    private static final int ORDER_TICKET_OUTING_TRAIN = 3;//正在出票
    private static final int ORDER_TICKET_OUTED_TRAIN = 4;//已出票
    private static final int ORDER_TICKET_OUT_FAILED_TRAIN = 5;//出票失败
    private static final int ORDER_TICKET_CHANGING_TRAIN = 6;//正在改签
    private static final int ORDER_TICKET_CHANGED_TRAIN = 7;//改签成功
    private static final int ORDER_TICKET_BACKING_TRAIN = 8;//正在退票
    private static final int ORDER_TICKET_BACK_FAILED_TRAIN = 9;//退票失败
    private static final int ORDER_TICKET_BACKED_TRAIN = 10;//退票成功(已退票)
    private static final int ORDER_TICKET_CHANGE_CONFIRM_TRAIN = 11;//待确认改签结果
    /**
     * Lies outside the 0 to 11 run of the other train states, so a range test over 0 to 11 would
     * not include it.
     */
    private static final int ORDER_HOLDING_SEAT_FAILED_TRAIN = 99;//出票失败(锁座失败)

    // 飞机订单状态列表
    private static final int ORDER_TICKET_OUT = 3000;//正在出票
    /**
     * Plane codes encode phase and outcome. The thousands give the phase: 3000 issuing, 4000
     * refund, 5000 change, 6000 finished. The last two digits give the outcome: 00 in progress, 10
     * succeeded, 20 failed. For example, 4020 is 4000 + 20, a failed refund.
     */
    private static final int ORDER_TICKET_OUTED = 3010;//已出票
    private static final int ORDER_TICKET_OUT_FAILED = 3020;//出票失败
    private static final int ORDER_TICKET_CHANGING = 5000;//正在改签
    private static final int ORDER_TICKET_CHANGED = 5010;//改签成功
    private static final int ORDER_TICKET_CHANGE_FAILED = 5020;//改签失败
    private static final int ORDER_TICKET_BACKING = 4000;//正在退票
    private static final int ORDER_TICKET_BACKED = 4010;//退票成功(已退票)
    private static final int ORDER_TICKET_BACK_FAILED = 4020;//退票失败
    private static final int ORDER_TICKET_FINISHED = 6000;//已完成

    // 酒店订单状态列表
    private static final int HOTEL_ORDER_STATE_APPLY_FAIL = 0;//申请失败
    /**
     * Hotel states run 0 through 10 without gaps and carry no phase or outcome structure, unlike
     * the plane codes, so each value must be matched exactly.
     */
    private static final int HOTEL_ORDER_STATE_APPLY_SUCCESS = 1;//申请成功
    private static final int HOTEL_ORDER_STATE_RESERVING = 2;//预订中
    private static final int HOTEL_ORDER_STATE_BOOKING_SUCCESS = 3;//预订成功(已预订)
    private static final int HOTEL_ORDER_STATE_BOOKING_FAIL = 4;//预订失败
    private static final int HOTEL_ORDER_STATE_CHECKOUT = 5;//已退房
    private static final int HOTEL_ORDER_STATE_CANCELING = 6;//取消中
    private static final int HOTEL_ORDER_STATE_CANCELED = 7;//已取消
    private static final int HOTEL_ORDER_STATE_REFUNDING = 8;//退款中
    private static final int HOTEL_ORDER_STATE_REFUNDED = 9;//已退款
    private static final int HOTEL_ORDER_STATE_NOT_CHECK_IN = 10;//未入住

    // 预订信息类型 1、火车 2、飞机 3、酒店，4、租车
    private static final int TYPE_TRAIN = 0x01;
    /**
     * Written in hex but equal to the decimals 1 to 4, so they compare directly with
     * getOrderType().
     */
    private static final int TYPE_PLANE = 0x02;
    private static final int TYPE_HOTEL = 0x03;
    private static final int TYPE_CAR = 0x04;

    // 订单数据来源 0、订单 1、账单
    private static final int SOURCE_ORDER = 0;
    /**
     * Unlike the other constants, these two have no public static field alias below. They are
     * reachable only through Companion, as int via getSOURCE_ORDER and getSOURCE_BILLING or as
     * byte via getSourceOrder and getSourceBilling.
     */
    private static final int SOURCE_BILLING = 1;

    /**
     * Package identifier strings exposed as public fields and Companion getters. PACKAGE_CTRIP is
     * a prefix of PACKAGE_CTRIP_BIZ, so a prefix match would accept both; exact equality keeps
     * them apart.
     */
    private static final String PACKAGE_CA = "com.airchina";
    private static final String PACKAGE_NIDING = "net.niding";
    private static final String PACKAGE_CTRIP = "com.ctrip";
    private static final String PACKAGE_CTRIP_BIZ = "com.ctrip.ct";
    private static final String PACKAGE_ZIRU = "com.ziru";
    private static final String PACKAGE_SSCL = "com.sscl";
    private static final String PACKAGE_SGGL = "com.bee2c";
    private static final String PACKAGE_AIRHN = "com.airhn";
    private static final String PACKAGE_SZZC = "com.szzc";
    private static final String PACKAGE_AIRZX = "com.airzx";
    private static final String PACKAGE_TC = "com.tc";
    private static final String PACKAGE_XLTKJ = "com.xltkj";
    private static final String PACKAGE_HZ = "com.hz";
    private static final String PACKAGE_ANTU = "com.antu";
    private static final String PACKAGE_YGCX = "com.40061";

    // Kotlin callers read these as BaseOrder.typePlane etc.; Java callers use the Companion getters.
    public static final int orderHoldingSeatTrain = ORDER_HOLDING_SEAT_TRAIN;
    public static final int orderNeedPayTrain = ORDER_NEED_PAY_TRAIN;
    public static final int orderCanceledTrain = ORDER_CANCELED_TRAIN;
    public static final int orderTicketOutingTrain = ORDER_TICKET_OUTING_TRAIN;
    public static final int orderTicketOutedTrain = ORDER_TICKET_OUTED_TRAIN;
    public static final int orderTicketOutFailedTrain = ORDER_TICKET_OUT_FAILED_TRAIN;
    public static final int orderTicketChangingTrain = ORDER_TICKET_CHANGING_TRAIN;
    public static final int orderTicketChangedTrain = ORDER_TICKET_CHANGED_TRAIN;
    public static final int orderTicketBackingTrain = ORDER_TICKET_BACKING_TRAIN;
    public static final int orderTicketBackFailedTrain = ORDER_TICKET_BACK_FAILED_TRAIN;
    public static final int orderTicketBackedTrain = ORDER_TICKET_BACKED_TRAIN;
    public static final int orderTicketChangeConfirmTrain = ORDER_TICKET_CHANGE_CONFIRM_TRAIN;
    public static final int orderHoldingSeatFailedTrain = ORDER_HOLDING_SEAT_FAILED_TRAIN;
    public static final int orderTicketOut = ORDER_TICKET_OUT;
    public static final int orderTicketOuted = ORDER_TICKET_OUTED;
    public static final int orderTicketOutFailed = ORDER_TICKET_OUT_FAILED;
    public static final int orderTicketChanging = ORDER_TICKET_CHANGING;
    public static final int orderTicketChanged = ORDER_TICKET_CHANGED;
    public static final int orderTicketChangeFailed = ORDER_TICKET_CHANGE_FAILED;
    public static final int orderTicketBacking = ORDER_TICKET_BACKING;
    public static final int orderTicketBacked = ORDER_TICKET_BACKED;
    public static final int orderTicketBackFailed = ORDER_TICKET_BACK_FAILED;
    public static final int orderTicketFinished = ORDER_TICKET_FINISHED;
    public static final int hotelOrderStateApplyFail = HOTEL_ORDER_STATE_APPLY_FAIL;
    public static final int hotelOrderStateApplySuccess = HOTEL_ORDER_STATE_APPLY_SUCCESS;
    public static final int hotelOrderStateReserving = HOTEL_ORDER_STATE_RESERVING;
    public static final int hotelOrderStateBookingSuccess = HOTEL_ORDER_STATE_BOOKING_SUCCESS;
    public static final int hotelOrderStateBookingFail = HOTEL_ORDER_STATE_BOOKING_FAIL;
    public static final int hotelOrderStateCheckout = HOTEL_ORDER_STATE_CHECKOUT;
    public static final int hotelOrderStateCanceling = HOTEL_ORDER_STATE_CANCELING;
    public static final int hotelOrderStateCanceled = HOTEL_ORDER_STATE_CANCELED;
    public static final int hotelOrderStateRefunding = HOTEL_ORDER_STATE_REFUNDING;
    public static final int hotelOrderStateRefunded = HOTEL_ORDER_STATE_REFUNDED;
    public static final int hotelOrderStateNotCheckIn = HOTEL_ORDER_STATE_NOT_CHECK_IN;
    public static final int typeTrain = TYPE_TRAIN;
    public static final int typePlane = TYPE_PLANE;
    public static final int typeHotel = TYPE_HOTEL;
    public static final int typeCar = TYPE_CAR;
    public static final String packageCa = PACKAGE_CA;
    public static final String packageNiding = PACKAGE_NIDING;
    public static final String packageCtrip = PACKAGE_CTRIP;
    public static final String packageCtripBiz = PACKAGE_CTRIP_BIZ;
    public static final String packageZiru = PACKAGE_ZIRU;
    public static final String packageSscl = PACKAGE_SSCL;
    public static final String packageSggl = PACKAGE_SGGL;
    public static final String packageAirhn = PACKAGE_AIRHN;
    public static final String packageSzzc = PACKAGE_SZZC;
    public static final String packageAirzx = PACKAGE_AIRZX;
    public static final String packageTc = PACKAGE_TC;
    public static final String packageXltkj = PACKAGE_XLTKJ;
    public static final String packageHz = PACKAGE_HZ;
    public static final String packageAntu = PACKAGE_ANTU;
    public static final String packageYgcx = PACKAGE_YGCX;

    /**
     * Fixes the version of the serialized form; changing it makes previously serialized BaseOrder
     * data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2636825157607190345L;

    /**
     * The shared holder for the getters below. It is built through the marker constructor with
     * null because the no-argument constructor is private.
     */
    public static final Constants Companion = new Constants(null);

    // Orders are equal when their oids match
    @Override
    public boolean equals(Object obj) {
        try {
            // A non-BaseOrder argument makes this cast throw ClassCastException. The catch then
            // falls back to Object.equals, which is identity. A null argument casts without error
            // and, like an order without an oid, is compared by identity.
            BaseOrder compareData = (BaseOrder) obj;
            if (compareData == null || TextUtils.isEmpty(this.oid)) {
                return this == obj;
            }
            // areEqual is a null-safe comparison. With this.oid "A7", another order with oid "A7"
            // gives true, and one with a null oid gives false.
            return Intrinsics.areEqual(compareData != null ? compareData.getOid() : null, this.oid);
        } catch (Exception e) {
            // Reached when the cast fails; Object.equals then compares identity, which is false
            // for any argument that is not this object.
            return super.equals(obj);
        }
    }

    /**
     * Plain field reads and writes follow; none validates or normalizes its value, so nulls and
     * out-of-range codes pass through unchanged.
     */
    public final String getAccountsId() {
        return this.accountsId;
    }

    public final String getApplyId() {
        return this.applyId;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getCompanyId() {
        return this.companyId;
    }

    public final boolean getCorpAccounts() {
        return this.corpAccounts;
    }

    public final String getCorpAccountsName() {
        return this.corpAccountsName;
    }

    public final String getCorpAccountsNum() {
        return this.corpAccountsNum;
    }

    public final String getCustomId() {
        return this.customId;
    }

    public final String getCustomStaffId() {
        return this.customStaffId;
    }

    public final String getDepartment() {
        return this.department;
    }

    public final String getIdCard() {
        return this.idCard;
    }

    public final String getOid() {
        return this.oid;
    }

    public final boolean getOrderPlatform() {
        return this.orderPlatform;
    }

    public final int getOrderState() {
        return this.orderState;
    }

    public final String getOrderTime() {
        return this.orderTime;
    }

    public final int getOrderType() {
        return this.orderType;
    }

    public final String getOrderTypeCode() {
        return this.orderTypeCode;
    }

    public final String getOrderTypeCodeName() {
        return this.orderTypeCodeName;
    }

    public final String getOrderUserName() {
        return this.orderUserName;
    }

    public final String getPackageId() {
        return this.packageId;
    }

    public final String getPaymentTerms() {
        return this.paymentTerms;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final double getPreTaxTotal() {
        return this.preTaxTotal;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final byte getSource() {
        return this.source;
    }

    public final double getTax() {
        return this.tax;
    }

    /**
     * Returns -1 on an order whose rate has not been set since construction.
     */
    public final double getTaxRate() {
        return this.taxRate;
    }

    public final double getTotal() {
        return this.total;
    }

    public final String getTravelId() {
        return this.travelId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    @Override
    public int hashCode() {
        int hash;
        if (!TextUtils.isEmpty(this.oid)) {
            hash = this.oid.hashCode();
        } else {
            hash = super.hashCode();
        }
        return hash;
    }

    public final void setAccountsId(String accountsId) {
        this.accountsId = accountsId;
    }

    public final void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public final void setCorpAccounts(boolean corpAccounts) {
        this.corpAccounts = corpAccounts;
    }

    public final void setCorpAccountsName(String corpAccountsName) {
        this.corpAccountsName = corpAccountsName;
    }

    public final void setCorpAccountsNum(String corpAccountsNum) {
        this.corpAccountsNum = corpAccountsNum;
    }

    public final void setCustomId(String customId) {
        this.customId = customId;
    }

    public final void setCustomStaffId(String customStaffId) {
        this.customStaffId = customStaffId;
    }

    public final void setDepartment(String department) {
        this.department = department;
    }

    public final void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Changing the oid changes both equals and hashCode. An order already stored in a HashSet or
     * used as a HashMap key must be removed before this call and re-added after, or lookups will
     * miss it.
     */
    public final void setOid(String oid) {
        this.oid = oid;
    }

    public final void setOrderPlatform(boolean orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

    /**
     * Accepts any int without checking; which group of state constants applies depends on
     * getOrderType().
     */
    public final void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public final void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public final void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public final void setOrderTypeCode(String orderTypeCode) {
        this.orderTypeCode = orderTypeCode;
    }

    public final void setOrderTypeCodeName(String orderTypeCodeName) {
        this.orderTypeCodeName = orderTypeCodeName;
    }

    public final void setOrderUserName(String orderUserName) {
        this.orderUserName = orderUserName;
    }

    public final void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public final void setPaymentTerms(String paymentTerms) {
        this.paymentTerms = paymentTerms;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setPreTaxTotal(double preTaxTotal) {
        this.preTaxTotal = preTaxTotal;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Takes a byte, so the int SOURCE_ codes must be cast, as getSourceOrder and getSourceBilling
     * already do.
     */
    public final void setSource(byte source) {
        this.source = source;
    }

    public final void setTax(double tax) {
        this.tax = tax;
    }

    public final void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public final void setTotal(double total) {
        this.total = total;
    }

    public final void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Run-time getters for the private constants. Every constant has an upper-case getter named
     * after it, and a subset also has a camel-case getter that returns the same value.
     */
    public static final class Constants {
        private Constants() {
        }

        /**
         * Takes a kotlin.jvm.internal.DefaultConstructorMarker, ignores it and only forwards to
         * the private constructor; the Companion field passes null.
         */
        public Constants(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Upper-case getters, one for each private constant; each simply returns the BaseOrder
         * constant of the same name.
         */
        public final int getHOTEL_ORDER_STATE_APPLY_FAIL() {
            return BaseOrder.HOTEL_ORDER_STATE_APPLY_FAIL;
        }

        public final int getHOTEL_ORDER_STATE_APPLY_SUCCESS() {
            return BaseOrder.HOTEL_ORDER_STATE_APPLY_SUCCESS;
        }

        public final int getHOTEL_ORDER_STATE_BOOKING_FAIL() {
            return BaseOrder.HOTEL_ORDER_STATE_BOOKING_FAIL;
        }

        public final int getHOTEL_ORDER_STATE_BOOKING_SUCCESS() {
            return BaseOrder.HOTEL_ORDER_STATE_BOOKING_SUCCESS;
        }

        public final int getHOTEL_ORDER_STATE_CANCELED() {
            return BaseOrder.HOTEL_ORDER_STATE_CANCELED;
        }

        public final int getHOTEL_ORDER_STATE_CANCELING() {
            return BaseOrder.HOTEL_ORDER_STATE_CANCELING;
        }

        public final int getHOTEL_ORDER_STATE_CHECKOUT() {
            return BaseOrder.HOTEL_ORDER_STATE_CHECKOUT;
        }

        public final int getHOTEL_ORDER_STATE_NOT_CHECK_IN() {
            return BaseOrder.HOTEL_ORDER_STATE_NOT_CHECK_IN;
        }

        public final int getHOTEL_ORDER_STATE_REFUNDED() {
            return BaseOrder.HOTEL_ORDER_STATE_REFUNDED;
        }

        public final int getHOTEL_ORDER_STATE_REFUNDING() {
            return BaseOrder.HOTEL_ORDER_STATE_REFUNDING;
        }

        public final int getHOTEL_ORDER_STATE_RESERVING() {
            return BaseOrder.HOTEL_ORDER_STATE_RESERVING;
        }

        public final int getORDER_CANCELED_TRAIN() {
            return BaseOrder.ORDER_CANCELED_TRAIN;
        }

        public final int getORDER_HOLDING_SEAT_FAILED_TRAIN() {
            return BaseOrder.ORDER_HOLDING_SEAT_FAILED_TRAIN;
        }

        public final int getORDER_HOLDING_SEAT_TRAIN() {
            return BaseOrder.ORDER_HOLDING_SEAT_TRAIN;
        }

        public final int getORDER_NEED_PAY_TRAIN() {
            return BaseOrder.ORDER_NEED_PAY_TRAIN;
        }

        public final int getORDER_TICKET_BACKED() {
            return BaseOrder.ORDER_TICKET_BACKED;
        }

        public final int getORDER_TICKET_BACKED_TRAIN() {
            return BaseOrder.ORDER_TICKET_BACKED_TRAIN;
        }

        public final int getORDER_TICKET_BACKING() {
            return BaseOrder.ORDER_TICKET_BACKING;
        }

        public final int getORDER_TICKET_BACKING_TRAIN() {
            return BaseOrder.ORDER_TICKET_BACKING_TRAIN;
        }

        public final int getORDER_TICKET_BACK_FAILED() {
            return BaseOrder.ORDER_TICKET_BACK_FAILED;
        }

        public final int getORDER_TICKET_BACK_FAILED_TRAIN() {
            return BaseOrder.ORDER_TICKET_BACK_FAILED_TRAIN;
        }

        public final int getORDER_TICKET_CHANGED() {
            return BaseOrder.ORDER_TICKET_CHANGED;
        }

        public final int getORDER_TICKET_CHANGED_TRAIN() {
            return BaseOrder.ORDER_TICKET_CHANGED_TRAIN;
        }

        public final int getORDER_TICKET_CHANGE_CONFIRM_TRAIN() {
            return BaseOrder.ORDER_TICKET_CHANGE_CONFIRM_TRAIN;
        }

        public final int getORDER_TICKET_CHANGE_FAILED() {
            return BaseOrder.ORDER_TICKET_CHANGE_FAILED;
        }

        public final int getORDER_TICKET_CHANGING() {
            return BaseOrder.ORDER_TICKET_CHANGING;
        }

        public final int getORDER_TICKET_CHANGING_TRAIN() {
            return BaseOrder.ORDER_TICKET_CHANGING_TRAIN;
        }

        public final int getORDER_TICKET_FINISHED() {
            return BaseOrder.ORDER_TICKET_FINISHED;
        }

        public final int getORDER_TICKET_OUT() {
            return BaseOrder.ORDER_TICKET_OUT;
        }

        public final int getORDER_TICKET_OUTED() {
            return BaseOrder.ORDER_TICKET_OUTED;
        }

        public final int getORDER_TICKET_OUTED_TRAIN() {
            return BaseOrder.ORDER_TICKET_OUTED_TRAIN;
        }

        public final int getORDER_TICKET_OUTING_TRAIN() {
            return BaseOrder.ORDER_TICKET_OUTING_TRAIN;
        }

        public final int getORDER_TICKET_OUT_FAILED() {
            return BaseOrder.ORDER_TICKET_OUT_FAILED;
        }

        public final int getORDER_TICKET_OUT_FAILED_TRAIN() {
            return BaseOrder.ORDER_TICKET_OUT_FAILED_TRAIN;
        }

        public final String getPACKAGE_AIRHN() {
            return BaseOrder.PACKAGE_AIRHN;
        }

        public final String getPACKAGE_AIRZX() {
            return BaseOrder.PACKAGE_AIRZX;
        }

        public final String getPACKAGE_ANTU() {
            return BaseOrder.PACKAGE_ANTU;
        }

        public final String getPACKAGE_CA() {
            return BaseOrder.PACKAGE_CA;
        }

        public final String getPACKAGE_CTRIP() {
            return BaseOrder.PACKAGE_CTRIP;
        }

        public final String getPACKAGE_CTRIP_BIZ() {
            return BaseOrder.PACKAGE_CTRIP_BIZ;
        }

        public final String getPACKAGE_HZ() {
            return BaseOrder.PACKAGE_HZ;
        }

        public final String getPACKAGE_NIDING() {
            return BaseOrder.PACKAGE_NIDING;
        }

        public final String getPACKAGE_SGGL() {
            return BaseOrder.PACKAGE_SGGL;
        }

        public final String getPACKAGE_SSCL() {
            return BaseOrder.PACKAGE_SSCL;
        }

        public final String getPACKAGE_SZZC() {
            return BaseOrder.PACKAGE_SZZC;
        }

        public final String getPACKAGE_TC() {
            return BaseOrder.PACKAGE_TC;
        }

        public final String getPACKAGE_XLTKJ() {
            return BaseOrder.PACKAGE_XLTKJ;
        }

        public final String getPACKAGE_YGCX() {
            return BaseOrder.PACKAGE_YGCX;
        }

        public final String getPACKAGE_ZIRU() {
            return BaseOrder.PACKAGE_ZIRU;
        }

        /**
         * int forms of the source codes; the byte forms further down match the type of getSource()
         * directly.
         */
        public final int getSOURCE_BILLING() {
            return BaseOrder.SOURCE_BILLING;
        }

        public final int getSOURCE_ORDER() {
            return BaseOrder.SOURCE_ORDER;
        }

        public final int getTYPE_CAR() {
            return BaseOrder.TYPE_CAR;
        }

        public final int getTYPE_HOTEL() {
            return BaseOrder.TYPE_HOTEL;
        }

        public final int getTYPE_PLANE() {
            return BaseOrder.TYPE_PLANE;
        }

        public final int getTYPE_TRAIN() {
            return BaseOrder.TYPE_TRAIN;
        }

        /**
         * Camel-case duplicates for a subset of the constants; each returns exactly what its
         * upper-case twin returns. For example, getTypeHotel() and getTYPE_HOTEL() both give 3.
         */
        public final int getHotelOrderStateApplySuccess() {
            return BaseOrder.HOTEL_ORDER_STATE_APPLY_SUCCESS;
        }

        public final int getHotelOrderStateBookingSuccess() {
            return BaseOrder.HOTEL_ORDER_STATE_BOOKING_SUCCESS;
        }

        public final int getOrderTicketBacking() {
            return BaseOrder.ORDER_TICKET_BACKING;
        }

        public final int getOrderTicketOut() {
            return BaseOrder.ORDER_TICKET_OUT;
        }

        public final int getOrderTicketOuted() {
            return BaseOrder.ORDER_TICKET_OUTED;
        }

        public final int getOrderTicketOutedTrain() {
            return BaseOrder.ORDER_TICKET_OUTED_TRAIN;
        }

        public final String getPackageAirzx() {
            return BaseOrder.PACKAGE_AIRZX;
        }

        public final String getPackageCtrip() {
            return BaseOrder.PACKAGE_CTRIP;
        }

        public final String getPackageCtripBiz() {
            return BaseOrder.PACKAGE_CTRIP_BIZ;
        }

        public final String getPackageSggl() {
            return BaseOrder.PACKAGE_SGGL;
        }

        public final String getPackageXltkj() {
            return BaseOrder.PACKAGE_XLTKJ;
        }

        /**
         * Narrowed to byte to match the source field; the values 1 and 0 fit in a byte, so the
         * cast loses nothing.
         */
        public final byte getSourceBilling() {
            return (byte) BaseOrder.SOURCE_BILLING;
        }

        public final byte getSourceOrder() {
            return (byte) BaseOrder.SOURCE_ORDER;
        }

        public final int getTypeCar() {
            return BaseOrder.TYPE_CAR;
        }

        public final int getTypeHotel() {
            return BaseOrder.TYPE_HOTEL;
        }

        public final int getTypePlane() {
            return BaseOrder.TYPE_PLANE;
        }

        public final int getTypeTrain() {
            return BaseOrder.TYPE_TRAIN;
        }
    }

}
