/*
 * Lets the user pick travellers for a booking and hands the picks back to the caller. The screen
 * title follows the FROM_TYPE extra, and earlier picks arrive in delivery_entity. The candidate
 * list comes from delivery_entity_sub, or from the server when that extra is missing or empty. The
 * activity and its adapter share one selected list: item clicks toggle membership in it, the
 * adapter reads it to tick each checkbox, and the confirm menu item returns it under
 * delivery_entity with RESULT_OK. Hotel bookings cap how many travellers can be picked.
 */
package com.obdevo.yueshu.traveller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 页面：选择出行人（入住人、乘机人、乘车人）
 */
public class TravellerListActivity extends BaseActivity {

    private TravellerListAdapter adapter;
    /**
     * This is the same list object the adapter holds, so additions and removals here show up in
     * the checkboxes on the next bind; it is also what the confirm action returns.
     */
    private ArrayList<Traveller> selected;
    /**
     * Upper bound on picks, taken from getMaxCount; 0 means no limit.
     */
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_list);
        Intent intent = getIntent();
        int fromType = intent.getIntExtra("FROM_TYPE", 0);
        if (fromType == BaseOrder.Companion.getTypeHotel()) {
            setTitle("选择入住人");
        } else if (fromType == BaseOrder.Companion.getTypePlane()) {
            setTitle("选择乘机人");
        } else if (fromType == BaseOrder.Companion.getTypeTrain()) {
            setTitle("选择乘车人");
        } else {
            setTitle("选择出行人");
        }
        // A missing extra becomes an empty list, so the toggle logic and the adapter never see
        // null.
        selected = (ArrayList<Traveller>) intent.getSerializableExtra("delivery_entity");
        if (selected == null) {
            selected = new ArrayList<>();
        }
        maxCount = getMaxCount(intent);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_traveller_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TravellerListAdapter(this, selected);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Traveller traveller = adapter.getItem(position);
                // Membership uses Traveller's equals. Deselecting is always allowed, even at the
                // cap. A new pick is refused with a toast once the count reaches maxCount: with
                // maxCount 4 and four already picked, a fifth tap returns before any rebind.
                if (selected.contains(traveller)) {
                    selected.remove(traveller);
                } else if (maxCount > 0 && selected.size() >= maxCount) {
                    Toast.makeText(TravellerListActivity.this, "最多可选择" + maxCount + "人", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selected.add(traveller);
                }
                // Rebinding this row makes onBindItem reread the shared list and update the
                // checkbox.
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);

        ArrayList<Traveller> travellers = (ArrayList<Traveller>) intent.getSerializableExtra("delivery_entity_sub");
        // A caller-supplied list is shown as it is; only when that list is absent or empty does
        // the screen fetch travellers over the network.
        if (travellers != null && !travellers.isEmpty()) {
            showTravellers(travellers);
        } else {
            loadTravellers();
        }
    }

    /**
     * 酒店：每间可住人数 × 房间数（如 "2间"），其余不限（0）
     */
    private int getMaxCount(Intent intent) {
        // With no room count there is no cap. Otherwise the capacity extra gives people per room,
        // defaulting to 2 when absent, and the room text has its room suffix stripped. Rooms "2间"
        // with no capacity gives 2 × 2 = 4; with capacity "3" it gives 6.
        String rooms = intent.getStringExtra("check_rooms_num");
        if (TextUtils.isEmpty(rooms)) {
            return 0;
        }
        String capacity = intent.getStringExtra("COMMON_TYPE_CAPACITY");
        try {
            int perRoom = TextUtils.isEmpty(capacity) ? 2 : Integer.parseInt(capacity.trim());
            return perRoom * Integer.parseInt(rooms.replace("间", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows the candidates plus every selected traveller not already among them, appended at the
     * end, so earlier picks stay visible and can be unticked. Copying first leaves the passed-in
     * list untouched.
     */
    private void showTravellers(ArrayList<Traveller> travellers) {
        ArrayList<Traveller> items = new ArrayList<>(travellers);
        for (Traveller traveller : selected) {
            if (!items.contains(traveller)) {
                items.add(traveller);
            }
        }
        adapter.setItems(items);
    }

    /**
     * Fetches the traveller list and parses the response with Gson into a list; a null parse
     * result is shown as an empty list.
     */
    private void loadTravellers() {
        subscriptions.add(NetUtils.getInstance(this).getTravellers(new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                ArrayList<Traveller> travellers = gson.fromJson(data, new TypeToken<ArrayList<Traveller>>() {
                }.getType());
                showTravellers(travellers == null ? new ArrayList<Traveller>() : travellers);
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm returns the shared selected list, which may be empty, and closes the screen.
        if (item.getItemId() == R.id.menu_confirm) {
            Intent data = new Intent();
            data.putExtra("delivery_entity", selected);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds travellers to rows. It keeps a reference to the activity's selected list, not a copy,
     * so it must be the same object the click handler changes.
     */
    private static class TravellerListAdapter extends BaseListAdapter<Traveller, TravellerListAdapter.ViewHolder> {

        private ArrayList<Traveller> selected;

        TravellerListAdapter(Context context, ArrayList<Traveller> selected) {
            super(context, null, true, false);
            this.selected = selected;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller_list, parent, false));
        }

        @Override
        protected void onBindItem(ViewHolder holder, int position, Traveller item) {
            // Checkbox state comes only from the shared list and not from the view, so a recycled
            // row never carries over a stale tick.
            holder.checkBox.setChecked(selected.contains(item));
            holder.nameView.setText(CommonUtils.INSTANCE.getTravellerFormatName(item.getName()));
            holder.sourceView.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
            holder.sourceView.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor54(item.getSource()));
            holder.idTypeView.setText(CommonUtils.INSTANCE.getTravellerIdType(item.getIdType()));
            holder.idView.setText(item.getIdNumber());
            holder.phoneView.setText(item.getPhone());
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            TextView nameView, sourceView, idTypeView, idView, phoneView;

            ViewHolder(View v) {
                super(v);
                checkBox = (CheckBox) v.findViewById(R.id.cb_item_traveller_list);
                nameView = (TextView) v.findViewById(R.id.tv_item_traveller_list_name);
                sourceView = (TextView) v.findViewById(R.id.tv_item_traveller_list_source);
                idTypeView = (TextView) v.findViewById(R.id.tv_item_traveller_list_id_type);
                idView = (TextView) v.findViewById(R.id.tv_item_traveller_list_id);
                phoneView = (TextView) v.findViewById(R.id.tv_item_traveller_list_phone);
            }
        }
    }
}
