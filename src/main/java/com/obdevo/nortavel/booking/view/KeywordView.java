/*
 * Inflates a titled keyword panel into itself and lays out its RecyclerView as a grid. The column
 * count and the title come from the KeywordView styleable attributes.
 */
package com.obdevo.nortavel.booking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdevo.nortavel.R;

public class KeywordView extends FrameLayout{

    private TextView titleView;
    private RecyclerView keywordList;

    /**
     * Used as the default when the column-count attribute is absent.
     */
    private int columnCount = 4;

    public KeywordView(Context context) {
        this(context, null);
    }

    public KeywordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KeywordView);
        ta.getBoolean(1, true);
        // Attribute index 2 holds the column count and index 3 holds the title.
        columnCount = ta.getInt(2, columnCount);
        String title = ta.getString(3);
        ta.getDrawable(0);
        // The typed array is released once every value is read, before inflating.
        ta.recycle();

        LayoutInflater mInflater = LayoutInflater.from(context);
        View layout = mInflater.inflate(R.layout.layout_keyword, this);
        layout.findViewById(R.id.v_line);

        titleView = layout.findViewById(R.id.tv_title);
        // A null or empty title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        keywordList = layout.findViewById(R.id.rv_keyword);
        // The grid uses the column count read at construction.
        keywordList.setLayoutManager(new GridLayoutManager(context, columnCount));
    }
}
