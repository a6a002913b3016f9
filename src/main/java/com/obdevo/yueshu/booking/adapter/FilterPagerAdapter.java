/*
 * Supplies the three pages of a hotel filter panel by position: 0 is a three-level location picker
 * (letter group, city, station), 1 is a price range and star panel, and 2 is a sort list. Each
 * user choice goes out through FilterCallback.onFilterChanged with a type code of 0, 1 or 2 and
 * null in the arguments that do not apply. Location data must be given with setItems before page 0
 * is built, and restoreState or setSelectedStars can seed the price and star state before page 1
 * is built. The price panel keeps a pending range written by the seek bar and copies it into the
 * committed range only on confirm.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.model.CityEntry;
import com.obdevo.yueshu.booking.model.LetterGroup;
import com.obdevo.yueshu.booking.model.SubwayStation;
import com.obdevo.yueshu.booking.view.HotelPriceAndStarView;
import com.obdevo.yueshu.booking.view.SingleGridView;
import com.obdevo.yueshu.booking.view.ThreeListView;
import com.obdevo.yueshu.utils.CommonUtil;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.view.FilterCheckedTextView;
import com.obdevo.yueshu.view.rangeSeekBar.OnRangeChangedListener;
import com.obdevo.yueshu.view.rangeSeekBar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterPagerAdapter implements FilterPageProvider {
    private String[] titles;
    private Context context;
    /**
     * Star selection string handed to HotelPriceAndStarView. It starts empty, becomes null after a
     * clear on a panel built by createPriceStarView, and is pushed to a view only when it is
     * non-null.
     */
    public String selectedStars = "";//存放星级选择

    /**
     * Committed range shown whenever a price panel is built or rebound; only confirm and
     * restoreState change it.
     */
    private int minPrice = 0;   // 最低价格
    private int maxPrice = 1000;  // 最高价格
    /**
     * Pending range written by the seek bar listener and by clear; it reaches minPrice and
     * maxPrice only when the user confirms.
     */
    int selectedMin = 0;
    int selectedMax = 1000;
    /**
     * Last confirmed label in the form "￥min - max", for example "￥200 - 800", sent as the
     * areaText argument.
     */
    private String priceText;
    /**
     * Letter groups for the location page; they are read only when that page is built.
     */
    private ArrayList<LetterGroup> items;

    private FilterCallback callback;

    public interface FilterCallback {
        /**
         * Type 0 carries either a city with its id or a station with its name, type 1 carries the
         * price and star choice, and type 2 carries the sort type and label.
         */
        void onFilterChanged(int type, CityEntry city, SubwayStation station,
                             String stationName, String cityId, String priceText,
                             String starText, String areaText, String sortType,
                             String sortText);

        void onSortSelected();

        void onPricePanelShown();
    }


    public FilterPagerAdapter(Context context, String[]
            titles, FilterPagerAdapter.FilterCallback callback) {
        this.context = context;
        this.titles = titles;
        this.callback = callback;
    }

    /**
     * 地区筛选视图
     */
    private View createLocationView() {
        // 标题列表视图
        final ThreeListView threeListView = new ThreeListView<LetterGroup, CityEntry, SubwayStation>(context);
        // 设置地图标题页面
        FilterListAdapter letterAdapter = new FilterListAdapter<LetterGroup>(null, context) {
            @Override
            protected void bindCheckedView(FilterCheckedTextView filterCheckedTextView) {
                filterCheckedTextView.setPadding(DensityUtils.dpToPx(context, 12)
                        , DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12));
                filterCheckedTextView.setBackgroundResource(2131099869);
            }

            @Override
            public String getLabel(LetterGroup letterGroup) {
                // 设置左侧列表地址分类（A B C D E F...）
                return letterGroup.getLetter();
            }
        };

        // 设置地图城市页面
        FilterListAdapter cityAdapter = new FilterListAdapter<CityEntry>(null, context) {
            @Override
            protected void bindCheckedView(FilterCheckedTextView filterCheckedTextView) {
                filterCheckedTextView.setPadding(DensityUtils.dpToPx(context, 12)
                        , DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12),
                        DensityUtils.dpToPx(context, 12));
                filterCheckedTextView.setBackgroundResource(2131099869);
            }

            @Override
            public String getLabel(CityEntry cityEntry) {
                // The label lookup also hides the third column when a city has no places, so an
                // empty third list is hidden while the cities are drawn.
                if (cityEntry.getPlaces() == null) {
                    threeListView.getThirdListView().setVisibility(View.GONE);
                }
                // Cities are labelled by their id.
                return cityEntry.getId();
            }
        };

        // 设置地图地铁页面
        FilterListAdapter stationAdapter = new FilterListAdapter<SubwayStation>(null, context) {
            @Override
            protected void bindCheckedView(FilterCheckedTextView filterCheckedTextView) {
                filterCheckedTextView.setPadding(DensityUtils.dpToPx(context, 10)
                        , DensityUtils.dpToPx(context, 10),
                        DensityUtils.dpToPx(context, 10),
                        DensityUtils.dpToPx(context, 10));
                filterCheckedTextView.setBackgroundResource(R.color.material_grey_200);
            }

            @Override
            public String getLabel(SubwayStation subwayStation) {
                // A station without a name hides the third column in the same way while the
                // stations are drawn.
                if (subwayStation.getStationName() == null) {
                    threeListView.getThirdListView().setVisibility(View.GONE);
                }
                return subwayStation.getStationName();
            }
        };

        // 第一层设置适配器
        threeListView.setFirstAdapter(letterAdapter);
        // 第二层设置适配器
        threeListView.setSecondAdapter(cityAdapter);
        // 第三层设置适配器
        threeListView.setThirdAdapter(stationAdapter);
        // Clicking a letter group returns its cities for the second column. Both lower columns are
        // made visible again only when CommonUtil.isEmpty reports the list as non-empty, which
        // undoes an earlier hide.
        threeListView.setOnFirstItemClickListener(new ThreeListView.OnFirstItemClickListener<LetterGroup, CityEntry, SubwayStation>() {
            @Override
            public List<CityEntry> onFirstItemClick(LetterGroup letterGroup, int position) {
                // 获取二层地址
                ArrayList<CityEntry> cities = letterGroup.getCities();
                if (!CommonUtil.isEmpty(cities)) {
                    threeListView.getThirdListView().setVisibility(View.VISIBLE);
                    threeListView.getSecondListView().setVisibility(View.VISIBLE);
                }
                return cities;
            }
        });
        // A city with places opens the third column with them. A city without places is the final
        // choice itself, so it is reported at once as type 0 with the entity and its id, and the
        // third column is hidden.
        threeListView.setOnSecondItemClickListener(new ThreeListView.OnSecondItemClickListener<LetterGroup, CityEntry, SubwayStation>() {
            @Override
            public List<SubwayStation> onSecondItemClick(LetterGroup group, CityEntry entity, int position) {
                // 获取三层地址
                List<SubwayStation> stations = entity.getPlaces();
                // 如果三层地址为空，关闭三层列表
                if (stations != null) {
                    threeListView.getThirdListView().setVisibility(View.VISIBLE);
                } else {
                    callback.onFilterChanged(0, entity, null, null, entity.getId(), null, null, null, null, null);
                    threeListView.getThirdListView().setVisibility(View.GONE);
                }
                return stations;
            }
        });
        // A station click is reported as type 0 with the station and its name; the city and city
        // id are null here.
        threeListView.setOnThirdItemClickListener(new ThreeListView.OnThirdItemClickListener<LetterGroup, CityEntry, SubwayStation>() {
            @Override
            public void onThirdItemClick(LetterGroup letterGroup, CityEntry cityEntry, SubwayStation station) {
                // 点击三层列表时，通过FilterCallback回调筛选条件
                callback.onFilterChanged(0, null, station, station.getStationName(), null, null, null, null, null, null);

            }
        });

        // 如果地址数据集合不为空，获取第一层参数填充到ListView中
        if (items != null && items.size() > 0) {
            // Fills the first column with every group and the second with the first group's
            // cities, so the page opens with content when data exists.
            threeListView.setFirstList(items, -1);
            threeListView.setSecondList(items.get(0).getCities(), -1);
        }

        threeListView.getFirstListView().setBackgroundColor(ContextCompat.getColor(context, R.color.material_grey_200));
        threeListView.getSecondListView().setBackgroundColor(ContextCompat.getColor(context, R.color.material_grey_200));
        threeListView.getThirdListView().setBackgroundColor(ContextCompat.getColor(context, R.color.material_grey_200));
        return threeListView;
    }

    /**
     * 排序设置筛选视图
     */
    private View createSortView() {
        final SingleGridView singeView = new SingleGridView<String>(context);            // 创建带单行列表的视图
        // FilterListAdapter处理ListView逻辑
        FilterListAdapter<String> adapter = new FilterListAdapter<String>(null, context) {
            @Override
            protected void bindCheckedView(FilterCheckedTextView filterCheckedTextView) {
                filterCheckedTextView.setPadding(30, 30, 30, 30);
            }

            @Override
            public String getLabel(String string) {
                formatLabel(string);
                return string;
            }

            public String formatLabel(String item) {
                return item;
            }
        };
        singeView.setDataAdapter(adapter);
        singeView.setOnItemClickCallback(new SingleGridView.ItemSelectedListener<String>() {
            @Override
            public void onItemSelected(String item, int position) {
                // The sort type depends on both the label text and the position. Position 1 must
                // contain 低 to give DESC, position 2 must contain 高 to give ASC, and anything
                // else, such as position 0, sends an empty string.
                String sortType = "";
                if (item.contains("低") && position == 1) {
                    sortType = "DESC";
                } else if (item.contains("高") && position == 2) {
                    sortType = "ASC";
                }
                // Reports type 2 with the sort type and the chosen label, then tells the host that
                // a sort was picked.
                callback.onFilterChanged(2, null, null, null, null, null, null, null, sortType, item);
                callback.onSortSelected();
            }
        });
        // Options come from the sort_arrays resource, and the first one is selected at start.
        singeView.setDataAndSelect(Arrays.asList(context.getResources().getStringArray(R.array.sort_arrays)), 0);
        return singeView;
    }

    /**
     * 设置星级和价格筛选视图
     */
    private View createPriceStarView() {
        // Inflates a fresh price and star panel, hides its star tip, and seeds it from the
        // committed range and the saved star string.
        final View view = LinearLayout.inflate(context, R.layout.view_main_filter_panel_pirce, null);
        final HotelPriceAndStarView priceAndStarView = (HotelPriceAndStarView) view.findViewById(R.id.starView);
        final RangeSeekBar seekBar = (RangeSeekBar) priceAndStarView.findViewById(R.id.seekbar);
        view.findViewById(R.id.tv_hotel_filter_star_tip).setVisibility(View.GONE);
        final TextView priceLabel = (TextView) view.findViewById(R.id.tv_price_label);
        if (selectedStars != null) {
            priceAndStarView.setArrString(selectedStars);
        }

        // 设置默认文字
        seekBar.setProgress(minPrice, maxPrice);
        // For example, a committed range of 0 to 1000 shows "￥0 - 1000".
        priceLabel.setText("￥" + minPrice + " - " + maxPrice);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(final RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Only changes flagged with isFromUser false update the pending range and the
                // label. Float values are truncated by the int cast, so 199.9 becomes 199.
                if (!isFromUser) {
                    selectedMin = (int) min;
                    selectedMax = (int) max;
                    priceLabel.setText("￥" + selectedMin + " - " + selectedMax);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        priceAndStarView.setStarOnClickListener(new HotelPriceAndStarView.OnStarSelectedListener() {
            @Override
            public void onClear() {
                selectedMin = 0;
                selectedMax = 1000;
                selectedStars = null;
                priceAndStarView.setArrString("");
                seekBar.setProgress(0, 1000);
            }

            @Override
            public void onConfirm(String arr, String text) {
                // A null or empty star string leaves the previous selection in place.
                if (arr != null && !arr.equals("")) {
                    selectedStars = arr;
                }
                // Commits the pending range, redraws the label and seek bar from it, and keeps the
                // label text as priceText.
                minPrice = selectedMin;
                maxPrice = selectedMax;
                priceLabel.setText("￥" + minPrice + " - " + maxPrice);
                seekBar.setProgress(minPrice, maxPrice);
                priceText = priceLabel.getText().toString().trim();
                // Passes the panel's text in the priceText slot, the star string in starText and
                // the formatted label in areaText.
                callback.onFilterChanged(1, null, null, null, null, text, arr, priceText, null, null);
            }
        });
        return view;
    }

    @Override
    public View createView(int position, FrameLayout container) {
        View view = container.getChildAt(position);
        switch (position) {
            case 0:
                view = createLocationView();
                break;
            case 1:
                if (callback != null) callback.onPricePanelShown();
                view = createPriceStarView();
                break;
            case 2:
                view = createSortView();
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public String getTitle(int position) {
        // Titles set the page count, so the array must hold an entry for every position the host
        // asks for.
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void updateView(int position, View view) {
        switch (position) {
            case 0:
                createLocationView();
                break;
            case 1:
                // Rebinds an existing price panel with the same listeners as createPriceStarView,
                // and also sets the seek bar's indicator format.
                HotelPriceAndStarView priceAndStarView = (HotelPriceAndStarView) view.findViewById(R.id.starView);
                final RangeSeekBar seekBar = (RangeSeekBar) priceAndStarView.findViewById(R.id.seekbar);
                seekBar.setIndicatorTextDecimalFormat("0￥");
                view.findViewById(R.id.tv_hotel_filter_star_tip).setVisibility(View.GONE);
                final TextView priceLabel = (TextView) view.findViewById(R.id.tv_price_label);
                if (selectedStars != null) {
                    priceAndStarView.setArrString(selectedStars);
                }
                seekBar.setProgress(minPrice, maxPrice);
                priceLabel.setText("￥" + minPrice + " - " + maxPrice);
                seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                        if (!isFromUser) {
                            selectedMin = (int) min;
                            selectedMax = (int) max;
                            priceLabel.setText("￥" + selectedMin + " - " + selectedMax);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });
                priceAndStarView.setStarOnClickListener(new HotelPriceAndStarView.OnStarSelectedListener() {
                    @Override
                    public void onClear() {
                        selectedMin = 0;
                        selectedMax = 1000;
                        seekBar.setProgress(0, 1000);
                    }

                    @Override
                    public void onConfirm(String arr, String text) {
                        // Here any non-null star string, including an empty one, replaces the
                        // saved selection.
                        if (arr != null) {
                            selectedStars = arr;
                        }
                        minPrice = selectedMin;
                        maxPrice = selectedMax;
                        priceLabel.setText("￥" + minPrice + " - " + maxPrice);
                        seekBar.setProgress(minPrice, maxPrice);
                        priceText = priceLabel.getText().toString().trim();
                        callback.onFilterChanged(1, null, null, null, null, text, arr, priceText, null, null);
                    }
                });
                break;
            case 2:
                createSortView();
                break;
        }
    }

    @Override
    public int getHeight2(int position) {
        // Every position except 3 builds a fresh price panel and returns its current height; this
        // path does not call onPricePanelShown.
        if (position != 3) {
            View view = createPriceStarView();
            return view.getHeight();
        } else {
            return 0;
        }
    }

    public void setItems(ArrayList<LetterGroup> sentGroupSet) {
        items = sentGroupSet;
    }

    /**
     * Parses a saved label such as "￥200 - 800". Splitting on " - " gives "￥200" and "800", and
     * substring(1) drops the currency sign, so minPrice becomes 200 and maxPrice 800. A label
     * without " - " leaves the range unchanged, and non-numeric parts throw NumberFormatException.
     */
    public void restoreState(String arr, String price) {
        if (price != null) {
            if (price.contains(" - ")) {
                String[] mm = price.split(" - ");
                minPrice = Integer.parseInt(mm[0].substring(1));
                maxPrice = Integer.parseInt(mm[1]);
            }
        }
        // Unlike setSelectedStars, this accepts null.
        selectedStars = arr;
    }

    public void setSelectedStars(String selectedStars) {
        // Null is ignored, so the previous selection stays.
        if (selectedStars != null) this.selectedStars = selectedStars;
    }
}
