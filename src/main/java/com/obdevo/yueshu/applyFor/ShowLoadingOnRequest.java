/*
 * Rx action that ignores its argument and posts empty message 1000 to the activity's handler.
 * SaveProgressSubscriber uses the same code, but with text.
 */
package com.obdevo.yueshu.applyFor;

import rx.functions.Action1;

final class ShowLoadingOnRequest implements Action1 {
    private ApplyForActivityReplace activity;

    ShowLoadingOnRequest(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object requested) {
        this.activity.handler.sendEmptyMessage(1000);
    }
}
