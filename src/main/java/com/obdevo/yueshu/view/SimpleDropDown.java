/*
 * Shows a list of strings in a popup below an anchor view, with a white rectangle background on
 * both the list and the popup window. The caller's item click listener is passed straight to the
 * list, and show shifts the popup vertically by an amount taken from a dimension resource.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdevo.yueshu.R;

public class SimpleDropDown extends PopupWindow {
    private ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int defaultOffset;

    public SimpleDropDown(Context context, String[] strings) {
        super(context);

        listView = new ListView(context);
        listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solid_white_rect_bg));
        listView.setAdapter(new ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, strings));
        setContentView(listView);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solid_white_rect_bg));
        // Negated so that show, which passes it as the y offset, pulls the popup up toward the
        // anchor by that many pixels.
        defaultOffset = -context.getResources().getDimensionPixelOffset(R.dimen.drop_down_default_offset_x);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // A null listener leaves any listener already on the list in place.
        if (onItemClickListener != null)
            listView.setOnItemClickListener(onItemClickListener);
    }

    public void show(View anchor) {
        showAsDropDown(anchor, 0, defaultOffset);
    }
}
