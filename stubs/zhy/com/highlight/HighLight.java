// Stand-in for Highlight's HighLight (library not served): only the members this app calls; shows the tips in an overlay on the activity's decor view.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {
    public static class ViewPosInfo {
        public int layoutId = -1;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    /** Margins of a tip inside the overlay; a tip with only a right (bottom) margin is aligned to the right (bottom). */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        /** rightMargin and bottomMargin: distances from rectF to the overlay's right and bottom edges. */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
        void shape(Bitmap bitmap, ViewPosInfo viewPosInfo);
    }

    private final Activity activity;
    private final List<ViewPosInfo> infos = new ArrayList<ViewPosInfo>();
    private int maskColor = 0xCC000000;
    private boolean autoRemove = true;
    private boolean enableNext;
    private boolean layouted;
    private int current = -1;
    private MaskView maskView;
    private HighLightInterface.OnClickCallback clickCallback;
    private HighLightInterface.OnLayoutCallback layoutCallback;
    private HighLightInterface.OnRemoveCallback removeCallback;

    public HighLight(Context context) {
        activity = findActivity(context);
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                dispatchLayouted();
            }
        });
        content.post(new Runnable() {
            @Override
            public void run() {
                if (content.getWidth() > 0) {
                    dispatchLayouted();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper base contexts until it reaches an Activity, and throws
        // IllegalArgumentException if there is none, whereas Highlight casts the given context to
        // Activity directly.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("HighLight needs an Activity context");
        }
        return (Activity) context;
    }

    private void dispatchLayouted() {
        if (!layouted && layoutCallback != null) {
            layouted = true;
            layoutCallback.onLayouted();
        }
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /** Shows one highlight at a time; next() moves on and removes the overlay after the last. */
    public HighLight enableNext() {
        enableNext = true;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        layoutCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        removeCallback = callback;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        int[] viewLocation = new int[2];
        int[] decorLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        activity.getWindow().getDecorView().getLocationInWindow(decorLocation);
        // The rect is measured relative to the decor view, which is also the overlay's parent in
        // this stub, whereas Highlight measures it against its anchor, which is the content view
        // unless another anchor is set.
        float left = viewLocation[0] - decorLocation[0];
        float top = viewLocation[1] - decorLocation[1];
        ViewPosInfo info = add(new RectF(left, top, left + view.getWidth(), top + view.getHeight()),
                decorLayoutId, onPosCallback, lightShape);
        info.view = view;
        return this;
    }

    public HighLight addHighLight(RectF rectF, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        add(new RectF(rectF), decorLayoutId, onPosCallback, lightShape);
        return this;
    }

    /** A tip with no highlighted area, its top-left corner at rectF's left and top. */
    public HighLight addHighLight(RectF rectF, int decorLayoutId) {
        add(new RectF(rectF), decorLayoutId, null, null);
        return this;
    }

    private ViewPosInfo add(RectF rectF, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.rectF = rectF;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        infos.add(info);
        return info;
    }

    public HighLight show() {
        if (maskView != null) {
            return this;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
        // The overlay goes onto the decor view, whereas Highlight adds it to its anchor view,
        // which is the content view by default.
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        maskView.display(enableNext && !infos.isEmpty() ? Collections.singletonList(infos.get(0)) : infos,
                decor.getWidth(), decor.getHeight());
        return this;
    }

    public HighLight next() {
        // Calling next() before show() does nothing in this stub, whereas Highlight throws a
        // NullPointerException.
        if (maskView == null) {
            return this;
        }
        current++;
        if (!enableNext || current >= infos.size()) {
            remove();
        } else {
            View decor = activity.getWindow().getDecorView();
            maskView.display(Collections.singletonList(infos.get(current)), decor.getWidth(), decor.getHeight());
        }
        return this;
    }

    public HighLight remove() {
        if (maskView == null) {
            return this;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        current = -1;
        if (removeCallback != null) {
            removeCallback.onRemove();
        }
        return this;
    }

    private final class MaskView extends FrameLayout {
        private List<ViewPosInfo> shown = Collections.emptyList();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
        }

        void display(List<ViewPosInfo> infosToShow, int width, int height) {
            shown = new ArrayList<ViewPosInfo>(infosToShow);
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (ViewPosInfo info : shown) {
                MarginInfo margin = new MarginInfo();
                if (info.onPosCallback != null) {
                    info.onPosCallback.getPos(width - info.rectF.right, height - info.rectF.bottom, info.rectF, margin);
                } else {
                    margin.leftMargin = info.rectF.left;
                    margin.topMargin = info.rectF.top;
                }
                info.marginInfo = margin;
                if (info.layoutId == -1) {
                    continue;
                }
                View tip = inflater.inflate(info.layoutId, this, false);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int) margin.leftMargin;
                lp.topMargin = (int) margin.topMargin;
                lp.rightMargin = (int) margin.rightMargin;
                lp.bottomMargin = (int) margin.bottomMargin;
                lp.gravity = (margin.rightMargin > 0 && margin.leftMargin <= 0 ? Gravity.RIGHT : Gravity.LEFT)
                        | (margin.bottomMargin > 0 && margin.topMargin <= 0 ? Gravity.BOTTOM : Gravity.TOP);
                addView(tip, lp);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mask.eraseColor(maskColor);
            for (ViewPosInfo info : shown) {
                if (info.lightShape != null) {
                    info.lightShape.shape(mask, info);
                }
            }
            canvas.drawBitmap(mask, 0, 0, null);
            mask.recycle();
        }
    }
}
