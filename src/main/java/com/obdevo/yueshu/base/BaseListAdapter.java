/*
 * Base RecyclerView adapter that keeps rows in an ArrayList, which subclasses draw through
 * onBindItem. Most mutators create the list when it is null and then send the matching notify
 * call. addUniqueItems and addItemToFront rebuild the list through a LinkedHashSet, which drops
 * duplicates by equals and triggers a full refresh. onBindViewHolder optionally wires click
 * listeners that report the current adapter position. It can also give row 0 extra top padding.
 */
package com.obdevo.yueshu.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base Adapter
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * -1 means not yet measured; both values are filled in on the first bind that needs them.
     */
    private int firstPaddingTop = -1;
    private int defaultPaddingTop = -1;

    /**
     * May be null, in which case getItemCount reports 0. The list given to the constructor or
     * setters is held directly, not copied.
     */
    protected ArrayList<T> items;
    protected Context context;
    protected OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private boolean clickable, paddingEnabled;

    /**
     * Rows are clickable and the first-row padding is on.
     */
    public BaseListAdapter(Context context, ArrayList<T> items) {
        this(context, items, true, true);
    }

    public BaseListAdapter(Context context, ArrayList<T> items, boolean clickable, boolean paddingEnabled) {
        this.context = context;
        this.items = items;
        this.clickable = clickable;
        this.paddingEnabled = paddingEnabled;
    }

    public void addItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(ArrayList<T> newList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The old size is the start of the inserted range. For example, 3 items plus 2 new ones
        // gives notifyItemRangeInserted(3, 2).
        int length = items.size();
        items.addAll(newList);
        notifyItemRangeInserted(length, newList.size());
    }

    /**
     * Keeps the first occurrence of each item, in order; for example, [a,b] plus [b,c] gives
     * [a,b,c]. Duplicates already in the list also collapse. A new list object replaces items, so
     * a list obtained earlier from getItems stops tracking the adapter.
     */
    public void addUniqueItems(ArrayList<T> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (newItems == null) {
            return;
        }
        Set<T> itemSet = new LinkedHashSet<>(items);
        for (T t : newItems) {
            itemSet.add(t);
        }
        items = new ArrayList<>(itemSet);
        notifyDataSetChanged();
    }

    /**
     * An item already present moves to the front; for example, adding b to [a,b,c] gives [b,a,c].
     */
    public void addItemToFront(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        Set<T> set = new LinkedHashSet<T>();
        set.add(item);
        for (T t : items) {
            set.add(t);
        }
        items = new ArrayList<T>(set);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            int preCount = items.size();
            items.clear();
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Returns -1 for a null or empty list, and otherwise the first index whose item equals the
     * object.
     */
    public int indexOfItem(T object) {
        if (!CommonUtils.INSTANCE.isListEmpty(items)) {
            return items.indexOf(object);
        }
        return -1;
    }

    protected abstract void onBindItem(VH holder, int position, T item);

    public void removeItemAt(int position) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes the first equal item and refreshes everything, even if nothing matched.
     */
    public void removeItem(T delItem) {
        if (items != null) {
            items.remove(delItem);
        }

        notifyDataSetChanged();
    }

    public void removeItems(ArrayList<T> delItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.removeAll(delItems);
        notifyDataSetChanged();
    }

    public void replaceItem(int position, T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Finds the old entry by equals and swaps in the new instance at that index; it does nothing
     * when no entry matches.
     */
    public void updateItem(T newItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        int index = items.indexOf(newItem);
        if (index != -1) {
            items.set(index, newItem);
            notifyItemChanged(index);
        }
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Listeners are set again on each bind. They read getAdapterPosition at click time, so
        // inserts and removals do not leave them with a stale index. A long click returns true,
        // consuming the event even when no listener is set.
        if (clickable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(holder.getAdapterPosition());
                    }
                    return true;
                }
            });
        }

        if (paddingEnabled) {
            // Captured from the first bound view only. Recycled views may carry the enlarged
            // first-row padding, so reading it again later could pick up the wrong base.
            if (defaultPaddingTop == -1) {
                defaultPaddingTop = holder.itemView.getPaddingTop();
            }

            // the first item gets extra top padding
            if (holder.getAdapterPosition() == 0) {
                if (firstPaddingTop == -1) {
                    // The default padding plus one separator size; for example, 8px plus 2px gives
                    // 10px for row 0.
                    firstPaddingTop = defaultPaddingTop + context.getResources().getDimensionPixelSize(R.dimen.default_separator_size);
                }
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), firstPaddingTop,
                        holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            } else {
                // Non-first rows are reset to the default, so a recycled view that was row 0 loses
                // the extra padding.
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), defaultPaddingTop,
                        holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            }
        }

        // Uses the bind position, not the adapter position the click listeners read.
        onBindItem(holder, position, getItem(position));
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /**
     * Sends no notify call; the caller has to notify before the next layout so the RecyclerView's
     * count matches the list.
     */
    public void setItemsSilently(ArrayList<T> items) {
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(int holderAdapterPosition);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int holderAdapterPosition);
    }

}
