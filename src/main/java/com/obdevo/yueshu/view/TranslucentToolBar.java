/*
 * Tool bar built from an inflated layout holding a status bar spacer, a left icon and a title,
 * whose clicks go to a TranslucentToolBarClickListener. init wires both views to the listener
 * field, which setListener fills. setData instead binds new click handlers to the listener passed
 * to it, replacing the ones from init. The remaining methods hide the title, drop the root
 * background or size the status bar spacer.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;

public class TranslucentToolBar extends LinearLayout {

    private LinearLayout layRoot;
    public TextView tvTitle;
    public ImageView iconLeft;
    private View vStatusBar;
    private TranslucentToolBarClickListener listener;

    public TranslucentToolBar(Context context) {
        this(context, null);
    }

    public TranslucentToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranslucentToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Inflating with this bar as the root attaches the layout's views to it, so the lookups
        // below find them inside the bar.
        View content = inflate(getContext(), R.layout.view_translucent_toobar, this);
        vStatusBar = content.findViewById(R.id.vStatusBar);
        layRoot = (LinearLayout) content.findViewById(R.id.layRoot);
        tvTitle = (TextView) content.findViewById(R.id.tvTitle);
        iconLeft = (ImageView) content.findViewById(R.id.iconLeft);
        // These handlers read the listener field at click time, so a listener set later through
        // setListener still works; they do nothing while the field is null.
        iconLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconLeftClick();
                }
            }
        });
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTitleRightClick();
            }
        });
    }

    /**
     * An empty or null title hides the title view, and resource id 0 hides the left icon. A
     * non-null listener replaces init's click handlers, so a later setListener call no longer
     * reaches these two views; a null one keeps init's handlers.
     */
    public void setData(String title, int iconLeftRes, String titleRightText, int iconRightRes, String subTitleText, final TranslucentToolBarClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(GONE);
        }
        if (iconLeftRes == 0) {
            iconLeft.setVisibility(GONE);
        } else {
            // The icon is set as the view's background, not its image source.
            iconLeft.setBackgroundResource(iconLeftRes);
            iconLeft.setVisibility(VISIBLE);
        }

        if (listener != null) {
            iconLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIconLeftClick();
                }
            });
            tvTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTitleRightClick();
                }
            });
        }
    }

    public void setListener(TranslucentToolBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置背景透明
     */
    public void setNeedTranslucent() {
        // Clears the root background and hides the title.
        setNeedTranslucent(true, false);
    }

    /**
     * 判断是否需要透明
     *
     * @param isTranslucent
     */
    public void setNeedTranslucent(boolean isTranslucent, boolean needTitle) {
        // Neither flag restores anything: false for isTranslucent keeps the current background,
        // and true for needTitle leaves the title's visibility as it is.
        if (isTranslucent) layRoot.setBackgroundDrawable(null);
        if (!needTitle) tvTitle.setVisibility(GONE);
    }

    public void setStatusBarHeight(int height) {
        // The height is in pixels; setLayoutParams triggers a new layout with the resized spacer.
        ViewGroup.LayoutParams layoutParams = vStatusBar.getLayoutParams();
        layoutParams.height = height;
        vStatusBar.setLayoutParams(layoutParams);
    }

    public interface TranslucentToolBarClickListener {

        void onIconLeftClick();

        void onTitleRightClick();
    }

    public void setTitle(String title) {
        // As in setData, an empty title hides the view, while a non-empty one only sets the text,
        // so a title hidden earlier stays hidden.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(GONE);
        }
    }
}
