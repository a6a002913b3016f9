/*
 * Renders a mixed city list in one RecyclerView, picking a row layout from the runtime type of
 * each item: a String holding city JSON, a MultiTypeCity group for history or hot cities shown as
 * a nested three-column grid, or a plain City row. getItemViewType maps each item to a view type
 * from 0 to 3, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from
 * the same item. Clicks from string rows, plain rows and the nested grids all go to the one
 * clickListener. getSectionForPosition and getPositionForSection compute index letters, so a plain
 * City row shows its letter header only when it is the first City of its letter.
 */
package com.obdevo.yueshu.booking.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavel.dao.city.City;
import com.google.gson.Gson;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.city.entity.MultiTypeCity;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.HanziToPinyin;

import java.io.Serializable;
import java.util.ArrayList;

import text.pinyin.letter.util.PinyinLetterHelper;

/**
 * 最终渲染列表的adapter
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty CityAdapter, so it is non-null before any binding; each history or hot
     * binding with cities replaces it with a new adapter for that row.
     */
    private CityAdapter nestedAdapter;

    private Context context;

    //全部城市
    private ArrayList<Serializable> items;

    /**
     * The list is kept by reference, so later changes to it appear after a notify call.
     */
    public CityListAdapter(Context context, ArrayList<Serializable> list) {
        this.context = context;
        items = list;

        LayoutInflater.from(context);
        nestedAdapter = new CityAdapter(context, new ArrayList<>());
    }

    /**
     * 获得字符串对应的拼音码（大写）
     */
    public static String toUpperPinyin(String inputString) {
        // Each token adds its target when type is 2 and its source otherwise; a null or empty
        // token list gives an empty string.
        ArrayList<HanziToPinyin.Token> tokenArrayList = HanziToPinyin.getInstance().get(inputString);
        StringBuilder pinyinBuilder = new StringBuilder();
        if (tokenArrayList != null && tokenArrayList.size() > 0) {
            for (HanziToPinyin.Token token : tokenArrayList) {
                // type为2时取拼音，否则取原文
                if (2 == token.type) {
                    pinyinBuilder.append(token.target);
                } else {
                    pinyinBuilder.append(token.source);
                }
            }
        }
        // Upper-casing happens after joining, so a type-2 token with target "shang" followed by
        // another token with source "a1" gives "SHANGA1".
        String pinyin = pinyinBuilder.toString().toUpperCase();

        return pinyin;
    }

    @Deprecated
    public Serializable getItemAt(int position) {
        // Returns null only when no list is set; an out-of-range position still throws from
        // ArrayList.get.
        if (null == items) {
            return null;
        }
        return items.get(position);
    }

    /**
     * 更新items
     */
    public void setItems(ArrayList<Serializable> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The passed list replaces the current one by reference and may be null, in which case
        // getItemCount reports 0.
        this.items = items;
        // A full refresh is used because every item may differ.
        notifyDataSetChanged();
    }

    // 城市点击监听
    public void setOnCityClickListener(OnCityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * May be null, in which case clicks are dropped.
     */
    public OnCityClickListener clickListener;

    public interface OnCityClickListener {
        /**
         * For string and plain rows itemPosition is the position in this list and tag is the city
         * name; for nested grid rows both come from the inner CityAdapter, so the position is the
         * index inside that grid.
         */
        void onCityClick(City city, int itemPosition, String tag);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public long getItemId(final int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    /**
     * 判断当前position展示的item类型
     */
    @Override
    public int getItemViewType(int position) {
        // View types are 0 for a String, 1 for a history group, 2 for a hot group, and 3 for a
        // City, any other MultiTypeCity type, or any other object; onCreateViewHolder must use the
        // same numbers.
        Serializable item = items.get(position);
        if (item instanceof MultiTypeCity) {
            int type = ((MultiTypeCity) item).getType();

            // 0为历史，1为热门
            switch (type) {
                case MultiTypeCity.TYPE_HISTORY:
                    return 1;
                case MultiTypeCity.TYPE_HOT:
                    return 2;
                default:
                    return 3;
            }
        } else if (item instanceof City) {
            return 3;
        } else if (item instanceof String) {
            return 0;
        }
        return 3;
    }

    /**
     * 返回首字母与section相同的第一个城市的位置，没有则返回-1
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Scans from the top, so each call is linear in the item count; non-City items are skipped
        // and -1 is returned when no City matches.
        int position = -1;

        for (int index = 0; index < getItemCount(); index++) {
            Serializable serializable = getItemAt(index);
            if (serializable instanceof City) {
                City bean = (City) serializable;

                // The section comes from the first character of the upper-cased pinyin name, which
                // getSectionLetter maps to A-Z or "#".
                String firstLetter = PinyinLetterHelper.getSectionLetter(toUpperPinyin(bean.getPinyinName()).charAt(0));

                char firstChar = firstLetter.charAt(0);
                // section is compared as a char code, matching the value getSectionForPosition
                // returns, e.g. 66 for 'B'.
                if (firstChar == section) {
                    position = index;
                    break;
                }
            }

        }

        return position;
    }

    /**
     * Returns the section letter as a char code, so a row whose letter is 'B' gives 66.
     */
    public int getSectionForPosition(int position) {
        Serializable serializable = getItemAt(position);

        String firstLetter;
        City bean = (City) serializable;
        String pinyinName = bean.getPinyinName();
        if (serializable instanceof City) {
            firstLetter = PinyinLetterHelper.getSectionLetter(toUpperPinyin(pinyinName).charAt(0));
        } else {
            firstLetter = pinyinName.toUpperCase();
        }
        char firstChar = firstLetter.charAt(0);

        return firstChar;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each branch checks the holder class first and then the item type, returning without
        // binding when they disagree.
        Serializable item = items.get(position);

        if (holder instanceof StringCityViewHolder) {
            if (!(item instanceof String)) {
                return;
            }
            String text = (String) item;

            // String items are JSON for a City and are parsed again on every bind.
            Gson gson = new Gson();
            final City city = gson.fromJson(text, City.class);

            StringCityViewHolder cityHolder = (StringCityViewHolder) holder;
            cityHolder.nameView.setText(city.getCityName());

            cityHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onCityClick(city, position, city.getCityName());
                    }
                }
            });
        } else if (holder instanceof HistoryViewHolder) {
            if (!(item instanceof MultiTypeCity)) {
                return;
            }
            MultiTypeCity type = (MultiTypeCity) item;

            if (type.getType() == MultiTypeCity.TYPE_HISTORY) {
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                historyViewHolder.titleView.setVisibility(View.VISIBLE);
                historyViewHolder.titleView.setText("历史");
            }
            if (!CommonUtils.INSTANCE.isListEmpty(type.getCities())) {
                // A new nested adapter is built on every bind and set on the grid before the field
                // is used for the listener below.
                nestedAdapter = new CityAdapter(context, type.getCities());
                ((HistoryViewHolder) holder).recyclerView.setAdapter(nestedAdapter);
            } else {
                ((HistoryViewHolder) holder).titleView.setVisibility(View.GONE);
            }
            // Forwards grid clicks to the outer listener, keeping the grid's own position and
            // name.
            nestedAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
                @Override
                public void onCityClick(City city, int position, String name) {
                    // 交还给外部，再由外部交还出去
                    if (clickListener != null) {
                        clickListener.onCityClick(city, position, name);
                    }
                }
            });
        } else if (holder instanceof HotCityViewHolder) {
            if (!(item instanceof MultiTypeCity)) {
                return;
            }
            MultiTypeCity type = (MultiTypeCity) item;

            if (1 == type.getType()) {
                HotCityViewHolder hotCityViewHolder = (HotCityViewHolder) holder;
                hotCityViewHolder.titleView.setVisibility(View.VISIBLE);
                hotCityViewHolder.titleView.setText("热门");
            }
            // An empty hot group hides its title and returns before any nested adapter or listener
            // is set.
            if (CommonUtils.INSTANCE.isListEmpty(type.getCities())) {
                ((HotCityViewHolder) holder).titleView.setVisibility(View.GONE);
                return;
            } else {
                nestedAdapter = new CityAdapter(context, type.getCities());
                ((HotCityViewHolder) holder).recyclerView.setAdapter(nestedAdapter);
            }
            // Same forwarding as for the history grid.
            nestedAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
                @Override
                public void onCityClick(City city, int position, String name) {
                    // 交还给外部，再由外部交还出去
                    if (clickListener != null) {
                        clickListener.onCityClick(city, position, name);
                    }
                }
            });
        } else if (holder instanceof CityItemViewHolder2) {
            if (!(item instanceof City)) {
                return;
            }
            final City city = (City) item;
            CityItemViewHolder2 cityItemViewHolder = (CityItemViewHolder2) holder;
            cityItemViewHolder.nameView.setText(city.getCityName());

            // The header shows only for the first City of its letter: getSectionForPosition gives
            // this row's letter code and getPositionForSection finds the first index with that
            // code. If rows 5 and 6 both map to 'B', row 5 shows its header and row 6 hides it.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                cityItemViewHolder.pinyinView.setVisibility(View.VISIBLE);
                // The header text is the first character of pinyinName, upper-cased, not the
                // section letter from PinyinLetterHelper.
                cityItemViewHolder.pinyinView.setText(city.getPinyinName().substring(0, 1).toUpperCase());
            } else {
                cityItemViewHolder.pinyinView.setVisibility(View.GONE);
            }

            cityItemViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onCityClick(city, position, city.getCityName());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // These numbers must match getItemViewType; any other value returns null.
        if (0 == viewType) {
            View view = inflater.inflate(R.layout.item_textview_large, parent, false);
            return new StringCityViewHolder(view);
        } else if (1 == viewType) {
            // History and hot groups share one layout and differ only in holder class.
            View view = inflater.inflate(R.layout.layout_griditem_reuse, parent, false);
            return new HistoryViewHolder(view);
        } else if (2 == viewType) {
            View view = inflater.inflate(R.layout.layout_griditem_reuse, parent, false);
            return new HotCityViewHolder(view);
        } else if (3 == viewType) {
            View view = inflater.inflate(R.layout.item_city_normal, parent, false);
            return new CityItemViewHolder2(view);
        } else {
            return null;
        }
    }

    // 其它城市
    public class StringCityViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public StringCityViewHolder(View itemView) {
            super(itemView);

            // Each string row gets the normal city background when its holder is created.
            nameView = (TextView) itemView.findViewById(2131298083);
            nameView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_city_normal));
        }
    }

    // 历史城市
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView recyclerView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The nested history grid shows three cities per row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    // 热门城市
    public class HotCityViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView recyclerView;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The nested hot grid also uses three columns.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    // 城市列表
    public class CityItemViewHolder2 extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView pinyinView;

        public CityItemViewHolder2(View itemView) {
            super(itemView);
            pinyinView = (TextView) itemView.findViewById(R.id.pinyin);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
