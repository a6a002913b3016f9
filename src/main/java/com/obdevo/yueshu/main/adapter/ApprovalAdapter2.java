/*
 * Feeds a RecyclerView with application summaries and puts a header row at position 0 whenever the
 * list has any entries, so every adapter position is one more than its data index. The header
 * shows the item count and, in pending mode, a "more" link that calls moreClickListener. Header
 * and data rows share one inflated layout, so each bind resets the visibility, colours and sizes
 * the other kind of row may have changed, using defaults that ViewHolder captures at creation. A
 * staff map filled through addStaff and addStaffs is read by findStaff to choose row titles in
 * pending mode. The pending flag switches both header and row content, so it must be set before
 * rows are bound.
 */
package com.obdevo.yueshu.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.AccountUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页单据列表adapter，第0项为标题行
 */
public final class ApprovalAdapter2 extends BaseListAdapter<ApplyForSummary, ApprovalAdapter2.ViewHolder> {

    public ApprovalAdapter2(Context context, ArrayList<ApplyForSummary> data) {
        super(context, data, true, false);
    }


    /**
     * Created on the first addStaff call and keyed by staff id. While it is null, findStaff
     * returns null for every id.
     */
    private HashMap<String, Staff> staffMap;
    /**
     * May be null. The header's click handler checks this field before calling the throwing
     * getter.
     */
    public Function1<? super View, Unit> moreClickListener;

    public final void setMoreClickListener(Function1<? super View, Unit> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }


