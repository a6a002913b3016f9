// Stand-in for Highlight's OnBottomPosCallback (library not served): only the members this app calls.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/** The tip goes below the rect, aligned with its left edge, or with its right edge when the rect sits nearer the right side. */
public class OnBottomPosCallback extends OnBaseCallback {
    public OnBottomPosCallback() {
        super();
    }

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        if (rectF.left > rightMargin) {
            marginInfo.rightMargin = rightMargin;
        } else {
            marginInfo.leftMargin = rectF.left;
        }
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
