/*
 * Shows the booking check screen for one hotel room product and turns the user's input into a
 * hotel order. onCreate reads the application, hotel, room and product objects and the check-in
 * and check-out times from the launching intent. initView then binds the views, initData fills
 * them and wires the adapter listeners, and loadStaffInfo asynchronously requests the booker's
 * staff record. The user picks a room count, an arrival time, travellers and a contact phone, and
 * the room and summary panels open and close over a shared mask. On submit, prepareOrderParam
 * checks the input and fills orderRequest, and submitOrder posts it and on success opens
 * BookingHotelPayment with a HotelPaymentInfo built from the on-screen values.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.HotelService;
import com.obdevo.yueshu.booking.adapter.BreakfastAdapter;
import com.obdevo.yueshu.booking.adapter.CheckRoomAdapter;
import com.obdevo.yueshu.booking.adapter.ChoiceAdapter;
import com.obdevo.yueshu.booking.adapter.RoomImagePagerAdapter;
import com.obdevo.yueshu.booking.adapter.RoomSelectAdapter;
import com.obdevo.yueshu.booking.model.CheckinGuest;
import com.obdevo.yueshu.booking.model.HotelImage;
import com.obdevo.yueshu.booking.model.HotelInfo2;
import com.obdevo.yueshu.booking.model.HotelOrder;
import com.obdevo.yueshu.booking.model.HotelOrder2;
import com.obdevo.yueshu.booking.model.HotelPaymentInfo;
import com.obdevo.yueshu.booking.model.LocationInfo;
import com.obdevo.yueshu.booking.model.RoomDetail;
import com.obdevo.yueshu.booking.model.RoomProduct;
import com.obdevo.yueshu.booking.model.RoomRate;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.traveller.activity.TravellerListActivity;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PopMenuUtil;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

public class BookingHotelCheckActivity extends BaseActivity implements View.OnClickListener, NestedScrollView.OnScrollChangeListener, View.OnTouchListener {
    /**
     * Intent extra key under which submitOrder hands a HotelPaymentInfo to BookingHotelPayment
     * after the order call succeeds.
     */
    public static String orderPaymentKey = "hotel_order_payment";
    /**
     * onCreate reads a LocationInfo for the hotel, used for its name and address, under this key;
     * it carries no date.
     */
    public static String checkDateKey = "check_date";
    /**
     * Extra key for the ApplyFor record; its staff id, company id, apply id and travellers feed
     * the staff lookup, the traveller list and the order.
     */
    public static String checkOrderKey = "check_order";
    /**
     * Extra key for the selected RoomProduct, whose price list, supplier, product id, bed, window
     * and cancel data drive pricing, the popup and the order.
     */
    public static String checkRoomDataKey = "check_room_data";
    /**
     * Extra key for the RoomDetail that supplies images, capacity, area and room name.
     */
    public static String detailRoomsKey = "detail_rooms";
    /**
     * Holds the chosen travellers; its items become the order's checkiners and its first item
     * becomes the order contact.
     */
    private RoomSelectAdapter travellerAdapter;

    /**
     * Set once the contacts permission is refused, so that onResume stops requesting it on later
     * resumes.
     */
    private boolean permissionDenied;
    private RecyclerView roomRecycler;
    private ChoiceAdapter arrivalTimeAdapter;
    private BreakfastAdapter priceAdapter;
    private CheckRoomAdapter roomAdapter;
    private LinearLayout summaryToggleLayout;
    private ApplyFor applyForInfo;
    private RoomProduct roomProduct;
    private RoomDetail roomBean;
    /**
     * Epoch millis from the indate and outdate extras; zero when an extra is absent, which makes
     * initData skip all date, arrival and price setup.
     */
    private long checkInTime, checkOutTime;
    private int nightCount;
    private TextView cancelRuleView;
    private String checkInDate;
    private String checkOutDate;
    /**
     * Index of the chosen arrival time in arrivalTimeAdapter; -1 means nothing has been chosen
     * yet.
     */
    private int selectedArrivalIndex = -1;
    private TextView arrivalTimeView;
    private RecyclerView arrivalTimeRecycler, priceRecycler;
    private TextView summaryPriceView, payPriceView, roomCountSummaryView;
    private GridLayoutManager roomGridManager;
    private String tag = "BookingHotelCheckActivity";
    private RecyclerView travellerRecycler;
    private EditText phoneEdit;
    private ArrayList<Traveller> travellerList = new ArrayList<>();
    private LocationInfo hotelInfo = new LocationInfo();
    private Staff staffInfo;
    private TextView detailView, checkInDateView, nightsView, checkInWeekView,
            checkOutDateView, checkOutWeekView, facilitiesView, roomNameView, roomCountView, guestCountView;
    private ImageView expandIcon, travellerButton;
    private ImageView hotelImageView;
    private NestedScrollView scrollView;

    private AppBarLayout appBarLayout;
    private TextView contactButton, totalPriceView, arrowView;
    private LinearLayout priceLayout;
    private View maskView, summaryPanel, bottomPanel, roomPanel, roomPanelCloseView;
    /**
     * Shared by the room_select_toggle click and the guest_select touch handler, so the expand
     * icon and room list visibility stay in step whichever one fires.
     */
    private boolean roomListExpanded = false;
    private RelativeLayout roomToggleLayout;
    /**
     * Reused across submissions: prepareOrderParam clears it and refills it from the traveller
     * list on every call.
     */
    private List<CheckinGuest> checkinerList;
    /**
     * Replaced by a fresh HotelOrder on each prepareOrderParam call, so no field from an earlier
     * attempt carries over.
     */
    private HotelOrder orderRequest = new HotelOrder();
    /**
     * Drawables for the image pager dots: dotRes for idle pages and selectedDotRes for the current
     * page.
     */
    private int dotRes=R.drawable.is_hongdi_huiba, selectedDotRes = R.drawable.is_liandaxiandian_hongba;
    /**
     * Rebuilt each time the detail popup opens, one dot per room image; updateDotIndicator walks
     * it.
     */
    private ImageView[] dotViews;

    /**
     * Sets the arrival label for a check-in day other than today: one hour from now, cut to the
     * hour, while that is before 12:00 today, else 12:00. At 09:30 the label reads 10:00. The
     * choices list handed to the adapter stays empty, so the grid has no entries.
     */
    private void initArrivalTimesTomorrow() {
        ArrayList<String> choices = new ArrayList<>();
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        Calendar late;
        late = Calendar.getInstance();
        late.set(late.get(Calendar.YEAR), late.get(Calendar.MONTH), late.get(Calendar.DATE), 12, 0, 0);
        Date lateDate = late.getTime();
        long lateTime = lateDate.getTime();
        long nowTime = date.getTime();
        long now = nowTime + 60 * 60 * 1000;
        // The minutes are written as a literal 00, so the formatted time is cut to the hour rather
        // than rounded.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:00");
        String lastStr = dateFormat.format(now);
        if (now < lateTime) {
            arrivalTimeView.setText(lastStr);
        } else {
            arrivalTimeView.setText("12:00");
        }
        arrivalTimeAdapter = new ChoiceAdapter(this, choices);
        arrivalTimeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        arrivalTimeRecycler.setAdapter(arrivalTimeAdapter);
    }

    // Hourly arrival choices from the next full hour up to midnight
    private void initArrivalTimesToday() {
        ArrayList<String> choices = new ArrayList<>();
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        Calendar late;
        late = Calendar.getInstance();
        late.set(late.get(Calendar.YEAR), late.get(Calendar.MONTH), late.get(Calendar.DATE), 23, 59, 0);
        Date lateDate = late.getTime();
        long lateTime = lateDate.getTime();
        long nowTime = date.getTime();
        long now = nowTime;
        // The loop ends through the break once a step passes 23:59. If it starts at or after 23:59
        // it never runs, choices stays empty and the adapter below gets an empty list.
        while (lateTime > nowTime) {
            now = now + 60 * 60 * 1000;

            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:00");
            String lastStr = dateFormat.format(now);
            // Example: at 21:40 the steps reach 22:40 and 23:40, both before 23:59, adding 22:00
            // and 23:00; the next step, 00:40, is past the limit, so 00:00 is added and the loop
            // stops.
            if (now < lateTime) {
                choices.add(lastStr);
            } else if (now >= lateTime) {
                choices.add("00:00");
                break;
            }


        }
        // When choices is empty, the label keeps its previous text. The adapter is always
        // created because bindListeners needs it.
        if (choices.size() > 0) {
            arrivalTimeView.setText(choices.get(0));
        }
        arrivalTimeAdapter = new ChoiceAdapter(this, choices);
        arrivalTimeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        arrivalTimeRecycler.setAdapter(arrivalTimeAdapter);
    }

    /**
     * Writes the phone number of the contact picked through ACTION_PICK into phoneEdit. The
     * numbers are queried only when the contact row's HAS_PHONE_NUMBER value equals "1". When a
     * contact has several numbers the loop overwrites each time, so the last row read is used;
     * with none, the field is set to an empty string.
     */
    private void readContactPhone(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String hasphone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            boolean isHasPhone = Boolean.parseBoolean(hasphone.equalsIgnoreCase("1") ? "true" : "false");
            String phoneNumber = "";
            if (isHasPhone) {
                // The contact id is passed as a selection argument that fills the placeholder in
                // the CONTACT_ID selection.
                Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
                while (phone.moveToNext()) {
                    phoneNumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
            }
            phoneEdit.setText(phoneNumber);
        }
        cursor.close();
    }

    /**
     * Attaches the adapter callbacks. It dereferences roomAdapter, travellerAdapter and
     * arrivalTimeAdapter, so it must run after all three exist, which is why initData calls it
     * last.
     */
    private void bindListeners() {
        travellerAdapter.setListener(new RoomSelectAdapter.RoomSelectListener() {
            @Override
            public void onNumberChange(String roomNames[], TextView tvList, int position) {

            }
        });
        roomAdapter.setRoomClickListener(new CheckRoomAdapter.RoomClickListener() {
            // The position is zero-based, so position 0 means one room. The total adds every entry
            // of the product's price list, one rate per night despite the variable name, and
            // multiplies it by the room count: rates 300 and 320 at position 1 give (300 + 320) ×
            // 2 = 1240. The summary, pay and bottom price labels all get that number, and
            // priceAdapter keeps the count that submitOrder later reads.
            @Override
            public void onRoomClick(TextView view, String roomNames[], int position, String roomNum) {
                roomRecycler.setVisibility(View.GONE);
                roomCountView.setText(roomNum);
                // travellerAdapter is given the same room text as the label, for example "2间".
                travellerAdapter.setSelectedRoomCount(roomNum);
                roomAdapter.setSelectedPosition(position);
                roomAdapter.notifyDataSetChanged();
                int pricePerDay = 0;
                for (RoomRate roomRate : roomProduct.getProductPrices()) {
                    pricePerDay += roomRate.getPrice();
                }
                int roomCount = position + 1;
                pricePerDay = pricePerDay * roomCount;
                summaryPriceView.setText("共￥" + pricePerDay);
                payPriceView.setText("￥" + pricePerDay);
                roomCountSummaryView.setText("共" + roomCount + "间  ");
                priceAdapter.setRoomCount(roomCount);
                totalPriceView.setText(pricePerDay + "");
            }
        });

        // Only logs the label text; it changes no state.
        roomCountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(tag, "onFocusChange: " + roomCountView.getText().toString());
            }
        });
        arrivalTimeAdapter.setListener(new ChoiceAdapter.OnChoiceListener() {
            // A null time is ignored. A valid pick records the index, marks it in the grid, writes
            // the label, closes the room panel through toggleRoomPanel and shows the bottom bar
            // again, which the arrival row touch handler hid.
            @Override
            public void onChoose(String time, int index) {
                if (time != null) {
                    selectedArrivalIndex = index;
                    arrivalTimeAdapter.setSelectedPosition(selectedArrivalIndex);
                    arrivalTimeView.setText(time);
                    toggleRoomPanel();
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Sends the prepared order through HotelService.getOrderApply. The call is subscribed on the
     * IO scheduler, so the flatMap body also runs off the main thread and posts its UI work with
     * runOnUiThread. rc 0 leads to the payment screen and rc 1 shows the server message; this
     * method does not handle other codes.
     */
    private void submitOrder(HotelOrder hotelOrder) {
        Log.i(tag, "payOrder: " + hotelOrder.toString());
        subscriptions.add(NetUtils.getInstance(this).getHotelPlatformRetrofit().create(HotelService.class).getOrderApply(hotelOrder)
                .flatMap(new rx.functions.Func1<CommonBean, rx.Observable<CommonBean>>() {
                    @Override
                    public rx.Observable<CommonBean> call(CommonBean s) {
                        if (s.getRc() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The payment summary is copied from the on-screen labels
                                    // rather than from orderRequest, so it shows exactly the
                                    // dates, nights, facilities, room name and total the user saw.
                                    HotelOrder2 orderInfo = new HotelOrder2();

                                    orderInfo.setStartDate(checkInDateView.getText().toString());
                                    orderInfo.setStartWeek(checkInWeekView.getText().toString());
                                    orderInfo.setEndWeek(checkOutWeekView.getText().toString());
                                    orderInfo.setEndDate(checkOutDateView.getText().toString());
                                    orderInfo.setBookDays(nightsView.getText().toString());
                                    orderInfo.setCheckFacilityType(facilitiesView.getText().toString());
                                    orderInfo.setHotelName(hotelInfo.getHotelName());
                                    orderInfo.setHotelRoomsName(roomNameView.getText().toString());
                                    orderInfo.setHotelAddress(hotelInfo.getAddress());

                                    // The response data is read as a string and used as the order
                                    // id.
                                    orderInfo.setOrderId(s.getData().getAsString());
                                    orderInfo.setTotalAmount(totalPriceView.getText().toString());
                                    orderInfo.setCheckPersonPhone(phoneEdit.getText().toString());

                                    // The room count comes from priceAdapter, which onRoomClick
                                    // keeps current; initData starts it at 1.
                                    orderInfo.setRoomsNumber(priceAdapter.getRoomCount());

                                    // Uses the first room image as the cover, or an empty string
                                    // when the room has no images.
                                    orderInfo.setBigPicUrl((roomBean.getImages() != null && !roomBean.getImages().isEmpty()) ? roomBean.getImages().get(0).getBigPicUrl() : "");
                                    orderInfo.setCancelRule(roomProduct.getCancelRule());
                                    HotelPaymentInfo paymentInfo = new HotelPaymentInfo();
                                    paymentInfo.setCheckInfo(orderInfo);
                                    paymentInfo.setPersonLis(travellerAdapter.getItems());
                                    paymentInfo.setRoomsProductsBean(roomProduct);
                                    paymentInfo.setRoomsBean(roomBean);
                                    Intent intent = new Intent(BookingHotelCheckActivity.this, BookingHotelPayment.class);
                                    // The same object is posted as a sticky EventBus event and
                                    // also put in the intent, so the payment screen can take it
                                    // from either; sticky delivery also reaches a subscriber that
                                    // registers after this post.
                                    EventBus.getDefault().postSticky(paymentInfo);
                                    intent.putExtra(orderPaymentKey, paymentInfo);
                                    startActivity(intent);
                                }
                            });
                        } else if (s.getRc() == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BookingHotelCheckActivity.this, s.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // The response is passed on unchanged so the subscriber chain still runs
                        // to completion.
                        return rx.Observable.just(s);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                    // onEndRequest here and in onError pairs with onStartRequest in onStart, so
                    // the submitting state ends whether the call succeeds or fails.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        BookingHotelCheckActivity.this.onEndRequest();

                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        BookingHotelCheckActivity.this.onStartRequest(getString(R.string.data_submiting));
                    }

                    // An HttpException shows its HTTP status, so a 500 reply gives the failure
                    // text ending in 500; any other error, such as no connection, shows the
                    // generic load failure text.
                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            Toast.makeText(BookingHotelCheckActivity.this, "请求服务器失败！错误代码：" + ((HttpException) e).code(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BookingHotelCheckActivity.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT).show();
                        }
                        BookingHotelCheckActivity.this.onEndRequest();
                    }

                    @Override
                    public void onSuccess(CommonBean s) {

                    }
                }));
    }

    /**
     * Validates the form and fills orderRequest, returning true only when the order can be sent.
     * The checks run in this order: the phone is non-empty and passes CheckUtils.isPhone, at least
     * one traveller is chosen, roomProduct is set, and staffInfo has a staff id. A bad phone or an
     * empty traveller list shows its own toast; a missing product or staff falls through to the
     * incomplete room info toast.
     */
    private boolean prepareOrderParam() {
        if (!TextUtils.isEmpty(phoneEdit.getText()) && CheckUtils.isPhone(phoneEdit.getText().toString())) {
            if (staffInfo != null) {
                // The typed phone overwrites the staff record's phone, so the booker mobile sent
                // below is the number on screen.
                staffInfo.setStaffUserPhone(phoneEdit.getText().toString());
            }
            if (CommonUtils.INSTANCE.isListEmpty(travellerAdapter.getItems())) {
                Toast.makeText(this, String.format(this.getResources().getString(R.string.enter_empty), "请填写入住人员"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (checkinerList == null) {
                checkinerList = new ArrayList<>();
            }
            // Emptied before it is rebuilt, so repeated submits do not pile up duplicate guests.
            if (!CommonUtils.INSTANCE.isListEmpty(checkinerList)) {
                checkinerList.clear();
            }
            // Each traveller maps field by field to a CheckinGuest: email, phone, name and id
            // number.
            for (Traveller person : travellerAdapter.getItems()) {
                CheckinGuest checkinGuest = new CheckinGuest();
                checkinGuest.setCheckinerEmail(person.getEmail());
                checkinGuest.setCheckinerPhone(person.getPhone());
                checkinGuest.setCheckinerName(person.getName());
                checkinGuest.setCheckinerIdCardNum(person.getIdNumber());
                checkinerList.add(checkinGuest);
            }
            orderRequest = new HotelOrder();

            orderRequest.setApplyForId(applyForInfo.getApplyId());
            if (roomProduct != null) {
                Log.i(tag, "prepareParam:body  " + hotelInfo.toString());
                Log.i(tag, "prepareParam: " + roomProduct.toString());
                if (roomProduct == null) {
                    return false;
                }
                orderRequest.setSupplierId(roomProduct.getSupplierId());
                orderRequest.setProductId(roomProduct.getId());

                if (!TextUtils.isEmpty(arrivalTimeView.getText().toString())) {
                    // Early and late arrival are both set to the single chosen time.
                    orderRequest.setArrivalEarlyTime(arrivalTimeView.getText().toString());
                    orderRequest.setArrivalLateTime(arrivalTimeView.getText().toString());
                } else {
                    Toast.makeText(this, "到店时间", Toast.LENGTH_SHORT).show();
                }

                // staffInfo comes from the asynchronous reply in loadStaffInfo; until that reply
                // arrives with a staff id, submission stops here.
                if (staffInfo != null && staffInfo.getStaffId() != null) {
                    orderRequest.setBookerNum(staffInfo.getStaffId());
                    orderRequest.setBookerName(staffInfo.getStaffUserName());
                    orderRequest.setBookerMobile(staffInfo.getStaffUserPhone());
                    // The first traveller becomes the order contact; the emptiness check above
                    // ensures that index 0 exists.
                    orderRequest.setContactName(travellerAdapter.getItems().get(0).getName());
                    orderRequest.setContactPhone(travellerAdapter.getItems().get(0).getPhone());
                    orderRequest.setContactEmail(travellerAdapter.getItems().get(0).getEmail());
                    orderRequest.setCheckinDate(checkInDate);
                    orderRequest.setCheckoutDate(checkOutDate);
                    // The room count is parsed from the label text before the 间 character, so "3间"
                    // gives 3; the label must hold digits followed by that character, or substring
                    // or parseInt throws.
                    orderRequest.setRoomCount(Integer.parseInt(roomCountView.getText().toString().substring(0, roomCountView.getText().toString().indexOf("间"))));
                    orderRequest.setCheckiners(checkinerList);
                    return true;
                }
            }
            Toast.makeText(this, "房间信息不全，无法支付", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.phone_number_is_error, Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    /**
     * Requests the booker's staff record by sending a JSON body of the form
     * {"select":["<staffId>"]} to getStaffs for the application's company. On success the first
     * staff returned is kept in staffInfo, cached in preferences under its company id, and its
     * phone prefills phoneEdit. An empty list leaves staffInfo unchanged, and if staffInfo is
     * still null the phone field is cleared so it can be typed.
     */
    private void loadStaffInfo() {
        JsonObject jsonObject = new JsonObject();
        List<String> idList = new ArrayList<>(1);
        idList.add(applyForInfo.getStaffId());
        JsonElement jsonElement = gson.toJsonTree(idList);
        jsonObject.add("select", jsonElement);
        NetHandleSubscriber subscriber = new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(@Nullable JsonElement element) {
                List<Staff> list = gson.fromJson(element, new TypeToken<ArrayList<Staff>>() {
                }.getType());
                if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                    staffInfo = list.get(0);
                    PreferenceUtils utils = PreferenceUtils.getInstance(BookingHotelCheckActivity.this);
                    utils.addCompanyStaff(staffInfo.getCompanyId(), staffInfo);
                }
                if (staffInfo != null) {
                    phoneEdit.setText(staffInfo.getStaffUserPhone());
                } else {
                    phoneEdit.setText("");
                    phoneEdit.setFocusable(true);
                }
            }
        };
        NetUtils.getInstance(this).getStaffs(applyForInfo.getCompanyId(), jsonObject, subscriber);
    }


    /**
     * Request code 0 is the contact picker started from obtain_contact, and 218 is the traveller
     * list started from add_traveller. resultCode is not checked: any result with a non-null data
     * intent is applied, and only a null intent skips the update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri = data.getData();
                    readContactPhone(uri);
                }
                break;
            case 218:

                if (data != null) {
                    // The traveller list sends its selection back under the same delivery_entity
                    // key that the launching intent used; a null extra keeps the current list.
                    travellerList = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");
                    if (travellerList != null) {
                        travellerAdapter.setItems(travellerList);
                        travellerAdapter.notifyDataSetChanged();
                    }

                }
                break;
            default:
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads every extra the screen needs, so getExtras must not be null. Missing long extras
     * default to 0, which initData treats as no dates. initView runs last because it uses
     * hotelInfo, roomBean and roomProduct.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_check);

        Bundle bundle = getIntent().getExtras();
        bundle.getInt("start_type", -1);
        applyForInfo = (ApplyFor) bundle.getSerializable(checkOrderKey);
        hotelInfo = (LocationInfo) bundle.getSerializable(checkDateKey);
        roomBean = (RoomDetail) bundle.getSerializable(detailRoomsKey);
        roomProduct = (RoomProduct) bundle.getSerializable(checkRoomDataKey);
        HotelInfo2 hotelDetail = (HotelInfo2) bundle.getSerializable(BookingHotelDetailActivity.EXTRA_HOTEL_DETAIL_DATA);
        checkInTime = bundle.getLong("indate");
        checkOutTime = bundle.getLong("outdate");

        initView();
    }

    /**
     * Shows selectedDotRes on the dot at index and dotRes on every other dot.
     */
    private void updateDotIndicator(int index) {
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setImageResource(i == index ? selectedDotRes : dotRes);
        }
    }

    /**
     * Opens or closes the price summary over a dimming mask; the current visibility of the panel
     * decides which. Showing is immediate and adds a 300 ms mask fade-in. Hiding waits for the 300
     * ms fade-out to end, then hides the app bar, mask and panel and restores full toolbar
     * opacity.
     */
    private void toggleSummaryPanel() {

        List<RoomRate> rates = roomProduct.getProductPrices();

        Animation animation = null;
        if (summaryPanel.getVisibility() == View.GONE) {
            //SHOW

            if (scrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.9f);
            }
            summaryPanel.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5f);
            animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            animation.setDuration(300);
            maskView.setVisibility(View.VISIBLE);
            maskView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    maskView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            //DISMISS
            animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            animation.setDuration(300);
            maskView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Until this runs the panel still reports VISIBLE, so a toggle during the
                    // fade-out takes the dismiss branch again.
                    appBarLayout.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    summaryPanel.setVisibility(View.GONE);
                    toolbar.setAlpha(1.0f);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }


    /**
     * Runs the same show and hide sequence as toggleSummaryPanel, applied to roomPanel. The two
     * share maskView, appBarLayout and the toolbar alpha, so closing either panel resets those for
     * both.
     */
    private void toggleRoomPanel() {
        Animation animation = null;
        if (roomPanel.getVisibility() == View.GONE) {
            //SHOW

            if (scrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.9f);
            }
            roomPanel.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5f);
            animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            animation.setDuration(300);
            maskView.setVisibility(View.VISIBLE);
            maskView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    maskView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            //DISMISS
            animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            animation.setDuration(300);
            maskView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    roomPanel.setVisibility(View.GONE);
                    toolbar.setAlpha(1.0f);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    /**
     * Fills the room card, traveller list, dates, arrival times and prices. It depends on
     * priceAdapter from initView and on the intent objects read in onCreate, and it ends with
     * bindListeners once the adapters exist.
     */
    private void initData() {
        List<HotelImage> images = roomBean.getImages();
        DrawableRequestBuilder request;
        // With images, the first big picture loads with roombig as its placeholder; without
        // images, roombig itself is loaded.
        if (images != null && !roomBean.getImages().isEmpty()) {
            request = com.bumptech.glide.Glide.with(this).load(roomBean.getImages().get(0).getBigPicUrl());
            request.placeholder(R.drawable.roombig);
        } else {
            request = com.bumptech.glide.Glide.with(this).load(R.drawable.roombig);
        }
        request.into(hotelImageView);
        String breakfast = "";
        if (roomProduct.getBreakfastDesc() != null) {
            breakfast = roomProduct.getBreakfastDesc() + "| ";
        }
        String bedtype = "";
        if (roomProduct.getBedType() != null) {
            bedtype = roomProduct.getBedType() + "| ";
        }
        String area = "";
        if (roomBean.getArea() != null) {
            area = roomBean.getArea() + "㎡ | ";
        }
        String windowtype = "";
        if (roomProduct.getWindowType() != null) {
            windowtype = roomProduct.getWindowType() + "| ";
        }
        String rateplan = "";
        if (roomProduct.getRatePlanName() != null) {
            rateplan = roomProduct.getRatePlanName() + "| ";
        }
        String cancelType = "";
        if (roomProduct.getCancelType() != null) {
            cancelType += roomProduct.getCancelType();
        }
        // Each present part is followed by a bar separator, area gets a square metre suffix, and
        // the cancel type comes last with no separator; null parts are dropped, so a product with
        // only a bed type and a cancel type shows those two joined by one bar.
        facilitiesView.setText(breakfast + bedtype + area + windowtype + rateplan + cancelType);


        if (roomProduct != null && roomProduct.getCancelRule() != null) {
            cancelRuleView.setText(roomProduct.getCancelRule());
        }

        roomGridManager = new GridLayoutManager(this, 5);
        roomRecycler.setLayoutManager(roomGridManager);
        roomAdapter = new CheckRoomAdapter(this);
        roomRecycler.setAdapter(roomAdapter);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Created with the empty travellerList, then given the application's travellers when an
        // application is present.
        travellerAdapter = new RoomSelectAdapter(this, "1间", travellerList);
        travellerAdapter.setReadOnly(false);
        travellerRecycler.setLayoutManager(linearLayoutManager);
        travellerRecycler.setAdapter(travellerAdapter);
        if (applyForInfo != null) {
            travellerAdapter.setItems(applyForInfo.getTravellers());
        }
        // Matches the one-room defaults that the price labels and priceAdapter receive below.
        travellerAdapter.setSelectedRoomCount("1间");
        // Warns when the application lists more travellers than the room capacity, or more than
        // two when it is unknown.
        int maxGuests = 2;
        // A capacity that is empty or not made only of digits keeps the default limit of 2.
        if (!TextUtils.isEmpty(roomBean.getCapacity()) && TextUtils.isDigitsOnly(roomBean.getCapacity())) {
            maxGuests = Integer.parseInt(roomBean.getCapacity());
        }
        if (applyForInfo.getTravellers() != null && applyForInfo.getTravellers().size() > maxGuests) {
            String capacity = !TextUtils.isEmpty(roomBean.getCapacity()) ? "一件房最多入住" + roomBean.getCapacity() + "人，人数已经超标，可能会带来酒店预订失败问题" : "一件房最多入住2人，人数已经超标，可能会带来酒店预订失败问题";
            Toast.makeText(BookingHotelCheckActivity.this, capacity, Toast.LENGTH_SHORT).show();
        }

        if (roomBean != null && roomBean.getRoomName() != null) {
            if (roomBean.getRoomName().contains("(")) {
                // Only the text before the first opening parenthesis is shown, so "Deluxe(King)"
                // shows "Deluxe".
                roomNameView.setText(roomBean.getRoomName().substring(0, roomBean.getRoomName().indexOf("(")));
            } else {
                roomNameView.setText(roomBean.getRoomName());
            }
        }
        // Runs only when both times are non-zero, that is, when both extras were present.
        if (!(checkInTime == 0 || checkOutTime == 0)) {
            // checkInDate and checkOutDate are the formats sent with the order; the month-day
            // strings and weekday labels below are only displayed.
            checkInDate = DateUtils.getAccountDate(checkInTime);
            checkOutDate = DateUtils.getAccountDate(checkOutTime);
            String checkInDat = DateUtils.getCustomDate(checkInTime, "M月d日");
            String checkOutDat = DateUtils.getCustomDate(checkOutTime, "M月d日");
            String checkInWee = DateUtils.getDateToChinese(checkInTime);
            String checkOutWee = DateUtils.getDateToChinese(checkOutTime);
            // The night count from DateUtils feeds priceAdapter and the nights label, which
            // submitOrder later copies into the order summary.
            int days = DateUtils.getDaysBetween(checkInTime, checkOutTime);

            nightCount = days;
            priceAdapter.onItemSelected(days);
            priceAdapter.setRoomCount(1);
            checkInDateView.setText(checkInDat);
            checkOutDateView.setText(checkOutDat);
            checkInWeekView.setText("(" + checkInWee + ")");
            checkOutWeekView.setText("(" + checkOutWee + ")");
            nightsView.setText(days + "晚");
            // When DateUtils gives the check-in day the today label, arrival choices run hourly
            // from the next hour to midnight; otherwise the label defaults to one hour from now,
            // capped at 12:00.
            if (checkInWee.equals("今天")) {
                initArrivalTimesToday();
            } else {
                initArrivalTimesTomorrow();
            }
            // Starting total for one room: the sum of every rate in the product's price list, so
            // rates 300 and 320 give 620.
            int pricePerDay = 0;
            for (RoomRate rate : roomProduct.getProductPrices()) {
                pricePerDay += rate.getPrice();
            }
            summaryPriceView.setText("￥" + pricePerDay);
            totalPriceView.setText(pricePerDay + "");
            payPriceView.setText("￥" + pricePerDay);
            roomCountSummaryView.setText("共1间  ");
        }
        bindListeners();
    }

    /**
     * Looks up the views and attaches listeners, then calls initData and loadStaffInfo.
     * priceAdapter is created here because initData calls onItemSelected and setRoomCount on it.
     */
    private void initView() {
        setTitle(hotelInfo.getHotelName());
        roomNameView = (TextView) findViewById(R.id.room_name);
        hotelImageView = (ImageView) findViewById(R.id.iv_image);
        detailView = (TextView) findViewById(R.id.desc);
        checkInDateView = (TextView) findViewById(R.id.check_in_date);
        checkInWeekView = (TextView) findViewById(R.id.check_in_week);
        nightsView = (TextView) findViewById(R.id.nights);
        checkOutDateView = (TextView) findViewById(R.id.check_out_date);
        checkOutWeekView = (TextView) findViewById(R.id.check_out_week);
        facilitiesView = (TextView) findViewById(R.id.facilities);
        roomCountView = (TextView) findViewById(R.id.rooms_count);
        roomToggleLayout = (RelativeLayout) findViewById(R.id.room_select_toggle);
        guestCountView = (TextView) findViewById(R.id.guest_count);
        expandIcon = (ImageView) findViewById(R.id.expand_icon);
        travellerButton = (ImageView) findViewById(R.id.add_traveller);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        scrollView.setOnScrollChangeListener(this);
        // The toolbar background set here is applied again by onScrollChange on every scroll.
        toolbar.setBackgroundResource(R.color.hotel_green);
        toolbar.setTitleTextAppearance(this, R.style.HotelBookingToolbarTitle);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        contactButton = findViewById(R.id.obtain_contact);
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_container);
        cancelRuleView = findViewById(R.id.cancel_rule);
        summaryPriceView = (TextView) findViewById(R.id.summary_price);
        payPriceView = (TextView) findViewById(R.id.pay_price);
        roomCountSummaryView = (TextView) findViewById(R.id.summary_room_count);
        // The capacity label falls back to 2 guests when the room has no capacity value.
        if (!TextUtils.isEmpty(roomBean.getCapacity())) {
            String capacity = String.format(getString(R.string.room_capacity), roomBean.getCapacity());
            guestCountView.setText(capacity);
        } else {
            guestCountView.setText(String.format(getString(R.string.room_capacity), "2"));

        }
        priceRecycler = (RecyclerView) findViewById(R.id.price_list);
        priceAdapter = new BreakfastAdapter(this, roomProduct.getProductPrices());
        priceRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        priceRecycler.setAdapter(priceAdapter);
        arrivalTimeView = findViewById(R.id.arrival_time);
        RelativeLayout arrivalTimeLayout = findViewById(R.id.arrival_time_layout);
        // On a down or move event the arrow flips, the grid marks the first time if nothing is
        // marked, the bottom bar hides and the room panel toggles; returning false leaves the
        // event unconsumed.
        arrivalTimeLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (180.0f == arrowView.getRotation()) {
                            arrowView.setRotation(0.0f);
                        } else {
                            arrowView.setRotation(180.0f);
                        }
                        int selected = arrivalTimeAdapter.getSelectedPosition();
                        if (selected < 0) {
                            arrivalTimeAdapter.setSelectedPosition(0);
                        } else {
                            arrivalTimeAdapter.setSelectedPosition(selected);
                        }
                        arrivalTimeAdapter.notifyDataSetChanged();
                        bottomPanel.setVisibility(View.GONE);
                        toggleRoomPanel();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        roomPanel = findViewById(R.id.room_select_panel);
        // roomPanelCloseView and summaryPanel are both looked up from the summary_cover id, so the
        // two fields refer to one view.
        roomPanelCloseView = findViewById(R.id.summary_cover);
        // roomPanel starts hidden; touching the arrival row opens it through toggleRoomPanel, and
        // a click on it closes it through onClick.
        roomPanel.setVisibility(View.GONE);
        roomPanel.setOnClickListener(this);
        roomPanelCloseView.setOnClickListener(this);
        arrivalTimeRecycler = (RecyclerView) findViewById(R.id.arrival_time_list);
        roomRecycler = (RecyclerView) findViewById(R.id.room_list);
        phoneEdit = (EditText) findViewById(R.id.phone);
        travellerRecycler = (RecyclerView) findViewById(R.id.add_traveller_list);
        travellerRecycler.setFocusable(false);
        maskView = findViewById(R.id.mask);
        summaryPanel = findViewById(R.id.summary_cover);
        summaryPanel.setVisibility(View.GONE);
        summaryPanel.setOnClickListener(this);
        bottomPanel = findViewById(R.id.complete_info_panel);
        summaryToggleLayout = (LinearLayout) findViewById(R.id.summary_cover_price);
        totalPriceView = (TextView) bottomPanel.findViewById(R.id.price);
        priceLayout = (LinearLayout) bottomPanel.findViewById(R.id.priceLayout);
        arrowView = (TextView) bottomPanel.findViewById(R.id.top_arrow);
        TextView payButton = (TextView) bottomPanel.findViewById(R.id.booking_submit);

        detailView.setOnClickListener(this);
        arrowView.setOnTouchListener(this);
        travellerButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        roomToggleLayout.setOnClickListener(this);
        summaryToggleLayout.setOnTouchListener(this);
        priceLayout.setOnTouchListener(this);

        RelativeLayout guestSelectLayout = (RelativeLayout) findViewById(R.id.guest_select);
        // Once the fast-click check passes, down, move and up events toggle the room grid, icon
        // and roomListExpanded the same way the room_select_toggle click does.
        guestSelectLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_UP:
                            roomListExpanded = !roomListExpanded;
                            int drawableResId = roomListExpanded ? R.drawable.room_limit_up : R.drawable.room_limit;
                            expandIcon.setImageResource(drawableResId);
                            int visibility = roomListExpanded ? View.VISIBLE : View.GONE;
                            roomRecycler.setVisibility(visibility);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // initData runs after every view lookup above; loadStaffInfo comes last and fills the
        // phone field when its reply arrives.
        initData();
        loadStaffInfo();
    }

    /**
     * A click is handled only when RepeatedlyClickUtils.isNotFastClick returns true.
     */
    @Override
    public void onClick(View v) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.obtain_contact:
                    Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, contactsUri);
                    // Request code 0 routes the picked contact to readContactPhone through
                    // onActivityResult.
                    startActivityForResult(pickIntent, 0);
                    break;
                case R.id.room_select_toggle:
                    roomListExpanded = !roomListExpanded;
                    int drawableResId = roomListExpanded ? R.drawable.room_limit_up : R.drawable.room_limit;
                    expandIcon.setImageResource(drawableResId);
                    int visibility = roomListExpanded ? View.VISIBLE : View.GONE;
                    roomRecycler.setVisibility(visibility);
                    break;
                //跳转到入住员列表，并指定好回传地址
                case R.id.add_traveller:
                    // Hands the current travellers, company id, capacity, the application's
                    // travellers and the room label to TravellerListActivity; its result comes
                    // back with request code 218.
                    Intent intent = new Intent(BookingHotelCheckActivity.this, TravellerListActivity.class);
                    intent.putExtra("delivery_entity", travellerAdapter.getItems());
                    intent.putExtra("simple_data", applyForInfo.getCompanyId());
                    intent.putExtra("COMMON_TYPE_CREATE", false);
                    if (!TextUtils.isEmpty(roomBean.getCapacity())) {
                        intent.putExtra("COMMON_TYPE_CAPACITY", roomBean.getCapacity());
                    }
                    intent.putExtra("delivery_entity_sub", applyForInfo.getTravellers());
                    intent.putExtra("check_rooms_num", roomCountView.getText().toString().trim());
                    intent.putExtra("start_type", 3);
                    intent.putExtra("COMMON_TYPE_BTNSHOW", false);
                    intent.putExtra("COMMON_TYPE_IVNEXTSHOW", false);
                    intent.putExtra("FROM_TYPE", BaseOrder.Companion.getTypeHotel());
                    startActivityForResult(intent, 218);
                    break;
                case R.id.booking_submit:
                    // Sends only when prepareOrderParam passes, using the orderRequest it has just
                    // rebuilt.
                    if (prepareOrderParam()) {
                        submitOrder(orderRequest);
                    }
                    break;
                case R.id.desc:
                    // Builds a popup with a room image pager, one dot per image, and the room
                    // name, bed type, guest limit, breakfast, window type and cancel rule. Each
                    // click inflates a fresh view, so the dots from an earlier popup do not carry
                    // over.
                    View popView = LayoutInflater.from(this).inflate(R.layout.hotel_rooms_pop_top, null, false);
                    TextView roomName = (TextView) popView.findViewById(R.id.popup_room_name);
                    TextView bedType = (TextView) popView.findViewById(R.id.popup_bed_type);
                    TextView guestLimit = (TextView) popView.findViewById(R.id.popup_guest_limit);
                    TextView popupBreakfast = (TextView) popView.findViewById(R.id.popup_breakfast);
                    TextView windowType = (TextView) popView.findViewById(R.id.popup_window_type);
                    TextView cancelRule = (TextView) popView.findViewById(R.id.popup_cancel_rule);
                    LinearLayout indicatorLayout = (LinearLayout) popView.findViewById(R.id.top_indicate_layout);
                    ViewPager viewPager = (ViewPager) popView.findViewById(R.id.room_image_vp);
                    LinearLayout.LayoutParams smallParams =
                            new LinearLayout.LayoutParams(15, 15);
                    smallParams.rightMargin = 20;
                    if (roomBean.getImages() != null && roomBean.getImages().size() > 0) {
                        if (!roomBean.getImages().isEmpty()) {
                            dotViews =
                                    new ImageView[roomBean.getImages().size()];
                            for (int i = 0; i < roomBean.getImages().size(); i++) {
                                ImageView point = new ImageView(this);
                                point.setLayoutParams(smallParams);
                                point.setImageResource(i == 0 ? selectedDotRes : dotRes);
                                dotViews[i] = point;
                                indicatorLayout.addView(point);
                            }
                            viewPager.setAdapter(new RoomImagePagerAdapter(roomBean.getImages(), this));
                            viewPager.setCurrentItem(0);
                            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // The position is reduced modulo the image count before it
                                    // picks a dot, so with 4 images position 5 lights dot 1.
                                    int index = position % roomBean.getImages().size();
                                    updateDotIndicator(index);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }
                    }
                    if (roomProduct.getHotelRoom() != null) {
                        // Same rule as the room card: only the text before the first opening
                        // parenthesis is shown.
                        roomName.setText(roomProduct.getHotelRoom().getRoomName().contains("(") ? roomProduct.getHotelRoom().getRoomName().substring(0, roomProduct.getHotelRoom().getRoomName().indexOf("(")) : roomProduct.getHotelRoom().getRoomName());
                    }
                    bedType.setText(roomProduct.getBedType());
                    guestLimit.setText(!TextUtils.isEmpty(roomBean.getCapacity()) ? String.format(getString(R.string.room_capicaty), roomBean.getCapacity()) : String.format(getString(R.string.room_capicaty), "2"));
                    windowType.setText(roomProduct.getWindowType());
                    popupBreakfast.setText(roomProduct.getBreakfastDesc());
                    cancelRule.setText(roomProduct.getCancelRule());
                    popView.findViewById(R.id.pop_menu_top_main).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopMenuUtil.dismissPopMenu();
                        }
                    });
                    // An open popup is dismissed before the new one is shown.
                    if (PopMenuUtil.isShowingPopMenu()) {
                        PopMenuUtil.dismissPopMenu();
                    }
                    PopMenuUtil.showPopMenu(popView, detailView, this, Gravity.BOTTOM);
                    break;
                case R.id.room_select_panel:
                    // A click on the open room panel shows the bottom bar again and closes the
                    // panel.
                    bottomPanel.setVisibility(View.VISIBLE);
                    toggleRoomPanel();
                    break;
                case R.id.summary_cover:
                    // Resets the arrow and hides the summary_cover view directly, without the fade
                    // that toggleSummaryPanel uses.
                    arrowView.setRotation(0.0f);
                    roomPanelCloseView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request code 1 matches the READ_CONTACTS request made in onResume. A refusal sets
     * permissionDenied; a grant leaves it false, and checkSelfPermission then passes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true;
                }
                return;
        }
    }

    /**
     * Requests READ_CONTACTS on each resume while it is not granted, unless it has already been
     * refused in this activity instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!permissionDenied && ContextCompat.checkSelfPermission(BookingHotelCheckActivity.this,
                android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            //权限未被赋予
            ActivityCompat.requestPermissions(BookingHotelCheckActivity.this,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    /**
     * Sets the green toolbar background again on every scroll event; the scroll offsets are not
     * used.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbar.setBackgroundResource(R.color.hotel_green);
    }

    /**
     * Shared touch handler for the arrow, the summary price row and the bottom price layout. When
     * the fast-click check passes, a down, move or up event flips the arrow between 0 and 180
     * degrees and toggles the summary panel; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (180.0f == arrowView.getRotation()) {
                        arrowView.setRotation(0.0f);
                    } else {
                        arrowView.setRotation(180.0f);
                    }
                    toggleSummaryPanel();
                    break;
            }

        }
        return false;
    }
}
