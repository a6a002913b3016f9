/*
 * Drives a loading screen that fetches and caches company data, then opens the main screen. When
 * the intent carries a company and a process config, it first migrates user data and then switches
 * to simple mode; in simple mode it fetches company info and then starts three company loads in
 * parallel: account policies, city packages and exchange rates. Those loads share loadStatus and
 * completedCount, which resetLoadState must seed first and which checkLoadComplete compares before
 * it moves on to workdays and then to the city-database check. Each stage stores its name through
 * setLoadingProcess, so the retry button of a full-screen error popup can restart from that stage.
 * Airport and train-station lists refresh in the background, apart from this flow.
 */
package com.obdevo.yueshu.dataLoading;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.DictionaryEntry;
import com.obdevo.yueshu.applyFor.model.ProcessConfig;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.city.CityDBHelper;
import com.obdevo.yueshu.company.CompanyService;
import com.obdevo.yueshu.company.CompanyPlaceholder;
import com.obdevo.yueshu.company.StatusEvent;
import com.obdevo.yueshu.company.location.CityInfo;
import com.obdevo.yueshu.company.location.CityPackageInfo;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.company.policy.AccountsPolicy;
import com.obdevo.yueshu.company.policy.CompanyPolicy;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.guide.GuideHomeActivity;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.RestErrorResume;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.service.InitService;
import com.obdevo.yueshu.travel.TravelService;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

/**
 * Stays open until a path ends in openMainActivity or the guide screen, or until onEvent reports a
 * finished city rebuild. Network callbacks of the three company loads run on io threads, so UI
 * work from them goes through actionHandler.
 */
public class DataLoadingActivity extends BaseActivity {
    private TextView titleView;
    private ImageView statusIcon;
    private TextView messageView;
    private ImageView hintIcon;
    /**
     * Full-screen popup holding the retry button; built once in onCreate and shown only through
     * message 600 in handleMessage.
     */
    private PopupWindow errorPopup;

    /**
     * Makes loadCityPackage run at most once per round of company-data loads; a retry clears it.
     */
    private boolean cityPackageStarted = false;

    /**
     * Never cleared, so loadWorkdays runs at most once per activity instance, even across retries.
     */
    private boolean workdayStarted = false;

    /**
     * Counts reported outcomes of the three company loads: success, logic error and network error
     * each add one. resetLoadState swaps in a new instance instead of zeroing this one.
     */
    private AtomicInteger completedCount = new AtomicInteger(0);

    /**
     * Maps each company-load key to whether it ended well. A key absent means the load is not
     * allowed to run; false means pending or failed on the network; true means success or logic
     * error. Its size, 3 after resetLoadState, is the count checkLoadComplete waits for.
     */
    private HashMap<String, Boolean> loadStatus = new HashMap<>();

    /**
     * 0 runs the data-migration path first; any other value goes straight to loadCompanyInfo. It
     * also chooses between user-info and company wording in updateProgressView.
     */
    private int simpleDataMode;

    /**
     * Starts the three loads without waiting; each one reports through checkLoadComplete on its
     * own. A load whose key is missing or already true returns at once, so calling this without
     * resetLoadState first starts nothing.
     */
    private void loadCompanyData() {
        loadAccountPolicy();
        loadCityPackage();
        loadExchangeRate();
    }

