/*
 * Click listener that shows the given ListPopupWindow unless it is already showing.
 */
package com.obdevo.yueshu.applyFor.adapter

import android.support.v7.widget.ListPopupWindow
import android.view.View

internal class PopupShowListener(private val popup: ListPopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!popup.isShowing) {
            popup.show()
        }
    }
}
