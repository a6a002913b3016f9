/*
 * Shows the user's saved travellers in a list with pull-to-refresh and paging turned off, and
 * loads them from the server while the view is built. Tapping a row opens the detail screen with
 * request code 215. The adapter's separate traveller callback asks the user to confirm a delete
 * and removes the row only after the server accepts it. An add-button ClickEvent, received over
 * the default EventBus between onAttach and onDetach, opens the add screen with request code 217.
 * onActivityResult applies what either screen returns to the adapter: a removal, an update with a
 * notice, or a new traveller at the front.
 */
package com.obdevo.yueshu.setting.traveller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.setting.adapter.TravellerAdapter;
import com.obdevo.yueshu.setting.event.ClickEvent;
import com.obdevo.yueshu.traveller.activity.TravellerActivityReplace;
import com.obdevo.yueshu.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已有出行人列表
 * 点击进入修改出行人信息
 */
public class TravellerListFragment extends BaseFragment {

    /**
     * List view for the travellers, which also shows the empty-state text when there are none.
     */
    private LoadMoreRecyclerView recyclerView;
    /**
     * Holds the rows on screen; every change made by this fragment goes through it.
     */
    private TravellerAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_traveller_list, container, false);

        recyclerView = contentView.findViewById(R.id.ptr_lmrv);
        SwipeRefreshLayout swipe = contentView.findViewById(R.id.ptr_swipe);
        // Pull-to-refresh is disabled, so the list is only filled by loadTravellers and by results
        // from other screens.
        swipe.setEnabled(false);
        // Paging is off because the whole list comes back in one response.
        recyclerView.setEnableLoad(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadTravellers();

        // Starts with null items; rows are appended later by the success handler in
        // loadTravellers.
        adapter = new TravellerAdapter(getActivity(), null, new TravellerAdapter.OnTravellerClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.FROYO)
            @Override
            public void onItemClick(int position) {
                //弹出删除提示框，提交到服务器，返回success再删除本地数据
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_title_delete)
                        .setMessage(R.string.dialog_content_delete_traveller)
                        .setPositiveButton(R.string.dialog_btn_cancel, null)
                        .setNegativeButton(R.string.dialog_btn_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button carries the delete label, so only this
                                // branch deletes, while the positive (cancel) button has no
                                // listener and just closes the dialog.
                                deleteTraveller(position);
                            }
                        }).create();
                // The colour is set in the show listener, once the dialog is displayed and its
                // buttons exist.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorRejected, null));
                    }
                });
                dialog.show();
            }
        });
        // A plain row tap opens the detail screen; it is separate from the traveller callback
        // above, which deletes.
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap that isNotFastClick rejects does nothing, so rapid taps do not stack
                // several detail screens.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), TravellerDetailActivityReplace.class);
                    // The detail screen receives start_type 2 and reports back through start_type,
                    // which case 215 below reads.
                    intent.putExtra("start_type", 2);
                    intent.putExtra("delivery_entity", (Serializable) adapter.getItem(position));
                    // Request code 215 routes the result to the first case in onActivityResult.
                    startActivityForResult(intent, 215);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; with RESULT_OK the intent is expected to carry
        // delivery_entity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 215:
                    Traveller traveller = (Traveller) data.getSerializableExtra("delivery_entity");
                    // Example: a returned start_type of 4, or no start_type at all (default 4),
                    // removes the traveller's row. Any other value, such as 2, shows the no-refund
                    // notice and replaces the row with the returned traveller.
                    int type = data.getIntExtra("start_type", 4);
                    if (type == 4) {
                        adapter.removeItem(traveller);
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.dialog_title_not_refund)
                                .setMessage(R.string.dialog_content_no_refund)
                                .setPositiveButton(R.string.dialog_btn_confirm, null).show();
                        adapter.updateItem(traveller);
                    }
                    break;
                case 217:
                    Traveller newTraveller = (Traveller) data.getSerializableExtra("delivery_entity");
                    // A traveller added on the add screen goes to the top of the list without
                    // reloading from the server.
                    adapter.addItemToFront(newTraveller);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lets onEvent receive ClickEvents; it is paired with the unregister in
        // onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * add traveller
     */
    @Subscribe
    public void onEvent(ClickEvent event) {
        // Only the add-traveller button's events are handled; ClickEvents for other views are
        // ignored.
        if (event.getViewId() == R.id.ptr_add_new_traveller) {
            if (RepeatedlyClickUtils.isNotFastClick()) {
                Intent intent = new Intent(getActivity(), TravellerActivityReplace.class);
                // start_type 0 with request code 217 opens the add screen, whose result is put at
                // the front of the list.
                intent.putExtra("start_type", 0);
                startActivityForResult(intent, 217);
            }
        }
    }

    /**
     * load all travellers
     */
    private void loadTravellers() {

        // The subscription is kept in the inherited requestCanceller together with the fragment's
        // other requests.
        requestCanceller.add(NetUtils.getInstance(getActivity()).getTravellers(new NetHandleSubscriber(handler, getActivity()) {

            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                super.onLogicError(code, msg, data);
                // Code 2007 is treated as "no travellers" and shows the empty text; other error
                // codes get only the base handling.
                if (code == 2007)
                    recyclerView.setEmpty("暂无出行人信息 ");

            }

            @Override
            protected void onSuccess(JsonElement data) {
                // The data element is parsed as a JSON array of Traveller and appended to whatever
                // the adapter holds.
                ArrayList<Traveller> travellers = gson.fromJson(data, new TypeToken<ArrayList<Traveller>>() {
                }.getType());
                adapter.addItems(travellers);
            }
        }));
    }

    /**
     * 删除出行人，发送信息到服务器，成功后才删除本地缓存
     *
     * @param position 被删除的出行人
     */
    private void deleteTraveller(final int position) {
        // position is the adapter index at the time of the click. The traveller at that index is
        // captured, and its current index is looked up again when the server replies.
        final Traveller traveller = adapter.getItem(position);

        // The server is asked to delete by travellerId; the local row stays until onSuccess runs.
        requestCanceller.add(NetUtils.getInstance(getActivity()).deleteTraveller(traveller.getTravellerId(), new NetHandleSubscriber(handler, getActivity()) {

            @Override
            protected String getRequestString() {
                // Supplies the delete-traveller string as this request's text to the subscriber.
                return getString(R.string.request_delete_traveller);
            }

            @Override
            protected void onSuccess(JsonElement data) {
                int index = adapter.getItems().indexOf(traveller);
                // A negative index means the captured traveller is no longer in the list, so
                // nothing is removed.
                if (index >= 0) {
                    adapter.removeItemAt(index);
                    // Rebinds the rows from the removed index onward, so rows that moved up get
                    // their new positions.
                    adapter.notifyItemRangeChanged(index, adapter.getItemCount());
                }
                // After the last traveller is deleted, the empty-state text replaces the list.
                if (adapter.getItems().size() == 0) {
                    recyclerView.setEmpty("暂无出行人信息 ");
                }
            }
        }));
    }


}