    // 有数据时额外加一行标题
    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Example: three summaries give four rows, the header plus three items. An empty list
        // gives zero, so a header is never shown alone.
        return  itemCount == 0 ? 0 : itemCount + 1;
    }

    /**
     * The staff must be non-null because its id is read. A later staff with the same id replaces
     * the earlier entry.
     */
    public final void addStaff(Staff staff) {
        if (staffMap == null) {
            staffMap = new HashMap();
        }
        if (staffMap != null) {
            staffMap.put(staff.getStaffId(), staff);
        }
    }

    public final void addStaffs(ArrayList<Staff> staffs) {
        // A null list throws here. Null entries inside the list are skipped rather than added.
        Intrinsics.checkNotNull(staffs);
        for (Staff staff : staffs) {
            if (staff != null) {
                addStaff(staff);
            }
        }
    }

    @Override
    public ApplyForSummary getItem(int position) {
        // Shifts positions down by one past the header. Position 1 returns data element 0, and
        // position 0 returns null.
        return getItemCount() == 0 || position == 0 ? null : super.getItem(position - 1);
    }

    public final Function1<View, Unit> getMoreClickListener() {
        Function1<? super View, Unit> listener = this.moreClickListener;
        // Returns the listener cast to take a View. When none is set it throws
        // UninitializedPropertyAccessException, so callers should check the field first.
        if (listener != null) {
            return (Function1<View, Unit>) listener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("onNotCheckClickListener");
        throw null;
    }

    /**
     * Selects pending-approval mode or own-documents mode for the header text and for each row's
     * title and colours.
     */
    private boolean pending;

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final Staff findStaff(String staffId) {
        // Returns null for a null or empty id, while the map has not been created, or when the id
        // is absent. Otherwise it returns the stored staff.
        if (staffId != null && staffId.length() != 0) {
            Map map = staffMap;
            Boolean contains = map != null ? Boolean.valueOf(map.containsKey(staffId)) : null;
            if (staffMap != null && Intrinsics.areEqual(contains, Boolean.TRUE)) {
                if (map != null) {
                    return (Staff) map.get(staffId);
                }
                return null;
            }
            return null;
        }
        return null;
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header and data rows use this same layout. The holder records its untouched defaults
        // here, before any bind changes them.
        return new ViewHolder(LayoutInflater.from(context).inflate(2131427615, viewGroup, false));
    }

    @Override // com.obdevo.yueshu.base.BaseListAdapter
    protected void onBindItem(final ViewHolder holder, int position, ApplyForSummary item) {
        // Header branch: every view except the sub text is hidden, and the money view is shown
        // again only in pending mode.
        if (position == 0) {
            ImageView iv_item_main_type = holder.itemView.findViewById(R.id.iv_item_main_type);
            Intrinsics.checkNotNull(iv_item_main_type);
            iv_item_main_type.setVisibility(View.GONE);

            TextView tv_item_main_title = holder.itemView.findViewById(R.id.tv_item_main_title);
            Intrinsics.checkNotNull(tv_item_main_title);
            tv_item_main_title.setVisibility(View.GONE);

            TextView tv_item_main_date = holder.itemView.findViewById(R.id.tv_item_main_date);
            tv_item_main_date.setVisibility(View.GONE);

            TextView tv_item_main_money = holder.itemView.findViewById(R.id.tv_item_main_money);
            tv_item_main_money.setVisibility(View.GONE);

            TextView tv_item_main_type = holder.itemView.findViewById(R.id.tv_item_main_type);
            tv_item_main_type.setVisibility(View.GONE);

            ImageView iv_item_main_rejected = holder.itemView.findViewById(R.id.iv_item_main_rejected);
            iv_item_main_rejected.setVisibility(View.GONE);

            ImageView iv_item_type = holder.itemView.findViewById(R.id.iv_item_type);
            iv_item_type.setVisibility(View.GONE);

            if (pending) {
                TextView tv_item_main_sub = holder.itemView.findViewById(R.id.tv_item_main_sub);
                // The shown count excludes the header. Example: five summaries give a count of
                // six, so "(5)" is displayed.
                tv_item_main_sub.setText("待办审批" + "(" + (getItemCount() - 1) + ")");

                tv_item_main_money.setVisibility(View.VISIBLE);
                tv_item_main_money.setTextColor(ResourcesCompat.getColor(context.getResources(), 2131099774, null));
                tv_item_main_money.setTextSize(15.0f);

                tv_item_main_money.setText("更多 > ");

                tv_item_main_money.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        if (moreClickListener != null) {
                            // Passes the whole header row view to the listener, not the clicked
                            // text view.
                            getMoreClickListener().invoke(holder.itemView);
                        }
                    }
                });
                holder.itemView.setEnabled(true);
            } else {
                TextView tv_item_main_sub = holder.itemView.findViewById(R.id.tv_item_main_sub);
                tv_item_main_sub.setText("我的单据" + "(" + (getItemCount() - 1) + ")");
            }
            TextView tv_item_main_sub = holder.itemView.findViewById(R.id.tv_item_main_sub);
            tv_item_main_sub.setTextColor(ResourcesCompat.getColor(context.getResources(), 2131099863, null));
            tv_item_main_sub.setTextSize(15.0f);
            // This runs for both modes, so the header always ends disabled, whatever the pending
            // branch set just before.
            holder.itemView.setEnabled(false);
            return;
        }
        if (holder != null && holder.itemView != null) {
            // Re-enables the row because a recycled holder may last have been bound as the
            // disabled header.
            holder.itemView.setEnabled(true);
        }
        TextView tv_item_main_type = holder.itemView.findViewById(R.id.tv_item_main_type);
        Intrinsics.checkNotNull(tv_item_main_type);
        // These views are restored because the header branch may have hidden them on this holder.
        tv_item_main_type.setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.iv_item_main_type).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.tv_item_main_title).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.iv_item_main_rejected).setVisibility(holder.rejectedVisibility);
        ImageView iv_item_type = holder.itemView.findViewById(R.id.iv_item_type);
        iv_item_type.setVisibility(View.VISIBLE);
        iv_item_type.setImageDrawable(holder.typeIcon);
        TextView tv_item_main_money = holder.itemView.findViewById(R.id.tv_item_main_money);
        // Clears the header's "more" handler so a recycled holder does not keep firing it from a
        // data row.
        tv_item_main_money.setOnClickListener(null);
        tv_item_main_money.setClickable(false);
        tv_item_main_money.setTextColor(holder.moneyColors);
        // Pixel units are needed here because getTextSize returned pixels when the defaults were
        // captured.
        tv_item_main_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.moneySize);
        String documentType = item != null ? item.getDocumentType() : null;
        // A null item or a null document type throws here.
        Intrinsics.checkNotNull(documentType);
        // The match is case-sensitive because ignoreCase is false. Matching types show the
        // formatted amount; other types swap the type icon and make the money view invisible,
        // which keeps its layout space.
        if (StringsKt.contains(documentType, "REIMBURSE_TRAVEL", false)) {
            tv_item_main_money.setVisibility(View.VISIBLE);
            tv_item_main_money.setText(AccountUtils.INSTANCE.getSymbolMoney(item.getAmount()));
        } else {
            Intrinsics.checkNotNull(iv_item_type);
            iv_item_type.setImageResource(2131231089);
            tv_item_main_money.setVisibility(View.INVISIBLE);
        }
        // The type label is hidden for every data row, whichever branch ran above.
        tv_item_main_type.setVisibility(View.GONE);


        if (pending) {
            // Shows the sender's name only when the target id is found in the staff map; otherwise
            // it shows a fixed in-progress label.
            if (findStaff(item.getTarget()) == null) {
                TextView tv_item_main_title = holder.itemView.findViewById(R.id.tv_item_main_title);
                tv_item_main_title.setText("审批中");
            } else {
                TextView tv_item_main_title = holder.itemView.findViewById(R.id.tv_item_main_title);
                tv_item_main_title.setText(item.getSenderName());
            }
            if (item.submitTime != null) {
                String submitTime = item.submitTime;
                // Replaces the 'T' separator with a space before parsing, so a date T time value
                // becomes date space time and is then reformatted to the fixed pattern.
                String dateTime = StringsKt.replace(submitTime, "T", " ", false);
                if (dateTime != null) {
                    TextView tv_item_main_date = holder.itemView.findViewById(R.id.tv_item_main_date);
                    tv_item_main_date.setText(DateUtils.getCustomDate(DateUtils.getLongTime(dateTime), "yyyy-MM-dd HH:mm:ss"));
                    tv_item_main_date.setVisibility(View.VISIBLE);
                }
            } else {
                // Hiding the date is needed so a recycled holder does not keep showing the
                // previous item's date.
                TextView tv_item_main_date = holder.itemView.findViewById(R.id.tv_item_main_date);
                tv_item_main_date.setVisibility(View.GONE);
            }
            tv_item_main_type.setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100012, null));

        } else {
            TextView tv_item_main_title = holder.itemView.findViewById(R.id.tv_item_main_title);
            CommonUtils commonUtils = CommonUtils.INSTANCE;
            // In own-documents mode, the title shows a text that CommonUtils derives from the
            // item's state.
            tv_item_main_title.setText(commonUtils.getApprovalStateString(context, item.getState()));
            if (item.submitTime != null) {
                String submitTime = item.submitTime;
                String dateTime = StringsKt.replace(submitTime, "T", " ", false);
                if (dateTime != null) {
                    TextView tv_item_main_date = holder.itemView.findViewById(R.id.tv_item_main_date);
                    tv_item_main_date.setText(DateUtils.getCustomDate(DateUtils.getLongTime(dateTime), "yyyy-MM-dd HH:mm:ss"));
                    tv_item_main_date.setVisibility(View.VISIBLE);
                }
            } else {
                TextView tv_item_main_date = holder.itemView.findViewById(R.id.tv_item_main_date);
                tv_item_main_date.setVisibility(View.GONE);
            }
            // Every state except 2 and -1 gets the first colour. For those two states,
            // apply-travel documents also get their own icon.
            if (item.getState() != 2 && item.getState() != -1) {
                tv_item_main_type.setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100012, null));
            } else {
                // 状态为2或-1时使用另一种颜色
                tv_item_main_type.setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100018, null));
                if (StringsKt.contains(documentType, "APPLY_TRAVEL", false)) {
                    iv_item_type.setImageResource(2131231090);
                }
            }
        }
        TextView tv_item_main_sub = holder.itemView.findViewById(R.id.tv_item_main_sub);
        // The sub text is reused from the header, so its text, colour and size are all reset here.
        // The size comes from the captured pixel default, undoing the header's 15sp.
        tv_item_main_sub.setText(item.getActionType());
        Intrinsics.checkNotNull(tv_item_main_sub);
        tv_item_main_sub.setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100045, null));
        tv_item_main_sub.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.subSize);


    }

    /**
     * Stores the layout's initial money colour and size, sub text size, type icon and
     * rejected-marker visibility. onBindItem uses them as reset values for data rows.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {


        private final ColorStateList moneyColors;
        private final float moneySize;
        private final float subSize;
        private final Drawable typeIcon;
        private final int rejectedVisibility;

        public ViewHolder(View view) {
            super(view);
            TextView money = view.findViewById(R.id.tv_item_main_money);
            moneyColors = money.getTextColors();
            moneySize = money.getTextSize();
            subSize = ((TextView) view.findViewById(R.id.tv_item_main_sub)).getTextSize();
            typeIcon = ((ImageView) view.findViewById(R.id.iv_item_type)).getDrawable();
            rejectedVisibility = view.findViewById(R.id.iv_item_main_rejected).getVisibility();
        }
    }


}
