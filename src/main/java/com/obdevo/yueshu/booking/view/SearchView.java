/*
 * Builds a search bar from an inflated layout with a text field, a clear icon, a back button, city
 * and date labels, and a tappable item row. Text edits go through SearchTextWatcher to
 * SearchViewListener, and taps go through onClick, by view id, to SearchViewClickListener. Both
 * listeners may be left unset. The back button and the keyboard search action finish the Activity
 * given to setActivity, so that must be set before either can be used.
 */
package com.obdevo.yueshu.booking.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

/**
 * 搜索自定义View
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
    private ImageView clearIcon;
    private EditText searchEdit;
    private TextView startText, endText;
    private TextView cityText;
    private ImageView backButton;
    private LinearLayout itemLayout;

    /**
     * Holds the latest copy of the field's text. beforeTextChanged writes it and afterTextChanged
     * overwrites it on every edit.
     */
    private String searchText;

    private SearchViewListener searchViewListener;
    private SearchViewClickListener itemClickListener;

    /**
     * Stays null until setActivity is called.
     */
    private Activity activity;
    private Context context;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as the root attaches the layout's children under this LinearLayout, so the
        // findViewById lookups in initViews can only succeed after this line.
        LayoutInflater.from(context).inflate(R.layout.view_search, this);

        initViews();
    }

    public static void hideSoftInput(Context context, EditText editText) {
        // Hides the keyboard for whichever window the edit text is attached to, using that view's
        // window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void initViews() {
        clearIcon = findViewById(R.id.search_view_del_bn);
        searchEdit = findViewById(R.id.search_view_et_input);
        startText = findViewById(R.id.start_date);
        endText = findViewById(R.id.end_date);
        cityText = findViewById(R.id.city_tv);
        backButton = findViewById(R.id.back_bn);
        itemLayout = findViewById(R.id.search_view_ll_item);

        // 点击键盘按钮搜索
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Plain text input; ImeActionListener checks for the search action set just above.
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        // All four views share this onClick, which tells them apart by view id.
        itemLayout.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnEditorActionListener(new ImeActionListener());
    }

    public Activity getActivity() {
        return activity;
    }

    public String getDataText() {
        // Reads the field itself rather than the cached searchText.
        return searchEdit.getText().toString();
    }

    public void setFocusableEdit(boolean show) {
    }

    /**
     * Calling setText fires SearchTextWatcher first, which shows or hides the clear icon by
     * emptiness and calls the listener; the branch below then overrides the icon. For example,
     * setSearchText("abc", false) briefly shows the icon, calls onSearchTextChanged("abc"), then
     * hides it. The text must not be null, because its length is read.
     */
    public void setSearchText(String text, boolean yes_no) {
        searchEdit.setText(text);
        // Puts the cursor after the last character, at index text.length().
        searchEdit.setSelection(text.length());
        if (yes_no) {
            searchEdit.setTextColor(Color.BLACK);
            clearIcon.setVisibility(VISIBLE);
        } else {
            searchEdit.setTextColor(Color.WHITE);
            clearIcon.setVisibility(GONE);
        }

    }


    public void setDateText(String start, String end) {
        // Only the case where both are null leaves the labels untouched; if just one is null,
        // TextView.setText(null) shows that label as empty.
        if (start == null && end == null) {

        } else {
            startText.setText(start);
            endText.setText(end);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps judged too fast by RepeatedlyClickUtils are dropped for every view id.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.search_view_et_input:
                    searchEdit.setFocusable(true);
                    if (itemClickListener != null) {
                        itemClickListener.onSearchFocused();
                    }
                    break;
                case R.id.search_view_del_bn:
                    // Clearing fires the watcher's empty branch, which resets the hint, calls
                    // onSearchTextCleared and hides this icon.
                    searchEdit.getText().clear();
                    break;
                case R.id.back_bn:
                    getActivity().finish();
                    break;
                case R.id.search_view_ll_item:
                    if (itemClickListener != null) {
                        itemClickListener.onLayoutClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    /**
     * A null name keeps whatever city is already shown.
     */
    public void setCityText(String disName) {
        if (disName != null) {
            cityText.setText(disName);
        }
    }

    /**
     * 设置接收完成数据后点击事件
     */
    public void setOnItemClickSearchView(SearchViewClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置与数据源相关监听事件
     */
    public void setSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /**
     * 设置是否显示列表项
     *
     * @param selected 接收完成数据后，将其设置为true
     */
    public void setVisibility(boolean selected) {
        // This boolean overload is separate from View.setVisibility(int). True shows all four
        // rows, hides the keyboard, hides the cursor and turns off touch focus on the field. False
        // hides only the date item and the item row; the city text and the divider keep their
        // current state.
        if (selected) {
            findViewById(R.id.city_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.include_item_date).setVisibility(View.VISIBLE);
            findViewById(R.id.division1).setVisibility(View.VISIBLE);
            findViewById(R.id.search_view_ll_item).setVisibility(View.VISIBLE);
            hideSoftInput(context, searchEdit);
            searchEdit.setCursorVisible(false);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.requestFocus();
        } else {
            findViewById(R.id.include_item_date).setVisibility(View.GONE);
            findViewById(R.id.search_view_ll_item).setVisibility(View.GONE);
        }
    }

    /**
     * SearchView对外的两个事件接口
     */
    public interface SearchViewListener {
        // searchView发生改变时的回调方法
        boolean onSearchTextChanged(String text);

        // 输入内容被清空时的回调方法
        boolean onSearchTextCleared(String text);
    }

    /**
     * 点击事件接口
     */
    public interface SearchViewClickListener {
        // searchedit 获得焦点
        void onSearchFocused();

        //layout item点击事件
        void onLayoutClicked();

    }

    /**
     * SearchTextWatcher
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The old text stored here is always replaced in afterTextChanged before anything
            // reads it.
            searchText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            searchText = s.toString();
            // An empty field restores the hint, reports the clear and hides the clear icon. Any
            // other text reports the change and shows the icon.
            if (searchText.length() == 0) {
                searchEdit.setHint(" 关键字/酒店/位置");
                if (searchViewListener != null) {
                    searchViewListener.onSearchTextCleared(searchText);
                }
                clearIcon.setVisibility(GONE);

            } else {
                if (searchText == null) {
                    return;
                }
                if (searchViewListener != null) {
                    // The boolean returned by either listener callback is ignored.
                    searchViewListener.onSearchTextChanged(searchText);

                }
                clearIcon.setVisibility(VISIBLE);

            }
        }
    }

    /**
     * ImeActionListener
     */
    private class ImeActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts either the search IME action or an Enter key event; event is null when the
            // call comes from an IME action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Finishes the host activity instead of running a search; returning true consumes
                // the action so the default handling is skipped.
                getActivity().finish();
                return true;
            }
            return false;
        }
    }
}
