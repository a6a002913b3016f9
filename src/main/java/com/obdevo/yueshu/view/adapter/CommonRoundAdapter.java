/*
 * Renders each item as a text cell in a row of rounded pills. The first cell gets a left-rounded
 * background and the last a right-rounded one, inner cells get a full shape, and a lone cell gets
 * a fully rounded shape. Data is held as an array, so list input is copied into one with toArray.
 */
package com.obdevo.yueshu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.yueshu.R;

import java.util.ArrayList;
import java.util.List;

public class CommonRoundAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * Null means empty, and getCount then returns 0.
     */
    private T[] list;

    public CommonRoundAdapter(Context context, List<T> list) {
        this.list = list == null ? null : (T[]) list.toArray();
        this.context = context;
    }

    public CommonRoundAdapter(Context context, T[] list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public T getItem(int position) {
        return this.list[position];
    }

    /**
     * Casts the item to String, so items must be Strings or a ClassCastException is thrown.
     */
    public String getStringItem(int position) {
        return (String) this.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new row is inflated only when convertView is null, and the holder
        // is kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.textview_round, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv.setText(getStringItem(position));

        // With three items the backgrounds come out left, full, right; a single item skips the
        // edge shapes.
        if(getCount() == 1){
            viewHolder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_light_gray));
        }else if(position == 0){
            viewHolder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_light_gray_left));
        }else if(position == getCount() - 1){
            viewHolder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_light_gray_right));
        }else {
            viewHolder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_light_gray_full));
        }
        return convertView;
    }

    /**
     * Observers are not notified here, so callers must call notifyDataSetChanged afterwards for
     * the list to redraw.
     */
    public void setData(ArrayList<T> list){
        this.list = list == null ? null : (T[]) list.toArray();
    }

    public static class ViewHolder{
        public TextView tv;

        public ViewHolder(View view) {
            // The inflated root view is itself the TextView.
            tv = (TextView)view;
        }
    }
}
