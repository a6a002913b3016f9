/*
 * Shows subway lines or stations as TextView rows and marks every entry whose name equals
 * selectedName. A line is marked with a background resource. A station is marked with a compound
 * drawable, both taken from the ids given to setBackgrounds. A tap stores the tapped text, calls
 * selectItem with the position kept in the view's tag, which redraws the list, and then informs
 * PopItemClickListener. Selection is matched by name, not position, so items that share a name are
 * marked together.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.model.SubwayLine;
import com.obdevo.yueshu.booking.model.SubwayStation;

import java.util.ArrayList;
import java.util.List;

public class PopViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * May hold SubwayLine and SubwayStation objects; getView gives any other type neither text nor
     * selection styling.
     */
    private List items = new ArrayList();

    /**
     * 点击事件
     */
    private PopItemClickListener itemClickListener;

    /**
     * 选中
     */
    private String selectedName;

    /**
     * Resource ids supplied through setBackgrounds; both are 0 until then.
     */
    private int selectedBackground;

    private int normalBackground;

    /**
     * -1 keeps the layout's own text size; any other value is applied in sp.
     */
    private float textSize = -1;
    private Context context;


    public interface PopItemClickListener {

        /**
         * 点击事件
         */
        void onItemClick(PopViewAdapter adapter, int position);
    }

    public PopViewAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(PopItemClickListener listener) {
        itemClickListener = listener;
    }

    public void selectItem(int i) {

        // A null or empty list is ignored; a non-empty list still needs i within range.
        if (items != null && items.size() > 0) {

            //判断是线路还是站点
            Object o = items.get(i);
            if (o instanceof SubwayLine) {
                SubwayLine line = (SubwayLine) o;
                selectedName = line.getLineName();
            } else if (items.get(i) instanceof SubwayStation) {
                SubwayStation station = (SubwayStation) o;
                selectedName = station.getStationName();
            }

            notifyDataSetChanged();
        }
    }

    public void setBackgrounds(int first, int second) {
        selectedBackground = first;
        normalBackground = second;
    }

    /**
     * Unlike selectItem, this only stores the name and does not redraw.
     */
    public void setSelectedName(String text) {
        selectedName = text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView v;

        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            v = (TextView) inflater.inflate(R.layout.item_popview_subways, null);
        } else {
            v = (TextView) convertView;
        }

        //判断是线路还是站点
        Object o = getItem(position);
        if (o instanceof SubwayLine) {
            SubwayLine line = (SubwayLine) getItem(position);

            //判断是否选中
            if (line.getLineName().equals(selectedName)) {
                v.setBackgroundResource(selectedBackground);
            } else {
                v.setBackgroundResource(normalBackground);
            }

            v.setText(line.getLineName());
            // The tag holds the position so the click listener can find the item from the view
            // alone.
            v.setTag(position);
        } else if (o instanceof SubwayStation) {
            SubwayStation station = (SubwayStation) getItem(position);

            //判断是否选中
            if (station.getStationName().equals(selectedName)) {
                // A selected station shows the selected drawable on the left, and any other
                // station shows the normal drawable on the right, so the mark changes sides.
                v.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(selectedBackground), null, null, null);
            } else {
                v.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(normalBackground), null);
            }

            v.setText(station.getStationName());
            v.setTag(position);
        }

        // Padding is set on every bind: spacing_40 on the left, top and bottom, and none on the
        // right.
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_40);
        //文字大小
        if (textSize != -1) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        //设置间距
        v.setPadding(spacing, spacing, 0, spacing);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, a tap changes nothing, not even the selection.
                if (itemClickListener != null) {
                    TextView view = (TextView) v;
                    int index = (Integer) view.getTag();
                    // The name is first taken from the text shown, then selectItem sets it again
                    // from the item and redraws; for lines and stations both give the same name.
                    setSelectedName(view.getText().toString());
                    selectItem(index);
                    itemClickListener.onItemClick(PopViewAdapter.this, index);
                }

            }
        });

        return v;
    }


}
