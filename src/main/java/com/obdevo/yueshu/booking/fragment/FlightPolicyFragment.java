/*
 * Shows the refund, change and sign policies, airline remark, price and discount of one flight
 * cabin, and leads on to the next booking step. Callers create it through one of two factories
 * that put the flight and cabin into the arguments, together with either an application record or
 * an existing order, its book type and a Dict. onCreate copies the arguments into fields, initView
 * finds the views, and bindPolicy fills them. The next button picks its target activity by
 * bookType, while the close button and the backdrop both go back. An optional FragmentCallback is
 * told about creation and view teardown.
 */
package com.obdevo.yueshu.booking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.booking.activity.sscl.plane.BookingPlaneOrderActivity;
import com.obdevo.yueshu.booking.adapter.TitleContentAdapter;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.order.activity.OrderSingChangedPayingActivity;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.Dict;
import com.obdevo.yueshu.order.booking.PlaneOrder;

public class FlightPolicyFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "ARG_PARAM1";
    private static final String ARG_PARAM2 = "ARG_PARAM2";
    private static final String ARG_PARAM3 = "ARG_PARAM3";
    private static final String ARG_PARAM4 = "ARG_PARAM4";
    /**
     * Order passed by newInstanceWithOrder; forwarded as "COMMON_DATA_SUB" only on the special
     * bookType branch in onClick.
     */
    private BaseOrder commonDataSub;
    private Dict extraData;
    private ImageView closeButton;
    private TextView backPolicyView;
    private TextView changePolicyView;
    private TextView signPolicyView;
    private TextView airRemarkHintView;
    private TextView airRemarkView;
    private TextView priceView;
    private TextView discountView;
    private TextView nextButton;
    private View expandView;
    /**
     * Whether the expand section is visible; comes from the showExpand argument and is applied by
     * updateExpandVisibility.
     */
    private boolean expanded;
    private ApplyFor applyForInfo;
    /**
     * As read in onCreate, booking holds the Flight and flight holds the FlightCabin.
     */
    private Flight booking;
    private FlightCabin flight;
    private FragmentCallback listener;
    private static final String ARG_PARAM5 = "ARG_PARAM5";
    private static final String ARG_PARAM6 = "ARG_PARAM6";
    private static final String ARG_PARAM7 = "ARG_PARAM7";
    /**
     * Reads as 0 when created through newInstance, since that factory never stores ARG_PARAM6.
     */
    private int bookType;

    public FlightPolicyFragment() {
    }

    /**
     * Clears every value first, then fills them only when both the cabin and the flight are
     * present, so a missing one leaves all fields blank. An empty policy shows a fixed placeholder
     * text instead.
     */
    private void bindPolicy() {
        backPolicyView.setText("");
        changePolicyView.setText("");
        signPolicyView.setText("");
        airRemarkView.setText("");
        priceView.setText("");
        discountView.setText("");

        if (flight != null && booking != null) {
            if (!TextUtils.isEmpty(flight.getBackPolicy())) {
                backPolicyView.setText(flight.getBackPolicy());
            } else {
                backPolicyView.setText("无");
            }
            if (!TextUtils.isEmpty(flight.getChangePolicy())) {
                changePolicyView.setText(flight.getChangePolicy());
            } else {
                changePolicyView.setText("无");
            }
            if (!TextUtils.isEmpty(flight.getSignPolicy())) {
                signPolicyView.setText(flight.getSignPolicy());
            } else {
                signPolicyView.setText("无");
            }
            // A remark that is empty or the literal text "null" hides both the remark and its
            // title rather than showing a placeholder.
            if (!TextUtils.isEmpty(flight.getAirRemark()) && !"null".equals(flight.getAirRemark())) {
                airRemarkView.setText(flight.getAirRemark());
            } else {
                airRemarkView.setVisibility(View.GONE);
                airRemarkHintView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(flight.getFinallyPrice()) && !"null".equals(flight.getFinallyPrice())) {
                double finallyPrice = Double.parseDouble(flight.getFinallyPrice());
                // The price is cut to its integer part, not rounded: "1280.9" shows as "￥1280".
                // The span below halves the size of the first character only, which is the
                // currency sign.
                SpannableString tempString = new SpannableString("￥" + String.format("%d", (int) finallyPrice));
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                tempString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(tempString);
            }
            if (!TextUtils.isEmpty(flight.getDiscount()) && !"null".equals(flight.getDiscount())) {
                // A discount of exactly "100" shows the cabin grade with a fixed label. Any other
                // value is divided by 10, so "75" becomes the grade followed by "7.5" and the
                // suffix.
                if ("100".equals(flight.getDiscount())) {
                    discountView.setText(flight.getCabinGrade() + "全价");
                } else {
                    discountView.setText(flight.getCabinGrade() + Double.parseDouble(flight.getDiscount()) / 10 + "折");
                }
            }
        }
    }


    /**
     * Factory for a new booking: stores the flight, cabin, application record and expand flag. No
     * order, book type or Dict is stored, so bookType reads as 0 and onClick goes to
     * BookingPlaneOrderActivity.
     */
    public static FlightPolicyFragment newInstance(Flight entity, FlightCabin entitySub, ApplyFor applyFor, boolean showExpand) {
        FlightPolicyFragment fragment = new FlightPolicyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, entity);
        args.putSerializable(ARG_PARAM2, entitySub);
        args.putSerializable(ARG_PARAM3, applyFor);
        args.putBoolean(ARG_PARAM4, showExpand);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an existing order: stores the order, book type and Dict but no application
     * record, so applyForInfo stays null.
     */
    public static FlightPolicyFragment newInstanceWithOrder(Flight entity, FlightCabin entitySub, BaseOrder order, boolean showExpand, int bookType, Dict dict) {
        FlightPolicyFragment fragment = new FlightPolicyFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, entity);
        args.putSerializable(ARG_PARAM2, entitySub);
        args.putBoolean(ARG_PARAM4, showExpand);
        args.putSerializable(ARG_PARAM5, order);
        args.putInt(ARG_PARAM6, bookType);
        args.putSerializable(ARG_PARAM7, dict);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_flight_policy, container, false);
        closeButton = (ImageView) contentView.findViewById(R.id.btn_flight_policy_close);
        closeButton.setOnClickListener(this);
        backPolicyView = (TextView) contentView.findViewById(R.id.tv_flight_policy_back_policy);
        changePolicyView = (TextView) contentView.findViewById(R.id.tv_flight_policy_change_policy);
        signPolicyView = (TextView) contentView.findViewById(R.id.tv_flight_policy_sign_policy);
        airRemarkHintView = (TextView) contentView.findViewById(R.id.tv_flight_policy_air_remark_title);
        airRemarkView = (TextView) contentView.findViewById(R.id.tv_flight_policy_air_remark);
        priceView = (TextView) contentView.findViewById(R.id.tv_flight_policy_price);
        discountView = (TextView) contentView.findViewById(R.id.tv_flight_policy_discount);
        expandView = contentView.findViewById(R.id.expand);
        RecyclerView policyDownRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_flight_policy_down_expand);
        // flight must already be set by onCreate here, since its expand list is read without a
        // null check. The list view gets an adapter and layout manager only when that list is
        // non-null.
        if (flight.getPolicyDownExpand() != null) {
            policyDownRecyclerView.setAdapter(new TitleContentAdapter(getContext(), flight.getPolicyDownExpand()));
            policyDownRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // Must follow the lookup of expandView just above, which it writes to.
        updateExpandVisibility();
        nextButton = (TextView) contentView.findViewById(R.id.btn_flight_policy_next);
        contentView.findViewById(R.id.ll_pb).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Runs last, once every view it writes to has been found.
        bindPolicy();
    }

    public void updateExpandVisibility() {
        expandView.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flight_policy_close:
            case R.id.ll_pb:
                getActivity().onBackPressed();
                break;
            case R.id.btn_flight_policy_next:
                Intent intent;
                // Only this exact bookType value leads to the order activity with the order and
                // Dict. Every other value, including the default 0, goes to
                // BookingPlaneOrderActivity with the application record.
                if (bookType == 538446105) {
                    intent = new Intent(getActivity(),OrderSingChangedPayingActivity.class);//改签跳转更换
                    intent.putExtra("COMMON_DATA_SUB", this.commonDataSub);
                    intent.putExtra("COMMON_ENTITY", flight);
                    intent.putExtra("COMMON_DATA", booking);
                    intent.putExtra("COMMON_DATA_SUB2", this.extraData);
                } else {
                    intent = new Intent(getActivity(), BookingPlaneOrderActivity.class);
                    intent.putExtra("COMMON_ENTITY", flight);
                    intent.putExtra("COMMON_ENTITY_SUB", applyForInfo);
                    intent.putExtra("COMMON_DATA", booking);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every key; any key the chosen factory did not store comes back as null, false or
        // 0.
        if (getArguments() != null) {
            booking = (Flight) getArguments().getSerializable(ARG_PARAM1);
            flight = (FlightCabin) getArguments().getSerializable(ARG_PARAM2);
            applyForInfo = (ApplyFor) getArguments().getSerializable(ARG_PARAM3);
            expanded = getArguments().getBoolean(ARG_PARAM4);
            // The order is read back as a PlaneOrder, so the BaseOrder given to
            // newInstanceWithOrder has to be that subtype.
            commonDataSub = (PlaneOrder) getArguments().getSerializable(ARG_PARAM5);
            bookType = getArguments().getInt(ARG_PARAM6);
            extraData = (Dict) getArguments().getSerializable(ARG_PARAM7);
        }
        // The listener fires only if setListener or setBookingView was called before the fragment
        // is created; setting it later misses this call.
        if (listener != null) {
            listener.onFragmentCreated();
        }
    }

    @Override
    public void onDestroyView() {
        // Notifies the listener before the base class teardown runs.
        if (listener != null) {
            listener.onViewDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setListener(FragmentCallback listener) {
        this.listener = listener;
    }

    /**
     * Adapts a BookingView to FragmentCallback: creation calls initToolbar and view teardown calls
     * showProgress. It replaces any listener set earlier.
     */
    public void setBookingView(final BookingView bookingView) {
        setListener(new FragmentCallback() {
            @Override
            public void onFragmentCreated() {
                bookingView.initToolbar();
            }

            @Override
            public void onViewDestroyed() {
                bookingView.showProgress();
            }
        });
    }
}
