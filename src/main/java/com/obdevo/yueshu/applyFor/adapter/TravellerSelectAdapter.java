/*
 * Adapts Traveller entries to selectable rows and records which rows are selected in a SparseArray
 * keyed by adapter position. In simple mode a row shows name, type and department and reports
 * taps, long presses and icon taps. Otherwise it shows a check box, phone and ID, and tapping the
 * content area or the check box writes that row's flag into selectedStates and calls
 * selectionChangedListener. A selection requested before any items exist is parked in pendingItems
 * and applied by setItems, which first clears old selections. addItem remaps the selection keys
 * when a traveller goes to the front, and getSelectedItems turns the selected keys back into
 * travellers.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class TravellerSelectAdapter extends BaseListAdapter<Traveller, TravellerSelectAdapter.TravellerSelectViewHolder> {

    /**
     * Ordered bind ids; addItem rebuilds this list with the added traveller's bindId first.
     */
    private ArrayList<String> bindIds;//bindId 列表
    /**
     * Held only until the next setItems call, which applies it and then sets it back to null.
     */
    private ArrayList<Traveller> pendingItems; // 待选中的项目
    /**
     * Keyed by adapter position, so any change in item order needs the keys remapped, as addItem
     * does; key -1 appears when selectItems could not find a traveller.
     */
    private SparseArray<Boolean> selectedStates = new SparseArray<>();
    private SelectionChangedListener selectionChangedListener;//CheckBox 选中状态改变回调
    private SelectIconClickListener iconClickListener;//右侧图标相关点击回调
    private SelectItemClickListener itemClickListener;//Item 点击事件回调
    private SelectItemLongClickListener itemLongClickListener;
    private boolean hidePhone;//是否隐藏电话
    private boolean showSideIcon = false;//是否显示右侧图标

    /**
     * Fixed at construction; chooses between the two listener setups in onBindViewHolder and keeps
     * the phone text hidden in onBindItem.
     */
    private boolean simpleMode;

    public TravellerSelectAdapter(Context context, ArrayList<Traveller> items, boolean simpleMode) {
        super(context, items, false, true);
        this.simpleMode = simpleMode;
    }

    @Override
    public void onBindViewHolder(TravellerSelectViewHolder holder, int position) {
        // Visibility is set on every bind so that a recycled holder does not keep views from the
        // other mode.
        if (this.simpleMode) {
            holder.selectBox.setVisibility(View.GONE);
            holder.phoneText.setVisibility(View.GONE);
            holder.idText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.deptText.setVisibility(View.VISIBLE);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemLongClickListener.onItemLongClick(holder.getAdapterPosition());

                        // Returning true consumes the long press, so the same gesture does not
                        // also fire the click listener.
                        return true;
                    }
                });
            }

            if (iconClickListener != null) {
                holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iconClickListener.onIconClick(holder.getAdapterPosition());
                    }
                });
            }
        } else {
            holder.deptText.setVisibility(View.GONE);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles by storing the opposite of isSelected(position) and then syncs the
                    // box; that setChecked changes the box, which fires the check box listener
                    // below, so one tap can reach selectionChangedListener twice.
                    selectedStates.put(holder.getAdapterPosition(), isSelected(position) ? false : true);
                    holder.selectBox.setChecked(isSelected(holder.getAdapterPosition()));

                    if (selectionChangedListener != null) {
                        selectionChangedListener.onSelectionChanged();
                    }
                }
            });
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores whatever the box now shows under the holder's current position,
                    // whether the change came from the user or from setChecked.
                    selectedStates.put(holder.getAdapterPosition(), isChecked);
                    if (selectionChangedListener != null) {
                        selectionChangedListener.onSelectionChanged();
                    }
                }
            });

            //右侧图标
            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at tap time here, so one assigned after binding
                    // still receives icon taps, unlike in the simple-mode branch.
                    if (null != iconClickListener) {
                        iconClickListener.onIconClick(position);
                    }
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public TravellerSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_applyfor_traveller_select_item, parent, false);
        return new TravellerSelectViewHolder(view);
    }

    @Override
    protected void onBindItem(final TravellerSelectViewHolder holder, int position, Traveller item) {
        //设置姓名
        holder.nameText.setText(item.getName().replaceAll("/", " "));
        //设置用户类型
        holder.typeText.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        //设置证件号
        holder.idText.setText(CommonUtils.INSTANCE.getTravellerIdType(item.getIdType()) + "  " + item.getIdNumber());
        holder.statusText.setVisibility(View.GONE);
        //设置选中状态
        holder.selectBox.setChecked(isSelected(holder.getAdapterPosition()));
        //设置所属部门
        holder.deptText.setText(item.getDeptName());

        //处理右侧图标
        if (showSideIcon) {
            // The phone block below runs afterwards and overrides phoneIcon, so with hidePhone
            // true the phone icon shows even when showSideIcon is set.
            holder.phoneIcon.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.phoneIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);
        }
        //处理电话显示
        if (hidePhone) {
            holder.phoneText.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.VISIBLE);
        } else {
            holder.phoneText.setText(item.getPhone());
            // In simple mode onBindViewHolder has already hidden the phone text, so here only its
            // text is refreshed.
            if (!simpleMode) {
                holder.phoneText.setVisibility(View.VISIBLE);
            }
            holder.phoneIcon.setVisibility(View.GONE);
        }
    }

    public static class TravellerSelectViewHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        ImageView actionIcon;
        TextView nameText;
        TextView typeText;
        TextView phoneText;
        TextView statusText;
        CheckBox selectBox;
        TextView idText;
        ImageView phoneIcon;
        TextView deptText;
        public TravellerSelectViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            actionIcon = itemView.findViewById(R.id.traveller_select_action_icon);
            contentLayout.getMeasuredHeight();
            nameText = itemView.findViewById(R.id.traveller_select_name);
            phoneText = itemView.findViewById(R.id.traveller_select_phone);
            typeText = itemView.findViewById(R.id.traveller_select_type);
            idText = itemView.findViewById(R.id.traveller_select_id_card);
            statusText = itemView.findViewById(R.id.traveller_select_status);
            itemView.findViewById(R.id.ll_featured_dept);
            selectBox = itemView.findViewById(R.id.traveller_select_checkbox);
            phoneIcon = itemView.findViewById(R.id.traveller_select_phone_icon);
            deptText = itemView.findViewById(R.id.tv_featured_dept);
        }
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    public void setIconClickListener(SelectIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    public void setItemClickListener(SelectItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface SelectionChangedListener {
        void onSelectionChanged();
    }

    public interface SelectIconClickListener {
        void onIconClick(int position);
    }

    public interface SelectItemClickListener {
        void onItemClick(int position);
    }

    public interface SelectItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Null or empty input is ignored and leaves pendingItems as it was. When items exist, lookup
     * uses items.indexOf and so depends on Traveller.equals; a traveller not found is stored under
     * key -1, which getSelectedItems and addItem skip. Existing selections are added to, never
     * cleared. When there are no items yet, the whole list replaces any earlier pending list.
     */
    public void selectItems(ArrayList<Traveller> itemsToSelect) {
        if (itemsToSelect != null && itemsToSelect.size() > 0) {
            // 如果 items 已经初始化，直接选中对应项目
            if (getItemCount() > 0) {
                for (Traveller traveller : itemsToSelect) {
                    int index = items.indexOf(traveller); // 找到项目在 items 中的索引
                    selectedStates.put(index, true); // 标记为选中
                }
            } else {
                // 如果 items 还未初始化，直接存储需要选中的对象
                this.pendingItems = itemsToSelect;
            }
        }
    }
    /**
     * This setter and the two below call notifyDataSetChanged so that every visible row rebinds
     * with the new value.
     */
    public void setHidePhone(boolean hidePhone) {
        this.hidePhone = hidePhone;
        notifyDataSetChanged();
    }

    public void setShowSideIcon(boolean showSideIcon) {
        this.showSideIcon = showSideIcon;
        notifyDataSetChanged();
    }

    public void setBindIds(ArrayList<String> bindIds) {
        this.bindIds = bindIds;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(ArrayList<Traveller> items) {
        //先更新 items
        super.items = items;
        // The old keys are positions in the previous list, so they are dropped before the pending
        // selections are applied.
        selectedStates.clear();

        // 然后检查是否有需要选中的项目
        if (pendingItems != null) {
            // selectItems takes its indexOf branch only if getItemCount now reports the new items.
            selectItems(pendingItems); // 此时 items 已经被正确赋值
            pendingItems = null; // 使用完之后清空 pendingItems
        }
        notifyDataSetChanged();
    }


    public void addItem(Traveller item) {
        // Example of the remap: selections {0, 2} with the item already at index 2 become {1, 0},
        // because key 0 is below oldIndex and shifts to 1 while key 2 moves to the front as 0. If
        // oldIndex is -1, the item is treated as new and every key shifts up by one.
        int oldIndex = indexOfItem(item);
        SparseArray<Boolean> shifted = new SparseArray<>();
        for (int i = 0; i < selectedStates.size(); i++) {
            int key = selectedStates.keyAt(i);
            // A -1 key, left by a traveller selectItems could not find, is dropped here instead of
            // being shifted to 0.
            if (key == -1) {
                continue;
            }
            if (key == oldIndex) {
                shifted.put(0, selectedStates.valueAt(i));
            } else {
                // Keys after oldIndex keep their value, since removing the item from oldIndex and
                // putting it at the front leaves their positions unchanged.
                shifted.put(oldIndex == -1 || key < oldIndex ? key + 1 : key, selectedStates.valueAt(i));
            }
        }
        selectedStates = shifted;
        super.addItemToFront(item);
        // The LinkedHashSet puts the new bindId first and drops duplicates while keeping order;
        // for example, bindIds [a, b] with a new b becomes [b, a].
        if (!TextUtils.isEmpty(item.getBindId())) {
            LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
            linkedHashSet.add(item.getBindId());
            if (!CommonUtils.INSTANCE.isListEmpty(bindIds)) {
                for (String s : bindIds) {
                    linkedHashSet.add(s);
                }
            }
            bindIds = new ArrayList<>(linkedHashSet);
        }
    }

    public ArrayList<Traveller> getSelectedItems() {
        ArrayList<Traveller> selectedItems = new ArrayList<>();
        // SparseArray keys come back in ascending order, so the result follows list order.
        for (int i = 0; i < selectedStates.size(); i++) {
            int key = selectedStates.keyAt(i);
            // A stored false is skipped, as is a -1 key, which has no item.
            if (key!=-1 && selectedStates.get(key)) {
                selectedItems.add(getItem(key));
            }
        }
        return selectedItems;
    }

    public boolean isSelected(int position) {
        // A position never written reads as false through the default argument.
        return selectedStates.get(position, false);
    }
}
