/*
 * A titled keyword panel whose indicator icon, indicator visibility, title text and grid column
 * count come from KeywordView XML attributes, read once in the constructor. The inflated layout
 * supplies the title, the indicator image and a RecyclerView, which gets a GridLayoutManager with
 * that many columns; no adapter is attached here.
 */
package com.obdevo.yueshu.booking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;

public class KeywordView extends FrameLayout {
    private TextView titleView;
    private RecyclerView recyclerView;

    /**
     * Default column count, kept when the keywordSpanCount attribute is absent.
     */
    private int spanCount = 4;

    public KeywordView(Context context) {
        this(context, null);
    }

    public KeywordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every attribute is read before the TypedArray is recycled, because a recycled array must
        // not be read again.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeywordView);
        // The indicator stays visible unless the attribute explicitly sets false.
        boolean indicatorVisibility = typedArray.getBoolean(R.styleable.KeywordView_keywordIndicatorVisible, true);
        // A value below 1 makes the GridLayoutManager constructor throw.
        spanCount = typedArray.getInt(R.styleable.KeywordView_keywordSpanCount, spanCount);
        String titleText = typedArray.getString(R.styleable.KeywordView_keywordTitle);
        Drawable indicatorIcon = typedArray.getDrawable(R.styleable.KeywordView_keywordIndicatorIcon);
        typedArray.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.layout_keyword, this);
        ImageView indicatorView = (ImageView) view.findViewById(R.id.iv_keyword_indicator);
        // A missing icon leaves the layout's own image in place.
        if (indicatorIcon != null) {
            indicatorView.setImageDrawable(indicatorIcon);
        }
        // GONE removes the indicator's space from the layout rather than only hiding it.
        indicatorView.setVisibility(indicatorVisibility ? View.VISIBLE : View.GONE);
        titleView = (TextView) view.findViewById(R.id.tv_keyword_title);
        // A missing or empty title attribute leaves the layout's own title text.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_keyword);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }
}
