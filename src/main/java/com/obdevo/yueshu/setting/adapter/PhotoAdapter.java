/*
 * Lists image items as a thumbnail with a title, decoding each image from its file path each time
 * a row is bound.
 */
package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.setting.model.BankItem;

import java.util.ArrayList;

public class PhotoAdapter extends BaseListAdapter<BankItem, PhotoAdapter.PhotoViewHolder> {

    public PhotoAdapter(Context context, ArrayList<BankItem> data) {
        super(context, data);
    }


    /**
     * Holds the two views found once per inflated row, so binding only sets content.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;

        public PhotoViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    protected void onBindItem(PhotoViewHolder holder, int position, BankItem item) {
        // decodeFile reads and decodes the whole file synchronously on every bind. If the file
        // cannot be decoded it returns null, and the view then shows no image.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
        holder.title.setText(item.getTitle());
    }
}
