/*
 * Lays out tab views horizontally and acts as a PopupWindow dismiss listener. The constructor
 * casts its context to Activity, so any other context throws ClassCastException. On dismissal, the
 * first tab view is restored as the popup's content and the popup is shown again below this view.
 * The dismiss listener is then cleared, so the next dismissal does not reopen it.
 */
package com.obdevo.nortavel.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obdevo.nortavel.R;

import java.util.ArrayList;

public class ExpandPopTabView extends LinearLayout implements PopupWindow.OnDismissListener {

    /**
     * onDismiss reads index 0, so the list must hold a view by then or get throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<RelativeLayout> tabViews = new ArrayList<RelativeLayout>();
    private Context context;


    public ExpandPopTabView(Context context) {
        super(context);

        TypedArray typedArray = null;

        // Any exception while reading attributes is printed and swallowed; finally recycles the
        // array only if it was obtained.
        try {
            typedArray = context.obtainStyledAttributes(null, R.styleable.ExpandPopTabView);
            typedArray.getResourceId(1, -1);
            typedArray.getColor(2, -1);
            typedArray.getColor(3, -1);
            typedArray.getColor(0, -1);
            typedArray.getDimension(4, -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        this.context = context;

        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getWidth();
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getHeight();

        this.setOrientation(LinearLayout.HORIZONTAL);

    }


    @Override
    public void onDismiss() {

        // Compared by reference; the content is only replaced when another view is set.
        if (mPopupWindow.getContentView() != tabViews.get(0)) {
            mPopupWindow.setContentView(tabViews.get(0));
        }
        mPopupWindow.showAsDropDown(this, 0, 0);
        mPopupWindow.setOnDismissListener(null);
    }

    private PopupWindow mPopupWindow;
}
