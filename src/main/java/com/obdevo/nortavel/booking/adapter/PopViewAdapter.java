/*
 * Backs a list of subway lines or stations, each row a single TextView. The chosen entry is
 * remembered by name, not by position. selectItem looks up the name at a position and refreshes
 * the rows. getView compares each station's name with selectedName to decide which side its
 * compound drawable goes on, and clears the background on line rows. When textSize is not -1 it
 * overrides the row text size in sp. Every row gets the same dimension as its left, top and bottom
 * padding.
 */
package com.obdevo.nortavel.booking.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.nortavel.booking.entity.LineInfo;
import com.obdevo.nortavel.booking.entity.SubwayStation;

import java.util.ArrayList;
import java.util.List;

public class PopViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List items = new ArrayList();
    /**
     * Because matching is by name, every row with an equal name counts as selected. The choice
     * also survives setItems when the new list contains the same name.
     */
    private String selectedName;
    /**
     * -1 means leave the text size from the row layout untouched.
     */
    private float textSize = -1.0F;
    //从未赋值，点击时不做处理
    private Object itemClickListener;

    public PopViewAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public final void selectItem(int position) {
        // Does nothing on a null or empty list. For an item that is neither type, selectedName
        // stays the same but the rows still refresh.
        if (this.items != null && this.items.size() > 0) {
            Object o = this.items.get(position);
            if (o instanceof LineInfo) {
                this.selectedName = ((LineInfo) o).getLineName();
            } else if (this.items.get(position) instanceof SubwayStation) {
                this.selectedName = ((SubwayStation) o).getStationName();
            }
            this.notifyDataSetChanged();
        }

    }

    /**
     * Does not refresh; the new name shows the next time rows are drawn.
     */
    public final void setSelectedName(String value) {
        this.selectedName = value;
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items starts as an empty list, so the count is 0 before setItems.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        if (convert == null) {
            // Inflated with no parent, and the root view must be a TextView because of the cast
            // below.
            convert = inflater.inflate(2131427768, null);
        }
        TextView textView = (TextView) convert;
        Object type = getItem(position);
        String name;//显示的文字
        if (type instanceof LineInfo) {
            LineInfo info = (LineInfo) getItem(position);
            // Line rows look the same whether selected or not, since the background is cleared in
            // both cases.
            boolean b = info.getLineName().equals(selectedName);
            textView.setBackgroundResource(0);
            name = info.getLineName();
            textView.setText(name);
            // Stores the position so the click handler can find the row's item.
            textView.setTag(position);
        } else if (type instanceof SubwayStation) {
            SubwayStation station = (SubwayStation) getItem(position);
            boolean b = station.getStationName().equals(selectedName);
            // No icon resource is set, as line rows get none (resource 0) as their background.
            Drawable drawable = null;
            //选中时图标显示在左边，否则显示在右边
            if (b) {
                textView.setCompoundDrawables(drawable, null, null, null);
            } else {
                textView.setCompoundDrawables(null, null, drawable, null);
            }
            name = station.getStationName();
            textView.setText(name);
            textView.setTag(position);
        }

        // The same pixel size is reused for the left, top and bottom padding, while the right
        // padding is 0.
        int margin = context.getResources().getDimensionPixelSize(2131165560);
        //设置了字体大小时才更改
        if (this.textSize != -1.0F) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        }
        textView.setPadding(margin, margin, 0, margin);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (itemClickListener != null) {
                    TextView pop = (TextView) view;
                    // The tag holds the position set when the row was built.
                    int stationIndex = (Integer) pop.getTag();//点击的条目位置
                    setSelectedName(pop.getText().toString());//更改选中的名称
                    // For line and station items, selectItem sets selectedName again from the item
                    // itself. The text set just above therefore only remains for other item types.
                    selectItem(stationIndex);//选择条目
                }
            }
        });
        return convert;
    }
}
