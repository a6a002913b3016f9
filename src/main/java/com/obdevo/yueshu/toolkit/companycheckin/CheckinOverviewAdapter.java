/*
 * Lists check-in records as rows, each joined to a staff member through a map keyed by staff id.
 * The adapter can be built before staff data exists; setStaffs later replaces the whole map and
 * forces a full rebind. Until then, rows show blank names. Each bind reads the map again and fills
 * a two-character badge, the full name, the formatted sign time and the location name.
 */
package com.obdevo.yueshu.toolkit.companycheckin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.toolkit.checkin.CheckInRecord;
import com.obdevo.yueshu.utils.DateUtils;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CheckinOverviewAdapter extends BaseListAdapter<CheckInRecord, CheckinOverviewAdapter.OverviewViewHolder> {

    /**
     * Null until setStaffs runs; onBindItem checks for that instead of failing.
     */
    private HashMap<String, Staff> staffMap;

    public static final class OverviewViewHolder extends RecyclerView.ViewHolder {

        public OverviewViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Two-character short form of the staff name, taken from the start or the end
     * depending on the pattern check.
     */
    private String abbreviateName(Staff staff) {
        // A missing staff member yields null, which TextView shows as empty text.
        if (staff != null) {
            String name = staff.getStaffUserName();
            // A name with any Latin letter gives its first two characters, otherwise its last two.
            // For example, "Lisa" gives "Li", while a three-character name with no Latin letters
            // keeps its final two. Names of two characters or fewer come back whole.
            if (java.util.regex.Pattern.compile("[a-zA-Z]+").matcher(name).find()) {
                return name.length() > 2 ? name.substring(0, 2) : name;
            } else {
                return name.length() > 2 ? name.substring(name.length() - 2) : name;
            }
        }
        return null;
    }

    @Override
    protected void onBindItem(OverviewViewHolder holder, int position, CheckInRecord entity) {
        // Staff is null both before setStaffs and when the record's staff id has no entry in the
        // map.
        Staff staff = staffMap == null ? null : staffMap.get(entity.getStaffId());
        ((TextView) holder.itemView.findViewById(R.id.tv_item_check_overview_snap)).setText(abbreviateName(staff));
        ((TextView) holder.itemView.findViewById(R.id.tv_item_check_overview_name)).setText(staff != null ? staff.getStaffUserName() : null);
        ((TextView) holder.itemView.findViewById(R.id.tv_item_check_overview_time)).setText(DateUtils.getTravelHour(entity.getSignTime()));
        ((TextView) holder.itemView.findViewById(R.id.tv_item_check_overview_addr)).setText(entity.getLocationName());
    }

    @Override
    public OverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131427585, parent, false);
        return new OverviewViewHolder(view);
    }

    public CheckinOverviewAdapter(Context context, ArrayList<CheckInRecord> list) {
        super(context, list);
    }

    /**
     * staffs must not be null, since it is iterated directly; a staff id that appears twice keeps
     * the later entry.
     */
    public void setStaffs(ArrayList<Staff> staffs) {
        // Capacity follows the list size so the map need not grow while filling, and never drops
        // below 16.
        Map<String, Staff> map = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(staffs, 10)), 16));
        for (Staff staff : staffs) {
            map.put(staff.getStaffId(), staff);
        }
        // Copied into a plain HashMap, so the LinkedHashMap's insertion order is not kept.
        staffMap = new HashMap<>(map);
        notifyDataSetChanged();
    }

}
