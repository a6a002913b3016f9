/*
 * Builds a hotel filter panel from an inflated layout that holds a range seek bar and five check
 * boxes: one "unlimited" box and four star tiers. Every box reports to onCheckedChanged, which
 * stops the unlimited box and the tier boxes from being checked together. The confirm button turns
 * the checked boxes into a comma-joined label string and a comma-joined code string for the
 * OnConfirmListener. The clear button notifies the listener and unchecks every box.
 * setSelectedStars restores the checks from a label string and goes through the same exclusivity
 * logic.
 */
package com.obdevo.nortavel.booking.view;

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

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.view.rangeSeekBar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

public class HotelPriceAndStarView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

    private TextView clearButton, confirmButton;
    /**
     * Receives onClear and onConfirm from the two buttons; it is assigned only through
     * setConfirmListener.
     */
    OnConfirmListener confirmListener;

    CheckBox unlimitedCheckBox;
    CheckBox economyCheckBox;
    CheckBox comfortCheckBox;
    CheckBox highEndCheckBox;
    CheckBox luxuryCheckBox;

    public HotelPriceAndStarView(Context context) {
        this(context, null);
    }

    public HotelPriceAndStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelPriceAndStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // the lookups below search this view's children.
        View layout = mInflater.inflate(R.layout.layout_range_bar, this);

        RangeSeekBar rangeSeekBar = layout.findViewById(R.id.sb_index);
        rangeSeekBar.setProgressColor(Color.parseColor("#3DA4FF"));
        rangeSeekBar.setIndicatorText("0￥");

        layout.findViewById(R.id.rv_price);
        layout.findViewById(R.id.rv_star);

        clearButton = (TextView) layout.findViewById(R.id.tv_clear);
        confirmButton = (TextView) layout.findViewById(R.id.tv_ok);

        unlimitedCheckBox = (CheckBox) layout.findViewById(R.id.cb_unlimited);
        // Each box sends its changes to onCheckedChanged, so the exclusivity rule holds both for
        // user taps and for setChecked calls made in code.
        unlimitedCheckBox.setOnCheckedChangeListener(this);
        economyCheckBox = (CheckBox) layout.findViewById(R.id.cb_economy);
        economyCheckBox.setOnCheckedChangeListener(this);
        comfortCheckBox = (CheckBox) layout.findViewById(R.id.cb_comfort);
        comfortCheckBox.setOnCheckedChangeListener(this);
        highEndCheckBox = (CheckBox) layout.findViewById(R.id.cb_high_end);
        highEndCheckBox.setOnCheckedChangeListener(this);
        luxuryCheckBox = (CheckBox) layout.findViewById(R.id.cb_luxury);
        luxuryCheckBox.setOnCheckedChangeListener(this);
        // Must run after the buttons and boxes are looked up, because the click handlers read
        // those fields.
        setClickListeners();
    }


    private void setClickListeners() {
        new StringBuilder();
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the boxes are cleared. Each setChecked(false) below
                // reaches onCheckedChanged, which returns at once for unchecks.
                confirmListener.onClear();

                unlimitedCheckBox.setChecked(false);
                economyCheckBox.setChecked(false);
                comfortCheckBox.setChecked(false);
                highEndCheckBox.setChecked(false);
                luxuryCheckBox.setChecked(false);
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick (View v) {

                ArrayList<String> values = new ArrayList<>();
                ArrayList<String> labels = new ArrayList<>();
                values.clear();
                labels.clear();
                // Tier codes run from "2" for economy to "5" for luxury, while labels come from
                // each box's displayed text. Both lists grow in the same order.
                if (economyCheckBox.isChecked()) {
                    values.add("2");
                    labels.add(economyCheckBox.getText().toString());
                }

                if (comfortCheckBox.isChecked()) {
                     labels.add(comfortCheckBox.getText().toString());
                    values.add("3");
                }

                if (highEndCheckBox.isChecked()) {
                     labels.add(highEndCheckBox.getText().toString());
                    values.add("4");
                }
                if (luxuryCheckBox.isChecked()){
                    labels.add(luxuryCheckBox.getText().toString());
                    values.add("5");
                }
                // Unlimited keeps its label but drops every tier code, so a confirm with only
                // unlimited checked sends its label with an empty code string.
                if (unlimitedCheckBox.isChecked()){
                    labels.add(unlimitedCheckBox.getText().toString());
                    values.clear();
                }
                String[] vv = new String[values.size()];
                String[] ll = new String[labels.size()];
                values.toArray(vv);
                labels.toArray(ll);
                if (confirmListener != null) {
                    // With nothing checked, the listener gets two empty strings.
                    if (labels.size() == 0){
                        confirmListener.onConfirm("","");
                    }else if (labels.size() > 0) {
                        // Arrays.toString gives "[2, 4]". Cutting the first and last characters
                        // leaves "2, 4", and removing the spaces gives "2,4". Labels keep the ", "
                        // separator. With unlimited alone the code array is empty, so "[]" becomes
                        // "".
                        String values2 = Arrays.toString(vv).substring(1, Arrays.toString(vv).length() - 1).replaceAll(" ", "");
                        String labels2 = Arrays.toString(ll).substring(1, Arrays.toString(ll).length() - 1);
                        Log.i("OnConfirmListener", "OnConfirmListener: " + labels2 + " --- " + values2);
                        confirmListener.onConfirm(labels2,values2);
                    }
                }
            }
        });
    }

    public final void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }


    /**
     * Each box is checked exactly when stars contains its fixed label substring, and a null stars
     * throws at the first contains. If both the unlimited substring and a tier substring are
     * present, unlimited is checked first. Checking the tier afterwards unchecks it through
     * onCheckedChanged, so only the tiers stay checked.
     */
    public final void setSelectedStars(String stars) {

        if(stars.contains("不限")){
            unlimitedCheckBox.setChecked(true);
        } else {
            unlimitedCheckBox.setChecked(false);
        }
        if(stars.contains("二星经济")){
            economyCheckBox.setChecked(true);
        } else {
            economyCheckBox.setChecked(false);
        }
        if(stars.contains("三星舒适")){
            comfortCheckBox.setChecked(true);
        }else {
            comfortCheckBox.setChecked(false);
        }
        if(stars.contains("四星高档")){
            highEndCheckBox.setChecked(true);
        }else {
            highEndCheckBox.setChecked(false);
        }
        if(stars.contains("五星豪华")){
            luxuryCheckBox.setChecked(true);
        }else {
            luxuryCheckBox.setChecked(false);
        }
    }

    /**
     * Only checks act here: checking unlimited unchecks the four tiers, and checking any tier
     * unchecks unlimited. Unchecks return at once, so the setChecked(false) calls made here
     * re-enter this method without cascading further.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        CheckBox allcheckBox = this.unlimitedCheckBox;
        CheckBox checkBox = this.economyCheckBox;

        if (buttonView == allcheckBox) {
            if (!isChecked) {
                return;
            }
            checkBox.setChecked(false);
            this.comfortCheckBox.setChecked(false);
            this.highEndCheckBox.setChecked(false);
            this.luxuryCheckBox.setChecked(false);
        } else if ((buttonView == checkBox) ||
                ((buttonView == this.comfortCheckBox) || (buttonView == this.highEndCheckBox))) {
            if (!isChecked) {
                return;
            }
            allcheckBox.setChecked(false);
        } else if (buttonView == this.luxuryCheckBox) {
            if (!isChecked) {
                return;
            }
            allcheckBox.setChecked(false);
        }
    }
}
