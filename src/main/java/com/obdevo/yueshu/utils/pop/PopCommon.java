/*
 * Shows a list popup anchored to a view. init inflates the pop_common layout, wires item clicks on
 * its ListView and wraps the root in a PopBase, with this object as its dismiss listener. Callers
 * fill the rows through adapter, which returns this for chaining, and then call showPop. A row
 * click closes the popup first and then forwards the click to the OnPopCommonListener, and
 * PopBase's dismiss callback is forwarded the same way.
 */
package com.obdevo.yueshu.utils.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obdevo.yueshu.R;

import java.util.List;

/**
 * 基本ListView选择列表
 */

public class PopCommon implements PopBase.OnPopBaseListener {

    /**
     * Created once in init and reused for every show and dismiss.
     */
    private PopBase mPopBase;
    private ListView listView;
    private OnPopCommonListener onPopCommonListener;
    /**
     * Only read in showPop, so changing it while the popup is open takes effect at the next show.
     */
    private boolean isShowAplhaWindow;

    public PopCommon(Activity activity, List list){
        this(activity, list, null);
    }

    public PopCommon(Activity activity, List list, OnPopCommonListener onPopCommonListener){
        this.onPopCommonListener = onPopCommonListener;
        init(activity, list);
    }

    // 初始化绑定数据
    private void init(Activity activity, List list){
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_common, null);
        listView = (ListView) root.findViewById(R.id.lv_pop_common);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing happens before the callback, so the popup closes even when no listener
                // was given.
                dismissPop();
                if(onPopCommonListener != null){
                    onPopCommonListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // Passing this lets PopBase report dismissal back through onDismiss.
        mPopBase = new PopBase(activity, root, this);
    }

    /**
     * 绑定数据
     */
    public PopCommon adapter(BaseAdapter baseAdapter){
        listView.setAdapter(baseAdapter);
        return this;
    }

    /**
     * 关闭pop弹框
     */
    public void dismissPop(){
        if(mPopBase != null){
            mPopBase.dismiss();
        }
    }


    @Override
    public void onDismiss() {
        if(onPopCommonListener != null){
            onPopCommonListener.onDismiss();
        }
    }

    /**
     * 启用/关闭透明背景
     */
    public void setShowAplhaWindow(boolean isShowAplhaWindow) {
        this.isShowAplhaWindow = isShowAplhaWindow;
    }


    /**
     * 显示PopBase弹框
     * @param anchor    吸附控件
     */
    public void showPop(View anchor){

        // A null anchor makes the call a silent no-op instead of handing PopBase nothing to attach
        // to.
        if(anchor == null){
            return;
        }

        if(mPopBase != null){
            // The alpha flag is pushed before show so the background setting applies to this
            // display.
            mPopBase.setShowAlphaWindow(isShowAplhaWindow);
            mPopBase.show(anchor);
        }
    }


    public interface OnPopCommonListener{
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
        void onDismiss();
    }
}
