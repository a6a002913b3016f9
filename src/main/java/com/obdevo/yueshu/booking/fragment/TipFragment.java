/*
 * Shows a fixed tip whose title is built from a string resource with mixed styling, and closes
 * through the back action. Like FlightPolicyFragment, it reports creation and view teardown to an
 * optional FragmentCallback, which must be set before onCreate to hear the first call.
 */
package com.obdevo.yueshu.booking.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;

public class TipFragment extends BaseFragment implements View.OnClickListener {

    private FragmentCallback listener;
    private TextView titleView;
    private ImageView closeButton;

    public TipFragment() {
    }

    public static TipFragment newInstance() {
        return new TipFragment();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_tip, container, false);
        titleView = (TextView) contentView.findViewById(R.id.tv_tip_title);
        // The whole title is black, its first five characters are 18dp and bold, and the rest is
        // 12dp. The resource string must be at least five characters long for these span ranges.
        SpannableString tempString = new SpannableString(getResources().getString(R.string.base_not_allowed_search));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        tempString.setSpan(colorSpan, 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
        tempString.setSpan(sizeSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        tempString.setSpan(styleSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(12, true);
        tempString.setSpan(sizeSpan1, 5, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setLetterSpacing exists only from API 21 and is skipped below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleView.setLetterSpacing(0.1f);
        }
        // Adds no fixed extra spacing, only a 1.1 line-height multiplier.
        titleView.setLineSpacing(0, 1.1f);
        titleView.setText(tempString);
        closeButton = (ImageView) contentView.findViewById(R.id.btn_change_pay);
        // The backdrop and the close button both trigger the back action in onClick.
        contentView.findViewById(R.id.ll_tips).setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setListener(FragmentCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_pay:
            case R.id.ll_tips:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fires only if setListener was called before the fragment is created.
        if (listener != null) {
            listener.onFragmentCreated();
        }
    }

    @Override
    public void onDestroyView() {
        if (listener != null) {
            // Notifies the listener before the base class teardown runs.
            listener.onViewDestroyed();
        }
        super.onDestroyView();
    }
}
