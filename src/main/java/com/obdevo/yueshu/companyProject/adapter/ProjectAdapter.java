/*
 * Reuses the staff adapter's list to show project rows, possibly separated by String header rows,
 * and colors each project by its state. Items are held as Serializable: a String renders as a bold
 * header through item_recycler_parent, anything else is cast to ProcessConfig and rendered through
 * item_recycler_select_project. Only enabled projects whose validity period covers the current
 * time get a click handler, which forwards to the child listener; setOnItemClickListener adapts
 * that child listener to a position-only item listener.
 */
package com.obdevo.yueshu.companyProject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.StaffAdapter;
import com.obdevo.yueshu.applyFor.model.ProcessConfig;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectAdapter extends StaffAdapter {

    /**
     * Passes data and context to the parent in its own argument order and turns off expansion
     * before any binding happens.
     */
    public ProjectAdapter(Context context, ArrayList<Serializable> data) {
        super(data, context);
        setExpanded(false);
    }

    /**
     * Appends only projects absent from the current list and from this batch, as decided by
     * contains and so by ProcessConfig equality; for example incoming A, A, B with A already
     * listed appends just B. A null current list counts as empty.
     */
    public void addUniqueItems(ArrayList<ProcessConfig> projects) {
        ArrayList<Serializable> newItems = new ArrayList<>();
        for (ProcessConfig project : projects) {
            if ((getStaffs() == null || !getStaffs().contains(project)) && !newItems.contains(project)) {
                newItems.add(project);
            }
        }
        appendStaffs(newItems);
    }

    /**
     * Replaces any previous child listener; the item and view type are dropped and only the
     * adapter position reaches the caller.
     */
    public void setOnItemClickListener(final BaseListAdapter.OnItemClickListener listener) {
        setChildListener(new OnChildClickListener() {
            @Override
            public void onChildClick(int position, Serializable item, int viewType) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Strings are headers (type 0); ProcessConfig and any other type map to 1, so onBindViewHolder
     * casts them to ProcessConfig.
     */
    @Override
    public int getItemViewType(int position) {
        Serializable serializable = getItem(position);
        if (serializable instanceof ProcessConfig) {
            return 1;
        } else if (serializable instanceof String) {
            return 0;
        }
        return 1;
    }

    // 计算项目当前是否在有效期外
    public boolean isOutsideRange(ProcessConfig project) {
        // Start and end times are converted with DateUtils.getLongTime, and the current time is
        // passed as a zero-length interval to cover; the project counts as outside when that
        // interval is not covered.
        long startTime = DateUtils.getLongTime(project.getStartTime());
        long endTime = DateUtils.getLongTime(project.getEndTime());
        long currentTime = System.currentTimeMillis(); //系统当前时间
        return !DateUtils.cover(startTime, endTime, currentTime, currentTime);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            String title = (String) getItem(position);
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.textView.getPaint().setFakeBoldText(true);
            viewHolder.textView.setText(title);
            // The parent listener is told each time a header is bound, including rebinds after
            // scrolling.
            if (getParentListener() != null) {
                getParentListener().onParentShow(position, title);
            }
        } else {
            ProcessConfig project = (ProcessConfig) getItem(position);
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.nameView.setText(project.getName());
            viewHolder.codeView.setText(project.getCode());
            // Holders are recycled, so the listener from a previous binding is cleared here;
            // disabled and out-of-range rows stay unclickable.
            viewHolder.itemView.setOnClickListener(null);
            // Disabled takes precedence: the date range is checked only for enabled projects.
            if (!project.isEnable()) { // 不可用
                viewHolder.nameView.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                viewHolder.codeView.setTextColor(getContext().getResources().getColor(R.color.text_light_gray));
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(R.string.disable);
            } else {    // 项目处于可用状态
                boolean outRange = isOutsideRange(project);
                if (!outRange) {    // 在时间范围内
                    viewHolder.nameView.setTextColor(getContext().getResources().getColor(R.color.text_dark));
                    viewHolder.codeView.setTextColor(getContext().getResources().getColor(R.color.text_light_gray));
                    viewHolder.statusView.setVisibility(View.GONE);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getChildListener() != null) {
                                getChildListener().onChildClick(position, project, viewType);
                            }
                        }
                    });
                } else {    // 有效期外
                    viewHolder.nameView.setTextColor(getContext().getResources().getColor(R.color.text_red));
                    viewHolder.codeView.setTextColor(getContext().getResources().getColor(R.color.text_red));
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.statusView.setText(R.string.process_outside);
                }
            }
        }
    }

    /**
     * Type 0 gets the header holder and every other type gets the detail holder, matching the
     * casts in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_recycler_parent, parent, false);
            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_recycler_select_project, parent, false);
            return new DetailViewHolder(view);
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_content);
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView codeView;
        TextView statusView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            codeView = itemView.findViewById(R.id.txt_code);
            statusView = itemView.findViewById(R.id.txt_status);
        }

    }
}
