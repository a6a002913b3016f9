/*
 * Lists the saved travellers for choosing one, with a header row that opens the traveller screen
 * to add a new one. The header and each row start the same screen with start_type 0 and request
 * code 217, and a row also passes its traveller. Any OK result for 217 reloads the whole list.
 * Loading calls TravellerService through Retrofit on an IO thread and delivers on the main thread,
 * clearing the adapter before adding the fresh list.
 */
package com.obdevo.yueshu.setting.traveller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.setting.adapter.TravellerDetailAdapter;
import com.obdevo.yueshu.traveller.TravellerService;
import com.obdevo.yueshu.traveller.activity.UseTravellerActivityReplace;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 已有出行人列表
 */
public class UseTravellerListFragment extends BaseFragment {

    private LoadMoreRecyclerView recyclerView;
    private TravellerDetailAdapter adapter;
    /**
     * Header row whose tap starts adding a new traveller.
     */
    private RelativeLayout header;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_use_traveller_list, container, false);

        header = contentView.findViewById(R.id.use_traveller_list_head_footer);

        recyclerView = contentView.findViewById(R.id.ptr_lmrv);
        // Paging is off; the full list arrives in one response.
        recyclerView.setEnableLoad(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadTravellers();

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UseTravellerActivityReplace.class);
                intent.putExtra("start_type", 0);
                // Request code 217 makes the result reload the list.
                startActivityForResult(intent, 217);
            }
        });

        // Starts with null items; loadTravellers fills it.
        adapter = new TravellerDetailAdapter(getActivity(), null, new TravellerDetailAdapter.OnTravellerDetailClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), UseTravellerActivityReplace.class);
                intent.putExtra("start_type", 0);
                // Unlike the header, a row tap also passes the chosen traveller, under the same
                // start_type and request code.
                intent.putExtra("delivery_entity", (Serializable) adapter.getItem(position));
                startActivityForResult(intent, 217);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 215:
                    Traveller traveller = (Traveller) data.getSerializableExtra("delivery_entity");
                    // A missing start_type defaults to 4, which removes the traveller; any other
                    // value shows the no-refund notice and updates the row.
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
                    // The list is reloaded from the server rather than patched, so it reflects
                    // whatever the traveller screen added or changed.
                    loadTravellers();
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * load all travellers
     */
    private void loadTravellers() {
        PreferenceUtils.getInstance(getActivity()).getUserinfo();

        // The subscription is kept in the inherited requestCanceller.
        requestCanceller.add(NetUtils.getInstance(getActivity()).getRetrofit()
                .create(TravellerService.class)
                .getTravellersNew()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(handler, getActivity()) {

                    @Override
                    public void onError(Throwable e) {
                        // Adds nothing beyond the base error handling.
                        super.onError(e);
                    }

                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        ArrayList<Traveller> travellers = gson.fromJson(data, new TypeToken<ArrayList<Traveller>>() {
                        }.getType());
                        // Clearing first makes a reload replace the rows instead of adding a
                        // second copy after them.
                        adapter.clearItems();
                        adapter.addItems(travellers);
                        // A full redraw is needed because every row may have changed.
                        adapter.notifyDataSetChanged();
                    }
                }));
    }
}
