/*
 * A search bar whose back, confirm, clear and input views all report to one onClick. That handler
 * drops clicks that ClickUtils.isValidClick rejects and then dispatches by view id. Back finishes
 * the stored activity and clear empties the input. Confirm and input taps go to the SearchListener
 * when one is set.
 */
package com.obdevo.nortavel.booking.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.util.ClickUtils;

public class SearchView extends LinearLayout implements View.OnClickListener{

    private Activity activity;
    private SearchListener searchListener;
    private TextView titleView;
    private EditText contentView;
    private ImageView clearView;

    protected SearchView() {
        super(null);
    }

    /**
     * Uses the input-method system service; flag 0 hides the keyboard with no extra conditions.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public final void setTitleText(String text) {
        if (text != null) {
            this.titleView.setText(text);
        }
    }


    /**
     * text must be non-null, because its length places the cursor at the end. The color -1 is
     * opaque white and 8 is View.GONE, so setting a keyword hides the clear icon.
     */
    public final void setKeyword(String text, boolean isSelected) {
        this.contentView.setText(text);
        this.contentView.setSelection(text.length());
        this.contentView.setTextColor(-1);
        this.clearView.setVisibility(8);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isValidClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    // activity must be set through setActivity before a back click arrives.
                    activity.finish();
                    break;
                case R.id.tv_confirm:
                    if (searchListener != null) {
                        searchListener.onConfirm();
                    }
                    break;

                case R.id.iv_clear:
                    this.contentView.getText().clear();
                    break;

                case R.id.et_content:
                    // This is the last case, so no break is needed.
                    contentView.setFocusable(true);

                    if (searchListener != null) {
                        searchListener.onEditTextClick();
                    }

            }
        }
    }
}