    private void loadCityPackage() {
        if (cityPackageStarted) {
            return;
        }
        cityPackageStarted = true;
        // Returns when resetLoadState has not run yet (the key is missing) or when this load
        // already ended in success or a logic error. The started flag is set first, so even a call
        // that returns here uses up the single run this round allows.
        if (!loadStatus.containsKey("cityPackage") || loadStatus.get("cityPackage")) {
            return;
        }
        // The stage is saved before the request, so a retry after a network error reruns all three
        // loads through the cityPackage case of the retry switch.
        PreferenceUtils.getInstance(this).setLoadingProcess("cityPackage");

        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                .companyCityPackage()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement data) {
                        super.onLogicError(errorCode, errorMessage, data);
                        loadStatus.put("cityPackage", true);
                        completedCount.addAndGet(1);
                        checkLoadComplete();
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        completedCount.addAndGet(1);
                        checkLoadComplete();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The status and the count are updated before parsing, and
                        // checkLoadComplete runs only after both city lists are saved. So when
                        // this is the last load to finish, workdays and the city check start only
                        // after the cache holds the new packages.
                        System.currentTimeMillis();
                        loadStatus.put("cityPackage", true);
                        completedCount.addAndGet(1);
                        // Reads two arrays from one response object: cityPackageList into the
                        // package cache and cityList into the city cache.
                        ArrayList<CityPackageInfo> cityPackageInfos = DataLoadingActivity.this.gson.fromJson(data.getAsJsonObject().get("cityPackageList"), new TypeToken<ArrayList<CityPackageInfo>>() {
                        }.getType());
                        ArrayList<CityInfo> cityInfos = DataLoadingActivity.this.gson.fromJson(data.getAsJsonObject().get("cityList"), new TypeToken<ArrayList<CityInfo>>() {
                        }.getType());
                        DataCacheHelper.getInstance(DataLoadingActivity.this).saveCityPackages(cityPackageInfos);
                        DataCacheHelper.getInstance(DataLoadingActivity.this).saveCities(cityInfos);
                        checkLoadComplete();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.currentTimeMillis();
                    }
                })
        );
    }

    private void loadAccountPolicy() {

        // Same gate as loadCityPackage but without a started flag, so each loadCompanyData call
        // after a reset can start this request again.
        if (!loadStatus.containsKey("accountPolicy") || loadStatus.get("accountPolicy")) {
            return;
        }

        PreferenceUtils.getInstance(this).setLoadingProcess("accountPolicy");

        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                .companyPolicies()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this, false) {

                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement data) {
                        super.onLogicError(errorCode, errorMessage, data);
                        loadStatus.put("accountPolicy", true);
                        completedCount.addAndGet(1);
                        checkLoadComplete();
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        completedCount.addAndGet(1);
                        checkLoadComplete();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        System.currentTimeMillis();
                        loadStatus.put("accountPolicy", true);
                        completedCount.addAndGet(1);
                        // The response carries two lists, reimbursePolicyList saved as expense
                        // policies and accountPolicyList saved as account policies, both in the
                        // data cache.
                        ArrayList<CompanyPolicy> policies = DataLoadingActivity.this.gson.fromJson(data.getAsJsonObject().get("reimbursePolicyList"), new TypeToken<ArrayList<CompanyPolicy>>() {
                        }.getType());
                        ArrayList<AccountsPolicy> accountsPolicies = DataLoadingActivity.this.gson.fromJson(data.getAsJsonObject().get("accountPolicyList"), new TypeToken<ArrayList<AccountsPolicy>>() {
                        }.getType());
                        DataCacheHelper.getInstance(DataLoadingActivity.this).saveExpensePolicies(policies);
                        DataCacheHelper.getInstance(DataLoadingActivity.this).saveAccountPolicies(accountsPolicies);
                        checkLoadComplete();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.currentTimeMillis();
                    }
                })
        );
    }

    private void loadExchangeRate() {
        // Runs only while the exchangeRate key exists and is false.
        if (!loadStatus.containsKey("exchangeRate") || loadStatus.get("exchangeRate")) {
            return;
        }

        PreferenceUtils.getInstance(this).setLoadingProcess("exchangeRate");

        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                .exchangeRate()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this, false) {

                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement data) {
                        super.onLogicError(errorCode, errorMessage, data);
                        loadStatus.put("exchangeRate", true);
                        completedCount.addAndGet(1);
                        checkLoadComplete();
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        completedCount.addAndGet(1);
                        checkLoadComplete();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        loadStatus.put("exchangeRate", true);
                        completedCount.addAndGet(1);
                        // Stores the whole response element in preferences unparsed, unlike the
                        // other two loads, which go into the data cache.
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setCompanyExchangeRate(data);
                        checkLoadComplete();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.currentTimeMillis();
                    }
                })
        );
    }

    /**
     * Synchronized because the three loads report from io threads and may call this at the same
     * moment. It waits until the count equals the number of keys, then counts the true flags. With
     * cityPackage successful, accountPolicy a logic error (true) and exchangeRate a network error
     * (false), the count is 3 and successCount is 2, so the popup is shown. With all three true,
     * it goes on to loadWorkdays.
     */
    private synchronized void checkLoadComplete() {
        if (loadStatus.size() != completedCount.get()) {
            return;
        }
        int successCount = 0;
        for (String key : loadStatus.keySet()) {
            if (loadStatus.get(key)) {
                successCount++;
            }
        }
        // Since every reported outcome adds one to completedCount, this holds only when no load
        // ended in a network error.
        if (successCount == completedCount.get()) {
            loadWorkdays();
        } else {
            showErrorPopup();
        }
    }

    /**
     * Decides whether the city database must be rebuilt: when a config_location value exists, its
     * sha256 field is compared with the saved city pin; otherwise only a missing database file
     * forces a rebuild. needFix forces one in either case.
     */
    private void checkCityData() {
        boolean needLoad = false;
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("config_location");
        if (keyValue != null) {
            // Expects the stored value to be a JSON object with a string sha256 field; getAsString
            // on a missing field would throw NullPointerException.
            JsonObject locationConfig = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
            String pin = locationConfig.get("sha256").getAsString();
            if (!pin.equals(PreferenceUtils.getInstance(this).getCityPin()) || !getDatabasePath("cities_data.db").exists()) {
                needLoad = true;
            }
        } else {
            needLoad = !getDatabasePath("cities_data.db").exists();
        }

        if (CityDBHelper.getInstance(this).needFix()) {
            needLoad = true;
            // Clears the fixed flag in preferences before the rebuild starts.
            PreferenceUtils.getInstance(this).setCityFixed(false);
        }

        //loadCity
        if (needLoad) {
            // InitService is started in both branches below. When the database is empty, the
            // screen stays on the "city" stage, and onEvent opens the main screen once a
            // StatusEvent reports a finished, successful update.
            startService(new Intent(this, InitService.class));
            if (CityDBHelper.getInstance(this).hasAnyData()) {//数据库不是空数据，直接进入主界面
                PreferenceUtils.getInstance(this).setLoadingProcess("main");
                openMainActivity();
            } else {//是空数据
                PreferenceUtils.getInstance(this).setLoadingProcess("city");
            }
            System.currentTimeMillis();
        } else {
            PreferenceUtils.getInstance(this).setLoadingProcess("main");
            openMainActivity();
        }
    }

    @Override
    protected void onStartRequest(String startTime) {
    }

    @Override
    protected void onEndRequest() {
    }

    /**
     * Routed through actionHandler because it is called from io-thread callbacks; handleMessage
     * shows the popup on the handler's thread.
     */
    private void showErrorPopup() {
        actionHandler.sendEmptyMessage(600);
    }

    /**
     * Clears the task so that back navigation from the main screen cannot return here; finish()
     * also ends this activity in case the flags do not remove it.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainReplaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the three company loads, this request delivers on the main thread, so its callbacks
     * can start activities and update views directly. The "company" stage saved here lets retry
     * call this method again after a network error.
     */
    private void loadCompanyInfo() {
        updateProgressView(0, 0);
        PreferenceUtils.getInstance(this).setLoadingProcess("company");
        NetUtils.getInstance(this).getRetrofit().create(CompanyService.class)
                .getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this, false) {
                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement data) {
                        // Error code 2007 skips the company loads entirely: on a first login it
                        // opens the guide screen and ends here; otherwise it goes straight to the
                        // city-data check.
                        if (errorCode == 2007) {
                            if (PreferenceUtils.getInstance(DataLoadingActivity.this).isFirstLogin()) {
                                startActivity(new Intent(DataLoadingActivity.this, GuideHomeActivity.class));
                                DataLoadingActivity.this.finish();
                            } else {
                                checkCityData();
                            }
                        } else {
                            // Any other logic error still continues into the company loads, the
                            // same as success.
                            super.onLogicError(errorCode, errorMessage, data);
                            resetLoadState();
                            loadCompanyData();
                        }
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        if (e instanceof HttpException) {
                            // An HTTP 400 response is passed to onSessionExpired, and both the
                            // base error handling and the popup are skipped.
                            if (((HttpException) e).code() == 400) {
                                onSessionExpired();
                                return;
                            }
                        }
                        super.onNetworkError(e);
                        showErrorPopup();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Expects a non-empty array: the telephone of the first company is cached
                        // for train orders, and an empty array would throw
                        // IndexOutOfBoundsException here.
                        JsonArray company = data.getAsJsonArray();
                        String phone = company.get(0).getAsJsonObject().get("telePhone").getAsString();
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setTrainOrderTelnumberCache(phone);
                        System.currentTimeMillis();
                        ArrayList<CompanyDetail> companyDetails = DataLoadingActivity.this.gson.fromJson(data, new TypeToken<ArrayList<CompanyDetail>>() {
                        }.getType());
                        PreferenceUtils.getInstance(DataLoadingActivity.this).setCompanies(companyDetails);

                        // Collects each company's staff email that is neither null nor empty and
                        // saves the list only when at least one was found, so an existing cache is
                        // not replaced by an empty list.
                        ArrayList<String> emails = new ArrayList<>();
                        for (CompanyDetail company1 : companyDetails) {
                            if (!TextUtils.isEmpty(company1.getStaff().getStaffUserEmail())) {
                                emails.add(company1.getStaff().getStaffUserEmail());
                            }
                        }
                        if (emails.size() > 0) {
                            DataCacheHelper.getInstance(DataLoadingActivity.this).saveEmailAddresses(emails);
                        }
                        // Seeding the status map must come before loadCompanyData, because each
                        // load returns at once when its key is missing.
                        resetLoadState();
                        loadCompanyData();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.currentTimeMillis();
                    }
                });
    }

    /**
     * Replaces both objects instead of clearing them; all three keys start false, so the size 3
     * becomes the target count in checkLoadComplete.
     */
    private void resetLoadState() {
        completedCount = new AtomicInteger(0);
        loadStatus = new HashMap<>();
        loadStatus.put("cityPackage", false);
        loadStatus.put("exchangeRate", false);
        loadStatus.put("accountPolicy", false);
    }

    /**
     * Static so that it can run without this activity. First fetches the system_data_status
     * dictionary, with errors passed to RestErrorResume, and then decides whether to request the
     * airport list from the platform service. Errors and completion are ignored; results are saved
     * only when the response rc is the string "0".
     */
    public static void loadAirports(final Context context) {
        Observable<JsonObject> observable;
        final Subscriber<JsonObject> subscriber;
        final Gson gson = new Gson();
        // With no cached airports, the list is always fetched when the dictionary has data. The
        // server's data_status_airport value is stored first, but only when it is not empty.
        if (!CommonUtils.INSTANCE.hasCachedAirport()) {
            observable = NetUtils.getInstance(context).getRetrofit().create(TravelService.class).getSeatByDict(
                    "system_data_status")
                    .onErrorResumeNext(new RestErrorResume())
                    .flatMap(new Func1<CommonBean, Observable<JsonObject>>() {
                        @Override
                        public Observable<JsonObject> call(CommonBean commonBean) {
                            if (commonBean.getData() != null) {
                                List<DictionaryEntry> dictionaryEntries = gson.fromJson(commonBean.getData(), new TypeToken<List<DictionaryEntry>>() {
                                }.getType());
                                String status = CommonUtils.INSTANCE.findStatusByDictName("data_status_airport",
                                        dictionaryEntries);
                                if (!CommonUtils.INSTANCE.isTextEmpty(status)) {
                                    PreferenceUtils.getInstance(context).setAirportStatus(status);
                                }
                                return NetUtils.getInstance(context).getPlatformRetrofit().create(
                                        BookingService.class).getAirPorts();
                            } else {
                                // A dictionary response without data ends the chain with no
                                // airport request.
                                return Observable.empty();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
            subscriber = new Subscriber<JsonObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(JsonObject data) {
                    // The response is a raw JsonObject, so rc is read as a string and the list
                    // comes from its data array.
                    if ("0".equals(data.get("rc").getAsString())) {
                        List<Airport> airportList = gson.fromJson(
                                data.get("data").getAsJsonArray(), new TypeToken<List<Airport>>() {
                                }.getType());
                        DataCacheHelper.getInstance(context).saveAirPorts(airportList);

                    }
                }
            };
        } else {
            // With airports cached, the list is fetched again only when no local status is stored
            // or the stored status differs from the server's. For example, local "3" and server
            // "4" stores "4" and fetches; local "4" and server "4" falls through to the empty
            // observable.
            observable = NetUtils.getInstance(context).getRetrofit().create(TravelService.class).getSeatByDict(
                    "system_data_status")
                    .onErrorResumeNext(new RestErrorResume())
                    .flatMap(new Func1<CommonBean, Observable<JsonObject>>() {
                        @Override
                        public Observable<JsonObject> call(CommonBean commonBean) {
                            if (commonBean.getData() != null) {
                                List<DictionaryEntry> dictionaryEntries = gson.fromJson(commonBean.getData(), new TypeToken<List<DictionaryEntry>>() {
                                }.getType());
                                String statusLocal = PreferenceUtils.getInstance(context)
                                        .getAirportStatus();
                                String statusSer = CommonUtils.INSTANCE.findStatusByDictName("data_status_airport",
                                        dictionaryEntries);
                                if (TextUtils.isEmpty(statusLocal)) {
                                    if (!CommonUtils.INSTANCE.isTextEmpty(statusSer)) {
                                        PreferenceUtils.getInstance(context).setAirportStatus(statusSer);
                                    }
                                    return NetUtils.getInstance(context).getPlatformRetrofit().create(
                                            BookingService.class).getAirPorts();
                                } else {
                                    if (!statusLocal.equals(statusSer)) {
                                        if (!CommonUtils.INSTANCE.isTextEmpty(statusSer)) {
                                            PreferenceUtils.getInstance(context).setAirportStatus(statusSer);
                                        }
                                        return NetUtils.getInstance(context).getPlatformRetrofit().create(
                                                BookingService.class).getAirPorts();
                                    }
                                }
                            }
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
            subscriber = new Subscriber<JsonObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    if ("0".equals(jsonObject.get("rc").getAsString())) {
                        List<Airport> airportList = gson.fromJson(
                                jsonObject.get("data").getAsJsonArray(), new TypeToken<List<Airport>>() {
                                }.getType());
                        DataCacheHelper.getInstance(context).saveAirPorts(airportList);
                    }
                }
            };
        }
        // Subscribing here starts the chain on an io thread; the subscriber also receives on io,
        // so the cache is written off the main thread.
        observable.subscribe(subscriber);
    }

    /**
     * Mirrors loadAirports for train stations, keyed by data_status_train_station, but the station
     * response is parsed as a CommonBean whose rc is compared as an int.
     */
    public static void loadTrainStations(final Context context) {
        Observable<CommonBean> observable;
        final Subscriber<CommonBean> subscriber;
        final Gson gson = new Gson();
        if (!CommonUtils.INSTANCE.hasCachedTrainStation()) {
            observable = NetUtils.getInstance(context).getRetrofit().create(TravelService.class).getSeatByDict(
                    "system_data_status")
                    .onErrorResumeNext(new RestErrorResume())
                    .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                        @Override
                        public Observable<CommonBean> call(CommonBean commonBean) {
                            if (commonBean.getData() != null) {
                                List<DictionaryEntry> dictionaryEntries = gson.fromJson(commonBean.getData(), new TypeToken<List<DictionaryEntry>>() {
                                }.getType());
                                String status = CommonUtils.INSTANCE.findStatusByDictName(
                                        "data_status_train_station", dictionaryEntries);
                                if (!CommonUtils.INSTANCE.isTextEmpty(status)) {
                                    PreferenceUtils.getInstance(context).setTrainStationStatus(status);
                                }
                                return NetUtils.getInstance(context).getPlatformRetrofit().create(
                                        BookingService.class).getTrainStations();
                            } else {
                                return Observable.empty();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
            subscriber = new Subscriber<CommonBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(CommonBean data) {
                    // A null bean is skipped before rc is read.
                    if (data == null) {
                        return;
                    }
                    if (data.getRc() == 0) {
                        List<TrainStation> trainStationList = gson.fromJson(
                                data.getData(), new TypeToken<List<TrainStation>>() {
                                }.getType());
                        DataCacheHelper.getInstance(context).saveTrainStations(trainStationList);
                    }
                }
            };
        } else {
            observable = NetUtils.getInstance(context).getRetrofit().create(TravelService.class).getSeatByDict(
                    "system_data_status")
                    .onErrorResumeNext(new RestErrorResume())
                    .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                        @Override
                        public Observable<CommonBean> call(CommonBean commonBean) {
                            if (commonBean.getData() != null) {
                                List<DictionaryEntry> dictionaryEntries = gson.fromJson(commonBean.getData(), new TypeToken<List<DictionaryEntry>>() {
                                }.getType());
                                String statusLocal = PreferenceUtils.getInstance(context)
                                        .getTrainStationStatus();
                                String statusSer = CommonUtils.INSTANCE.findStatusByDictName(
                                        "data_status_train_station", dictionaryEntries);
                                if (TextUtils.isEmpty(statusLocal)) {
                                    if (!CommonUtils.INSTANCE.isTextEmpty(statusSer)) {
                                        PreferenceUtils.getInstance(context).setTrainStationStatus(statusSer);
                                    }
                                    return NetUtils.getInstance(context).getPlatformRetrofit().create(
                                            BookingService.class).getTrainStations();
                                } else {
                                    // In this branch the server status is stored whenever it
                                    // differs from the local one, without the empty check applied
                                    // in the uncached branch.
                                    if (!statusLocal.equals(statusSer)) {
                                        PreferenceUtils.getInstance(context).setTrainStationStatus(statusSer);
                                        return NetUtils.getInstance(context).getPlatformRetrofit().create(
                                                BookingService.class).getTrainStations();
                                    }
                                }
                            }
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());

            subscriber = new Subscriber<CommonBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(CommonBean commonBean) {
                    if (commonBean == null) {
                        return;
                    }
                    if (commonBean.getRc() == 0) {
                        List<TrainStation> trainStationList = gson.fromJson(
                                commonBean.getData(), new TypeToken<List<TrainStation>>() {
                                }.getType());
                        DataCacheHelper.getInstance(context).saveTrainStations(trainStationList);
                    }
                }
            };
        }
        observable.subscribe(subscriber);
    }

    /**
     * Sets up the views and the popup, starts the background airport and train-station refreshes,
     * and then enters loadDataFlow. EventBus registration here is paired with unregister in
     * onDestroy, so onEvent is delivered only while the activity exists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);
        EventBus.getDefault().register(this);
        titleView = (TextView) findViewById(R.id.title);
        statusIcon = (ImageView) findViewById(R.id.status);
        messageView = (TextView) findViewById(R.id.message);
        hintIcon = (ImageView) findViewById(R.id.hint);
        // Defaults to 0, the migration path, when the intent carries no simple_data extra.
        simpleDataMode = getIntent().getIntExtra("simple_data", 0);
        errorPopup = new PopupWindow();
        // Inflated with no parent, so the popup's content view is the only owner of this layout.
        View view = LayoutInflater.from(this).inflate(R.layout.dl_widget_popup_window, null, false);
        loadAirports(this);
        loadTrainStations(this);
        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String process = PreferenceUtils.getInstance(DataLoadingActivity.this)
                        .getLoadingProcess();
                // Dispatches on the saved stage; a stage set by a single load reruns all three
                // loads. Any other stage only dismisses the popup. getLoadingProcess must not return null,
                // because a switch on a null String throws NullPointerException.
                switch (process) {
                    case "company":
                        loadCompanyInfo();
                        break;
                    case "data":
                        loadCompanyData();
                        break;
                    case "accountPolicy":
                    case "cityPackage":
                    case "exchangeRate":
                        // Without clearing the started flag, loadCityPackage would return at once,
                        // completedCount would stop at 2 of 3, and checkLoadComplete would never
                        // proceed.
                        cityPackageStarted = false;
                        resetLoadState();
                        loadCompanyData();
                        break;
                    case "city":
                        checkCityData();
                        break;
                    default:
                        break;
                }
                // Runs after every case, including unknown stages, so the popup always closes on
                // retry.
                errorPopup.dismiss();
            }
        });
        errorPopup.setOutsideTouchable(false);
        errorPopup.setContentView(view);
        errorPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sized to the full display, so the popup covers the whole loading screen and its retry
        // button is the only control left in use.
        errorPopup.setWidth(metrics.widthPixels);
        errorPopup.setHeight(metrics.heightPixels);

        updateProgressView(0, 0);
        loadDataFlow();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Mode 0 migrates data when both intent extras are present, or goes straight to the city check
     * when either is missing. Any other mode fetches company info. Bank icons are extracted after
     * either branch, on every call, including the second call made by the delayed switch below.
     */
    private void loadDataFlow() {
        if (simpleDataMode == 0) {
            setTitle(R.string.dl_request_for_user_info);
            CompanyDetail company = (CompanyDetail) getIntent().getSerializableExtra(
                    "delivery_entity");
            ProcessConfig processConfig = (ProcessConfig) getIntent().getSerializableExtra(
                    "delivery_entity_sub");
            if (company == null || processConfig == null) {
                checkCityData();
            } else {
                subscriptions.add(NetUtils.getInstance(this).migrateData(company.getCompanyId(), processConfig
                        .getCpId(), new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Shows the migrated record count from the response's count field, posts a
                        // CompanyPlaceholder event, and after 2000 ms switches to mode 1 and
                        // reruns this method, which then calls loadCompanyInfo.
                        int infoCount = data.getAsJsonObject().get("count").getAsInt();
                        updateProgressView(1, infoCount);
                        EventBus.getDefault().post(new CompanyPlaceholder());
                        DataLoadingActivity.this.actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                simpleDataMode = 1;
                                updateProgressView(0, 0);
                                loadDataFlow();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error shows the failed state and signs the user out.
                        super.onError(e);
                        updateProgressView(2, 0);
                        NetUtils.getInstance(DataLoadingActivity.this).signOut(
                                DataLoadingActivity.this.actionHandler, DataLoadingActivity.this);
                    }

                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement data) {
                        // Error code 1001 is forwarded to actionHandler as a message of the same
                        // number and shows the sign-out hint instead of the base handling.
                        if (errorCode == 1001) {
                            DataLoadingActivity.this.actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(DataLoadingActivity.this, R.string.sign_out_hint, Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(errorCode, errorMessage, data);
                        }
                    }
                }));
            }
            // Runs as soon as the migration request is started or the city check is entered, not
            // when the request finishes.
            PreferenceUtils.getInstance(this).setFirstLogin(false);
        } else {
            setTitle(R.string.dl_request_for_company_info);
            loadCompanyInfo();
        }

        //提取银行图标到本地
        extractBankIcons();
    }

    /**
     * status 1 shows success with infoCount in the user-info text, 2 shows failure, and 0 or any
     * other value shows the spinning loading icon. Every call first makes the title, message and
     * status icon visible and hides the hint icon.
     */
    private void updateProgressView(int status, int infoCount) {
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        hintIcon.setVisibility(View.GONE);
        switch (status) {
            case 0:
            default:
                titleView.setText(R.string.dl_loading);
                messageView.setText(simpleDataMode == 0 ? R.string.dl_wait_for_loading : R.string
                        .dl_wait_for_loading_company);
                statusIcon.setImageResource(R.drawable.bg_circle_dl);
                statusIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dl_clockwise));
                break;
            case 1:
                // The animation is stopped before the icon changes, so the success logo does not
                // keep spinning.
                statusIcon.clearAnimation();
                titleView.setText(R.string.load_complete);
                if (simpleDataMode == 0)
                    messageView.setText(getString(R.string.dl_find_user_info, infoCount));
                else messageView.setText(R.string.dl_find_contact_successful);
                statusIcon.setImageResource(R.drawable.dl_logo_success);
                break;
            case 2:
                titleView.setText(R.string.load_complete);
                messageView.setText(simpleDataMode == 0 ? R.string.dl_find_user_info_failed : R
                        .string.dl_find_contact_failed);
                statusIcon.setImageResource(R.drawable.dl_icon_exclamation);
                statusIcon.clearAnimation();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 600:
                // Shown over the decor view, centered; since the popup is full-screen, the offsets
                // have no visible effect.
                errorPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
        // The base handler still sees every message, including 600.
        return super.handleMessage(msg);
    }

    /**
     * Extracts only when the bank_icon directory did not exist and was just created; later calls
     * do nothing unless an extraction failed, which removes the directory again.
     */
    private void extractBankIcons() {
        // mkdirs returning false, for example when the directory cannot be created, skips
        // extraction without any error.
        File dir = new File(this.getFilesDir(), "bank_icon");
        if (!dir.exists()) {
            boolean flag = dir.mkdirs();
            if (flag) {
                try {
                    ZipInputStream inputStream = new ZipInputStream(getAssets().open("bank_icon.zip"));
                    ZipEntry zipEntry;
                    int len;
                    // Each zip entry is copied in chunks of up to 10240 bytes into a flat file
                    // named after the entry inside bank_icon.
                    byte buffer[] = new byte[10240];
                    while ((zipEntry = inputStream.getNextEntry()) != null) {
                        String fileName = zipEntry.getName();
                        FileOutputStream outputStream = new FileOutputStream(dir.getAbsolutePath() + "/" +
                                fileName);
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        outputStream.close();
                        inputStream.closeEntry();
                    }
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removing the directory on failure makes the next call try the whole
                    // extraction again instead of keeping a partial set.
                    deleteIconDir(dir);
                }
            }
        }
    }

    /**
     * Deletes only the files directly inside the directory, then the directory itself; File.delete
     * fails on a directory that is not empty, so a nested folder would leave the directory in
     * place.
     */
    private void deleteIconDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Wraps the event in an observable subscribed and observed on the main thread, so the view
     * updates happen there whatever thread posted it. The Observable.just(0) return exists only to
     * satisfy flatMap; the subscription has no handlers.
     */
    @Subscribe
    public void onEvent(StatusEvent event) {
        Observable.just(event)
                .flatMap(new Func1<StatusEvent, Observable<?>>() {
                    @Override
                    public Observable<?> call(StatusEvent statusEvent) {
                        // A finished, successful update opens the main screen; a finished, failed
                        // one shows the error popup, whose retry acts on whatever stage was saved
                        // last. An unfinished update shows the spinner and the company-update
                        // message.
                        if (statusEvent.isFinished()) {
                            titleView.setText(R.string.load_complete);
                            if (statusEvent.isSuccessful()) {
                                statusIcon.setImageResource(R.drawable.dl_logo_success);
                                messageView.setText(R.string.dl_update_company_info_successfully);
                                openMainActivity();
                            } else {
                                statusIcon.setImageResource(R.drawable.dl_icon_exclamation);
                                messageView.setText(R.string.dl_update_company_info_failed);
                                showErrorPopup();
                            }
                        } else {
                            titleView.setText(R.string.dl_loading);
                            messageView.setText(R.string.dl_please_wait_for_company_update);
                            statusIcon.setImageResource(R.drawable.bg_circle_dl);
                            statusIcon.startAnimation(AnimationUtils.loadAnimation(
                                    DataLoadingActivity.this, R.anim.dl_clockwise));
                        }
                        return Observable.just(0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Every path ends in checkCityData: the request is skipped when workdays are already cached,
     * and logic or network errors continue just as success does, so a workday failure never stops
     * the flow.
     */
    private void loadWorkdays() {
        if (workdayStarted) return;
        workdayStarted = true;
        if (!DataCacheHelper.getInstance(this).isWorkDayMissing()) {
            checkCityData();
            return;
        }
        subscriptions.add(NetUtils.getInstance(this).getWorkday(new NetHandleSubscriber(actionHandler, this) {
            @Override
            public void onStart() {
                super.onStart();
                System.currentTimeMillis();
            }

            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                System.currentTimeMillis();
                // Expects the response data to be a JSON array; a null element would throw here
                // despite the Nullable annotation.
                DataCacheHelper.getInstance(DataLoadingActivity.this).saveWorkDays(data.getAsJsonArray());
                checkCityData();
            }

            @Override
            protected void onLogicError(int errorCode, String errorMessage, JsonElement data) {
                super.onLogicError(errorCode, errorMessage, data);
                checkCityData();
            }

            @Override
            protected void onNetworkError(Throwable e) {
                super.onNetworkError(e);
                checkCityData();
            }
        }));
    }
}
