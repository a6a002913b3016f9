/*
 * Login screen that exchanges a username and password for a token, registers the push device
 * token, fetches the user profile and then hands off to the data-loading screen. When the view is
 * created it may start the update service and may open the update screen; otherwise it tries a
 * silent login with a stored refresh token. The login button and the keyboard send action both
 * copy the two fields into username and password before calling requestLogin. navigateAfterLogin
 * is the shared exit for every successful path. Rx subscriptions run on the io scheduler, deliver
 * to the main thread and are added to requestCanceller.
 */
package com.obdevo.yueshu.user.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast
import com.coder.zzq.smartshow.toast.SmartToast
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.yueshu.R
import com.obdevo.yueshu.base.BaseFragment
import com.obdevo.yueshu.dataLoading.DataLoadingActivity
import com.obdevo.yueshu.db.DataCacheHelper
import com.obdevo.yueshu.net.NetUtils
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber
import com.obdevo.yueshu.net.subscriber.StringSubscriber
import com.obdevo.yueshu.service.UpdateService
import com.obdevo.yueshu.setting.activity.UpdateActivity
import com.obdevo.yueshu.setting.event.FinishEvent
import com.obdevo.yueshu.user.UserProfile
import com.obdevo.yueshu.user.UserService
import com.obdevo.yueshu.utils.CheckUtils
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.PreferenceUtils
import com.obdevo.yueshu.utils.RepeatedlyClickUtils
import com.obdevo.yueshu.view.CommonEmailInput
import com.umeng.message.PushAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList

class LoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set from the input fields only when a login is submitted. On the auto-login path they are
     * still null, so navigateAfterLogin skips saving credentials.
     */
    private var username: String? = null
    private var password: String? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        contentView = inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // Registered here and unregistered in onDetach so that FinishEvent can close the host
        // activity. The two calls must stay paired, because EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onClick(v: View) {
        // Both branches are gated by isNotFastClick, so a rejected click neither submits a login
        // nor opens the forgot-password screen.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            when (v.id) {
                R.id.btn_login -> {
                    // The fields are read at click time rather than kept by the text watcher, so
                    // requestLogin sends the text as it is now.
                    username = (view!!.findViewById(R.id.et_login_username) as CommonEmailInput).text.toString()
                    password = (view!!.findViewById(R.id.et_login_password) as CommonEmailInput).text.toString()

                    requestLogin()
                }
                R.id.tv_forget -> showForgetPasswordFragment()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: FinishEvent) {
        // With an activity attached, it is finished at once; otherwise the finish is attempted
        // through the handler after 2000 ms.
        if (activity != null) {
            activity!!.finish()
        } else {
            handler.postDelayed({
                activity!!.finish()
            }, 2000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById(R.id.et_login_username) as CommonEmailInput).addTextChangedListener(LoginTextWatcher())
        (view.findViewById(R.id.et_login_password) as CommonEmailInput).addTextChangedListener(LoginTextWatcher())

        (view.findViewById(R.id.et_login_password) as CommonEmailInput).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Send on the password field acts like the login button: it hides the keyboard,
                // copies both fields and submits.
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }

                username = (view.findViewById(R.id.et_login_username) as CommonEmailInput).text.toString()
                password = (view.findViewById(R.id.et_login_password) as CommonEmailInput).text.toString()

                requestLogin()

                // Returning true consumes the send action; any other action returns false so its
                // default handling still runs.
                return@setOnEditorActionListener true
            }

            false
        }

        view.findViewById<View>(R.id.btn_login).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_forget).setOnClickListener(this)

        (view.findViewById(R.id.et_login_username) as CommonEmailInput).setText(PreferenceUtils.getInstance(activity).usernameCache)

        // UpdateService is started only while the stored flag is unset, and the flag is set right
        // after, so later views skip it.
        if (!PreferenceUtils.getInstance(activity).isUpdateShowed) {
            activity!!.startService(Intent(activity, UpdateService::class.java))

            PreferenceUtils.getInstance(activity).isUpdateShowed = true
        }

        // A cached android_update value holds JSON with an integer version. Above 14, the update
        // screen opens and the method returns before checkAutoLogin, so no silent login happens.
        // For example, version 15 opens UpdateActivity and version 14 falls through to auto-login.
        val android_update = PreferenceUtils.getInstance(activity).getKeyValue("android_update")

        if (android_update != null) {
            if (!TextUtils.isEmpty(android_update.value)) {
                val asJsonObject = Gson().fromJson(android_update.value, JsonObject::class.java)
                val asInt = asJsonObject.get("version").asInt

                if (asInt > 14) {
                    val intent = Intent(activity, UpdateActivity::class.java)
                    intent.putExtra("delivery_entity", android_update)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)

                    return
                }
            }
        }

        checkAutoLogin()
    }

    /**
     * 检查自动登录
     */
    private fun checkAutoLogin() {
        // Only a non-empty oauth_refresh_token triggers auto-login; without one the method just
        // makes sure the update service has been started.
        val preferenceUtils = PreferenceUtils.getInstance(context)
        val refreshToken = preferenceUtils.getCustomString("oauth_refresh_token")
        if (!CommonUtils.isTextEmpty(refreshToken)) {
            val currentTime = System.currentTimeMillis()
            val deadline = preferenceUtils.expiredTime
            // expiredTime is compared with System.currentTimeMillis, so it is read as epoch
            // milliseconds. Before that moment the stored token is reused and navigation happens
            // with null resultData, so no profile is fetched.
            if (currentTime < deadline) {
                navigateAfterLogin(null)
            } else {
                // Otherwise the refresh token is exchanged on the io scheduler; the refreshToken
                // call runs synchronously inside flatMap and its body goes to the
                // StringSubscriber.
                val subscription = Observable.just(refreshToken)
                        .flatMap { Observable.just(NetUtils.getInstance(activity).refreshToken(refreshToken).body()) }
                        .doOnError(ErrorLogAction)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : StringSubscriber(handler, activity, false) {
                            override fun onError(throwable: Throwable) {
                                super.onError(throwable)

                                Log.v("TAG", "onError in str ==>")
                            }

                            override fun onNetworkError(throwable: Throwable) {
                                Log.v("TAG", "onNetworkError ==>")

                                super.onNetworkError(throwable)
                            }

                            // An expired session calls clear() and does not navigate, so the user
                            // stays on the login form.
                            override fun onSessionExpired() {
                                Log.v("TAG", "onSessionExpired ==>")
                                clear()
                            }

                            // The refreshed JSON replaces the stored token before navigation,
                            // which again passes no profile data.
                            override fun onSuccess(data: String) {
                                //更新access_token
                                preferenceUtils.setToken(gson.fromJson(data, JsonObject::class.java))
                                navigateAfterLogin(null)
                            }
                        })

                // Added to requestCanceller, as the login request is.
                requestCanceller.add(subscription)
            }
        } else {
            if (!PreferenceUtils.getInstance(activity).isUpdateShowed) {
                activity!!.startService(Intent(activity, UpdateService::class.java))
                PreferenceUtils.getInstance(activity).isUpdateShowed = true
            }
        }
    }

    /**
     * 请求登录
     */
    private fun requestLogin() {
        // Built from the shared Retrofit instance and used for both the device-token call and the
        // user-info call in the chain below.
        val userService = NetUtils.getInstance(activity).getRetrofit().create(UserService::class.java)
        val netHandleSubscriber = object : NetHandleSubscriber(handler, activity, false) {
            // Result codes 1001, 2014, 2000 and 2001 show a Toast. Code 3000 parses errMsg as JSON
            // and shows a SmartToast for its error field. Any other code goes to the base handler.
            // Every handled code first sends message 1001 to the handler.
            override fun onLogicError(resultCode: Int, errMsg: String?, data: JsonElement?) {
                val toast: Toast
                when (resultCode) {
                    1001 -> {
                        handler.sendEmptyMessage(1001)

                        // data must hold an integer here. -1 gives the generic failure text;
                        // otherwise the count is shown plus one, so data 2 formats the message
                        // with 3.
                        val wrongPasswordTime = data!!.asInt

                        toast = if (wrongPasswordTime == -1) {
                            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT)
                        } else {
                            Toast.makeText(activity, getString(R.string.login_failed_because_of_password, wrongPasswordTime + 1), Toast.LENGTH_SHORT)
                        }
                    }
                    2014 -> {
                        handler.sendEmptyMessage(1001)
                        toast = Toast.makeText(activity, R.string.user_banned, Toast.LENGTH_SHORT)
                    }
                    3000 -> {
                        handler.sendEmptyMessage(1001)
                        // errMsg is parsed as a JSON object. An error value other than the two
                        // matched ones shows nothing. The branch returns early because it builds
                        // no Toast.
                        val jo = Gson().fromJson(errMsg, JsonObject::class.java)
                        if (jo.has("error")) {
                            if (jo.get("error").asString == "temporary_locked") {
                                SmartToast.showLong("密码输入错误次数过多，请5分钟之后再试")
                            } else if (jo.get("error").asString == "invalid_grant") {
                                SmartToast.showLong("账号或密码错误,请检查")
                            }
                        }
                        return
                    }
                    2000, 2001 -> {
                        handler.sendEmptyMessage(1001)
                        toast = Toast.makeText(activity, R.string.wrong_username_or_password, Toast.LENGTH_SHORT)
                    }
                    else -> {
                        // Unknown codes are left to NetHandleSubscriber and return before
                        // toast.show, since no toast is assigned on this path.
                        super.onLogicError(resultCode, errMsg, data)
                        return
                    }
                }

                // Reached only from the four Toast branches, each of which assigns toast.
                toast.show()
            }

            override fun onSessionExpired() {
                clear()
            }

            // resultData is the user-info payload, the last stage of the request chain.
            override fun onSuccess(resultData: JsonElement?) {
                navigateAfterLogin(resultData)
            }

            // Same two status strings as the 3000 branch, with the same messages.
            override fun onToastExpired(status: String?) {
                if (status == "temporary_locked") {
                    SmartToast.showLong("密码输入错误次数过多，请5分钟之后再试")
                } else if (status == "invalid_grant") {
                    SmartToast.showLong("账号或密码错误,请检查")
                }
            }
        }

        // Order matters here. The token is stored before sendDeviceToken and getUserInfo are made,
        // and GetUserInfoFunc discards the device-token response to issue the profile request. An
        // error at any step skips the remaining steps and reaches netHandleSubscriber.
        val subscription = NetUtils.getInstance(activity).token(username, password)
                .flatMap { jsonObject ->
                    PreferenceUtils.getInstance(activity).setToken(jsonObject)
                    userService.sendDeviceToken(JsonObject().apply { addProperty("token", PushAgent.getInstance(activity).registrationId) })
                }
                .flatMap(GetUserInfoFunc(userService))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(netHandleSubscriber)

        requestCanceller.add(subscription)
    }

    /**
     * 显示忘记密码的Fragment
     */
    private fun showForgetPasswordFragment() {
        // Reuses RegisterFragment with start_type 0 and the typed username, replacing this
        // fragment inside fl_login_fragment_container.
        val registerFragment = RegisterFragment()

        val args = Bundle()
        args.putInt("start_type", 0)
        args.putString("username", (view!!.findViewById(R.id.et_login_username) as CommonEmailInput).text.toString())

        registerFragment.arguments = args

        fragmentManager!!.beginTransaction().replace(R.id.fl_login_fragment_container, registerFragment).commit()
    }

    fun navigateAfterLogin(resultData: JsonElement?) {
        // Credentials are saved only after a submitted login; on auto-login both are null and this
        // block is skipped. An email-shaped username is also added to the cached address list, and
        // any failure there is ignored so navigation still happens.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            PreferenceUtils.getInstance(activity).username = username
            PreferenceUtils.getInstance(activity).password = password
            PreferenceUtils.getInstance(activity).setUsernameCache(username)

            if (CheckUtils.isEmail(username)) {
                val list = ArrayList<String>()
                list.add(username!!)
                try {
                    DataCacheHelper.getInstance(activity).saveEmailAddresses(list)
                } catch (ignore: Exception) {
                }
            }
        }

        // Null after auto-login, which leaves the stored profile and push state as they were.
        // Otherwise the profile is parsed with gson and stored, and push is enabled or disabled
        // from the stored preference.
        if (resultData != null) {
            val userInfo = gson.fromJson<UserProfile>(resultData, UserProfile::class.java)
            PreferenceUtils.getInstance(activity).userinfo = userInfo
            if (PreferenceUtils.getInstance(activity).pushEnable()) {
                PushAgent.getInstance(activity).enable(null)
            } else {
                PushAgent.getInstance(activity).disable(null)
            }
        }

        // Every path through this method ends by opening DataLoadingActivity with simple_data 1
        // and finishing the host activity.
        val intent = Intent(activity, DataLoadingActivity::class.java)
        intent.putExtra("simple_data", 1)
        startActivity(intent)

        activity!!.finish()
    }

    /**
     * One instance is attached to each field. After any edit it reads both fields again and
     * enables btn_login only when neither is empty.
     */
    private inner class LoginTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            (view!!.findViewById(R.id.btn_login) as Button).isEnabled = !TextUtils.isEmpty((view!!.findViewById(R.id.et_login_username) as CommonEmailInput).text)
                    && !TextUtils.isEmpty((view!!.findViewById(R.id.et_login_password) as CommonEmailInput).text)
        }
    }
}
