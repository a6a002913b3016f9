/*
 * Backs a sectioned, letter-indexed pick list whose rows mix StateZone, Airport, TrainStation,
 * City and MultiTypeCity items held in one Serializable list. getItemViewType maps each item to
 * one of six row kinds, and getView binds it. Plain rows show a name with an optional smaller,
 * dimmer bracketed suffix, and show a letter header only on the first row whose section key
 * matches. getSectionForPosition and getPositionForSection must derive that key the same way for
 * the header test to work. MultiTypeCity rows host a three-column grid fed by one shared
 * GridAdapter per kind, and grid taps go to the registered MultiTypeOnItemClickListener.
 */
package com.obdevo.yueshu.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortavel.dao.city.City;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.city.entity.MultiTypeCity;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.booking.view.WrapHeightGridView;
import com.obdevo.yueshu.R;

import text.pinyin.letter.util.PinyinLetterHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortAdapterReplace2 extends BaseAdapter implements SectionIndexer {

    /**
     * Live list shown by the adapter. After clear() it is null, so getCount gives 0 and getItem
     * gives null; addData and setData recreate it on demand.
     */
    private ArrayList<Serializable> list;
    private LayoutInflater inflater;
    /**
     * Last item picked from either grid, set just before the listener is called.
     */
    private Serializable multiType;
    /**
     * One grid adapter is shared by every hot row and another by every history row, so binding a
     * row replaces the grid data for all rows of that kind.
     */
    private GridAdapter hotAdapter;
    private GridAdapter historyAdapter;
    /**
     * When false, plain rows show the bare name with no bracketed suffix.
     */
    private boolean showShowExtend = true;//是否显示所属地区或所属国家
    private MultiTypeOnItemClickListener multiTypeOnItemClickListener;

    /**
     * Both grid adapters start with empty lists and are filled later by getView; the given list is
     * kept by reference.
     */
    public SortAdapterReplace2(ArrayList<Serializable> list, Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
        historyAdapter = new GridAdapter(mContext, new ArrayList<Serializable>());
        hotAdapter = new GridAdapter(mContext, new ArrayList<Serializable>());
    }

    /**
     * 获取字母
     */
    @SuppressLint("DefaultLocale")
    private String getAlpha(String name) {
        // Assumes the name is non-empty after trimming, since substring(0, 1) throws otherwise. A
        // Latin first letter is returned upper-cased, e.g. "beijing" gives "B".
        String sortStr = name.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else if (!name.contains("历史") && !name.contains("热门") && name.contains("重庆")) {
            //重庆归入 C
            return "C";
        }
        // Any other first char goes through the pinyin helper, and the first letter of its result
        // is upper-cased; labels containing the history or hot text skip the Chongqing rule and
        // take this path.
        return PinyinLetterHelper.getPinyin(sortStr.charAt(0)).substring(0, 1).toUpperCase();
    }

    /**
     * Appends without clearing, recreating the list if clear() had nulled it, then refreshes the
     * views.
     */
    public void addData(ArrayList<? extends Serializable> data) {
        if (this.list == null)
            this.list = new ArrayList<>();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Drops the reference instead of emptying the list, so the list object itself is left as it
     * was, and tells the view the data is no longer valid.
     */
    public void clear() {
        list = null;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the live list, not a copy; edits made through it do not call notifyDataSetChanged.
     */
    public ArrayList<Serializable> getData() {
        return list;
    }

    @Override
    @Deprecated
    public Serializable getItem(int position) {
        return this.list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Types 0 to 5 must stay below getViewTypeCount. A MultiTypeCity gives 2 or 3 only when its
     * type is TYPE_HISTORY or TYPE_HOT. TYPE_DEFAULT or another value, an unlisted class or a null
     * item gives -1, which AdapterView treats as ITEM_VIEW_TYPE_IGNORE. getView answers that case
     * by returning convertView.
     */
    @Override
    public int getItemViewType(int position) {
        Serializable multi = getItem(position);
        if (multi instanceof MultiTypeCity) {
            MultiTypeCity multiTypeCity = (MultiTypeCity) multi;
            if (MultiTypeCity.TYPE_DEFAULT != multiTypeCity.getType()) {
                if (multiTypeCity.getType() == MultiTypeCity.TYPE_HISTORY) {
                    //历史
                    return 2;
                } else if (multiTypeCity.getType() == MultiTypeCity.TYPE_HOT) {
                    //热门
                    return 3;
                }
            }
        } else if (multi instanceof Airport) {
            return 1;
        } else if (multi instanceof StateZone) {
            return 0;
        } else if (multi instanceof TrainStation) {
            return 4;
        } else if (multi instanceof City) {
            return 5;
        }
        return -1;
    }

    public MultiTypeOnItemClickListener getMultiTypeOnItemClickListener() {
        return multiTypeOnItemClickListener;
    }

    /**
     * Returns the first index whose key equals the section char code, or -1 if none does. Each key
     * here must be derived exactly as in getSectionForPosition, or no row matches and its header
     * never shows. Each call walks the list from the start, so binding one row costs time linear
     * in the list length.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            Serializable multi = getItem(i);
            if (multi instanceof StateZone) {
                StateZone stateZone = (StateZone) multi;
                // StateZone keys are upper-cased, e.g. shortName "beijing" gives 'B' (66).
                String shortName = stateZone.getShortName().toUpperCase();
                int firstChar = shortName.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            } else if (multi instanceof Airport) {
                Airport airport = (Airport) multi;
                // A non-empty airport type takes priority. Otherwise a city name containing the
                // Chongqing text is forced to "C", and the rest use the raw pinyin of the first
                // char, which is not upper-cased here or in getSectionForPosition.
                String alpha = TextUtils.isEmpty(airport.getType())
                        ? (airport.getCityName().contains("重庆") ? "C" : PinyinLetterHelper.getPinyin(airport.getCityName().charAt(0)))
                        : airport.getType();
                int firstChar = alpha.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            } else if (multi instanceof TrainStation) {
                TrainStation trainStation = (TrainStation) multi;
                // Train stations and cities are keyed only by the pinyin of their first char, with
                // no Chongqing rule.
                String alpha = PinyinLetterHelper.getPinyin(trainStation.getTrainName().charAt(0));
                int firstChar = alpha.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            } else if (multi instanceof City) {
                City city = (City) multi;
                String alpha = PinyinLetterHelper.getPinyin(city.getCityName().charAt(0));
                int firstChar = alpha.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the row's key as a char code. Any item not matched by the first three branches is
     * cast to StateZone, so a MultiTypeCity here throws ClassCastException and a null item throws
     * NullPointerException. getView calls this only for rows of types 0, 1, 4 and 5.
     */
    @Override
    public int getSectionForPosition(int position) {
        Serializable multi = getItem(position);
        if (multi instanceof Airport) {
            Airport airport = (Airport) multi;
            String alpha;
            if (!TextUtils.isEmpty(airport.getType()))
                alpha = airport.getType();
            else if (airport.getCityName().contains("重庆"))
                return 'C';
            else
                alpha = PinyinLetterHelper.getPinyin(airport.getCityName().charAt(0));
            return alpha.charAt(0);
        } else if (multi instanceof TrainStation) {
            TrainStation trainStation = (TrainStation) multi;
            String alpha = PinyinLetterHelper.getPinyin(trainStation.getTrainName().charAt(0));
            return alpha.charAt(0);
        } else if (multi instanceof City) {
            City city = (City) multi;
            String alpha = PinyinLetterHelper.getPinyin(city.getCityName().charAt(0));
            return alpha.charAt(0);
        } else {
            StateZone stateZone = (StateZone) multi;
            String shortName = stateZone.getShortName().toUpperCase();
            return shortName.charAt(0);
        }
    }

    /**
     * Sections are char codes rather than indexes into an array, and no labels are supplied.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Each case inflates a view and tags it with a holder only when convertView is null. Otherwise
     * it reads the holder back from the tag, which relies on ListView recycling views per view
     * type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryHolder historyHolder;
        HotHolder hotHolder;
        View tv = null;
        ViewHolder viewHolder;
        AirportViewHolder airportViewHolder;
        TrainStationViewHolder trainStationViewHolder;
        HotelCityViewHolder hotelCityViewHolder;
        int viewType = getItemViewType(position);
        int section;
        switch (viewType) {
            case 0://StateZone
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    // The same layout id is inflated for types 0, 1, 4 and 5, each with a title
                    // and a catalog label.
                    tv = inflater.inflate(2131427597, parent, false);
                    viewHolder.tvTitle = (TextView) tv.findViewById(R.id.title);
                    viewHolder.tvLetter = (TextView) tv.findViewById(R.id.catalog);
                    tv.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                    tv = convertView;
                }
                // Example: with shortNames "beijing", "baoding" and "chengdu" the keys are 'B',
                // 'B' and 'C', and getPositionForSection gives 0, 0 and 2. Rows 0 and 2 show a
                // header, and row 1 hides it.
                StateZone stateZone = (StateZone) getItem(position);
                //根据position获取分类的首字母的Char ascii值
                section = getSectionForPosition(position);
                //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
                if (position == getPositionForSection(section)) {
                    viewHolder.tvLetter.setVisibility(View.VISIBLE);
                    // The visible letter is computed separately by getAlpha, so a non-Latin
                    // shortName is grouped by its own first char but labelled with its pinyin
                    // letter.
                    String alpha = getAlpha(String.valueOf(stateZone.getShortName()));
                    viewHolder.tvLetter.setText(alpha);
                } else {
                    viewHolder.tvLetter.setVisibility(View.GONE);
                }
                // depthName is read as a comma-separated path, and the suffix is everything before
                // its last comma. Example: name "X" with depthName "A,B,C" shows "X(A,B)". An
                // empty depthName, or one with no comma, shows just the name.
                int lastIndex = TextUtils.isEmpty(stateZone.getDepthName()) ? -1 : stateZone.getDepthName().lastIndexOf(",");
                if (lastIndex != -1 && showShowExtend) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stateZone.getName()
                            + "(" + stateZone.getDepthName().substring(0, lastIndex) + ")");
                    //设置颜色
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0x8A000000), stateZone.getName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The colour span above and this 12 dp size span both start at the name's
                    // length, so only the bracketed suffix is drawn smaller in translucent black
                    // (ARGB 0x8A000000).
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), stateZone.getName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    viewHolder.tvTitle.setText(spannableStringBuilder);
                } else
                    viewHolder.tvTitle.setText(stateZone.getName());
                break;
            case 1://Airport
                if (convertView == null) {
                    airportViewHolder = new AirportViewHolder();
                    tv = inflater.inflate(2131427597, parent, false);
                    airportViewHolder.tvTitle = (TextView) tv.findViewById(R.id.title);
                    airportViewHolder.tvLetter = (TextView) tv.findViewById(R.id.catalog);
                    tv.setTag(airportViewHolder);
                } else {
                    airportViewHolder = (AirportViewHolder) convertView.getTag();
                    tv = convertView;
                }
                Airport airport = (Airport) getItem(position);
                //根据position获取分类的首字母的Char ascii值
                section = getSectionForPosition(position);
                //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
                if (position == getPositionForSection(section)) {
                    airportViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    // The letter comes from the airport type if that is set, else from the city
                    // name.
                    String alpha = getAlpha(String.valueOf(TextUtils.isEmpty(airport.getType()) ? airport.getCityName() : airport.getType()));
                    airportViewHolder.tvLetter.setText(alpha);
                } else {
                    airportViewHolder.tvLetter.setVisibility(View.GONE);
                }

                // The bracketed suffix for an airport is its country, styled the same way as the
                // region suffix.
                if (showShowExtend) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(airport.getCityName()
                            + "(" + airport.getCountry() + ")");
                    //设置颜色
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0x8A000000), airport.getCityName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), airport.getCityName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    airportViewHolder.tvTitle.setText(spannableStringBuilder);
                } else
                    airportViewHolder.tvTitle.setText(airport.getCityName());

                break;
            case 2://History
                if (convertView == null) {
                    historyHolder = new HistoryHolder();
                    // History and hot rows share a second layout holding a catalog label and a
                    // grid.
                    tv = inflater.inflate(2131427594, parent, false);
                    historyHolder.tvLetter = (TextView) tv.findViewById(R.id.catalog);
                    historyHolder.rvData = (WrapHeightGridView) tv.findViewById(R.id.grid_view_recycler);
                    historyHolder.rvData.setSmoothScrollbarEnabled(false);
                    historyHolder.rvData.setNumColumns(3);
                    // The shared adapter is attached once per inflated view; later binds only swap
                    // its data.
                    historyHolder.rvData.setAdapter(historyAdapter);
                    historyHolder.rvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int popPosition, long id) {
                            // Taps are ignored until a listener is set. The tapped grid item is
                            // stored in multiType and passed on with the outer row position and
                            // the grid position.
                            if (multiTypeOnItemClickListener != null) {
                                multiType = historyAdapter.getItem(popPosition);
                                multiTypeOnItemClickListener.onClick(position, popPosition, multiType);
                            }
                        }
                    });
                    tv.setTag(historyHolder);
                } else {
                    historyHolder = (HistoryHolder) convertView.getTag();
                    tv = convertView;
                }
                MultiTypeCity multiTypeCityHistory;
                Serializable multi = getItem(position);
                // Returns the view without binding when the item is not a MultiTypeCity.
                if (!(multi instanceof MultiTypeCity))
                    return tv;
                multiTypeCityHistory = (MultiTypeCity) multi;
                int typeHistory = multiTypeCityHistory.getType();
                // The label follows the raw type value: 0 gives "历史" and 1 gives "热门". Any other
                // value leaves the label unchanged, which on a recycled view is the previous row's
                // text.
                if (typeHistory == 0) {
                    historyHolder.tvLetter.setVisibility(View.VISIBLE);
                    historyHolder.tvLetter.setText("历史");
                } else if (1 == typeHistory) {
                    historyHolder.tvLetter.setVisibility(View.VISIBLE);
                    historyHolder.tvLetter.setText("热门");
                }
                // When isListEmpty reports no cities, both the label and the grid are hidden.
                // Otherwise the grid is shown and the shared adapter takes the new list.
                if (!CommonUtils.INSTANCE.isListEmpty(multiTypeCityHistory.getCities())) {
                    historyHolder.rvData.setVisibility(View.VISIBLE);
                    historyAdapter.setData(multiTypeCityHistory.getCities());
                } else {
                    historyHolder.tvLetter.setVisibility(View.GONE);
                    historyHolder.rvData.setVisibility(View.GONE);
                }
                break;
            case 3://Hot
                // Same steps as the history case, but wired to hotAdapter.
                if (convertView == null) {
                    hotHolder = new HotHolder();
                    tv = inflater.inflate(2131427594, parent, false);
                    hotHolder.tvLetter = (TextView) tv.findViewById(R.id.catalog);
                    hotHolder.rvData = (WrapHeightGridView) tv.findViewById(R.id.grid_view_recycler);
                    hotHolder.rvData.setSmoothScrollbarEnabled(false);
                    hotHolder.rvData.setNumColumns(3);
                    hotHolder.rvData.setAdapter(hotAdapter);
                    hotHolder.rvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int popPosition, long id) {
                            if (multiTypeOnItemClickListener != null) {
                                multiType = hotAdapter.getItem(popPosition);
                                multiTypeOnItemClickListener.onClick(position, popPosition, multiType);
                            }
                        }
                    });
                    tv.setTag(hotHolder);
                } else {
                    hotHolder = (HotHolder) convertView.getTag();
                    tv = convertView;
                }
                MultiTypeCity multiTypeHot;
                Serializable multiHot = getItem(position);
                if (!(multiHot instanceof MultiTypeCity))
                    return tv;
                multiTypeHot = (MultiTypeCity) multiHot;
                int typeHot = multiTypeHot.getType();
                if (typeHot == 0) {
                    hotHolder.tvLetter.setVisibility(View.VISIBLE);
                    hotHolder.tvLetter.setText("历史");
                } else if (1 == typeHot) {
                    hotHolder.tvLetter.setVisibility(View.VISIBLE);
                    hotHolder.tvLetter.setText("热门");
                }
                if (!CommonUtils.INSTANCE.isListEmpty(multiTypeHot.getCities())) {
                    hotHolder.rvData.setVisibility(View.VISIBLE);
                    hotAdapter.setData(multiTypeHot.getCities());
                } else {
                    hotHolder.tvLetter.setVisibility(View.GONE);
                    hotHolder.rvData.setVisibility(View.GONE);
                }
                break;
            case 4://TrainStation
                if (convertView == null) {
                    trainStationViewHolder = new TrainStationViewHolder();
                    tv = inflater.inflate(2131427597, parent, false);
                    trainStationViewHolder.tvTitle = (TextView) tv.findViewById(R.id.title);
                    trainStationViewHolder.tvLetter = (TextView) tv.findViewById(R.id.catalog);
                    tv.setTag(trainStationViewHolder);
                } else {
                    trainStationViewHolder = (TrainStationViewHolder) convertView.getTag();
                    tv = convertView;
                }
                TrainStation trainStation = (TrainStation) getItem(position);
                //根据position获取分类的首字母的Char ascii值
                section = getSectionForPosition(position);
                //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
                if (position == getPositionForSection(section)) {
                    trainStationViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    // The header letter comes from getAlpha on the station name, which also
                    // applies the Chongqing rule.
                    String alpha = getAlpha(trainStation.getTrainName());
                    trainStationViewHolder.tvLetter.setText(alpha);
                } else {
                    trainStationViewHolder.tvLetter.setVisibility(View.GONE);
                }

                if (showShowExtend) {
                    // The builder holds only the station name, so both spans start and end at its
                    // length and cover no characters. The row therefore reads the same whether or
                    // not showShowExtend is set.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(trainStation.getTrainName());
                    //设置颜色
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0x8A000000), trainStation.getTrainName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), trainStation.getTrainName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    trainStationViewHolder.tvTitle.setText(spannableStringBuilder);
                } else
                    trainStationViewHolder.tvTitle.setText(trainStation.getTrainName());
                break;
            case 5://City
                if (convertView == null) {
                    hotelCityViewHolder = new HotelCityViewHolder();
                    tv = inflater.inflate(2131427597, parent, false);
                    hotelCityViewHolder.tvTitle = (TextView) tv.findViewById(R.id.title);
                    hotelCityViewHolder.tvLetter = (TextView) tv.findViewById(R.id.catalog);
                    tv.setTag(hotelCityViewHolder);
                } else {
                    hotelCityViewHolder = (HotelCityViewHolder) convertView.getTag();
                    tv = convertView;
                }
                City city = (City) getItem(position);
                //根据position获取分类的首字母的Char ascii值
                section = getSectionForPosition(position);
                //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
                if (position == getPositionForSection(section)) {
                    hotelCityViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    String alpha = getAlpha(city.getCityName());
                    hotelCityViewHolder.tvLetter.setText(alpha);
                } else {
                    hotelCityViewHolder.tvLetter.setVisibility(View.GONE);
                }
                if (showShowExtend) {
                    // As with train stations, the builder holds only the city name, so the spans
                    // style no existing text.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(city.getCityName());
                    //设置颜色
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0x8A000000), city.getCityName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), city.getCityName().length()
                            , spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    hotelCityViewHolder.tvTitle.setText(spannableStringBuilder);
                } else
                    hotelCityViewHolder.tvTitle.setText(city.getCityName());
                break;
            // A type of -1 returns convertView as given, with nothing bound.
            default:
                return convertView;
        }
        return tv;
    }

    /**
     * Unlike getItemViewType, this maps every MultiTypeCity to 2 whatever its type, and gives -1
     * for TrainStation and City.
     */
    @Deprecated
    public int getViewType(int position) {
        Serializable multi = getItem(position);
        if (multi instanceof MultiTypeCity) {
            return 2;
        } else if (multi instanceof Airport) {
            return 1;
        } else if (multi instanceof StateZone) {
            return 0;
        }
        return -1;
    }

    /**
     * Must match the number of types getItemViewType returns, 0 to 5; adding a type number needs
     * this raised too.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    public boolean isShowShowExtend() {
        return showShowExtend;
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so a list obtained from
     * getData stays the adapter's list.
     */
    public void setData(ArrayList<Serializable> data) {
        if (this.list == null)
            this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public void setMultiTypeOnItemClickListener(MultiTypeOnItemClickListener multiTypeOnItemClickListener) {
        this.multiTypeOnItemClickListener = multiTypeOnItemClickListener;
    }

    /**
     * The setter does not notify, so the change shows only on rows bound after the next refresh.
     */
    public void setShowShowExtend(boolean showShowExtend) {
        this.showShowExtend = showShowExtend;
    }

    /**
     * These subclasses only give each row type its own holder class; their fields are those of
     * ViewHolder.
     */
    static class AirportViewHolder extends ViewHolder {
    }

    static class TrainStationViewHolder extends ViewHolder {
    }

    static class HotelCityViewHolder extends ViewHolder {
    }

    static class ViewHolder {
        //首字母提示
        TextView tvLetter;
        //城市名字
        TextView tvTitle;
    }

    /**
     * Binds a list of Serializable items into single-label cells. Each known class shows its name,
     * and a String item shows itself.
     */
    static class GridAdapter extends BaseAdapter {

        private Context context;
        private List<Serializable> list;

        public GridAdapter(Context context, List<Serializable> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Swaps in the caller's list by reference. The outer adapter can call this private method
         * because an enclosing class can reach the private members of its nested classes.
         */
        private void setData(List<Serializable> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * The outer click listeners use this to fetch the tapped cell's item.
         */
        @Override
        public Serializable getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tv;
            GridViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GridViewHolder();
                tv = LayoutInflater.from(context).inflate(2131427595, parent, false);
                viewHolder.tvTitle = (TextView) tv.findViewById(R.id.title);
                tv.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
                tv = convertView;
            }
            // Items of any other class keep whatever text the recycled cell already had.
            Serializable multi = getItem(position);
            if (multi instanceof StateZone) {
                StateZone stateZone = (StateZone) multi;
                viewHolder.tvTitle.setText(stateZone.getName());
            } else if (multi instanceof Airport) {
                Airport airport = (Airport) multi;
                viewHolder.tvTitle.setText(airport.getCityName());
            } else if (multi instanceof TrainStation) {
                TrainStation trainStation = (TrainStation) multi;
                viewHolder.tvTitle.setText(trainStation.getTrainName());
            } else if (multi instanceof City) {
                City city = (City) multi;
                viewHolder.tvTitle.setText(city.getCityName());
            } else if (multi instanceof String) {
                String key = (String) multi;
                viewHolder.tvTitle.setText(key);
            }
            // The cell background is set again from a drawable resource on every bind.
            viewHolder.tvTitle.setBackgroundDrawable(context.getResources().getDrawable(2131231495));
            return tv;
        }
    }

    static class GridViewHolder {

        TextView tvTitle;
    }

    /**
     * Receives the outer list row, the cell index inside that row's grid, and the cell's item.
     */
    interface MultiTypeOnItemClickListener {

        void onClick(int groupPosition, int childPosition, Serializable multi);
    }

    /**
     * Holder for history rows; HotHolder has the same shape for hot rows.
     */
    static class HistoryHolder {

        WrapHeightGridView rvData;
        TextView tvLetter;
    }

    static class HotHolder {

        WrapHeightGridView rvData;
        TextView tvLetter;
    }
}
