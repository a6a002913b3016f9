/*
 * Shows the result screen after a hotel, flight or train order has been paid or rebooked, choosing
 * the layout and data from the START_TYPE intent extra. onCreate binds every view, then fills the
 * hotel fields inline, or calls fillPlaneInfo for flight types or fillTrainInfo for train types.
 * Those read Serializable extras whose keys are shared across order kinds, so COMMON_DATA holds a
 * Coordinate, FlightInfo or TrainInfo depending on the type, and each computes the total shown in
 * priceText. onClick and onBackPressed route to the dialer, the order list or a booking screen.
 * The rule button runs an asynchronous fare-rule request, then shows a PolicyFragment whose
 * listener callbacks toggle payFinished, the flag that onBackPressed checks first.
 */
package com.obdevo.nortavel.booking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.f.b;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.entity.ApplyForEntity;
import com.obdevo.nortavel.applyFor.entity.Traveller;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.BookingService;
import com.obdevo.nortavel.booking.entity.FlightInfo;
import com.obdevo.nortavel.booking.entity.CabinInfo;
import com.obdevo.nortavel.booking.entity.Coordinate;
import com.obdevo.nortavel.booking.entity.FlightStop;
import com.obdevo.nortavel.booking.entity.TrainInfo;
import com.obdevo.nortavel.booking.entity.TrainTicket;
import com.obdevo.nortavel.booking.activity.sscl.plane.BookingPlaneTicketActivity;
import com.obdevo.nortavel.booking.activity.sscl.train.BookingTrainTicketActivity;
import com.obdevo.nortavel.booking.adapter.TravellerAdapter;
import com.obdevo.nortavel.booking.fragment.PolicyFragment;
import com.obdevo.nortavel.booking.fragment.PolicyFragmentListener;
import com.obdevo.nortavel.main.activity.MainReplaceActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.order.activity.OrderActivity;
import com.obdevo.nortavel.order.entity.MessageEntity;
import com.obdevo.nortavel.order.entity.PlaneOrder;
import com.obdevo.nortavel.order.entity.TrainOrder;
import com.obdevo.nortavel.staff.entity.StaffInfo;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingOrderPayedActivity extends BaseActivity implements View.OnClickListener,PolicyFragmentListener{

	private ImageView statusImage;
	private LinearLayout headerLayout;
	private TextView priceText;
	private TextView titleText;
	private TextView statusText;
	private TextView hintText;
	private View topShadowView;
	private TextView rebookButton;
	private TextView serviceButton;
	private TextView viewOrderButton;
	private RelativeLayout operationLayout;

	private TextView routeText;
	private TextView trainInfoText;
	private RelativeLayout hotelLayout;

	private TextView takeOffCityText;
	private TextView landingCityText;
	private TextView takeOffTimeText;
	private TextView landingTimeText;
	private TextView landingNextDayText;
	private TextView flightTimeText;
	private TextView takeOffPortText;
	private TextView landingPortText;
	private TextView stopText;
	private ImageView flightImage;
    private ImageView directFlightImage;
	private View bottomShadowView;
	private TextView flightDetailText;
	private TextView ruleButton;

	private RecyclerView passengerList;
	private TextView phoneText;
	private TextView refundText;
	private TextView emailText;
	private TextView publicPayButton;
	private TextView backButton;
	LoadingDialog loadingDialog;
	private TextView passengerTitleText;
	private RelativeLayout hotelInfoLayout;
	private TextView hotelNameText;
	private TextView checkInDateText;
	private TextView checkOutDateText;
	private TextView nightsText;
	private TextView hotelNameDetailText;
	private TextView hotelAddressText;

    /**
     * Cabin, flight, plane-order and reason entities are filled only by fillPlaneInfo; the rule
     * request reads them, and planeOrder supplies the apply id for start type 538446105.
     */
    CabinInfo orderEntity;
    FlightInfo flightEntity;
    PlaneOrder planeOrder;
    ApplyForEntity deliveryEntity;
    /**
     * Read once in onCreate from the START_TYPE extra, defaulting to -1; onCreate, fillTrainInfo,
     * onBackPressed and onClick all branch on it.
     */
    int startType;

    private TravellerAdapter passengerAdapter;
	private StaffInfo staffEntity;

	private TrainInfo trainEntity;
	private TrainTicket ticketEntity;
	private ArrayList<Traveller> passengers;
	private TrainOrder trainOrder;
	/**
	 * Passed to PolicyFragment only for start type 538446105, together with planeOrder.
	 */
	MessageEntity changeReason;

	/**
	 * Filled by the hotel branch, fillPlaneInfo or fillTrainInfo, and always rendered with two
	 * decimals behind a half-size currency sign.
	 */
	private double totalAmount;
    /**
     * Airport and fuel charges summed and then cast to int, so the fraction is dropped: 50 + 70.5
     * gives 120.
     */
    private int airportFuelPrice;

	/**
	 * When true, onBackPressed skips all custom routing and uses the default back handling, which
	 * also pops a fragment added to the back stack such as PolicyFragment.
	 */
	private boolean payFinished;


	/**
	 * PolicyFragment gets this activity as its listener, so this callback clears payFinished and
	 * restores the custom back routing.
	 */
	@Override
	public final void onPayEnd() {
		payFinished = false;
	}
	/**
	 * Sets payFinished, so the next back press gets default handling instead of opening a booking
	 * or order screen.
	 */
	@Override
	public final void initToolbar() {
		payFinished = true;
	}

	/**
	 * Every view must be bound before the start-type branches run, because fillPlaneInfo and
	 * fillTrainInfo write straight into these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_order_payed);

		toolbar.setBackgroundResource(R.color.top_gradient_background);
		toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);

		statusImage = (ImageView) findViewById(R.id.pass_status_image);
		headerLayout = (LinearLayout)findViewById(R.id.order_payed_header_layout);
		priceText = (TextView)findViewById(R.id.order_price_text);
		titleText = (TextView)findViewById(R.id.order_title_text);
		statusText = (TextView)findViewById(R.id.order_status_text);
		hintText = (TextView)findViewById(R.id.order_hint_text);
		topShadowView = findViewById(R.id.top_shadow);
		topShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		rebookButton = (TextView)findViewById(R.id.rebook_button);
		rebookButton.setOnClickListener(this);
		serviceButton = (TextView)findViewById(R.id.service_button);
		serviceButton.setOnClickListener(this);
		viewOrderButton = (TextView)findViewById(R.id.view_order_button);
		viewOrderButton.setOnClickListener(this);
		operationLayout = (RelativeLayout)findViewById(R.id.operation_layout);

		routeText = (TextView)findViewById(R.id.route_text);
		trainInfoText = (TextView)findViewById(R.id.trip_info_text);
		hotelLayout = (RelativeLayout)findViewById(R.id.hotel_layout);

		takeOffCityText = (TextView)findViewById(R.id.take_off_city_text);
		landingCityText = (TextView)findViewById(R.id.landing_city_text);
		takeOffTimeText = (TextView)findViewById(R.id.take_off_time_text);
		landingTimeText = (TextView)findViewById(R.id.landing_time_text);
		landingNextDayText = (TextView) findViewById(R.id.landing_next_day_text);
		flightTimeText = (TextView)findViewById(R.id.flight_time_text);
		takeOffPortText = (TextView)findViewById(R.id.take_off_port_text);
		landingPortText = (TextView)findViewById(R.id.landing_port_text);
		flightImage = (ImageView)findViewById(R.id.flight_image);
		stopText = (TextView)findViewById(R.id.stop_text);
        directFlightImage = (ImageView)findViewById(R.id.direct_flight_image);
		bottomShadowView = findViewById(R.id.bottom_shadow);
		bottomShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		flightDetailText = (TextView)findViewById(R.id.flight_detail_text);
		ruleButton = (TextView)findViewById(R.id.rule_button);
		ruleButton.setOnClickListener(this);

		passengerList = (RecyclerView)findViewById(R.id.passenger_list_view);
		passengerList.setLayoutManager(new LinearLayoutManager(this));
		phoneText = (TextView)findViewById(R.id.phone_number_text);
		refundText = (TextView)findViewById(R.id.refund_status_text);
		emailText = (TextView)findViewById(R.id.email_address_text);
		publicPayButton = (TextView)findViewById(R.id.apply_for_pass_button);
		publicPayButton.setOnClickListener(this);
		backButton = (TextView)findViewById(R.id.go_back_button);
		backButton.setOnClickListener(this);
		passengerTitleText = (TextView)findViewById(R.id.order_passenger_text);
		hotelInfoLayout = (RelativeLayout)findViewById(R.id.hotel_info_layout);
		hotelNameText = (TextView)findViewById(R.id.hotel_name_text);
		checkInDateText = (TextView)findViewById(R.id.in_date_text);
		checkOutDateText = (TextView)findViewById(R.id.out_date_text);
		nightsText = (TextView)findViewById(R.id.stay_nights_text);
		hotelNameDetailText = (TextView)findViewById(R.id.hotel_name_detail_text);
		hotelAddressText = (TextView)findViewById(R.id.hotel_address_text);

		// Any value matching none of the four checks below, including the -1 default, falls
		// through to the flight payment layout.
		startType = getIntent().getIntExtra("START_TYPE", -1);
		if (startType == 572000544){
			//酒店订单支付成功
			setTitleText("支付成功", false);
			headerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.order_payed_header_padding), 0, 0);
			statusImage.setImageResource(R.drawable.pass_status_completed);
			hotelLayout.setVisibility(View.GONE);
			operationLayout.setVisibility(View.GONE);
            // Both dates default to -1 when the extra is missing; the values go unchecked into the
            // b helpers for the date labels and the night count.
            long indateTime=getIntent().getLongExtra("indate", -1);
            long outdateTime=getIntent().getLongExtra("outdate", -1);
			// The hotel fields are set only when COMMON_DATA holds a Coordinate; otherwise they
			// keep their layout defaults.
			if (getIntent().getSerializableExtra("COMMON_DATA") != null && getIntent().getSerializableExtra("COMMON_DATA") instanceof Coordinate) {
				Coordinate hotelEntity = (Coordinate)getIntent().getSerializableExtra("COMMON_DATA");
				hotelNameText.setText(hotelEntity.getHotelName());
				hotelNameDetailText.setText(hotelEntity.getHotelName());
				hotelAddressText.setText(hotelEntity.getAddress());
			}
            // The COMMON_DATA_SUB staff entity is read without a null check and its phone is used
            // below.
            staffEntity=(StaffInfo)getIntent().getSerializableExtra("COMMON_DATA_SUB");
            deliveryEntity=(ApplyForEntity)getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
            passengers=(ArrayList)getIntent().getSerializableExtra("COMMON_DATA_SUB2");
            String indate=b.a(indateTime);
            String outdate=b.a(outdateTime);
            int days=b.b(indateTime,outdateTime);
            checkInDateText.setText(indate);
            checkOutDateText.setText(outdate);
            // The night count is followed by the night character and two spaces, for example 2
            // shows as "2晚  ".
            nightsText.setText(days+"晚"+"  ");
			// With a non-empty passenger list the total is 100.00 whatever the list size; with an
			// empty or missing list it is 0.00.
			if (!ListUtils.isEmpty(passengers)) {
				passengers.size();
				totalAmount = 100.0;
			} else {
				totalAmount = 0;
			}
			SpannableString spannableString = new SpannableString( "￥" + String.format("%.2f", totalAmount));
			// Only index 0, the currency sign, is set to half size; for 100.0 the label reads
			// "￥100.00" with a smaller sign.
			spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceText.setText(spannableString);
			passengerAdapter = new TravellerAdapter(this,passengers);
			passengerAdapter.setEditable(false);
			passengerList.setAdapter(passengerAdapter);
			if(1198401 == startType) {
				phoneText.setText(trainOrder.getPhone());
			}else{
				phoneText.setText(staffEntity.getStaffUserPhone());
			}
			publicPayButton.setText("对公支付");
			// The loading dialog uses the plane drawable here and in both flight branches, and the
			// train drawable in both train branches.
			loadingDialog = new LoadingDialog(this, R.drawable.loading_plane);
		}else if (startType == 538446105){
			//改签成功
			setTitleText("改签成功",false);
			// This branch keeps the default header and image and only changes texts and layouts,
			// unlike the payment branches, which set header padding and the completed image.
			statusText.setVisibility(View.GONE);
			titleText.setText("改签成功");
			operationLayout.setVisibility(View.GONE);
			hotelInfoLayout.setVisibility(View.GONE);
			// fillPlaneInfo parses prices and reads several extras without null checks, so this
			// start type needs COMMON_ENTITY, COMMON_DATA and COMMON_DATA_SUB present.
			fillPlaneInfo();
			loadingDialog = new LoadingDialog(this, R.drawable.loading_plane);
		}else if(startType == 403838745){
			//火车票支付成功
			setTitleText("支付成功",false);
			headerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.order_payed_header_padding), 0, 0);
			statusImage.setImageResource(R.drawable.pass_status_completed);
			statusText.setText("出票中");
			hintText.setText("正在出票中请耐心等待，稍后会短信及消息通知 若出票失败，票款将原路退回");
			hotelLayout.setVisibility(View.GONE);
			ruleButton.setVisibility(View.GONE);
			refundText.setVisibility(View.GONE);
			emailText.setVisibility(View.GONE);
			// Both train branches show the rebook, service and view-order row and hide the rule
			// button, so the rule request, which needs flight data, cannot start from a train
			// layout.
			operationLayout.setVisibility(View.VISIBLE);
			hotelInfoLayout.setVisibility(View.GONE);
			passengerTitleText.setText("乘车人");
			serviceButton.setText("咨询客服");
			viewOrderButton.setText("查看订单");
			fillTrainInfo();
			loadingDialog = new LoadingDialog(this, R.drawable.loading_train);
		} else if(1198401 == startType){
			//火车票改签成功
			setTitleText("改签成功",false);
			headerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.order_payed_header_padding), 0, 0);
			statusImage.setImageResource(R.drawable.pass_status_completed);
			statusText.setText("出票中");
			hintText.setText("正在出票中请耐心等待，稍后会短信及消息通知 若出票失败，票款将原路退回");
			hotelLayout.setVisibility(View.GONE);
			ruleButton.setVisibility(View.GONE);
			refundText.setVisibility(View.GONE);
			emailText.setVisibility(View.GONE);
			operationLayout.setVisibility(View.VISIBLE);
			hotelInfoLayout.setVisibility(View.GONE);
			passengerTitleText.setText("乘车人");
			serviceButton.setText("咨询客服");
			viewOrderButton.setText("查看订单");
			fillTrainInfo();
			loadingDialog = new LoadingDialog(this, R.drawable.loading_train);
		} else {
			// Default flight payment layout, used for any start type not matched above.
			setTitleText("支付成功",false);
			operationLayout.setVisibility(View.GONE);
			hotelInfoLayout.setVisibility(View.GONE);
			fillPlaneInfo();
			loadingDialog = new LoadingDialog(this, R.drawable.loading_plane);
		}
	}

	/**
	 * Reads the flight extras into fields, works out the total, then fills the route, time,
	 * airport, airline and contact views; onClick's rule request relies on the entities stored
	 * here.
	 */
	private void fillPlaneInfo() {
		orderEntity = (CabinInfo)getIntent().getSerializableExtra("COMMON_ENTITY");
		deliveryEntity = (ApplyForEntity)getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        planeOrder = (PlaneOrder)getIntent().getSerializableExtra("COMMON_ENTITY_SUB2");
		flightEntity = (FlightInfo)getIntent().getSerializableExtra("COMMON_DATA");
		staffEntity = (StaffInfo)getIntent().getSerializableExtra("COMMON_DATA_SUB");
		passengers = (ArrayList<Traveller>)getIntent().getSerializableExtra("COMMON_DATA_SUB2");
        changeReason = (MessageEntity)getIntent().getSerializableExtra("COMMON_REASON");

		// Double.parseDouble throws if the final price string is missing or not numeric, which
		// would abort onCreate.
		double fatPrice = Double.parseDouble(orderEntity.getFinallyPrice());
		airportFuelPrice = (int)(Double.parseDouble(flightEntity.getAdultAirportPrice()) + Double.parseDouble(flightEntity.getAdultFuelPrice()));
		// The per-passenger fare is the final price plus the truncated airport and fuel sum, and
		// it is multiplied by the passenger count next.
		totalAmount = fatPrice + airportFuelPrice;
		if (!ListUtils.isEmpty(passengers) ) {
			int passengersNum = passengers.size();
			totalAmount = totalAmount * passengersNum;
			// 判断服务费方式
			if (TextUtils.isEmpty(orderEntity.getServiceAmount()) || orderEntity.getServiceAmount().startsWith("0.0")) {
				totalAmount = totalAmount;
			} else {
				double serviceAmount = Double.parseDouble(orderEntity.getServiceAmount());
				// Example: final price 800, airport 50, fuel 70, two passengers and service "20"
				// gives (800 + 120) * 2 + 20 * 2 = 1880, shown as ￥1880.00.
				totalAmount = totalAmount + (serviceAmount*passengersNum);
			}
		} else {
			// With no passengers the total is 0 even if a fare was parsed.
			totalAmount = 0;
		}
		SpannableString spannableString = new SpannableString( "￥" + String.format("%.2f", totalAmount));
		spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceText.setText(spannableString);

		takeOffCityText.setText(flightEntity.getTakeOffCityName());
		landingCityText.setText(flightEntity.getToCityName());

		// An empty stop count or "0" counts as direct: the direct-flight image is shown and the
		// stop label hidden.
		if (TextUtils.isEmpty(flightEntity.getStops()) || "0".equals(flightEntity.getStops())){
			stopText.setVisibility(View.GONE);
			directFlightImage.setVisibility(View.VISIBLE);
		}else{
			directFlightImage.setVisibility(View.GONE);
			stopText.setVisibility(View.VISIBLE);
			// Only the first stop is named; the literal text "null" or an empty name leaves just
			// the plain stop label.
			List<FlightStop> stopCities = flightEntity.getStopDesc();
			if (!ListUtils.isEmpty(stopCities)){
				FlightStop stopBean = stopCities.get(0);
				if (!"null".equals(stopBean.getName()) && !TextUtils.isEmpty(stopBean.getName())) {
					stopText.setText("经停·" + stopBean.getName());
				}else{
					stopText.setText("经停");
				}
			}else{
				stopText.setText("经停");
			}
		}

		takeOffTimeText.setText(b.o(flightEntity.getTakeOffTime()));

		// Both times are read with the pattern yyyy-MM-dd HH:mm; when the b.a check on them
		// returns false, the next-day label is shown, otherwise it is hidden and the landing time
		// is plain text.
		if (!b.a(b.a(flightEntity.getTakeOffTime(), "yyyy-MM-dd HH:mm"), b.a(flightEntity.getLandingTime(), "yyyy-MM-dd HH:mm"))){
			String landTime = b.o(flightEntity.getLandingTime());
			SpannableString spannableString1 = new SpannableString(landTime);
			SuperscriptSpan superscriptSpan = new SuperscriptSpan();
			// Both spans start at landTime.length(), which equals the string length, so they cover
			// no characters.
			spannableString1.setSpan(superscriptSpan, landTime.length(), spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
			spannableString1.setSpan(foregroundColorSpan, landTime.length(), spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			landingTimeText.setText(spannableString1);
			landingNextDayText.setVisibility(View.VISIBLE);
		}else{
			landingTimeText.setText(b.o(flightEntity.getLandingTime()));
			landingNextDayText.setVisibility(View.GONE);
		}

		// The flight duration string is shown as given, after the approximate prefix.
		flightTimeText.setText("约" + flightEntity.getFlightTime());
		// A take-off terminal that is empty or the literal "null" is left out; otherwise it is
		// appended directly to the airport name.
		if (ListUtils.isEmpty(flightEntity.getTakeOffTerminal()) || "null".equals(flightEntity.getTakeOffTerminal())) {
			takeOffPortText.setText(flightEntity.getTakeOffPortname());
		} else {
			takeOffPortText.setText(flightEntity.getTakeOffPortname() + flightEntity.getTakeOffTerminal());
		}
		if (ListUtils.isEmpty(flightEntity.getToTerminal()) || "null".equals(flightEntity.getToTerminal())) {
			landingPortText.setText(flightEntity.getLandingPortName());
		} else {
			landingPortText.setText(flightEntity.getLandingPortName() + flightEntity.getToTerminal());
		}

		// The airline logo is cached on disk (DiskCacheStrategy.ALL) but kept out of Glide's
		// memory cache.
		Glide.with(this)
				.load(flightEntity.getFlightImg())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(true)
				.into(flightImage);

		// Any non-empty meal value shows the has-meal suffix; the meal text itself is not
		// displayed.
		if (TextUtils.isEmpty(flightEntity.getMeal())) {
			flightDetailText.setText(flightEntity.getAirlineName() + flightEntity.getFlightNum() + "  |  " + flightEntity.getPlaneType() + flightEntity.getPlaneSize() + "  |  无餐饮");
		} else {
			flightDetailText.setText(flightEntity.getAirlineName() + flightEntity.getFlightNum() + "  |  " + flightEntity.getPlaneType() + flightEntity.getPlaneSize() + "  |  有餐饮");
		}
		// The adapter is set read-only, so passengers can only be viewed here.
		passengerAdapter = new TravellerAdapter(this,passengers);
		passengerAdapter.setEditable(false);
		passengerList.setAdapter(passengerAdapter);
		// Contact phone and email come from the COMMON_DATA_SUB staff entity, which must be
		// present.
		phoneText.setText(staffEntity.getStaffUserPhone());
		emailText.setText(staffEntity.getStaffUserEmail());
		publicPayButton.setText("对公支付");
	}

	/**
	 * Train counterpart of fillPlaneInfo: reads the train extras, writes the route and departure
	 * line, and computes the total from the ticket amount plus the train's service amount.
	 */
	private void fillTrainInfo() {
		trainEntity = (TrainInfo)getIntent().getSerializableExtra("COMMON_DATA");
		staffEntity = (StaffInfo)getIntent().getSerializableExtra("COMMON_DATA_SUB");
		deliveryEntity = (ApplyForEntity)getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
		trainOrder=(TrainOrder)getIntent().getSerializableExtra("COMMON_ENTITY_SUB2");
		passengers = (ArrayList<Traveller>)getIntent().getSerializableExtra("COMMON_DATA_SUB2");
		ticketEntity = (TrainTicket)getIntent().getSerializableExtra("COMMON_ENTITY");

		routeText.setText(trainEntity.getFromStation() + " - " + trainEntity.getToStation());
		// The train date is read as yyyy-MM-dd and passed through b.a with MM月dd日 and through b.i
		// for the part shown in parentheses, then the departure time is appended.
		trainInfoText.setText(trainEntity.getTrainNo() + "  " + b.a(trainEntity.getTrainDate(),"yyyy-MM-dd" ,"MM月dd日") + "(" + b.i(b.a(trainEntity.getTrainDate(),"yyyy-MM-dd")) + ")"+"  " + trainEntity.getFromTime() + "  发车");
		if (!ListUtils.isEmpty(passengers) ) {
			int passengersNum = passengers.size();
			double fatPrice = Double.parseDouble(ticketEntity.getTicketAmount());
			double serviceAmount = trainEntity.getServiceAmount();
			totalAmount = fatPrice + serviceAmount;
			// Example: ticket amount 553.5, service 10 and three passengers give (553.5 + 10) * 3
			// = 1690.5, shown as ￥1690.50.
			totalAmount = totalAmount * passengersNum;
		} else {
			totalAmount = 0;
		}
		SpannableString spannableString = new SpannableString( "￥" + String.format("%.2f", totalAmount));
		spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceText.setText(spannableString);

		passengerAdapter = new TravellerAdapter(this,passengers);
		passengerAdapter.setEditable(false);
		passengerList.setAdapter(passengerAdapter);
		// For start type 1198401 the phone comes from the COMMON_ENTITY_SUB2 train order,
		// otherwise from the staff entity.
		if(1198401 == startType){
			phoneText.setText(trainOrder.getPhone());
		}else {
			phoneText.setText(staffEntity.getStaffUserPhone());
		}
		publicPayButton.setText("对公支付");
	}


	/**
	 * Unless payFinished is set, back starts a follow-up screen and then lets the default handling
	 * run, so this activity still goes away.
	 */
	@Override
	public void onBackPressed() {
		if (payFinished){
			super.onBackPressed();
			return;
		}
		Intent intent;
		// For start type 538446105 the order list opens with no task flags, on top of the existing
		// stack.
		if (startType == 538446105){
			intent = new Intent(this, OrderActivity.class);
		}else {
			if (startType == 403838745 || 1198401 == startType){
				// When no apply entity came with the intent, the one stored in preferences for the
				// current user is used.
				if (deliveryEntity == null) {
					deliveryEntity = PreferenceUtils.getInstance(BookingOrderPayedActivity.this).getApplyForEntity(PreferenceUtils.getInstance(BookingOrderPayedActivity.this).getCurrentUserId());
				}
				// MainReplaceActivity is started on a cleared task before the booking screen, so
				// it lies underneath the booking screen.
				Intent intent1 = new Intent(this,MainReplaceActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
				intent = new Intent(this, BookingTrainTicketActivity.class);
				// START_TYPE -1 goes to the train booking screen from back, while the rebook
				// button passes 0.
				intent.putExtra("START_TYPE", -1);
				intent.putExtra("delivery_entity", deliveryEntity);
			} else {
				intent = new Intent(this, BookingPlaneTicketActivity.class);
				intent.putExtra("delivery_entity", deliveryEntity);
				intent.putExtra("START_TYPE", -1);
			}
			// Both booking targets get NEW_TASK | CLEAR_TASK; the order list target above gets
			// neither.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		}
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * Each branch either builds an intent and breaks to the shared startActivity at the end, or
	 * finishes its own work and returns.
	 */
	@Override
	public void onClick(View view) {
		// Returns at once when ClickUtils.isNotFastClick() is false, so a press it rejects does
		// nothing.
		if (!ClickUtils.isNotFastClick()) {
			return;
		}
		Intent intent;
		switch (view.getId()) {
			case R.id.service_button:
				//拨打客服电话
				intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the number from the
				// customer_service_phone_number string resource; no call is placed.
				intent.setData(Uri.parse(getString(R.string.customer_service_phone_number)));
				break;

			// Needs flightEntity and orderEntity from fillPlaneInfo; the request fills their
			// fare-rule fields before a PolicyFragment is shown.
			case R.id.rule_button:
				Map<String, Object> params = new HashMap<>(10);
				params.put("airline", flightEntity.getAirline());
				params.put("takeOffPort", flightEntity.getTakeOffPort());
				params.put("landingPort", flightEntity.getLandingPort());
				params.put("flightDate", flightEntity.getFlightDate());
				params.put("flightNum", flightEntity.getFlightNum());
				params.put("cabin", orderEntity.getCabin());
				params.put("initTicketPrice", orderEntity.getInitTicketPrice());
				params.put("productType", orderEntity.getProductType());
                // For start type 538446105 the apply id comes from planeOrder, otherwise from
                // deliveryEntity.
                params.put("applyForId", startType == 538446105 ? planeOrder.getApplyId() : deliveryEntity.getApplyId());
				params.put("supplierId", orderEntity.getSupplierId());

				// The request is built through Retrofit's BookingService; the subscriber's onStart
				// shows the loading dialog and onResponse or onError hides it.
				Subscription subscription = ApiClient.getInstance()
						.getRetrofit()
						.create(BookingService.class)
						.searchZteFlightRules(params)
						.b(Schedulers.io())
						.a(AndroidSchedulers.mainThread())
						.b(new ApiSubscriber(BookingOrderPayedActivity.this, handler, true, false) {
							@Override
							public void onResponse(ApiResponse response) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								// Only a response with code 0 and non-null data opens the policy
								// view; anything else shows the server message in a long toast.
								if (response.getCode() == 0 && response.getData() != null) {
									JsonObject data = gson.fromJson(response.getData(), JsonObject.class);
									// When flag is "Y", refund, sign and change are copied into
									// orderEntity, and a missing key sets that policy to null so
									// earlier text is cleared; with any other flag the policies
									// stay unchanged but the fragment is still shown.
									if ("Y".equals(data.get("flag").getAsString())) {
										if (data.has("refund")) {
											orderEntity.setBackPolicy(data.get("refund").getAsString());
										} else {
											orderEntity.setBackPolicy(null);
										}
										if (data.has("sign")) {
											orderEntity.setSignPolicy(data.get("sign").getAsString());
										} else {
											orderEntity.setSignPolicy(null);
										}
										if (data.has("change")) {
											orderEntity.setChangePolicy(data.get("change").getAsString());
										} else {
											orderEntity.setChangePolicy(null);
										}
									}
                                    // For start type 538446105 the fragment gets planeOrder, the
                                    // start type and changeReason; otherwise it gets
                                    // deliveryEntity.
                                    PolicyFragment policyFragment;
									if (startType == 538446105){
                                        policyFragment = PolicyFragment.newInstance(flightEntity, orderEntity, planeOrder, false, startType, changeReason);
                                    } else{
                                        policyFragment = PolicyFragment.newInstance(flightEntity, orderEntity, deliveryEntity, false);
									}
									// Setting this activity as listener lets the fragment call
									// initToolbar and onPayEnd, which switch payFinished.
									policyFragment.setListener(BookingOrderPayedActivity.this);
									FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
									transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
									// Adding to the back stack lets a default back press remove
									// the fragment instead of the activity.
									transaction.addToBackStack(null);
									if (policyFragment.isAdded()){
										transaction.show(policyFragment);
									}else {
										transaction.add(R.id.fragment_layout, policyFragment);
										transaction.commit();
									}
								} else {
									Toast.makeText(BookingOrderPayedActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
								}
							}


							@Override
							public void onFinish() {
							}


							@Override
							public void onError(Throwable e) {
								// The dialog is closed before the inherited error handling runs.
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								super.onError(e);
							}


							@Override
							public void onStart() {
								// Shows the dialog only when it is not already visible, before the
								// inherited start logic runs.
								if (!loadingDialog.isShowing()) {
									loadingDialog.show();
								}
								super.onStart();
							}
						});
				// The subscription is stored in the shared subscriptions holder, and return skips
				// the final startActivity because this case builds no intent.
				subscriptions.a(subscription);
				return;

			case R.id.rebook_button:
				// Same fallback as onBackPressed: without an apply entity from the intent, the
				// current user's stored one is used.
				if (deliveryEntity == null) {
					deliveryEntity = PreferenceUtils.getInstance(BookingOrderPayedActivity.this).getApplyForEntity(PreferenceUtils.getInstance(BookingOrderPayedActivity.this).getCurrentUserId());
				}
				// Only start type 403838745 opens train booking, with START_TYPE 0 and a cleared
				// task; any other type goes to plane booking.
				if (startType == 403838745) {
					Intent intent1 = new Intent(this,BookingTrainTicketActivity.class);
					intent1.putExtra("delivery_entity", deliveryEntity);
					intent1.putExtra("START_TYPE", 0);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent1);
					return;
				}else{
					// MainReplaceActivity is started on a cleared task first, then the plane
					// booking intent is started by the shared call below.
					Intent intent1 = new Intent(this,MainReplaceActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
					intent = new Intent(this, BookingPlaneTicketActivity.class);
					intent.putExtra("delivery_entity", deliveryEntity);
					intent.putExtra("START_TYPE", -1);
				}
				break;

            case R.id.apply_for_pass_button:
                return;
            case R.id.go_back_button:
                return;

			// Clears the task into MainReplaceActivity, then opens the order list above it through
			// the shared startActivity.
			case R.id.view_order_button:
				Intent intent1 = new Intent(this,MainReplaceActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
				intent = new Intent(this, OrderActivity.class);
				break;

			default:
				return;
		}
		// Reached only from the service, rebook (plane path) and view-order cases, each of which
		// has set intent.
		startActivity(intent);
	}
}
