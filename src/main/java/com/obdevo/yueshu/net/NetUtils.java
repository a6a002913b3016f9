/*
 * Holds one process-wide networking facade that builds several Retrofit instances over OkHttp and
 * exposes one method per remote operation. Most methods create a service interface from the main
 * Retrofit, run the call on the RxJava io scheduler, deliver results on the Android main thread
 * and return the Subscription so callers can cancel. A separate auth Retrofit with its own client
 * serves login, sign-out and token refresh, while a platform Retrofit serves approval,
 * apply-operation and flight-booking calls. The static Gson field is shared by the static JSON
 * helpers and is only assigned inside init, so getInstance must have run before those helpers are
 * used. File downloads derive clients from the main client and report progress through a network
 * interceptor.
 */
package com.obdevo.yueshu.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.account.model.AccountInfo;
import com.obdevo.yueshu.applyFor.ApplyForService;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.approval.ApprovalService;
import com.obdevo.yueshu.base.CustomApplication;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.company.CompanyService;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.companyProject.ProjectService;
import com.obdevo.yueshu.keyValue.OnlineKeyService;
import com.obdevo.yueshu.net.interceptor.BasicAuthenticatorInterceptor;
import com.obdevo.yueshu.net.interceptor.FileInterceptor;
import com.obdevo.yueshu.net.interceptor.GsonInterceptor;
import com.obdevo.yueshu.net.interceptor.RequestAuthInterceptor;
import com.obdevo.yueshu.net.interceptor.ServerSettingInterceptor;
import com.obdevo.yueshu.net.interceptor.UrlFormatInterceptor;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.net.subscriber.NetSubscriber;
import com.obdevo.yueshu.order.OrderService;
import com.obdevo.yueshu.setting.model.StaffAccount;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.thirdPart.ThirdPartService;
import com.obdevo.yueshu.traveller.TravellerService;
import com.obdevo.yueshu.user.UserProfile;
import com.obdevo.yueshu.user.UserService;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.FileUtils;
import com.obdevo.yueshu.utils.NotEmptyStringSerializer;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.workDay.WorkDayService;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class NetUtils {

    /**
     * Static, yet assigned in init, so it stays null until the first NetUtils instance exists; the
     * static batch helpers below read it and would throw before then.
     */
    private static Gson gson;

    /**
     * Used both as the connect timeout in seconds and as the page size passed to paged list
     * endpoints, so changing it changes both at once.
     */
    private final byte COMMON_SIZE = 30;
    /**
     * Operator names double as JSON keys: the batch helpers put the id or object array under
     * whichever of these strings is passed, and only OPERATOR_DELETE switches them to the id-only
     * form.
     */
    public final static String OPERATOR_SELECT = "select";
    public final static String OPERATOR_UPDATE = "update";
    public final static String OPERATOR_DELETE = "delete";
    public final static String OPERATOR_CREATE = "create";

    /**
     * Main API instance; most request methods create their service interfaces from it, sharing the
     * intercepted client below.
     */
    private Retrofit retrofit;
    /**
     * Backed by its own client with basic-auth and no request-auth interceptor; used for the
     * token, sign-out and token-refresh calls.
     */
    private Retrofit authRetrofit;
    private Retrofit platformClient;
    private Retrofit hotelPlatformRetrofit;
    private Retrofit receiptsRetrofit;
    /**
     * Shared by every Retrofit except the auth one; the download methods derive per-call clients
     * from it with newBuilder, so they inherit its interceptors and timeouts.
     */
    private OkHttpClient client;
    private OkHttpClient downloadClient;
    private Context context;

    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static NetUtils INSTANCE;

    /**
     * Private so that instances are only made through getInstance; the context is kept for
     * subscribers that need one, such as the one in prolongSession.
     */
    private NetUtils(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Builds Gson, the main client and all five Retrofit instances in one pass; every request
     * method relies on these fields being set here.
     */
    private void init(Context context) {
        // Lenient parsing lets Gson accept slightly malformed JSON, and the registered adapter
        // handles String values for every Retrofit converter built from this instance and for the
        // static helpers.
        gson = new GsonBuilder().registerTypeAdapter(String.class, new NotEmptyStringSerializer()).setLenient().create();
        // OkHttp runs application interceptors in the order they are added, so each one sees the
        // request as changed by those before it; reordering them changes what later ones receive.
        client = new OkHttpClient.Builder()
                .connectTimeout(COMMON_SIZE, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new UrlFormatInterceptor())
                .addInterceptor(new RequestAuthInterceptor(context))
                .addInterceptor(new GsonInterceptor())
                .addInterceptor(new ServerSettingInterceptor())
                .retryOnConnectionFailure(false)
                .build();

        // StringFactory is added before the Gson converter; Retrofit asks converter factories in
        // order and uses the first that returns a converter, so it gets first say on every body
        // type.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://api.travel.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Differs from the main client in using BasicAuthenticatorInterceptor instead of the
        // request-auth and Gson interceptors, and in allowing OkHttp to retry failed connections.
        OkHttpClient.Builder authBuilder = new OkHttpClient.Builder()
                .connectTimeout(COMMON_SIZE, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new UrlFormatInterceptor())
                .addInterceptor(new BasicAuthenticatorInterceptor("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"))
                .addInterceptor(new ServerSettingInterceptor())
                .retryOnConnectionFailure(true);
        authRetrofit = new Retrofit.Builder()
                .client(authBuilder.build())
                .baseUrl("https://authapi.travel.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        platformClient = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://platform.travel.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // NullOnEmptyConverterFactory sits between StringFactory and the Gson converter, so for
        // types StringFactory declines it is consulted before Gson; only this instance has it.
        hotelPlatformRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://hotel.travel.example/")
                .addConverterFactory(new StringFactory())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        receiptsRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://docRobot.dataview.live/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new StringFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Sends businessType, applyId and a fixed isPhone=true as the JSON body alongside the ticket;
     * sgglLogin and xltkjLogin build the same body shape.
     */
    public Subscription sgglLogin(String ticket, int businessType, String applyId,
                         Subscriber<CommonBean> subscriber) {
        JsonObject object = new JsonObject();
        object.addProperty("businessType", businessType);
        object.addProperty("applyId", applyId);
        object.addProperty("isPhone", Boolean.TRUE);
        return retrofit.create(BookingService.class)
                .sgglLogin(ticket, object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return sSLSocketFactory;
    }

    //批量删除、更新人员
    public static JsonObject batchAccountParam(ArrayList<AccountInfo> list, String operator) {
        // For delete, only ids go out, e.g. two accounts become {"delete":[id1,id2]}; for any
        // other operator each AccountInfo is serialized through Gson and parsed back into a
        // JsonArray of full objects. A null list throws here, unlike batchTravelParam.
        final JsonObject uids = new JsonObject();
        if (OPERATOR_DELETE.equals(operator)) {
            final JsonArray idsList = new JsonArray();
            for (AccountInfo accountInfo : list) {
                idsList.add(accountInfo.getAccountsId());
            }
            uids.add(operator, idsList);
        } else {
            final JsonArray uidList = gson.fromJson(gson.toJson(list), JsonArray.class);
            uids.add(operator, uidList);
        }
        return uids;
    }

    //批量删除、更新差旅行程
    public static JsonObject batchTravelParam(ArrayList<TripApply> list, String operator) {
        // A null list yields null rather than an empty object, so callers must check before
        // sending.
        if (list != null) {
            final JsonObject uids = new JsonObject();
            if (OPERATOR_DELETE.equals(operator)) {
                final JsonArray idsList = new JsonArray();
                for (TripApply accountInfo : list) {
                    idsList.add(accountInfo.getTravelId());
                }
                uids.add(operator, idsList);
            } else {
                final JsonArray uidList = gson.fromJson(gson.toJson(list), JsonArray.class);
                uids.add(operator, uidList);
            }
            return uids;
        }
        return null;
    }

    //出行人ID，以", "分隔
    public static String createTravellerIds(ArrayList<Traveller> list) {
        // Arrays.toString renders ids as "[a, b]" and the substring strips the brackets, giving
        // "a, b"; an empty list gives "[]" which becomes "", and a null list also returns "".
        final ArrayList ids = new ArrayList<>();
        if (list == null) {
            return "";
        }
        for (Traveller traveller : list) {
            ids.add(traveller.getTravellerId());
        }
        String travellerIds = Arrays.toString(ids.toArray());
        return travellerIds.substring(1, travellerIds.length() - 1);
    }

    /**
     * Wraps the ids as {operator:[...]} without the delete/other split of the helpers above; the
     * list must not be null.
     */
    public static JsonObject simpleBatchParam(String operator, List<String> list) {
        final JsonObject uids = new JsonObject();
        final JsonArray idsList = new JsonArray();
        for (String id : list) {
            idsList.add(id);
        }
        uids.add(operator, idsList);
        return uids;
    }

    /**
     * The instance is built from CustomApplication.instance, the application-wide context, which
     * outlives any Activity passed in; the context argument is not used.
     */
    public static NetUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NetUtils(CustomApplication.instance);
        }
        return INSTANCE;
    }

    //登录
    public Observable<JsonObject> token(String userName, String psw) {
        // Uses the OAuth2 password grant on the auth Retrofit. No schedulers are applied, so the
        // caller chooses the threads and must subscribe for the request to be sent.
        return authRetrofit.create(UserService.class)
                .token("password", userName, psw);


    }

    public Subscription reset(String account, Subscriber<CommonBean> subscriber) {
        return retrofit.create(UserService.class)
                .reset(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //保持登录态
    public Subscription prolongSession() {
        // Fires a session keep-alive and ignores every outcome: all four callbacks of the
        // anonymous subscriber are empty.
        return retrofit.create(UserService.class)
                .prolongSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber(context) {
                    @Override
                    protected void onSuccess(JsonElement object) {

                    }

                    @Override
                    protected void onLogicError(int errCode, String errorMsg, JsonElement object) {

                    }

                    @Override
                    protected void onFatalError(int code, String message, JsonElement result, String title) {

                    }


                    @Override
                    protected void onNetworkError(Throwable ex) {

                    }
                });
    }

    public Subscription getAllAccounts(Subscriber<CommonBean> subscriber) {
        return retrofit.create(UserService.class)
                .getAllAccounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getCompanies(Subscriber<CommonBean> subscriber) {
        return retrofit.create(CompanyService.class)
                .getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The flag picks the endpoint: true calls bindPin, false calls unBindPin, with the same pin;
     * the chosen observable then gets the usual io/main-thread scheduling.
     */
    public Subscription bindPin(boolean bind, String pin, Subscriber<CommonBean> subscriber) {
        final Observable<CommonBean> observable = bind ? retrofit.create(UserService.class)
                .bindPin(pin) : retrofit.create(UserService.class)
                .unBindPin(pin);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same pattern as bindPin, switching between bind and unBind for the push id.
     */
    public Subscription bind(boolean bind, String pushId, Subscriber<CommonBean> subscriber) {
        final Observable<CommonBean> observable = bind ? retrofit.create(UserService.class)
                .bind(pushId) : retrofit.create(UserService.class)
                .unBind(pushId);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription ctripLogin(HashMap<String, String> params, Subscriber<String> subscriber) {
        return retrofit.create(BookingService.class)
                .ctripLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription ctripBizLogin(HashMap<String, String> params, Subscriber<String> subscriber) {
        return retrofit.create(BookingService.class)
                .ctripBizLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getTravellers(Subscriber<CommonBean> subscriber) {
        return retrofit.create(TravellerService.class)
                .getTravellers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription deleteTraveller(String uid, Subscriber<CommonBean> subscriber) {
        return retrofit.create(TravellerService.class)
                .delete(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription join(String uid, boolean join, Subscriber<CommonBean> subscriber) {
        return retrofit.create(StaffService.class)
                .join(uid, join)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription updateStaff(String uid, JsonObject account, Subscriber<CommonBean> subscriber) {
        // The literal true is passed as the second argument of update on every call.
        return retrofit.create(StaffService.class)
                .update(uid, true, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getStaffs(String companyId, JsonObject query, Subscriber<CommonBean> subscriber) {
        return retrofit.create(StaffService.class)
                .getStaffs(companyId, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getPayAccount(String companyId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(CompanyService.class)
                .getPayAccounts(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The page number goes to the server as is and the literal true is always sent with it.
     */
    public Subscription getProjects(int page, String companyId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(ProjectService.class)
                .getProjects(companyId, true, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getProjectsById(Subscriber<CommonBean> subscriber, String companyId, String... projectIds) {
        // Joins the varargs ids as in createTravellerIds: {"p1","p2"} becomes "p1, p2"; with no
        // ids Arrays.toString gives "[]" and the joined string is "".
        String ids = Arrays.toString(projectIds);
        return retrofit.create(ProjectService.class)
                .getProjectByCompanyIdAndProjectId(companyId, ids.substring(1, ids.length() - 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getCompany(String code, Subscriber<CommonBean> subscriber) {
        return retrofit.create(CompanyService.class)
                .getCompany(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchProject(String companyId, String key, int page, Subscriber<CommonBean> subscriber) {
        return retrofit.create(ProjectService.class)
                .getProjectByKey(companyId, key, true, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public Subscription joinCompany(String companyCode, JsonObject apply, Subscriber<CommonBean> subscriber) {
        return retrofit.create(CompanyService.class)
                .joinCompany(companyCode, apply)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription refreshCtrip(String token, Subscriber<CommonBean> subscriber) {
        return retrofit.create(BookingService.class)
                .refresh(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription migrateData(String from, String to, Subscriber<CommonBean> subscriber) {
        return retrofit.create(UserService.class)
                .migrate(from, to)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches every account, then filters on the client: the data array is parsed into
     * StaffAccount objects, each is emitted separately, only those with the given type pass, and
     * each match is re-wrapped in its own CommonBean. The subscriber therefore receives one onNext
     * per matching account, or none if nothing matches.
     */
    public Subscription getLoginAccountByType(int type, Subscriber<CommonBean> subscriber) {
        return retrofit.create(UserService.class)
                .getAllAccounts()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<CommonBean, Observable<StaffAccount>>() {
                    @Override
                    public Observable<StaffAccount> call(CommonBean bean) {
                        // Gson turns the raw data element into a typed list through the anonymous
                        // TypeToken subclass, which captures the generic ArrayList<StaffAccount>
                        // type.
                        if (bean != null && bean.getData() != null) {
                            final ArrayList<StaffAccount> list = gson.fromJson(bean.getData(), new
                                    TypeToken<ArrayList<StaffAccount>>() {
                                    }.getType());
                            return Observable.from(list);
                        }
                        return null;
                    }
                })
                .filter(new Func1<StaffAccount, Boolean>() {
                    @Override
                    public Boolean call(StaffAccount item) {
                        // Null entries in the parsed list are dropped here before the type
                        // comparison.
                        return item != null && item.getType() == type;
                    }
                })
                .flatMap(new Func1<StaffAccount, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(StaffAccount item) {
                        // Round-trips the account through Gson to get a JsonObject, so the
                        // subscriber sees the same CommonBean shape as the plain getAllAccounts
                        // call.
                        CommonBean itemBean = new CommonBean();
                        itemBean.setData(gson.fromJson(gson.toJson(item), JsonObject.class));
                        return Observable.just(itemBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public Subscription sendToPartner(String uid, Subscriber<CommonBean> subscriber) {
        return retrofit.create(BookingService.class)
                .send(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription getApply(String applyId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(ApplyForService.class)
                .getByApplyId(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Page size is COMMON_SIZE, 30 items per page.
     */
    public Subscription applyList(String staffId, int page, String corpId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(ApplyForService.class)
                .getList(staffId, page, COMMON_SIZE, corpId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public Subscription orderInfo(String orderId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(OrderService.class)
                .orderInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * dataType true queries unlinked orders and false the regular list; queryDate is sent as 1 or
     * 0, and the page size is COMMON_SIZE.
     */
    public Subscription orderList(boolean dataType, boolean queryDate, int page, byte orderType,
                         Subscriber<CommonBean> subscriber) {
        final Observable<CommonBean> observable = dataType ? retrofit.create(OrderService.class)
                .getUnlinkedOrderWithSource(orderType, queryDate ? 1 : 0, page, COMMON_SIZE) : retrofit
                .create(OrderService.class)
                .getOrderWithSource(orderType, queryDate ? 1 : 0, page, COMMON_SIZE);

        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    //获取在线键值
    public Subscription onlineKeyValue(final String key, Subscriber<CommonBean> subscriber) {
        // unsubscribeOn moves the teardown of the call to the io scheduler as well.
        return retrofit.create(OnlineKeyService.class).getSingleKeyValue(key).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获取在线键值
    public Subscription checkUpdate(Subscriber<CommonBean> subscriber) {
        // Unlike most calls, results are observed on the io scheduler, so the subscriber runs off
        // the main thread and must post to it before touching views.
        return retrofit.create(OnlineKeyService.class).getSingleKeyValue("android_update").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //获取全部键值
    public Subscription onlineKeyValues(Subscriber<CommonBean> subscriber) {
        // Same scheduling as onlineKeyValue, fetching all key-value pairs instead of one.
        return retrofit.create(OnlineKeyService.class).getKeyValue().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests workdays for a two-year window: with the current year Y, the start is January 1 of
     * Y-1 and the end is December 31 of Y, both formatted by DateUtils.getAccountDate.
     */
    public Subscription getWorkday(Subscriber<CommonBean> subscriber) {
        final TimeZone zone = TimeZone.getTimeZone("GMT+08");
        // This changes the process-wide default time zone to GMT+08, which affects every later
        // Calendar and date formatting in the app, not only this method.
        TimeZone.setDefault(zone);
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(zone);
        // Only year, month and day are set, so the time of day of now is kept in both end points.
        cal.set(cal.get(Calendar.YEAR), Calendar.DECEMBER, 31);
        String endYear = DateUtils.getAccountDate(cal.getTimeInMillis());
        // Reads the year back from the calendar already moved to December 31 of the same year, so
        // Y-1 is the previous year.
        cal.set(cal.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        String startYear = DateUtils.getAccountDate(cal.getTimeInMillis());
        return retrofit.create(WorkDayService.class)
                .getWorkday(startYear, endYear)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription companyContact(String corp_code, Subscriber<CommonBean> subscriber) {
        return retrofit.create(CompanyService.class)
                .companyContact(corp_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription approvalNew(boolean approval, String remark, String approvalId,
                           Subscriber<CommonBean> subscriber) {
        JsonObject object = new JsonObject();
        // State 1 is sent when approval is true and 2 otherwise.
        object.addProperty("state", approval ? 1 : 2);
        // TextUtils.isEmpty covers both null and "", so a missing remark leaves the content key
        // out of the body entirely.
        if (!TextUtils.isEmpty(remark)) {
            object.addProperty("content", remark);
        }
        return retrofit.create(ApprovalService.class)
                .apply(approvalId, object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription scanCompanyCarQRCode(String applyId, JsonObject car, Subscriber<CommonBean> subscriber) {
        return retrofit.create(OrderService.class)
                .createCompanyCarOrder(applyId, car)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Observed on the io scheduler, so the subscriber runs off the main thread; ctripBizCallback
     * does the same.
     */
    public Subscription cTripCallback(String applyId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(BookingService.class)
                .callback(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public Subscription ctripBizCallback(String applyId, Subscriber<CommonBean> subscriber) {
        return retrofit.create(BookingService.class)
                .bizCallback(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Runs on the auth Retrofit. onSuccess does nothing; the logout work happens only when the
     * server answers with logic code 2000, which sends message 1001 to the handler, shows a toast
     * and clears local login state. Any other code falls back to the parent handling.
     */
    public Subscription signOut(Handler handler, Activity context) {
        return authRetrofit.create(UserService.class)
                .signOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(handler, context) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement element) {
                    }

                    @Override
                    protected void onLogicError(int errCode, String errorMsg, JsonElement result) {
                        // Code 2000 is treated here as a completed sign-out even though it arrives
                        // through the error callback.
                        if (errCode == 2000) {
                            handler.sendEmptyMessage(1001);
                            com.coder.zzq.smartshow.toast.SmartToast.show("退出成功");
                            CommonUtils.INSTANCE.localLogout(context);
                        } else {
                            super.onLogicError(errCode, errorMsg, result);
                        }
                    }
                });
    }

    public Subscription sendApproval(boolean detail, String journal_id, JsonArray target, Subscriber<CommonBean> subscriber) {
        final JsonObject object = new JsonObject();
        object.addProperty("documentId", journal_id);
        // When detail is true only documentId is sent and the target list is left out.
        if (!detail) {
            object.add("targetList", target);
        }
        return retrofit.create(ApprovalService.class)
                .submit(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription applyEmail(Subscriber<CommonBean> subscriber, String applyId, String... ids) {
        String applyIds = Arrays.toString(ids);
        // Strips the brackets from "[a, b]" to send "a, b", the same joining used for traveller
        // and project ids.
        applyIds = applyIds.substring(1, applyIds.length() - 1);
        return retrofit.create(ApplyForService.class)
                .email(applyId, applyIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Runs synchronously with execute, so it blocks the calling thread and must not be called on
     * the Android main thread. Non-2xx replies come back as a Response; only an IOException yields
     * null.
     */
    public retrofit2.Response<String> refreshToken(String refreshToken) {
        final retrofit2.Call<String> refresh = authRetrofit.create(UserService.class)
                .refreshToken("refresh_token", refreshToken);
        try {
            return refresh.execute();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gathers the user's stored preferences into an appConfig object and pushes it with the
     * nickname through updateInfo; nothing is sent when no profile is stored.
     */
    public void uploadUserConfig() {
        final UserProfile profile = PreferenceUtils.getInstance(CustomApplication.instance).getUserinfo();
        if (profile != null) {
            final JsonObject account = new JsonObject();
            account.addProperty("nickname", profile.getNickname());
            JsonObject appConfig = profile.getAppConfig();
            // Starts from the profile's existing appConfig when there is one, so keys not set
            // below keep their stored values.
            if (appConfig == null) {
                appConfig = new JsonObject();
            }
            // companyId is only written when a current company is stored; otherwise any earlier
            // companyId in appConfig stays as it was.
            if (PreferenceUtils.getInstance(CustomApplication.instance).getCurrentCompany() != null) {
                appConfig.addProperty("companyId", PreferenceUtils.getInstance(CustomApplication.instance).getCurrentCompanyId());
            }
            // The formatted end date is parsed with Long.valueOf, so it throws
            // NumberFormatException if getNidingFormat returns anything but digits.
            appConfig.addProperty("accountFilterEndDate", Long.valueOf(DateUtils.getNidingFormat(PreferenceUtils.getInstance
                    (CustomApplication.instance).getAccountEnd())));
            appConfig.addProperty("orderSource", PreferenceUtils.getInstance(CustomApplication.instance)
                    .isOrderFilerSource() ? 1 : 0);
            appConfig.addProperty("orderIsNoAccount", PreferenceUtils.getInstance
                    (CustomApplication.instance).isOrderFilter());
            appConfig.addProperty("reviewIsHistory", PreferenceUtils.getInstance
                    (CustomApplication.instance).isCheckFilter());
            appConfig.addProperty("pushSwitch", PreferenceUtils.getInstance(CustomApplication.instance).pushEnable());
            appConfig.addProperty("pushSoundSwitch", PreferenceUtils.getInstance
                    (CustomApplication.instance).messageEnable());
            final JsonObject smsNotify = new JsonObject();
            smsNotify.addProperty("applyfor_submit", PreferenceUtils.getInstance(CustomApplication.instance).getCustomBoolean("setting_sms_apply"));
            appConfig.add("smsNotify", smsNotify);
            account.add("appConfig", appConfig);
            // The Subscription returned by updateInfo is not kept, so this upload cannot be
            // cancelled from here.
            updateInfo(profile.getUserId(), account);
        }
    }

    /**
     * Fire-and-forget: successful results are discarded by Actions.empty and errors are only
     * printed, so callers get no feedback beyond the Subscription.
     */
    public Subscription updateInfo(String staffId, JsonObject account) {
        return retrofit.create(UserService.class)
                .updateUserinfo(staffId, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public Subscription getCompanyContract(String companyCode, Subscriber<CommonBean> subscriber) {
        return retrofit.create(CompanyService.class).companyContract(companyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Unlike most approval calls this one goes through the platform Retrofit, as do
     * submitApprovalNew and operatorApplyApprovalNew.
     */
    public Subscription rollBackApprovalNew(String documentId, String userId, String remark,
                                   Subscriber<CommonBean> subscriber) {
        return platformClient.create(ApprovalService.class)
                .rollBackNew(documentId, userId, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription uploadApplyAttachment(String uploadId, List<MultipartBody.Part> parts,
                                     Subscriber<CommonBean> subscriber) {
        return retrofit.create(ApplyForService.class)
                .uploadAttachment(uploadId, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The map is passed straight to the service method along with applyId and remark.
     */
    public Subscription operatorApplyApprovalNew(String applyId, String remark, HashMap<String, Object>
            paramsMap, Subscriber<CommonBean> subscriber) {
        return platformClient.create(ApplyForService.class)
                .operatorApply(applyId, remark, paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription submitApprovalNew(String applyId, String remark, Subscriber<CommonBean> subscriber) {
        return platformClient.create(ApprovalService.class)
                .submitNew(applyId, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //Apply相关
    public Subscription deleteApplyAttachment(String applyId, JsonObject attachmentIds, Subscriber<CommonBean> subscriber) {
        // The attachment ids arrive already wrapped in a JsonObject, for example one built with
        // simpleBatchParam.
        return retrofit.create(ApplyForService.class)
                .deleteAttachment(applyId, attachmentIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Retrofit getPlatformRetrofit() {
        return platformClient;
    }

    /**
     * This and the other flight-booking methods below take a raw Map and a raw Subscriber, so the
     * element type the subscriber receives is whatever BookingService declares for each call.
     */
    public Subscription validateZtePrice(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .validateZtePrice(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription submitZteOrder(JsonObject paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .submitZteOrder(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteFlights(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .searchZteFlights(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteCabins(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .searchZteCabins(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription validateZteRefund(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .validateZteRefund(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription submitZteRefund(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .submitZteRefund(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteSingChanges(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .searchZteSingChanges(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription validateZteSingChange(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .validateZteSingChange(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription submitZteSingChange(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .submitZteSingChange(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription searchZteSingChangeCarbins(Map paramsMap, Subscriber subscriber) {
        return platformClient.create(BookingService.class)
                .searchZteSingChangeCarbins(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //按公司查询近14天的订单
    public Subscription searchCTrip(ArrayList<CompanyDetail> companies, Subscriber<CommonBean> subscriber) {
        // Captured once, so every company is queried over the same 14-day window: current minus 14
        // × 86,400,000 ms, that is 1,209,600,000 ms, up to current.
        final long current = System.currentTimeMillis();
        // Emits the list, expands it into one item per company, and issues one searchCTrip request
        // per company; flatMap merges the results, so the subscriber gets one CommonBean per
        // company in completion order, not list order. An empty list completes without any
        // request.
        return Observable.just(companies)
            .flatMap(new Func1<ArrayList<CompanyDetail>, Observable<CompanyDetail>>() {
                @Override
                public Observable<CompanyDetail> call(ArrayList<CompanyDetail> details) {
                    return Observable.from(details);
                }
            })
            .flatMap(new Func1<CompanyDetail, Observable<CommonBean>>() {
                @Override
                public Observable<CommonBean> call(CompanyDetail detail) {
                    // Each inner request gets its own schedulers, so the per-company calls run on
                    // io threads independently of each other.
                    return retrofit.create(OrderService.class).searchCTrip(
                            DateUtils.getNidingFormat(current - 14 * (24 * 60 * 60 * 1000L)),
                            DateUtils.getNidingFormat(current), detail.getCompanyId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(subscriber);

    }

    /**
     * Delivers the raw body as a String subscriber rather than a CommonBean.
     */
    public Subscription zhxLogin(JsonObject jsonObject, Subscriber<String> subscriber) {
        return retrofit.create(BookingService.class)
                .zhxLogin(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription szzcLogin(String ticket, Subscriber<CommonBean> subscriber) {
        return retrofit.create(BookingService.class)
                .szzcLogin(ticket)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds the same businessType/applyId/isPhone body as sgglLogin, but for the xltkjLogin
     * endpoint.
     */
    public Subscription xltkjLogin(String ticket, int businessType, String applyId, Subscriber<CommonBean> subscriber) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("businessType", businessType);
        jsonObject.addProperty("applyId", applyId);
        jsonObject.addProperty("isPhone", true);
        return retrofit.create(BookingService.class)
                .xltkjLogin(ticket, jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //检测发票
    public Subscription checkInvoice(final JsonObject param, Subscriber<JsonObject> subscriber) {
        // Two chained requests: first fetch a token, then send the check with it; an error in
        // either stage reaches the subscriber's onError and the second request is never made if
        // the first fails.
        return retrofit.create(ThirdPartService.class)
                .getToken()
                .flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call(JsonObject tokenId) {
                        // Writes the token into the caller's own JsonObject, so the passed param
                        // is changed as a side effect.
                        param.add("token", tokenId.get("token"));
                        return retrofit.create(ThirdPartService.class).checkInvoice(param);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //检测发票（调用识别接口）
    public Subscription checkInvoiceByOCR(final Map<String, Object> params, Subscriber<JsonObject> subscriber) {
        // Same token-then-check chain as checkInvoice, feeding the OCR check endpoint instead.
        return retrofit.create(ThirdPartService.class).getToken()
                .flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call(JsonObject tokenId) {
                        // The token is stored as a JsonElement value in the caller's map, which
                        // the map is changed to hold.
                        params.put("token", tokenId.get("token"));
                        return retrofit.create(ThirdPartService.class).checkImagByOCR(params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //检测发票（扫码）
    public Subscription checkInvoiceQR(final String param, Subscriber<JsonObject> subscriber) {
        // Reuses the token response object itself as the request body, adding the scanned string
        // to it under scanStr.
        return retrofit.create(ThirdPartService.class).getToken()
                .flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call(JsonObject tokenId) {
                        tokenId.addProperty("scanStr", param);
                        return retrofit.create(ThirdPartService.class).checkInvoiceQR(tokenId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //查询发票列表
    public Subscription queryInvoiceList(Subscriber<JsonObject> callback) {
        // The literal arguments are sent to getInvoiceList exactly as written, with "{}" as the
        // third argument.
        return retrofit.create(ThirdPartService.class).getInvoiceList("fpyz.api", "getSimpleDataModel", "{}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    //查询发票
    public Subscription queryInvoice(JsonObject params, Subscriber<JsonObject> callback) {
        // Despite the shared method name, this is a different ThirdPartService.checkInvoice
        // overload from the one used in checkInvoice above.
        return retrofit.create(ThirdPartService.class).checkInvoice("fpyz.api", "queryFp", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    //下载安装包
    public void downloadApk(String url, FileResponseBody.ProgressListener listener) {
        // 构造请求
        OkHttpClient osClient = client.newBuilder()
                .addNetworkInterceptor(new FileInterceptor(listener))
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .build();
        // newBuilder gives a client that shares the main client's settings and interceptors, adds
        // a network interceptor that reports progress to the listener, and uses the platform
        // default hostname verifier.
        Request request = new Request.Builder().url(url).header("contentType", "Content-Type:" +
                " application/vnd.android.package-archive").build();
        // enqueue runs the callbacks on an OkHttp background thread; failures are only printed, so
        // the caller learns of them only through the listener, if at all.
        osClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are silently ignored; only a successful body is handed to
                // FileUtils.saveApk.
                try {
                    if (response.isSuccessful()) {
                        FileUtils.saveApk(response.body().byteStream());
                    }
                } finally {
                    // Closing in finally releases the connection even if saving the stream throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Like downloadApk but hands the response to the caller's Callback, which then owns the
     * Response and must close it; callbacks run on an OkHttp background thread.
     */
    public void downloadLoc(String url, FileResponseBody.ProgressListener listener, Callback
            callback) {
        OkHttpClient osClient = client.newBuilder()
                .addNetworkInterceptor(new FileInterceptor(listener))
                .build();
        Request request = new Request.Builder().url(url).header("contentType", "Content-Type: " +
                "application/json").build();
        // No hostname verifier override here, so the one from the main client applies.
        osClient.newCall(request).enqueue(callback);
    }

    /**
     * Exposes the hotel Retrofit, whose NullOnEmptyConverterFactory sits ahead of the Gson
     * converter, for services created outside this class.
     */
    public Retrofit getHotelPlatformRetrofit() {
        return hotelPlatformRetrofit;
    }

    /**
     * Exposes the receipts Retrofit, which no method in this class uses, so services on it are
     * created by callers.
     */
    public Retrofit getReceiptsRetrofit() {
        return receiptsRetrofit;
    }
}
