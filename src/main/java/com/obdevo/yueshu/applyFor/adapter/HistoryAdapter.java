/*
 * Lists change-history lines in a RecyclerView, each with a state label beside its text. The
 * constructor derives a label for every line once and stores label/text pairs. Binding reads the
 * pair at the row's position and fills the state and content views.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Pair;

public final class HistoryAdapter extends BaseListAdapter<String, HistoryAdapter.HistoryViewHolder> {

    private final ArrayList<Pair<String, String>> pairs;

    public HistoryAdapter(Context context, ArrayList<String> list) {
        super(context, list);
        Collection<Pair<String, String>> destination = new ArrayList<>(list.size());

        // The label is chosen by case-sensitive substring checks. 删除 takes precedence over 新增, and
        // 修改 is the fallback. For example, a line containing both 删除 and 新增 is labelled 删除, and
        // one containing neither is labelled 修改.
        for (String it : list) {
            String state = "删除";
            if (!kotlin.text.StringsKt.contains(it, "删除", false)) {
                if (kotlin.text.StringsKt.contains(it, "新增", false)) {
                    state = "新增";
                } else {
                    state = "修改";
                }
            }

            destination.add(new Pair<>(state, it));
        }

        this.pairs = new ArrayList<>(destination);
    }

    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(2131427582, parent, false);
        return new HistoryAdapter.HistoryViewHolder(view);
    }

    @Override
    protected void onBindItem(HistoryAdapter.HistoryViewHolder holder, int position, String item) {
        // The pair at position is used instead of item, so rows show the pairs built from the list
        // given to the constructor.
        Pair<String, String> it = this.pairs.get(position);
        TextView stateView = (TextView) holder.itemView.findViewById(R.id.tv_item_change_history_state);
        stateView.setText(it.getFirst());
        TextView contentView = (TextView) holder.itemView.findViewById(R.id.tv_item_change_history_content);
        contentView.setText(it.getSecond());
    }

    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {
        public HistoryViewHolder(View view) {
            super(view);
        }
    }
}
