/*
 * Dialog that lists the stops of a train, built from the stop list and train info passed in its
 * arguments. onCreate builds the adapter, onCreateView inflates the layout and wires the list, and
 * onActivityCreated sizes the window. Tapping a row or the root area dismisses it.
 */
package com.obdevo.yueshu.booking.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.adapter.StopTimetableAdapter;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.model.TrainStop;

import java.util.ArrayList;

public class ItemListDialog extends DialogFragment implements View.OnTouchListener {
    private StopTimetableAdapter adapter;
    private ArrayList<TrainStop> items;
    private RecyclerView recyclerView;

    private TrainInfo selectedDetail;

    private void initRecyclerView(View containerView) {
        recyclerView = (RecyclerView) containerView.findViewById(R.id.list_stop_timetable);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // A tap on any stop closes the dialog; the position is not used.
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dismiss();
            }
        });
    }

    /**
     * Both values go into the arguments as Serializable, so onCreate can read them back when the
     * dialog is recreated.
     */
    public static ItemListDialog newInstance(ArrayList<TrainStop> items, TrainInfo selectedDetail) {
        ItemListDialog fragment = new ItemListDialog();
        Bundle args = new Bundle();
        args.putSerializable("ENTITY", items);
        args.putSerializable("ENTITY_SUB", selectedDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copies the current attributes first, so only width and height change when they are
            // set back.
            layoutParams.copyFrom(window.getAttributes());

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Up to 15 rows, or with no adapter, the window wraps its content. Beyond that it is
            // capped at 80% of screen height, e.g. 20 rows on a 1920-pixel-tall screen give 1536
            // pixels.
            layoutParams.height = adapter == null || adapter.getItemCount() <= 15 ? WindowManager.LayoutParams.WRAP_CONTENT :
                    (int) ((getResources().getDisplayMetrics().heightPixels) * 0.8);
            window.setAttributes(layoutParams);

            View decorView = window.getDecorView();
            decorView.setBackgroundResource(R.color.bg_black_90);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments the adapter stays null; onActivityCreated checks for that case.
        if (arguments != null) {
            this.items = (ArrayList<TrainStop>) arguments.getSerializable("ENTITY");
            this.selectedDetail = (TrainInfo) arguments.getSerializable("ENTITY_SUB");
            adapter = new StopTimetableAdapter(getActivity(), items, selectedDetail);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stop_timetable_dialog, container);
        initRecyclerView(rootView);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so a single touch on the root closes the dialog.
        dismiss();
        return true;
    }
}
