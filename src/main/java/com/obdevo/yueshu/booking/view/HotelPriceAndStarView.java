/*
 * A hotel filter panel where the user picks star levels, or an "unlimited" option that cannot be
 * checked together with them, and the choice is reported through OnStarSelectedListener.
 * Construction inflates the layout, styles the price seek bar and routes all four checkboxes to
 * onCheckedChanged, which enforces that exclusion. The confirm button turns the checked boxes into
 * a name string and a code string for onConfirm. The clear button calls onClear and then unchecks
 * everything, and setArrString restores an earlier selection by matching label text.
 */
package com.obdevo.yueshu.booking.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.view.rangeSeekBar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

public class HotelPriceAndStarView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private TextView clearButton, confirmButton;
    private CheckBox unlimitedBox, twoStarBox, threeStarBox, fourStarBox;
    private OnStarSelectedListener listener;
    /**
     * Static, so it is shared by every instance: getArrString returns whatever any instance last
     * passed to setArrString.
     */
    private static String arrString;

    public HotelPriceAndStarView(Context context) {
        this(context, null);
    }

    public HotelPriceAndStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelPriceAndStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first because it assigns clearButton and confirmButton; reversing
        // these calls would dereference null fields.
        initView(context);
        setClickListeners();
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so the returned view is this object.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hotel_price_star, this);

        RangeSeekBar priceSeekBar = (RangeSeekBar) view.findViewById(R.id.seekbar_hotel_price);
        priceSeekBar.setProgressColor(Color.parseColor("#3DA4FF"));
        priceSeekBar.setIndicatorTextDecimalFormat("0\uffe5");
        LinearLayout starLinearLayout = (LinearLayout) view.findViewById(R.id.starLinear);
        LinearLayout priceLinearLayout = (LinearLayout) view.findViewById(R.id.priceLinear);
        clearButton = (TextView) view.findViewById(R.id.tv_hotel_price_star_clear);
        confirmButton = (TextView) view.findViewById(R.id.tv_hotel_price_star_confirm);


        unlimitedBox = (CheckBox) view.findViewById(R.id.noLimitedStarCB);
        // All four boxes share one listener, which tells them apart by identity in
        // onCheckedChanged.
        unlimitedBox.setOnCheckedChangeListener(this);
        twoStarBox = (CheckBox) view.findViewById(R.id.twoStarCB);
        twoStarBox.setOnCheckedChangeListener(this);
        threeStarBox = (CheckBox) view.findViewById(R.id.threeStarCB);
        threeStarBox.setOnCheckedChangeListener(this);
        fourStarBox = (CheckBox) view.findViewById(R.id.fourStarCB);
        fourStarBox.setOnCheckedChangeListener(this);

    }

    private void setClickListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClear runs before the boxes are unchecked, so the listener still sees the old
                // checked state. Each uncheck fires onCheckedChanged with false, which changes
                // nothing.
                if (listener != null) {
                    listener.onClear();
                }
                unlimitedBox.setChecked(false);
                twoStarBox.setChecked(false);
                threeStarBox.setChecked(false);
                fourStarBox.setChecked(false);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> arrCode = new ArrayList<>();
                ArrayList<String> arrName = new ArrayList<>();
                arrCode.clear();
                arrName.clear();

                // Codes are collected in the fixed order 2, 3, 4, whatever order the boxes were
                // clicked in.
                if (twoStarBox.isChecked()) {
                    arrCode.add("2");
                    arrName.add(twoStarBox.getText().toString());
                }
                if (threeStarBox.isChecked()) {
                    arrName.add(threeStarBox.getText().toString());
                    arrCode.add("3");
                }
                if (fourStarBox.isChecked()) {
                    arrName.add(fourStarBox.getText().toString());
                    arrCode.add("4");
                }
                // "unlimited" keeps its name but sends no star codes
                if (unlimitedBox.isChecked()) {
                    arrName.add(unlimitedBox.getText().toString());
                    arrCode.clear();
                }

                String[] strCode = new String[arrCode.size()];
                String[] strName = new String[arrName.size()];
                arrCode.toArray(strCode);
                arrName.toArray(strName);
                if (listener != null) {
                    // With no box checked, both name and code are empty strings.
                    if (arrName.size() == 0) {
                        listener.onConfirm("", "");
                    } else if (arrName.size() > 0) {
                        // Arrays.toString gives "[2, 4]" for codes 2 and 4. Stripping the brackets
                        // gives "2, 4", and removing spaces gives "2,4". When only unlimited is
                        // checked the array is empty, so "[]" becomes "".
                        String code = Arrays.toString(strCode).substring(1, Arrays.toString(strCode).length() - 1).replaceAll(" ", "");
                        // Names keep the ", " separator, so two and four stars give "<two label>,
                        // <four label>".
                        String name = Arrays.toString(strName).substring(1, Arrays.toString(strName).length() - 1);
                        Log.i("OnConfirmListener", "OnConfirmListener: " + name + " --- " + code);
                        listener.onConfirm(name, code);
                    }
                }
            }
        });
    }

    public String getArrString() {
        return arrString;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking unlimited clears the star boxes, and checking any star box clears unlimited.
        // The follow-up callbacks arrive with isChecked false and do nothing, so the recursion
        // stops after one level.
        if (buttonView == unlimitedBox) {
            if (isChecked) {
                twoStarBox.setChecked(false);
                threeStarBox.setChecked(false);
                fourStarBox.setChecked(false);
            }
        } else {
            if (buttonView == twoStarBox) {
                if (isChecked) {
                    unlimitedBox.setChecked(false);
                }
            } else if (buttonView == threeStarBox) {
                if (isChecked) {
                    unlimitedBox.setChecked(false);
                }
            } else if (buttonView == fourStarBox) {
                if (isChecked) {
                    unlimitedBox.setChecked(false);
                }
            }
        }
    }

    public void setArrString(String arrString) {
        // arrString must be non-null, because contains is called on it directly.
        HotelPriceAndStarView.arrString = arrString;
        if (arrString.contains("不限")) {
            unlimitedBox.setChecked(true);
        } else {
            unlimitedBox.setChecked(false);
        }
        // The star boxes are set after unlimited, and checking one clears unlimited through
        // onCheckedChanged. A string containing both the unlimited label and a star label
        // therefore ends with only the star boxes checked.
        if (arrString.contains("二星经济")) {
            twoStarBox.setChecked(true);
        } else {
            twoStarBox.setChecked(false);
        }
        if (arrString.contains("三星舒适")) {
            threeStarBox.setChecked(true);
        } else {
            threeStarBox.setChecked(false);
        }
        if (arrString.contains("四星高档")) {
            fourStarBox.setChecked(true);
        } else {
            fourStarBox.setChecked(false);
        }
    }

    /**
     * Replaces any earlier listener. With null, both buttons still update the boxes but report
     * nothing.
     */
    public void setStarOnClickListener(OnStarSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnStarSelectedListener {
        void onConfirm(String starName, String starCode);

        void onClear();
    }
}
