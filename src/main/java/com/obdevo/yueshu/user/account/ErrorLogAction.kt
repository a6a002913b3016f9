/*
 * Logs a fixed verbose message whenever an Rx stream it is attached to reports an error.
 */
package com.obdevo.yueshu.user.account

import android.util.Log
import rx.functions.Action1

object ErrorLogAction : Action1<Throwable> {
    override fun call(t: Throwable) {
        Log.v("TAG", "onError ==>")
    }
}
