/*
 * Shows one grid of check boxes whose layout depends on the type string: eight boxes for "M", six
 * for "P" and "9", and ten otherwise. Every box reports to this adapter's onCheckedChanged. It
 * keeps checked boxes in order in checkedBoxes and their tags at matching positions in
 * selectedTags, capped at maxSelect. Checking past the cap drops the oldest choice, and a cap of 0
 * undoes every check. Binding sizes selectedTags to maxSelect and hides the room layout when only
 * one choice is allowed, so setMaxSelect ends with a rebind.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdevo.yueshu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own check listener, so every holder registers this one instance on all of its boxes.
 */
public class RoomSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private String type;
    /**
     * Checked boxes in the order they were checked. Index 0 is the oldest and is the one dropped
     * when the cap is exceeded.
     */
    private ArrayList<CheckBox> checkedBoxes = new ArrayList<>();
    /**
     * Selection cap, taken from the constructor's third argument; 0 means no box can stay checked.
     */
    private int maxSelect = -1;
    /**
     * Tags of the checked boxes. Slot i matches checkedBoxes entry i, and slots not yet filled
     * hold null up to the length set at bind time.
     */
    private String[] selectedTags = {};
    /**
     * Kept equal to checkedBoxes.size(); it is also the slot where the next tag is written.
     */
    private int selectedCount = 0;

    public RoomSelectionAdapter(Context context, String type, int isMultiDay) {
        this.context = context;
        this.type = type;
        // The third argument is stored as the selection cap.
        this.maxSelect = isMultiDay;
    }


    /**
     * A single item holds the whole grid.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "M" yields view type 0, and "P" and "9" (three seats a row) yield 2. Null and every
        // other type fall through to 1.
        if ("M".equals(getType())) {
            return 0;
        } else if ("O".equals(getType())) {
            return 1;
        } else if ("P".equals(getType()) || "9".equals(getType())) {
            return 2;
        }
        return 1;
    }

    /**
     * View types 0, 1 and 2 map to the multi-day, full and compact holders. getItemViewType yields
     * nothing else, so the trailing null is not reached.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case 0: // for Multiday holder
                view = LayoutInflater.from(context).inflate(R.layout.setting_room_type_multi_day, null);
                return new MultiDayHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.setting_room_type_one_day, null);
                return new FullHolder(view);
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.setting_room_type_part_time, null);
                return new CompactHolder(view);
        }
        return null;
    }

    /**
     * notifyDataSetChanged rebinds the holder, so roomLayout visibility and the size of
     * selectedTags follow the new limit. Boxes above the new limit are unchecked first, oldest first.
     */
    public void setMaxSelect(int number) {
        // Each setChecked(false) on index 0 reaches onCheckedChanged with isChecked false, which
        // removes that box from checkedBoxes, so the list shrinks by one per pass. With 3 boxes
        // checked and number 1, the two oldest are unchecked. The listener still runs under the
        // old cap because maxSelect changes only after the loop. A negative number skips the
        // trimming.
        while (number >= 0 && checkedBoxes.size() > number) {
            checkedBoxes.get(0).setChecked(false);
        }
        maxSelect = number;
        notifyDataSetChanged();
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public String getType() {
        return type;
    }

    /**
     * Binds the one grid. It sets roomLayout visibility from maxSelect, resizes selectedTags to
     * maxSelect slots and gives each box the tag that onCheckedChanged later copies into
     * selectedTags.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiDayHolder) {
            MultiDayHolder multiDayHolder = (MultiDayHolder) holder;
            // A cap of 1 hides roomLayout and a cap above 1 shows it; 0 or less leaves it as it
            // was.
            if (getMaxSelect() == 1) {
                multiDayHolder.roomLayout.setVisibility(View.GONE);
            } else if (getMaxSelect() > 1) {
                multiDayHolder.roomLayout.setVisibility(View.VISIBLE);
            }
            // Each bind resizes the tags to maxSelect slots and keeps the collected ones.
            // For example, a maxSelect of 3 with one tag gives {"1A", null, null}.
            selectedTags = Arrays.copyOf(selectedTags, maxSelect);
            // Tags follow the holder's field order, not the id numbers: firstBox is the view with
            // id setting_room_select_box1 and secondBox the one with box5.
            multiDayHolder.firstBox.setTag("1A");
            multiDayHolder.secondBox.setTag("1C");
            multiDayHolder.thirdBox.setTag("1D");
            multiDayHolder.fourthBox.setTag("1F");
            multiDayHolder.fifthBox.setTag("2A");
            multiDayHolder.sixthBox.setTag("2C");
            multiDayHolder.seventhBox.setTag("2D");
            multiDayHolder.eighthBox.setTag("2F");
            if (selectedTags.length <= maxSelect) {
            } else {
                removeFirstSelection();
            }
        } else if (holder instanceof FullHolder) {
            FullHolder fullHolder = (FullHolder) holder;
            if (getMaxSelect() == 1) {
                fullHolder.roomLayout.setVisibility(View.GONE);
            } else if (getMaxSelect() > 1) {
                fullHolder.roomLayout.setVisibility(View.VISIBLE);
            }
            // Same resizing for the full grid, which tags ten boxes.
            selectedTags = Arrays.copyOf(selectedTags, maxSelect);
            fullHolder.box1.setTag("1A");
            fullHolder.box2.setTag("1B");
            fullHolder.box3.setTag("1C");
            fullHolder.box4.setTag("1D");
            fullHolder.box5.setTag("1F");
            fullHolder.box6.setTag("2A");
            fullHolder.box7.setTag("2B");
            fullHolder.box8.setTag("2C");
            fullHolder.box9.setTag("2D");
            fullHolder.box10.setTag("2F");
            if (selectedTags.length <= maxSelect) {
            } else {
                removeFirstSelection();
            }
        } else if (holder instanceof CompactHolder) {
            CompactHolder compactHolder = (CompactHolder) holder;
            if (getMaxSelect() == 1) {
                compactHolder.roomLayout.setVisibility(View.GONE);
            } else if (getMaxSelect() > 1) {
                compactHolder.roomLayout.setVisibility(View.VISIBLE);
            }
            // The compact grid tags six boxes and has no removal step.
            selectedTags = Arrays.copyOf(selectedTags, maxSelect);
            compactHolder.firstBox.setTag("1A");
            compactHolder.secondBox.setTag("1C");
            compactHolder.thirdBox.setTag("1F");
            compactHolder.fourthBox.setTag("2A");
            compactHolder.fifthBox.setTag("2C");
            compactHolder.sixthBox.setTag("2F");
        }
    }

    private void removeFirstSelection() {
        checkedBoxes.get(0).setChecked(false);
        List<String> list = Arrays.asList(selectedTags);
        list.remove(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up eight of the ten box ids and registers the adapter on each. The shared ids let
     * onCheckedChanged's switch serve all three layouts.
     */
    public class MultiDayHolder extends RecyclerView.ViewHolder {
        public CheckBox firstBox;
        public CheckBox secondBox;
        public CheckBox thirdBox;
        public CheckBox fourthBox;
        public CheckBox fifthBox;
        public CheckBox sixthBox;
        public CheckBox seventhBox;
        public CheckBox eighthBox;
        public RelativeLayout roomLayout;

        public MultiDayHolder(View itemView) {
            super(itemView);
            // Field order differs from id order: firstBox to fourthBox take ids 1, 5, 7 and 9, and
            // fifthBox to eighthBox take 2, 6, 8 and 10.
            firstBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box1);
            secondBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box5);
            thirdBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box7);
            fourthBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box9);
            roomLayout = (RelativeLayout) itemView.findViewById(R.id.setting_meeting_room);
            fifthBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box2);
            sixthBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box6);
            seventhBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box8);
            eighthBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box10);
            firstBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            secondBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            thirdBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            fourthBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            fifthBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            sixthBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            seventhBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            eighthBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
        }
    }

    /**
     * Uses all ten box ids: box1 to box5 take the odd ids and box6 to box10 the even ones.
     */
    public class FullHolder extends RecyclerView.ViewHolder {
        public CheckBox box1;
        public CheckBox box2;
        public CheckBox box3;
        public CheckBox box4;
        public CheckBox box5;
        public CheckBox box6;
        public CheckBox box7;
        public CheckBox box8;
        public CheckBox box9;
        public CheckBox box10;
        public RelativeLayout roomLayout;

        public FullHolder(View itemView) {
            super(itemView);
            box1 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box1);
            box2 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box3);
            box3 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box5);
            box4 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box7);
            box5 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box9);
            box6 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box2);
            box7 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box4);
            box8 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box6);
            box9 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box8);
            box10 = (CheckBox) itemView.findViewById(R.id.setting_room_select_box10);
            roomLayout = (RelativeLayout) itemView.findViewById(R.id.setting_meeting_room);
            LinearLayout roomTypeLayout = (LinearLayout) itemView.findViewById(R.id.room_type_first);

            box1.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box2.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box3.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box4.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box5.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box6.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box7.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box8.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box9.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            box10.setOnCheckedChangeListener(RoomSelectionAdapter.this);
        }
    }

    /**
     * Uses six ids: 1, 5 and 9 for the first three boxes, and 2, 6 and 10 for the rest.
     */
    public class CompactHolder extends RecyclerView.ViewHolder {
        public CheckBox firstBox;
        public CheckBox secondBox;
        public CheckBox thirdBox;
        public CheckBox fourthBox;
        public CheckBox fifthBox;
        public CheckBox sixthBox;
        public RelativeLayout roomLayout;

        public CompactHolder(View itemView) {
            super(itemView);
            firstBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box1);
            secondBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box5);
            thirdBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box9);
            fourthBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box2);
            fifthBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box6);
            sixthBox = (CheckBox) itemView.findViewById(R.id.setting_room_select_box10);
            roomLayout = (RelativeLayout) itemView.findViewById(R.id.setting_meeting_room);
            firstBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            secondBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            thirdBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            fourthBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            fifthBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
            sixthBox.setOnCheckedChangeListener(RoomSelectionAdapter.this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With a cap of 0, any check is undone at once. The resulting call with isChecked false
        // lands here again and changes nothing, so no tag or box is recorded.
        if (maxSelect == 0) { //不做选择
            buttonView.setChecked(false);
        } else {
            // When the limit is reached, the oldest checked box is dropped first. The bookkeeping
            // is done here before its setChecked(false), so the re-entry with isChecked false
            // finds it gone and does nothing. The array grows by one and then loses index 0, keeping its
            // length with the last slot null. For example, with maxSelect 2: {"1A","1C"} becomes
            // {"1A","1C",null}, then {"1C",null}, and the new tag lands at index 1.
            if (isChecked && selectedCount >= maxSelect) { //超过最大选择
                CheckBox oldest = checkedBoxes.remove(0);
                selectedCount--;
                // resize up
                selectedTags = Arrays.copyOf(selectedTags, selectedTags.length + 1);
                // resize back
                selectedTags = removeAt(selectedTags, 0);
                oldest.setChecked(false);
            }
            if (isChecked) {
                // Every listed id stores its bound tag the same way, at the next free slot
                // selectedCount.
                switch (buttonView.getId()) {
                    case R.id.setting_room_select_box1:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box2:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box3:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box4:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box5:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box6:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box7:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box8:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box9:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                    case R.id.setting_room_select_box10:
                        selectedTags[selectedCount] = (String) buttonView.getTag();
                        break;
                }
                // Appending keeps checkedBoxes and selectedTags in the same order, so a box's list
                // index is also its tag's slot.
                checkedBoxes.add((CheckBox) buttonView);
                selectedCount++;
            } else {
                // A box not in the list gives -1 and is ignored, which is how the re-entry from
                // the oldest-drop path above does nothing.
                int index = checkedBoxes.indexOf(buttonView);
                if (index >= 0) {
                    checkedBoxes.remove(index);
                    selectedCount--;
                    // The array is padded by one and then loses the slot at index, so its length
                    // stays the same and later tags move up. For example, {"1A","1C","2A"} with
                    // index 1 becomes {"1A","2A",null}.
                    selectedTags = removeAt(Arrays.copyOf(selectedTags, selectedTags.length + 1), index);
                }
            }
        }
    }

    /**
     * Touches only boxes currently in checkedBoxes, not every box in the grid. CompoundButton
     * fires the listener only on a real state change, so passing true changes nothing for boxes
     * that are already checked. Unchecking drops tags through the listener; with true, selectedTags
     * is not cleared.
     */
    public void setAllChecked(boolean isAllChecked) {
        // Iterates a copy because unchecking fires the listener, which removes entries from
        // checkedBoxes during the loop.
        List<CheckBox> boxes = new ArrayList<>(checkedBoxes);
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setChecked(isAllChecked);
        }
        // After false, the listener has already emptied the list and the count. With true, the
        // boxes stay checked while tracking restarts from zero.
        checkedBoxes.clear();
        selectedCount = 0;
    }

    // Returns a copy one shorter with the element at index dropped; the last slot is cleared
    public String[] removeAt(String[] arr, int index) {
        int arrLen = arr.length;

        // Any index outside 0 to length-1 throws, so an empty array always throws.
        if (index < 0 || index >= arrLen) {
            throw new IndexOutOfBoundsException("index :" + index + ", length: " + arrLen);
        }

        String[] newArr = new String[arr.length - 1];

        // Copies everything before index, then shifts the part after it left by one; when index is
        // the last slot nothing follows it. For example, {"a","b","c"} with index 0 gives
        // {"b","c"}.
        System.arraycopy(arr, 0, newArr, 0, index);

        if (index < arrLen - 1) {
            System.arraycopy(arr, index + 1, newArr, index, newArr.length - index - 1);
        }
        newArr[newArr.length - 1] = null;
        return newArr;

    }

    /**
     * Returns the live array, not a copy, with null in slots not yet filled.
     */
    public String[] getSelectedTags() {
        return selectedTags;
    }
}
