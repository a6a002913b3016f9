/*
 * Shows the "key" column of each cursor row as text in a list, with a content observer registered
 * on the cursor.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class KeyCursorAdapter extends CursorAdapter {

    public KeyCursorAdapter(Context context, Cursor c) {
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
    }

    public String getKeyAt(int position) {
        // getItem returns the cursor moved to position, or null when there is no cursor, in which
        // case this returns null. The cursor must carry a column named key.
        Cursor cursor = (Cursor) getItem(position);
        if (cursor != null) {
            return cursor.getString(cursor.getColumnIndex("key"));
        }
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("key")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(2131427625, parent, false);
    }
}
