/*
 * Feeds an AdapterView with apply-type rows, each pairing a type code with an icon drawable and
 * shown as icon plus label. The constructor seeds two or three entries depending on needReminder,
 * and addDocumentType appends one more chosen by document type. getView recycles row views through
 * a holder kept in the view tag and resolves each label by passing the type code through
 * AccountUtils.
 */
package com.obdevo.yueshu.apply.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.utils.AccountUtils;

import java.util.ArrayList;

public class ApplyTypeAdapter extends BaseAdapter {

    /**
     * 申请项容器
     */
    private ArrayList<ApplyTypeItem> items = new ArrayList<>();
    private Context context;

    /**
     * With needReminder true the list starts as types 10, 11, 14 in that order; with false it is
     * 11, 14, so every later position shifts down by one.
     */
    public ApplyTypeAdapter(Context context, boolean needReminder) {
        this.context = context;
        if (needReminder) {
            items.add(new ApplyTypeItem(10, 2131230821));
        }
        items.add(new ApplyTypeItem(11, 2131231674));
        items.add(new ApplyTypeItem(14, 2131230865));
    }

    @Override
    public ApplyTypeItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Type 12 is added only for the exact string APPLY_PERSONAL_TRAVEL; null or any other value
     * adds type 19. Each call appends, so calling twice lists two extra rows.
     */
    public void addDocumentType(String documentType) {
        if (documentType != null && documentType.equals("APPLY_PERSONAL_TRAVEL")) {
            items.add(new ApplyTypeItem(12, 2131230961));
        } else {
            items.add(new ApplyTypeItem(19, 2131231387));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // A new row is inflated once and its holder is stored as the tag; recycled rows read that
        // tag back, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131427690, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        ApplyTypeItem item = getItem(position);
        holder.icon.setImageResource(item.iconResId);
        // AccountUtils maps the type code to a string resource id, which the context then turns
        // into the label text.
        holder.label.setText(context.getString(AccountUtils.INSTANCE.getType(item.type)));
        return convertView;
    }

    private static class ItemViewHolder {
        public ImageView icon;
        public TextView label;

        public ItemViewHolder(View view) {
            icon = (ImageView) view.findViewById(2131296954);
            label = (TextView) view.findViewById(2131298065);
        }
    }

    /**
     * Holder pairing a type code with the drawable resource for its icon; both fields are public
     * and mutable.
     */
    public static class ApplyTypeItem {
        public int type;
        @DrawableRes
        public int iconResId;

        ApplyTypeItem(int type, int iconResId) {
            this.type = type;
            this.iconResId = iconResId;
        }
    }
}
