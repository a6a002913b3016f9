/*
 * An Rx flatMap step that ignores its incoming CommonBean and continues the stream with the
 * UserService user-info request.
 */
package com.obdevo.yueshu.user.account

import com.obdevo.yueshu.net.CommonBean
import com.obdevo.yueshu.user.UserService
import rx.Observable
import rx.functions.Func1

internal class GetUserInfoFunc(private val userService: UserService) : Func1<CommonBean, Observable<out CommonBean>> {

    override fun call(commonBean: CommonBean): Observable<out CommonBean> {
        return userService.getUserInfo()
    }

}
