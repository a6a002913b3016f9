/*
 * Keeps the app's locally stored state in two Android SharedPreferences files behind one shared
 * instance. The "hot_data" file holds session and page data: settings flags, OAuth token fields,
 * cookies, cached companies, pay accounts, staff and search histories. The "first" file holds
 * first-run and guide flags plus a few values that clear() leaves in place. Flags and plain values
 * are stored directly. Lists and objects are turned into JSON with Gson and read back with a
 * TypeToken, and most readers return null when the stored string is absent or empty. The history
 * helpers all read the stored list, drop a matching entry, trim it, put the new item first and
 * write the list back.
 */
package com.obdevo.yueshu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.ProcessConfig;
import com.obdevo.yueshu.company.model.PayAccount;
import com.obdevo.yueshu.base.CustomApplication;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.city.StateZone;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.company.model.ExceedReason;
import com.obdevo.yueshu.company.model.ExchangeRate;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.user.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PreferenceUtils {
    private static final String USERINFO = "user_info";
    private static final String COMPANY_ID = "company_id";
    //用户保存数据缓存
    private SharedPreferences firstUse;
    /**
     * Backed by the "hot_data" file. clear() wipes everything in it, so values here are treated as
     * belonging to the current login.
     */
    private SharedPreferences preferences;
    private static final String CACHED_PROJECTS = "cached_projects";
    private static final String CACHE_COMPANY = "company_cached";
    private static final String HISTORY_PROJECT = "history_project"; //常用项目
    private static final String HISTORY_TRAIN = "history_train";
    private static final String PIN_SENT = "pin_sent";
    private static final String CITY_PIN = "city_pin";
    private static final String CITY_PIN_HANDLING = "city_pin_handling";
    private static final String FIRST_USE = "first_use";//第一次启动app
    private static final String FIRST_PRIVACY_POLICY = "first_privacy_policy";//第一次打开隐私政策
    private static final String ACCOUNTS_TYPE = "accounts_type";
    private static final String FIRST_LOGIN = "first_login";    //是否是首次登录
    private static final String TRAIN_USERNAME_CACHE = "train_username_cache";//12306登陆用的手机号缓存
    private static final String TRAIN_PASSWORD_CACHE = "train_password_cache";//12306登陆用的密码缓存
    private static final String TRAIN_ORDERTELNUMBER_CACHE = "train_ordertelenumber_cache";//12306订票用的手机号缓存
    private static final String USERNAME_CACHE = "username_cache";
    private static final String DEVICE_TOKEN = "device_token";//用户的设备号

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    /**
     * Used as a prefix with the company id appended directly and no separator, for example
     * "pay_account" plus "42" gives the key "pay_account42".
     */
    private static final String PAY_ACCOUNT = "pay_account";
    private static final String CHECK_FILTER = "check_filter";//审批处理审批过滤
    private static final String SETTING_MESSAGE = "setting_message_voice";//设置消息提示音
    private static final String SETTING_PUSH = "setting_push";//推送消息
    public static final String SETTING_SMS_APPLY = "setting_sms_apply";//推送短信
    public static final String SETTING_SMS_EXPENSE = "setting_sms_expense";//推送短信
    private static final String ORDER_FILTER = "order_filter";//我的订单页面过滤，历史订单和最近订单
    private static final String CHECK_History = "check_history";//审批处理历史审批

    private static final String ORDER_FILTER_SOURCE = "order_filter_source";//我的订单页面过滤，默认我提交的，代预定的

    /**
     * Public prefix. setApplyCached and getApplyCached add "_" and the type, so type "trip" is
     * stored under "apply_cached_trip".
     */
    public static final String APPLY_CACHED = "apply_cached";       //缓存的未提交申请单

    private static final String TOOLKIT_COMPANY_CAR_HISTORY = "toolkit_company_car_history"; //工具包历史记录
    /**
     * Only getCustomString synchronizes on this object. None of the writers in this class take it.
     */
    private final Object LOCK = new Object();
    /**
     * These OAuth keys are public so other code can read single token fields through
     * getCustomString and getCustomLong. setToken writes all five of them.
     */
    public final static String OAUTH_TOKEN_TYPE = "oauth_token_type";
    public final static String OAUTH_ACCESS_TOKEN = "oauth_access_token";
    public static final String OAUTH_REFRESH_TOKEN = "oauth_refresh_token";
    /**
     * Holds the raw expires_in number from the token response. setToken treats it as seconds when
     * it builds the absolute timestamp.
     */
    public final static String OAUTH_TOKEN_EXPIRES = "oauth_token_expires_in";
    /**
     * Absolute expiry time in epoch milliseconds, computed in setToken and returned by
     * getExpiredTime.
     */
    public final static String OAUTH_TOKEN_TIMESTAMP = "oauth_token_timestamp";

    private static final String MESSAGE_NOTIFICATION = "message_notification";//消息铃声
    private static final String UPDATE_SHOWED = "update_showed";//版本更新是否提示过
    private static final String LOADING_PROCESS = "data_loading_process";//加载订票等数据的进度
    private static final String CHECK_UPDATE_DESCRIPTION = "check_update_description";
    private static final String EXPENSE_PLAN_HISTORY_PLAN = "expense_plan_history_plan";//最近五次方案记录
    private static final String EXPENSE_PLAN_HISTORY_TRAIN = "expense_plan_history_train";//最近的人车票
    private static final String EXPENSE_PLAN_HISTORY_PLANE_FOREIGN = "expense_plan_history_plane_foreign";//最近的国际机票
    private static final String EXPENSE_PLAN_HISTORY_HOTEL = "expense_plan_history_hotel";//最近的酒店
    private static final String EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN = "expense_plan_history_hotel_foreign";//最近的国际酒店
    private static final String HOTEL_CITY_STATUS = "hotel_city_status";
    private static final String TRAINSTATION_STATUS = "trainstation_status";
    private static final String AIRPORT_STATUS = "airport_status";
    private static final String BOOK_PLANE_HISTORY = "book_plane_history";//新版飞机票城市搜索历史记录
    private static final String BOOK_TRAIN_HISTORY = "book_train_history"; //新版火车站城市搜索历史记录
    private static final String BOOK_AIR_PLANE_HISTORY = "book_air_plane_history";//新版飞机场历史记录
    private static final String BOOK_TRAINSTATION_HISTORY = "book_trainstation_history";//新版火车站搜索历史记录
    private static final String BOOK_HOTEL_CITY_HISTORY = "book_hotel_city_history";
    private static final String ACCOUNT_START = "account_start";
    private static final String ACCOUNT_END = "account_end";
    public static final String DOCUMENT_TYPE = "document_type";
    private static final String SAVE_PHOTO_ICON = "save_photo_icon";
    private static final String SHOW_DRAWER = "show_drawer";
    private static final String RF_COOKIES = "rf_cookies_value";
    private static final String INVOICE_LIST = "invoice_list";
    private static final String INVOICE_UPDATE = "invoice_update_time";
    /**
     * Prefix that gets the accounts type number appended, for example accounts type 3 is stored
     * under "city_cache_3".
     */
    private static final String CITY_CACHE = "city_cache_";
    private static final String CITY_DB_FIXED = "fix_city_db";
    private static final String KEY_VALUE = "key_value";
    private static final String ORDER_GUIDE_SHOWED = "order_guide_showed";
    private static final String MAIN_GUIDE_SHOWED = "main_guide_showed";
    private static final String BOOKING_GUIDE_SHOWED = "booking_guide_showed";
    private static final String EXPENSE_CREATE_GUIDE_SHOWED = "expense_create_guide_showed";
    private static final String EXPENSE_DETAIL_GUIDE_SHOWED = "expense_detail_guide_showed";
    private static final String ACCOUNT_GUIDE_SHOWED = "account_guide_showed";
    private static final String COMPANY_POLICY = "policy_";
    private static final String COMPANY_STAFF = "_staff";
    private static final String COMPANY_EXCHANGE_RATE = "exchange_rate_company";
    private Gson gson;

    /**
     * The single shared instance. It is created lazily by getInstance and kept for the life of the
     * process.
     */
    private static PreferenceUtils INSTANCE;

    /**
     * Builds the instance on the first call and returns that same object on every later call. The
     * constructor opens both files through CustomApplication.instance, not through the context
     * passed in, so the application instance must exist before the first call.
     */
    public static PreferenceUtils getInstance(final Context context) {
        if (null == INSTANCE) {
            INSTANCE = new PreferenceUtils(context);

        }
        return INSTANCE;
    }

    private PreferenceUtils(Context context) {
        // 页面相关数据
        preferences = CustomApplication.instance.getSharedPreferences("hot_data", Context.MODE_PRIVATE);
        //        第一次使用相关的缓存
        firstUse = CustomApplication.instance.getSharedPreferences("first", Context.MODE_PRIVATE);
        // One Gson reused by most methods here. A few company and key-value methods create their
        // own Gson instead, which gives the same JSON for these types.
        gson = new Gson();
    }

    // 值可能是数字（1 为 true），也可能是布尔值
    private boolean parseKey(JsonObject appConfig, String key) {
        // Parses the value as an int first. 1 gives true, and 0, 2 or any other number gives
        // false. A JSON boolean fails the int parse and is then read by getAsBoolean. A missing
        // key makes get() return null so that the fallback throws as well, which is why every
        // caller checks has() first.
        try {
            int value = appConfig.get(key).getAsInt();

            return value == 1 ? true : false;
        } catch (Exception e) {
            return appConfig.get(key).getAsBoolean();
        }

    }

    /**
     * 设置审批处理是否过滤
     */
    public boolean isCheckFilter() {
        // Defaults to false until setCheckFilter stores a value.
        return preferences.getBoolean(CHECK_FILTER, false);
    }

    public void setCheckFilter(boolean check) {
        preferences.edit().putBoolean(CHECK_FILTER, check).apply();
    }

    /**
     * 设置消息页面是否显示消息提示音提示
     */
    public boolean messageEnable() {
        // Defaults to true, so the message sound counts as on until the user or setUserinfo turns
        // it off.
        return preferences.getBoolean(SETTING_MESSAGE, true);
    }

    public void setMessageEnable(boolean check) {
        preferences.edit().putBoolean(SETTING_MESSAGE, check).apply();
    }

    public boolean pushEnable() {
        // Defaults to true until setPushEnable stores a value. setUserinfo can overwrite it from
        // the server config.
        return preferences.getBoolean(SETTING_PUSH, true);
    }

    public void setPushEnable(boolean check) {
        preferences.edit().putBoolean(SETTING_PUSH, check).apply();
    }

    /**
     * 设置订单页面订票是否需要显示我的订单
     */
    public boolean isOrderFilter() {
        return preferences.getBoolean(ORDER_FILTER, false);
    }

    public void setOrderFilter(boolean check) {
        preferences.edit().putBoolean(ORDER_FILTER, check).apply();
    }

    /**
     * 设置审批处理是否显示没有审批过的历史审批
     */
    public boolean isHistoryChecked() {
        return preferences.getBoolean(CHECK_History, false);
    }

    public void setHistoryCheck(boolean check) {
        preferences.edit().putBoolean(CHECK_History, check).apply();
    }

    /**
     * 设置订单页面是否显示默认我提交的订单
     */
    public boolean isOrderFilerSource() {
        return preferences.getBoolean(ORDER_FILTER_SOURCE, false);
    }

    public void setOrderFilterSource(boolean check) {
        preferences.edit().putBoolean(ORDER_FILTER_SOURCE, check).apply();
    }

    /**
     * 保存缓存的数据
     */
    public void setApplyCached(String type, ApplyFor applyFor) {
        // A null applyFor is stored as an empty string, which getApplyCached turns back into null.
        // Each type string gets its own slot.
        preferences.edit().putString(APPLY_CACHED + "_" + type, applyFor == null ? "" : gson.toJson(applyFor)).apply();
    }

    public ApplyFor getApplyCached(String type) {
        String result = preferences.getString(APPLY_CACHED + "_" + type, "");
        // An empty or missing entry gives null. Otherwise the JSON is turned back into a new
        // ApplyFor object.
        return TextUtils.isEmpty(result) ? null : gson.fromJson(result, ApplyFor.class);
    }

    public int getCustomInt(String key) {

        // A missing key gives -1, so callers cannot tell a stored -1 apart from no value.
        return preferences.getInt(key, -1);
    }

    public void setCustomKey(String key, int value) {

        preferences.edit().putInt(key, value).apply();
    }

    public void setCustomKey(String key, String value) {

        preferences.edit().putString(key, value).apply();
    }

    public void setCustomKey(String key, long value) {

        preferences.edit().putLong(key, value).apply();
    }

    public void setCustomKey(String key, boolean value) {

        preferences.edit().putBoolean(key, value).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCustomKeyImmediately(String key, long value) {

        // commit() writes to disk before returning. setToken relies on this so the token fields
        // are saved before the call ends.
        preferences.edit().putLong(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setCustomKeyImmediately(String key, String value) {

        preferences.edit().putString(key, value).commit();
    }

    public long getCustomLong(String key) {
        // A missing key gives -1. getExpiredTime and getToken pass that -1 through when no token
        // has been saved.
        return preferences.getLong(key, -1);
    }

    public String getCustomString(String key) {
        // A missing key gives an empty string, not null.
        synchronized (LOCK) {
            return preferences.getString(key, "");
        }

    }

    public boolean getCustomBoolean(String key) {

        return preferences.getBoolean(key, false);
    }

    public boolean isPinSent() {
        return preferences.getBoolean(PIN_SENT, false);
    }

    public void setPinSent(boolean pin) {
        preferences.edit().putBoolean(PIN_SENT, pin).apply();
    }

    public String getCityPin() {
        // Reads "first" first. If "first" has no value, it falls back to a value under the same
        // key in "hot_data", and then to the built-in default. setCityPin writes only to "first",
        // so after one call the "hot_data" copy is no longer read.
        return firstUse.getString(CITY_PIN, preferences.getString(CITY_PIN, "86ce6fa100fbec746327e137eeffc4709bee9a8c7f571243c2956f623bbd8161"));
    }

    public void setCityPin(String pin) {
        firstUse.edit().putString(CITY_PIN, pin).apply();
    }

    public boolean isFirstUse() {
        // Defaults to true and stays true until setFirstUse(false) is called. It lives in "first",
        // so clear() does not reset it.
        return firstUse.getBoolean(FIRST_USE, true);
    }

    public void setFirstUse(boolean first) {
        firstUse.edit().putBoolean(FIRST_USE, first).apply();
    }

    public boolean isFirstPrivacyPolicy() {
        // Defaults to false, unlike isFirstUse. It also lives in "first" and survives clear().
        return firstUse.getBoolean(FIRST_PRIVACY_POLICY, false);
    }

    public void setFirstPrivacyPolicy(boolean isFirstTime) {
        firstUse.edit().putBoolean(FIRST_PRIVACY_POLICY, isFirstTime).apply();
    }

    public void setLoadingProcess(String process) {
        preferences.edit().putString(LOADING_PROCESS, process).apply();
    }

    public String getLoadingProcess() {
        return preferences.getString(LOADING_PROCESS, "");
    }


    public boolean isFirstLogin() {
        return preferences.getBoolean(FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean isFirst) {
        preferences.edit().putBoolean(FIRST_LOGIN, isFirst).apply();
    }


    public String getTrainUsernameCache() {
        // Returns null, not an empty string, when nothing is cached.
        return preferences.getString(TRAIN_USERNAME_CACHE, null);
    }

    public void setTrainUsernameCache(String trainUsernameCache) {
        preferences.edit().putString(TRAIN_USERNAME_CACHE, trainUsernameCache).apply();
    }

    public String getTrainOrderTelnumberCache() {
        return preferences.getString(TRAIN_ORDERTELNUMBER_CACHE, null);
    }

    public void setTrainOrderTelnumberCache(String trainPasswordCache) {
        preferences.edit().putString(TRAIN_ORDERTELNUMBER_CACHE, trainPasswordCache).apply();
    }


    public String getTrainPasswordCache() {
        // Kept in the "first" file, but clear() removes it; the plain username and password live
        // in "hot_data".
        return firstUse.getString(TRAIN_PASSWORD_CACHE, null);
    }

    public void setTrainPasswordCache(String trainPasswordCache) {
        firstUse.edit().putString(TRAIN_PASSWORD_CACHE, trainPasswordCache).apply();
    }


    public String getUsernameCache() {
        // Stored in "first", so the cached username survives clear(). The login username under
        // USERNAME does not survive it.
        return firstUse.getString(USERNAME_CACHE, null);
    }

    public void setUsernameCache(String usernameCache) {
        firstUse.edit().putString(USERNAME_CACHE, usernameCache).apply();
    }

    public String getUsername() {
        return preferences.getString(USERNAME, null);
    }

    public void setUsername(String username) {
        preferences.edit().putString(USERNAME, username).apply();
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD, password).apply();
    }


    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String token) {
        preferences.edit().putString(DEVICE_TOKEN, token).apply();
    }

    //获取最近的车票
    public String[] getHistoryData() {
        // Turns the comma-joined string into a fixed five-slot array, with empty strings filling
        // the unused slots. For example "a,b" gives {"a","b","","",""}. A stored string with more
        // than five items makes arraycopy throw IndexOutOfBoundsException. The same happens in the
        // five other history readers that use this pattern.
        String[] data = {"", "", "", "", ""};
        String result = preferences.getString(HISTORY_TRAIN, null);
        if (!TextUtils.isEmpty(result)) {
            String[] split = result.split(",");
            System.arraycopy(split, 0, data, 0, split.length);
        }
        return data;
    }
    //添加最近的车票

    public void setHistoryData(String trianId) {
        // Stores the string exactly as given. The caller must join the ids with commas and keep at
        // most five so the getter can read them.
        preferences.edit().putString(HISTORY_TRAIN, trianId).apply();
    }


    public void setExpensePlanHistoryPlanData(String planid) {
        preferences.edit().putString(EXPENSE_PLAN_HISTORY_PLAN, planid).apply();
    }

    //最近的方案记录
    public String[] getExpensePlanHistoryPlanData() {
        // Uses the same five-slot decoding as getHistoryData, here for the key written by
        // setExpensePlanHistoryPlanData.
        String[] data = {"", "", "", "", ""};
        String result = preferences.getString(EXPENSE_PLAN_HISTORY_PLAN, null);
        if (!TextUtils.isEmpty(result)) {
            String[] split = result.split(",");
            System.arraycopy(split, 0, data, 0, split.length);
        }
        return data;
    }

    public void setExpensePlanHistoryTrainData(String planid) {
        preferences.edit().putString(EXPENSE_PLAN_HISTORY_TRAIN, planid).apply();
    }

    //最近人车票的记录
    public String[] getExpensePlanHistoryTrainData() {
        String[] data = {"", "", "", "", ""};
        String result = preferences.getString(EXPENSE_PLAN_HISTORY_TRAIN, null);
        if (!TextUtils.isEmpty(result)) {
            String[] split = result.split(",");
            System.arraycopy(split, 0, data, 0, split.length);
        }
        return data;
    }

    //最近人车票的记录
    public String[] getExpenseHotelHistoryTrainData() {
        String[] data = {"", "", "", "", ""};
        String result = preferences.getString(EXPENSE_PLAN_HISTORY_TRAIN, null);
        if (!TextUtils.isEmpty(result)) {
            String[] split = result.split(",");
            System.arraycopy(split, 0, data, 0, split.length);
        }
        return data;
    }

    public void setExpensePlanHistoryHotelData(String planid) {
        preferences.edit().putString(EXPENSE_PLAN_HISTORY_HOTEL, planid).apply();
    }

    //最近酒店的记录
    public String[] getExpensePlanHistoryHotelData() {
        // Five-slot decoding of the hotel history written by setExpensePlanHistoryHotelData.
        String[] data = {"", "", "", "", ""};
        String result = preferences.getString(EXPENSE_PLAN_HISTORY_HOTEL, null);
        if (!TextUtils.isEmpty(result)) {
            String[] split = result.split(",");
            System.arraycopy(split, 0, data, 0, split.length);
        }
        return data;
    }

    public void setExpensePlanHistoryForeignPlaneData(String planid) {
        preferences.edit().putString(EXPENSE_PLAN_HISTORY_PLANE_FOREIGN, planid).apply();
    }

    //最近国际机票的记录
    public String[] getExpensePlanHistoryForeignPlaneData() {
        // Five-slot decoding of the foreign plane history. A missing or empty value gives five
        // empty strings, not null.
        String[] data = {"", "", "", "", ""};
        String result = preferences.getString(EXPENSE_PLAN_HISTORY_PLANE_FOREIGN, null);
        if (!TextUtils.isEmpty(result)) {
            String[] split = result.split(",");
            System.arraycopy(split, 0, data, 0, split.length);
        }
        return data;
    }

    public void setExpensePlanHistoryForeignHotelData(String planid) {
        preferences.edit().putString(EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN, planid).apply();
    }

    //最近国际酒店的记录
    public String[] getExpensePlanHistoryForeignHotelData() {
        // Five-slot decoding of the foreign hotel history written by
        // setExpensePlanHistoryForeignHotelData.
        String[] data = {"", "", "", "", ""};
        String result = preferences.getString(EXPENSE_PLAN_HISTORY_HOTEL_FOREIGN, null);
        if (!TextUtils.isEmpty(result)) {
            String[] split = result.split(",");
            System.arraycopy(split, 0, data, 0, split.length);
        }
        return data;
    }

    //    添加最近的项目
    public void addHistoryProject(ProcessConfig project) {
        // Merges the new project with the stored ones through a HashSet, so duplicates are found
        // with ProcessConfig equals and hashCode. The new project is added first, so if an equal
        // one is already stored, the new instance is the one kept. The saved order follows HashSet
        // iteration, not recency, and nothing here limits the list's size.
        ArrayList<ProcessConfig> projects = getHistoryProjects();
        if (projects == null) projects = new ArrayList<>();
        HashSet<ProcessConfig> set = new HashSet<>();
        set.add(project);
        set.addAll(projects);
        ArrayList<ProcessConfig> data = new ArrayList<>(set);
        preferences.edit().putString(HISTORY_PROJECT, gson.toJson(data)).apply();
    }

    public ArrayList<ProcessConfig> getHistoryProjects() {
        // Returns null when nothing is stored, so callers such as addHistoryProject have to supply
        // an empty list themselves.
        String data = preferences.getString(HISTORY_PROJECT, "");
        if (!TextUtils.isEmpty(data)) {
            ArrayList<ProcessConfig> projects = gson.fromJson(data, new TypeToken<ArrayList<ProcessConfig>>() {
            }.getType());
            return projects;
        } else {
            return null;
        }
    }

    public void setMessageNotify(boolean isNotify) {
        preferences.edit().putBoolean(MESSAGE_NOTIFICATION, isNotify).apply();
    }

    public boolean isMessageNotify() {
        // Defaults to false, unlike the sound and push switches, which default to true.
        return preferences.getBoolean(MESSAGE_NOTIFICATION, false);
    }

    public boolean isUpdateShowed() {
        // Defaults to true and lives in "first", so it survives clear().
        return firstUse.getBoolean(UPDATE_SHOWED, true);
    }

    public void setUpdateShowed(boolean showed) {
        firstUse.edit().putBoolean(UPDATE_SHOWED, showed).apply();
    }

    /**
     * Saves the whole profile as JSON and then copies selected appConfig fields into the separate
     * settings keys. userinfo must not be null, because getAppConfig is called on it after it is
     * stored.
     */
    public void setUserinfo(UserProfile userinfo) {
        String s = gson.toJson(userinfo);
        preferences.edit().putString(USERINFO, s).apply();
        JsonObject appConfig = userinfo.getAppConfig();
        if (appConfig != null) {

            // company id
            if (appConfig.has("companyId")) {
                // Only a non-empty id replaces the current company, and setCurrentCompanyId writes
                // it with commit().
                String companyId = appConfig.get("companyId").getAsString();
                if (!TextUtils.isEmpty(companyId)) {
                    setCurrentCompanyId(companyId);
                }

            }

            // filter account type
            if (appConfig.has("accountFilterType")) {
                appConfig.get("accountFilterType").getAsInt();
            }

            if (appConfig.has("orderIsNoAccount")) {
                // The order filter and the check filter take numbers or booleans through parseKey.
                setOrderFilter(parseKey(appConfig, "orderIsNoAccount"));
            }

            if (appConfig.has("reviewIsHistory")) {
                setCheckFilter(parseKey(appConfig, "reviewIsHistory"));
            }

            // Stays false when pushSoundSwitch is missing. In that case the pushSwitch value below
            // is stored as given.
            boolean mIsMessageSpeech = false;
            if (appConfig.has("pushSoundSwitch")) {
                mIsMessageSpeech = parseKey(appConfig, "pushSoundSwitch");
                setMessageEnable(mIsMessageSpeech);
            }

            if (appConfig.has("pushSwitch")) {

                // The message-sound value read above can override this push value, so this step
                // has to run after the sound step.
                boolean mPush = parseKey(appConfig, "pushSwitch");

                // 开启了提示音时推送保持开启
                if (mIsMessageSpeech && !mPush) {
                    setPushEnable(true);
                } else {
                    setPushEnable(mPush);
                }

            }

            //推送的短信
            if (appConfig.has("smsNotify")) {
                // smsNotify must be a JSON object. A missing applyfor_submit field makes get()
                // return null, and getAsBoolean then throws. Only SETTING_SMS_APPLY is written
                // here.
                JsonObject smsNotify = appConfig.get("smsNotify").getAsJsonObject();
                setCustomKey(SETTING_SMS_APPLY, smsNotify.get("applyfor_submit").getAsBoolean());
            }

        }

    }

    public UserProfile getUserinfo() {
        // When nothing is stored, Gson reads the empty string as an empty document and returns
        // null.
        return gson.fromJson(preferences.getString(USERINFO, ""), UserProfile.class);
    }

    public void cacheRFCookie(List<String> cookies) {
        // Merges cookie strings by name. Every incoming cookie is kept, and an old cookie stays
        // only if no incoming cookie has the same name. For example, stored ["a=1; Path=/", "b=2"]
        // plus incoming ["a=9"] saves ["a=9", "b=2"]. When isListEmpty reports the incoming list
        // as empty, the stored value becomes an empty string, and getRFCookie then returns null.
        CommonUtils utils = CommonUtils.INSTANCE;
        if (utils.isListEmpty(cookies)) {
            preferences.edit().putString(RF_COOKIES, "").apply();
        } else {
            List<String> oldCookies = getRFCookie();
            List<String> newCookies = new ArrayList<>(cookies);

            if (!utils.isListEmpty(oldCookies)) {
                // 默认按名称覆盖，不考虑带Path覆盖的情况。
                HashSet<String> commons = new HashSet<>();
                for (String cookie : newCookies) {
                    // The name is the text before the first "=". A cookie string with no "=" gives
                    // indexOf -1, and substring then throws StringIndexOutOfBoundsException.
                    commons.add(cookie.substring(0, cookie.indexOf("=")));
                }

                // 保留剩余的，因为新的已经在里面了。
                Iterator<String> iterator = oldCookies.iterator();
                while (iterator.hasNext()) {
                    String cookie = iterator.next();
                    if (commons.contains(cookie.substring(0, cookie.indexOf("=")))) {
                        iterator.remove();
                    } else {
                        newCookies.add(cookie);
                    }
                }
            }

            // New cookies come first in the saved list, followed by the old cookies that survived.
            preferences.edit().putString(RF_COOKIES, gson.toJson(newCookies)).apply();
        }
    }

    /**
     * RF cookie 暂未考虑Path
     */
    public ArrayList<String> getRFCookie() {
        // Returns null when nothing is cached, so cookieExpired and isNearlyExpired check the list
        // before walking it.
        String result = preferences.getString(RF_COOKIES, "");
        if (!TextUtils.isEmpty(result)) {
            ArrayList<String> projects = gson.fromJson(result, new TypeToken<ArrayList<String>>() {
            }.getType());
            return projects;
        } else {
            return null;
        }
    }

    public String getToken() {
        // Rebuilds a token JSON from the separate keys. Missing strings appear as "" and a missing
        // expiry as -1. The absolute timestamp is not included.
        String access_token = getCustomString(OAUTH_ACCESS_TOKEN);
        String refresh_token = getCustomString(OAUTH_REFRESH_TOKEN);
        String token_type = getCustomString(OAUTH_TOKEN_TYPE);
        long expires_in = getCustomLong(OAUTH_TOKEN_EXPIRES);

        JsonObject tokenObject = new JsonObject();
        tokenObject.addProperty("access_token", access_token);
        tokenObject.addProperty("refresh_token", refresh_token);
        tokenObject.addProperty("token_type", token_type);
        tokenObject.addProperty("expires_in", expires_in);

        return gson.toJson(tokenObject);
    }

    public void setToken(JsonObject token) {

        // The token object must have all four fields. A missing field makes get() return null and
        // the getter call throw, which can leave only some keys updated. Each write commits on its
        // own.
        setCustomKeyImmediately(OAUTH_ACCESS_TOKEN, token.get("access_token").getAsString());
        setCustomKeyImmediately(OAUTH_REFRESH_TOKEN, token.get("refresh_token").getAsString());
        setCustomKeyImmediately(OAUTH_TOKEN_TYPE, token.get("token_type").getAsString());
        setCustomKeyImmediately(OAUTH_TOKEN_EXPIRES, token.get("expires_in").getAsLong());
        // Stores expiry as the current time plus expires_in seconds. For example, expires_in 7200
        // at time T gives T + 7,200,000 ms.
        setCustomKeyImmediately(OAUTH_TOKEN_TIMESTAMP, System.currentTimeMillis() + token.get("expires_in").getAsLong() * 1000);
    }

    public long getExpiredTime()

    {
        // Epoch milliseconds from setToken, or -1 if no token has been saved.
        return getCustomLong(OAUTH_TOKEN_TIMESTAMP);
    }

    public String getCompanyExceedReason(String companyid, String exceedreasonid) {
        // Returns "" when either id is empty, when the company is not cached, when it has no
        // reasons, or when no reason id matches. Otherwise it returns the content of the first
        // match.
        if (TextUtils.isEmpty(companyid) || TextUtils.isEmpty(exceedreasonid)) {
            return "";
        }

        CompanyDetail company = getCompany(companyid);

        if (company == null || CommonUtils.INSTANCE.isListEmpty(company.getExceedReasonList())) {
            return "";
        }


        for (int index = 0; index < company.getExceedReasonList().size(); index++) {
            ExceedReason exceedReason = company.getExceedReasonList().get(index);
            if (exceedreasonid.equals(exceedReason.getExceedReasonId())) {
                return exceedReason.getContent();
            }
        }

        return "";
    }

    public ArrayList<CompanyDetail> getCompanies() {
        // Returns null when no companies are cached.
        String result = preferences.getString(CACHE_COMPANY, "");
        if (!TextUtils.isEmpty(result)) {
            ArrayList<CompanyDetail> data = new Gson().fromJson(result, new TypeToken<ArrayList<CompanyDetail>>() {
            }.getType());
            return data;
        }
        return null;
    }

    public CompanyDetail getCompany(String companyid) {
        // Decodes the whole cached company list on every call and returns the first entry whose id
        // matches. It returns null for an empty id, an empty cache or no match.
        String result = preferences.getString(CACHE_COMPANY, "");
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(companyid)) {
            ArrayList<CompanyDetail> data = new Gson().fromJson(result, new TypeToken<ArrayList<CompanyDetail>>() {
            }.getType());
            for (CompanyDetail companyDetail : data) {
                if (companyid.equals(companyDetail.getCompanyId())) {
                    return companyDetail;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    // 执行与当前登陆用户的交互的单位
    public CompanyDetail getCurrentCompany() {
        // Uses getCurrentCompanyId, so when no id is stored this resolves to the first cached
        // company.
        String companyid = getCurrentCompanyId();
        if (!TextUtils.isEmpty(companyid)) {
            return getCompany(companyid);
        } else {
            return null;
        }
    }

    public void setCompanies(ArrayList<CompanyDetail> companies) {
        // Replaces the whole cached list. A null list is written as the JSON text "null", which
        // getCompanies reads back as null.
        preferences.edit().putString(CACHE_COMPANY, new Gson().toJson(companies)).apply();
    }

    public void setCompany(CompanyDetail company) {
        // Replace-or-append: the first cached entry with the same company id is removed, and the
        // new one is added at the end. An updated company therefore moves to the last position.
        ArrayList<CompanyDetail> companies = getCompanies();
        if (companies == null) companies = new ArrayList<>();
        if (companies.size() != 0) {
            Iterator<CompanyDetail> iterator = companies.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getCompanyId().equals(company.getCompanyId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        companies.add(company);
        setCompanies(companies);
    }

    public String getCurrentCompanyId() {
        // When no id is stored, falls back to the first cached company's id without saving it. It
        // returns "" when there are no companies either.
        String company = preferences.getString(COMPANY_ID, "");
        if (TextUtils.isEmpty(company)) {
            ArrayList<CompanyDetail> companies = getCompanies();
            if (!CommonUtils.INSTANCE.isListEmpty(companies)) {
                return companies.get(0).getCompanyId();
            }
        }
        return company;
    }

    public void setCurrentCompanyId(String company) {
        // Uses commit(), so the id is on disk before the method returns.
        preferences.edit().putString(COMPANY_ID, company).commit();
    }

    public boolean cookieExpired(String... cookieKeys) {
        // Returns true as soon as a stored cookie whose name is one of cookieKeys has an Expires
        // attribute at or before now. No cookies, no matching name, or no Expires attribute gives
        // false.
        ArrayList<String> cookies = getRFCookie();
        if (!CommonUtils.INSTANCE.isListEmpty(cookies)) {
            List<String> expectKeys = new ArrayList<>(Arrays.asList(cookieKeys));
            for (String cookie : cookies) {
                String[] split = cookie.split(";");
                String key = split[0].split("=")[0];
                // 期待的和已有的key都有
                if (expectKeys.contains(key)) {
                    for (String item : split) {
                        // This is a case-sensitive substring test on each "; "-separated part. The
                        // date is the text after the first "=" in that part.
                        if (item.contains("Expires")) {
                            long expires = DateUtils.getGMTTime(item.split("=")[1]);
                            if (expires <= System.currentTimeMillis()) {
                                return true;
                            }
                        }
                    }
                }
            }


        }
        return false;

    }

    public boolean isNearlyExpired(String cookieKey) {
        // Same walk as cookieExpired for one key, but with a one-day margin. A stored cookie
        // counts when its name occurs inside cookieKey as a substring.
        ArrayList<String> cookies = getRFCookie();
        if (!CommonUtils.INSTANCE.isListEmpty(cookies)) {
            for (String cookie : cookies) {
                String[] split = cookie.split(";");
                String key = split[0].split("=")[0];
                // 期待的和已有的key都有
                if (cookieKey.contains(key)) {
                    for (String item : split) {
                        if (item.contains("Expires")) {
                            long expires = DateUtils.getGMTTime(item.split("=")[1]);
                            // 一天的毫秒数
                            if (expires <= System.currentTimeMillis() + 86400000L) {
                                return true;
                            }
                        }
                    }
                }
            }


        }
        return false;
    }

    public void setAccountsType(ArrayList<Object> accountsTypes) {
        // An empty list is stored as an empty string, so getAccountsType then returns null, not an
        // empty list.
        if (!CommonUtils.INSTANCE.isListEmpty(accountsTypes)) {
            preferences.edit().putString(ACCOUNTS_TYPE, gson.toJson(accountsTypes)).apply();
        } else {
            preferences.edit().putString(ACCOUNTS_TYPE, "").apply();
        }
    }

    public ArrayList<Object> getAccountsType() {
        String accountsType = preferences.getString(ACCOUNTS_TYPE, "");
        if (!TextUtils.isEmpty(accountsType)) {
            ArrayList<Object> result = gson.fromJson(accountsType, new TypeToken<ArrayList<Object>>() {
            }.getType());

            return result;
        } else {
            return null;
        }
    }

    public void setPayAccount(String companyId, ArrayList<PayAccount> payAccounts) {
        // Writes an empty string for an empty list, so getPayAccount returns null for that
        // company.
        if (!CommonUtils.INSTANCE.isListEmpty(payAccounts)) {
            preferences.edit().putString(PAY_ACCOUNT + companyId, gson.toJson(payAccounts)).apply();
        } else {
            preferences.edit().putString(PAY_ACCOUNT + companyId, "").apply();
        }

    }

    public ArrayList<PayAccount> getPayAccount(String companyId) {

        // Returns null for an empty company id or when nothing is stored for that company.
        if (!TextUtils.isEmpty(companyId)) {
            String result = preferences.getString(PAY_ACCOUNT + companyId, "");
            if (!TextUtils.isEmpty(result)) {
                ArrayList<PayAccount> data = gson.fromJson(result, new TypeToken<ArrayList<PayAccount>>() {
                }.getType());

                return data;
            } else {
                return null;
            }
        }


        return null;
    }

    public void setInvoiceList(ArrayList<Object> invoices) {
        // Stored as untyped JSON, so getInvoiceList gives back Gson's generic maps and numbers,
        // not model objects.
        preferences.edit().putString(INVOICE_LIST, gson.toJson(invoices)).apply();
    }

    public ArrayList<Object> getInvoiceList() {
        String invoicelist = preferences.getString(INVOICE_LIST, "");
        if (TextUtils.isEmpty(invoicelist)) {
            return null;
        } else {
            ArrayList<Object> data = gson.fromJson(invoicelist, new TypeToken<ArrayList<Object>>() {
            }.getType());
            return data;
        }
    }

    public void setInvoiceUpdate(long updateTime) {
        preferences.edit().putLong(INVOICE_UPDATE, updateTime).apply();
    }

    public long getInvoiceUpdate() {
        // Returns -1 when no update time has been recorded.
        return preferences.getLong(INVOICE_UPDATE, -1);
    }

    /**
     * Clears "hot_data" synchronously and removes the cached train password from "first". Everything
     * else kept in the "first" file stays, including guide flags, the city pin and the cached username.
     */
    public void clear() {
        preferences.edit().clear().commit();
        firstUse.edit().remove(TRAIN_PASSWORD_CACHE).commit();
    }

    public boolean getCityFixed() {
        // Same fallback as getCityPin: "first" wins, then any old value in "hot_data", then false.
        return firstUse.getBoolean(CITY_DB_FIXED, preferences.getBoolean(CITY_DB_FIXED, false));
    }

    public void setCityFixed(boolean isFixed) {
        firstUse.edit().putBoolean(CITY_DB_FIXED, isFixed).apply();
    }

    //存放国内机票城市搜索历史记录
    public JsonObject getBookPlaneHistory() {
        // Returns null when empty. Otherwise the stored JSON must be an object for this decode to
        // succeed.
        String result = preferences.getString(BOOK_PLANE_HISTORY, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            JsonObject data = gson.fromJson(result, JsonObject.class);

            return data;
        }
    }

    public void setBookPlaneHistory(JsonElement data) {
        // A null value, or one whose text is 2 characters or fewer such as "{}" or "[]", is
        // ignored. Ignoring it keeps the previous history, and this method never clears the stored
        // value.
        if (data != null && data.toString().length() > 2) {
            preferences.edit().putString(BOOK_PLANE_HISTORY, gson.toJson(data)).apply();
        }

    }

    //存放国内火车城市搜索历史记录
    public JsonObject getBookTrainHistory() {
        String result = preferences.getString(BOOK_TRAIN_HISTORY, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            JsonObject data = gson.fromJson(result, JsonObject.class);
            return data;
        }
    }

    public void setBookTrainHistory(JsonElement data) {
        // Same guard as setBookPlaneHistory: empty JSON does not overwrite the stored train
        // history.
        if (data != null && data.toString().length() > 2) {
            preferences.edit().putString(BOOK_TRAIN_HISTORY, gson.toJson(data)).apply();
        }

    }

    public JsonObject getToolkitCompanyCarHistory() {
        String result = preferences.getString(TOOLKIT_COMPANY_CAR_HISTORY, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            JsonObject data = gson.fromJson(result, JsonObject.class);
            return data;
        }
    }

    public void setToolkitCompanyCarHistory(JsonElement data) {
        // Same length guard as the other JSON history setters.
        if (data != null && data.toString().length() > 2) {
            preferences.edit().putString(TOOLKIT_COMPANY_CAR_HISTORY, gson.toJson(data)).apply();
        }
    }

    //添加缓存的项目
    public void addCachedProjects(String id, ArrayList<ProcessConfig> processes) {
        // Merges the incoming projects with the cached ones under a key for each id. The incoming
        // list seeds the set, so when two items are equal the incoming instance is kept. The order
        // follows HashSet iteration, and processes must not be null.
        ArrayList<ProcessConfig> cachedProjects = getCachedProjects(id);
        if (cachedProjects == null) cachedProjects = new ArrayList<>();
        HashSet<ProcessConfig> set = new HashSet<>(processes);
        set.addAll(cachedProjects);
        preferences.edit().putString(CACHED_PROJECTS + id, gson.toJson(new ArrayList<ProcessConfig>(set))).apply();
    }

    //存放缓存的项目
    public void setCachedProjects(String id, ArrayList<ProcessConfig> processes) {
        // Replaces the cached list for this id outright, unlike addCachedProjects.
        preferences.edit().putString(CACHED_PROJECTS + id, gson.toJson(processes)).apply();
    }

    //获取缓存的项目
    public ArrayList<ProcessConfig> getCachedProjects(String id) {
        String result = preferences.getString(CACHED_PROJECTS + id, "");
        if (!TextUtils.isEmpty(result)) {
            ArrayList<ProcessConfig> data = gson.fromJson(result, new TypeToken<ArrayList<ProcessConfig>>() {
            }.getType());
            return data;
        } else {
            return null;
        }

    }

    public boolean isExceedReasonSet(String companyId, int accountTypeId) {
        // Returns true when the company has an enabled exceed reason whose accounts type equals
        // accountTypeId, or when both types pass AccountUtils.isAllowance. An empty id, an
        // uncached company or no reasons gives false.
        if (!TextUtils.isEmpty(companyId)) {
            CompanyDetail company = getCompany(companyId);
            if (company != null && !CommonUtils.INSTANCE.isListEmpty(company.getExceedReasonList())) {
                for (ExceedReason reason : company.getExceedReasonList()) {
                    if (reason.isEnable()) {
                        if (reason.getAccountsType() == accountTypeId || (
                                AccountUtils.INSTANCE.isAllowance(reason.getAccountsType()) && AccountUtils.INSTANCE.isAllowance(accountTypeId))
                        ) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public String getCheckUpdateDescription() {
        return preferences.getString(CHECK_UPDATE_DESCRIPTION, "");
    }

    public void setCheckUpdateDescription(String date) {
        preferences.edit().putString(CHECK_UPDATE_DESCRIPTION, date).apply();
    }

    public void setAirportStatus(String airportStatus) {
        // The airport, train station and hotel city status strings are stored as given and read
        // back with "" as the default.
        preferences.edit().putString(AIRPORT_STATUS, airportStatus).apply();
    }

    public String getAirportStatus() {
        return preferences.getString(AIRPORT_STATUS, "");
    }

    public void setTrainStationStatus(String trainStationStatus) {
        preferences.edit().putString(TRAINSTATION_STATUS, trainStationStatus).apply();
    }

    public String getTrainStationStatus() {
        return preferences.getString(TRAINSTATION_STATUS, "");
    }

    public void setHotelCityStatus(String hotelCityStatus) {
        preferences.edit().putString(HOTEL_CITY_STATUS, hotelCityStatus).apply();
    }

    public String getHotelCityStatus() {
        return preferences.getString(HOTEL_CITY_STATUS, "");
    }

    public List<Airport> getBookAirPlaneHistory() {
        // Returns null when no airport history exists.
        String result = preferences.getString(BOOK_AIR_PLANE_HISTORY, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            List<Airport> data = gson.fromJson(result, new TypeToken<List<Airport>>() {
            }.getType());

            return data;
        }
    }

    public void addBookAirPlaneHistory(Airport airport) {
        // An airport already in the list, by Airport equals, returns early and is not moved to the
        // front. Otherwise the last entry is dropped when there are more than five, the type is
        // marked "历史" and the airport is put first. A list of 6 trims to 5 and grows back to 6.
        List<Airport> oldAirport = getBookAirPlaneHistory();
        if (oldAirport == null) {
            oldAirport = new ArrayList<>(7);
        }

        if (oldAirport.contains(airport)) {
            return;
        }

        int size = oldAirport.size();
        if (size > 5) {
            oldAirport.remove(size - 1);
        }

        // Changes the passed airport object as well, so the caller sees the new type.
        if (TextUtils.isEmpty(airport.getType()) || !airport.getType().contains("历史")) {
            airport.setType("历史");
        }
        oldAirport.add(0, airport);
        preferences.edit().putString(BOOK_AIR_PLANE_HISTORY, gson.toJson(oldAirport)).apply();
    }

    public List<TrainStation> getBookTrainStationHistory() {
        String result = preferences.getString(BOOK_TRAINSTATION_HISTORY, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            List<TrainStation> data = gson.fromJson(result, new TypeToken<List<TrainStation>>() {
            }.getType());

            return data;
        }
    }

    public void addBookTrainStationHistory(TrainStation trainStation) {
        // Removes every entry with the same train name, not just the first, so picking a station
        // again moves it to the front. Then the list is trimmed to at most five before the new one
        // is added first.
        List<TrainStation> old = getBookTrainStationHistory();
        if (old == null) {
            old = new ArrayList<>(7);
        }

        Iterator<TrainStation> iterator = old.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getTrainName().equals(trainStation.getTrainName())) {
                iterator.remove();
            }
        }

        int size = old.size();
        if (size > 5) {
            old.remove(size - 1);
        }

        // Sets the history flag on the caller's object before it is saved.
        if (!trainStation.isHistroy()) {
            trainStation.setHistroy(true);
        }

        old.add(0, trainStation);
        preferences.edit().putString(BOOK_TRAINSTATION_HISTORY, gson.toJson(old)).apply();
    }

    public List<com.nortavel.dao.city.City> getBookHotelCityHistory() {
        String result = preferences.getString(BOOK_HOTEL_CITY_HISTORY, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            List<com.nortavel.dao.city.City> data = gson.fromJson(result, new TypeToken<List<com.nortavel.dao.city.City>>() {
            }.getType());

            return data;
        }
    }

    public void addBookHotelCityHistory(com.nortavel.dao.city.City hotelCity) {
        // Same move-to-front logic as addBookTrainStationHistory, matching by city name and
        // capping the list at six entries.
        List<com.nortavel.dao.city.City> old = getBookHotelCityHistory();
        if (old == null) {
            old = new ArrayList<>(7);
        }

        Iterator<com.nortavel.dao.city.City> iterator = old.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getCityName().equals(hotelCity.getCityName())) {
                iterator.remove();
            }
        }

        int size = old.size();
        if (size > 5) {
            old.remove(size - 1);
        }

        if (!hotelCity.isHistroy()) {
            hotelCity.setHistroy(true);
        }

        old.add(0, hotelCity);
        preferences.edit().putString(BOOK_HOTEL_CITY_HISTORY, gson.toJson(old)).apply();
    }

    public String getAccountStart() {
        return preferences.getString(ACCOUNT_START, "");
    }

    public void setAccountStart(String accountStart) {
        preferences.edit().putString(ACCOUNT_START, accountStart).apply();
    }

    public String getAccountEnd() {
        return preferences.getString(ACCOUNT_END, "");
    }

    public void setAccountEnd(String accountEnd) {
        preferences.edit().putString(ACCOUNT_END, accountEnd).apply();
    }

    public void setShowDrawer(boolean isShow) {
        preferences.edit().putBoolean(SHOW_DRAWER, isShow).apply();
    }

    public boolean showDrawer() {
        // Defaults to true until setShowDrawer(false) is called.
        return preferences.getBoolean(SHOW_DRAWER, true);
    }

    public String getSavePhotoIconStatus() {
        return preferences.getString(SAVE_PHOTO_ICON, "");
    }

    public void setSavePhotoIconStatus(String savePhotoIcon) {
        preferences.edit().putString(SAVE_PHOTO_ICON, savePhotoIcon).apply();
    }

    public ArrayList<StateZone> getCityHistory(int accountsType) {
        // Each accounts type has its own list. For example, type 2 reads "city_cache_2". The
        // method returns null when nothing is stored.
        String result = preferences.getString(CITY_CACHE + accountsType, null);
        if (!TextUtils.isEmpty(result)) {
            ArrayList<StateZone> data = gson.fromJson(
                    result, new TypeToken<ArrayList<StateZone>>() {
                    }.getType());

            return data;
        }
        return null;
    }

    public void addCityHistory(int accountsType, StateZone city) {
        // Finds an existing entry by id when both ids are non-empty. Otherwise, or when the ids
        // differ, it compares codes. Only the first match is removed. Then index 5 is dropped when
        // the list has six entries and the city is added first, so the list holds at most six.
        ArrayList<StateZone> old = getCityHistory(accountsType);
        if (old == null) {
            old = new ArrayList<>();
        }
        Iterator<StateZone> iterator = old.iterator();
        while (iterator.hasNext()) {
            StateZone stored = iterator.next();
            if (!TextUtils.isEmpty(stored.getId()) && !TextUtils.isEmpty(city.getId()) && stored.getId().equals(city.getId())) {
                iterator.remove();
                break;
            } else if (stored.getCode().equals(city.getCode())) {
                iterator.remove();
                break;
            }
        }

        if (old.size() == 6) {
            old.remove(5);
        }

        // Prefixes "历史_" once. A short name that already contains "历史" is left alone, and the
        // caller's object is changed in place.
        if (!city.getShortName().contains("历史")) {
            city.setShortName("历史_" + city.getShortName());
        }

        old.add(0, city);
        preferences.edit().putString(CITY_CACHE + accountsType, gson.toJson(old)).apply();
    }

    public void addCityHistory2(int accountsType, StateZone city) {
        // Variant that matches by name only, and only when both names are non-empty. It drops
        // index 5 when there are more than five entries before putting the city first.
        ArrayList<StateZone> old = getCityHistory(accountsType);
        if (old == null) {
            old = new ArrayList<>();
        }
        Iterator<StateZone> iterator = old.iterator();
        while (iterator.hasNext()) {
            StateZone stored = iterator.next();
            if (!TextUtils.isEmpty(stored.getName()) && !TextUtils.isEmpty(city.getName()) && stored.getName().equals(city.getName())) {
                iterator.remove();
                break;
            }
        }

        if (old.size() > 5) {
            old.remove(5);
        }

        if (!city.getShortName().contains("历史")) {
            city.setShortName("历史_" + city.getShortName());
        }

        old.add(0, city);
        preferences.edit().putString(CITY_CACHE + accountsType, gson.toJson(old)).apply();
    }

    public void setCompanyExchangeRate(JsonElement data) {
        // Stores the raw JSON. getCompanyExchangeRate later expects it to be an array of
        // ExchangeRate objects.
        preferences.edit().putString(COMPANY_EXCHANGE_RATE, gson.toJson(data)).apply();

    }

    public ArrayList<ExchangeRate> getCompanyExchangeRate() {
        String data = preferences.getString(COMPANY_EXCHANGE_RATE, "");
        if (!TextUtils.isEmpty(data)) {
            ArrayList<ExchangeRate> exchangeRates = gson.fromJson(data, new TypeToken<ArrayList<ExchangeRate>>() {
            }.getType());

            return exchangeRates;
        }

        return null;
    }

    public ExchangeRate getDefaultCompanyExchangeRate(String companyId) {
        // Returns the first rate for this company that is flagged as the default currency, or
        // null.
        ArrayList<ExchangeRate> exchangeRates = getCompanyExchangeRate();
        if (!CommonUtils.INSTANCE.isListEmpty(exchangeRates)) {
            for (ExchangeRate exchangeRate : exchangeRates) {
                if (exchangeRate.getCompanyId().equals(companyId) &&
                        exchangeRate.isDefaultCurrency()) {
                    return exchangeRate;
                }
            }
        }
        return null;
    }

    public ExchangeRate getCompanyExchangeRate(String currency, String companyId) {
        // Returns the first rate matching both company id and currency, or null when none is
        // cached.
        ArrayList<ExchangeRate> exchangeRates = getCompanyExchangeRate();
        if (!CommonUtils.INSTANCE.isListEmpty(exchangeRates)) {
            for (ExchangeRate exchangeRate : exchangeRates) {
                if (exchangeRate.getCompanyId().equals(companyId) &&
                        exchangeRate.getCurrency().equals(currency)
                ) {
                    return exchangeRate;
                }
            }
        }

        return null;
    }

    public void addCompanyStaff(String companyId, Staff staff) {
        // Finds a duplicate through Staff equals and removes it. A full list of five drops its
        // last entry, then the staff member is added first, so at most five are kept under
        // companyId + "_staff".
        ArrayList<Staff> staffs = getCompanyStaffs(companyId);
        if (staffs == null) {
            staffs = new ArrayList<>();
        }
        int index = staffs.indexOf(staff);
        if (index != -1) {
            staffs.remove(index);
        }
        if (staffs.size() == 5) {
            staffs.remove(4);
        }
        staffs.add(0, staff);
        preferences.edit().putString(companyId + "_staff", gson.toJson(staffs)).apply();
    }

    public void addCompanyStaff(String companyId, Staff staff, int index) {
        // Works like addCompanyStaff but under companyId + "_staff" + index. With index -1 and no
        // list yet, getCompanyStaffs falls back to the company's base list, so the first write to
        // "42_staff-1" starts from the entries in "42_staff".
        ArrayList<Staff> staffs = getCompanyStaffs(companyId, index);
        if (staffs == null) {
            staffs = new ArrayList<>();
        }
        int indexInt = staffs.indexOf(staff);
        if (indexInt != -1) {
            staffs.remove(indexInt);
        }
        if (staffs.size() == 5) {
            staffs.remove(4);
        }
        staffs.add(0, staff);
        preferences.edit().putString(companyId + "_staff" + index, gson.toJson(staffs)).apply();
    }

    /**
     * 获取单位的历史同行人信息
     *
     * @param companyId String
     * @return ArrayList
     */
    public ArrayList<Staff> getCompanyStaffs(String companyId) {
        // Returns null when no staff history is stored for the company.
        String result = preferences.getString(companyId + "_staff", "");
        if (!TextUtils.isEmpty(result)) {
            ArrayList<Staff> data = gson.fromJson(
                    result, new TypeToken<ArrayList<Staff>>() {
                    }.getType());
            return data;
        }
        return null;
    }

    /**
     * 获取代预定或者待预定的历史同行人信息
     *
     * @param companyId String
     * @param flag      为 -1 且无缓存时返回单位的历史同行人
     * @return ArrayList
     */
    public ArrayList<Staff> getCompanyStaffs(String companyId, int flag) {
        // For flag 1 and company "42", this reads "42_staff1".
        String result = preferences.getString(companyId + "_staff" + flag, "");
        if (!TextUtils.isEmpty(result)) {
            ArrayList<Staff> data = gson.fromJson(
                    result, new TypeToken<ArrayList<Staff>>() {
                    }.getType());

            return data;
        }
        if (flag == -1) {
            return getCompanyStaffs(companyId);
        }
        return null;
    }

    public boolean isAccountGuideShowed() {
        // All guide flags live in "first", start false, and are only ever set to true here, so
        // clear() does not make a guide show again.
        return firstUse.getBoolean(ACCOUNT_GUIDE_SHOWED, false);
    }

    public void setAccountGuideShowed() {
        firstUse.edit().putBoolean(ACCOUNT_GUIDE_SHOWED, true).apply();
    }

    public boolean isBookingGuideShowed() {
        return firstUse.getBoolean(BOOKING_GUIDE_SHOWED, false);
    }

    public void setBookingGuideShowed() {
        firstUse.edit().putBoolean(BOOKING_GUIDE_SHOWED, true).apply();
    }

    public boolean isExpenseCreateGuideShowed() {
        return firstUse.getBoolean(EXPENSE_CREATE_GUIDE_SHOWED, false);
    }

    public void setExpenseCreateGuideShowed() {
        firstUse.edit().putBoolean(EXPENSE_CREATE_GUIDE_SHOWED, true).apply();
    }

    public boolean isExpenseDetailGuideShowed() {
        return firstUse.getBoolean(EXPENSE_DETAIL_GUIDE_SHOWED, false);
    }

    public void setExpenseDetailGuideShowed() {
        firstUse.edit().putBoolean(EXPENSE_DETAIL_GUIDE_SHOWED, true).apply();
    }

    public boolean isOrderGuideShowed() {
        return firstUse.getBoolean(ORDER_GUIDE_SHOWED, false);
    }

    public void setOrderGuideShowed() {
        firstUse.edit().putBoolean(ORDER_GUIDE_SHOWED, true).apply();
    }

    public boolean isMainGuideShowed() {
        return firstUse.getBoolean(MAIN_GUIDE_SHOWED, false);
    }

    public void setMainGuideShowed() {
        firstUse.edit().putBoolean(MAIN_GUIDE_SHOWED, true).apply();
    }


    /*以下内容是保存keyvalue的*/
    //保存多个key的value
    public void setKeyValues(ArrayList<com.obdevo.yueshu.keyValue.KeyValue> keyValues) {
        // Replaces the whole key-value list. setKeyValue builds on this.
        preferences.edit().putString(KEY_VALUE, new Gson().toJson(keyValues)).apply();
    }

    public void setKeyValue(com.obdevo.yueshu.keyValue.KeyValue keyValue) {
        // Removes the first entry with the same key name and appends the new one at the end, so an
        // updated key moves to the last position.
        ArrayList<com.obdevo.yueshu.keyValue.KeyValue> keyValues = getKeyValues();
        if (keyValues == null) keyValues = new ArrayList<>();
        Iterator<com.obdevo.yueshu.keyValue.KeyValue> iterator = keyValues.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKeyName().equals(keyValue.getKeyName())) {
                iterator.remove();
                break;
            }
        }
        keyValues.add(keyValue);
        setKeyValues(keyValues);
    }

    //获取多个key的value
    public ArrayList<com.obdevo.yueshu.keyValue.KeyValue> getKeyValues() {
        // A missing value defaults to null here, not "", and TextUtils.isEmpty covers both.
        String result = preferences.getString(KEY_VALUE, null);
        if (!TextUtils.isEmpty(result)) {
            ArrayList<com.obdevo.yueshu.keyValue.KeyValue> data = new Gson().fromJson(result, new TypeToken<ArrayList<com.obdevo.yueshu.keyValue.KeyValue>>() {
            }.getType());
            return data;
        }
        return null;
    }

    public com.obdevo.yueshu.keyValue.KeyValue getKeyValue(String keyName) {
        // Returns the first entry whose key name matches, or null when none is stored or nothing
        // matches.
        ArrayList<com.obdevo.yueshu.keyValue.KeyValue> keyValues = getKeyValues();
        if (keyValues != null) {
            for (com.obdevo.yueshu.keyValue.KeyValue keyValue : keyValues) {
                if (keyValue.getKeyName().equals(keyName)) return keyValue;
            }
        }
        return null;
    }

    public com.obdevo.yueshu.keyValue.KeyValue getUpdate() {
        // Looks up the key-value entry named "android_update" through getKeyValue.
        return getKeyValue("android_update");
    }
}
