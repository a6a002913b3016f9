// Stand-in for Highlight's RectLightShape (library not served): only the members this app calls.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zhy.com.highlight.HighLight;

public class RectLightShape extends BaseLightShape {
    @Override
    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        new Canvas(bitmap).drawRect(viewPosInfo.rectF, clearPaint());
    }
}
