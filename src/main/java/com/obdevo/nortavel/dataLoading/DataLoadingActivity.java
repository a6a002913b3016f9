/*
 * Runs the startup loading screen that fetches and stores company, policy, city, exchange-rate and
 * work-day data, then opens the main screen. onCreate binds the views, reads the "simple_data"
 * extra, builds a full-screen retry popup, starts background airport and train-station syncs, and
 * calls prepareData. In NORMAL_DATA mode, a company and apply entry in the intent trigger a
 * delivery-info request that switches to SIMPLE_DATA and reruns prepareData; without them it goes
 * straight to checkCityData. SIMPLE_DATA loads the company list, then fires three parallel
 * requests tracked by requestStatus and completedCount. inlineCheckCompleted waits for all three,
 * then checks work days and calls checkCityData, or shows the retry popup. Each stage records a
 * startup step in preferences, and the popup's retry action resumes from that step.
 */
package com.obdevo.nortavel.dataLoading;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IntDef;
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
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.entity.ApplyInfo;
import com.obdevo.nortavel.applyFor.entity.StationEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.BookingService;
import com.obdevo.nortavel.booking.entity.AirportEntity;
import com.obdevo.nortavel.booking.entity.CityEntity;
import com.obdevo.nortavel.city.CityDbHelper;
import com.obdevo.nortavel.company.CompanyRefreshEvent;
import com.obdevo.nortavel.company.CompanyService;
import com.obdevo.nortavel.company.CompanyUpdateEvent;
import com.obdevo.nortavel.company.city.CityInfo;
import com.obdevo.nortavel.company.city.CityPackage;
import com.obdevo.nortavel.company.entity.Company;
import com.obdevo.nortavel.company.policy.AccountPolicy;
import com.obdevo.nortavel.company.policy.ReimbursePolicy;
import com.obdevo.nortavel.db.DatabaseHelper;
import com.obdevo.nortavel.guide.GuideHomeActivity;
import com.obdevo.nortavel.keyValue.KeyValue;
import com.obdevo.nortavel.main.activity.MainReplaceActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.RequestErrorHandler;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.service.InitService;
import com.obdevo.nortavel.travel.TravelService;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * handler, subscriptions and gson are used here without being declared, so they come from
 * BaseActivity; handler is also the sink for the failure and popup messages.
 */
public class DataLoadingActivity extends BaseActivity {

    /**
     * NORMAL_DATA is the fallback when the intent has no "simple_data" extra. The mode picks both
     * the branch prepareData takes and the texts updateStatus shows.
     */
    public static final int NORMAL_DATA = 0;
    public static final int SIMPLE_DATA = 1;
    @IntDef({NORMAL_DATA, SIMPLE_DATA})
    public @interface DataType {
    }

    /**
     * Any value other than COMPLETE or FAILED falls to updateStatus's default branch and shows the
     * loading state.
     */
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_COMPLETE = 1;
    public static final int STATUS_FAILED = 2;
    @IntDef({STATUS_LOADING, STATUS_COMPLETE, STATUS_FAILED})
    public @interface LoadingStatus {
    }

    /**
     * What code for the handler message that handleMessage turns into showing the popup.
     */
    private static final int MESSAGE_SHOW_POP = 600;

    TextView statusText;
    TextView messageText;
    ImageView statusIcon;
    /**
     * Hidden by every updateStatus call, whatever the status.
     */
    private ImageView progressView;

    /**
     * Read from the intent in onCreate and switched to SIMPLE_DATA after a successful
     * delivery-info request.
     */
    @DataType
    int simpleData;

    /**
     * Built in onCreate before prepareData runs, because request callbacks may call showPopup at
     * any point after that.
     */
    PopupWindow popupWindow;

    // 记录请求完成
    boolean cityPackageRequested = false;
    /**
     * Makes the work-day step in inlineCheckCompleted run at most once per activity instance, even
     * when a retry reaches the all-success case again.
     */
    boolean workDayChecked = false;

    /**
     * Makes the three status views visible and hides the progress image before filling them.
     * companyCount is only read for STATUS_COMPLETE in NORMAL_DATA mode; for example, count 3 is
     * formatted into load_company_success.
     */
    private void updateStatus(@LoadingStatus int status, int companyCount) {
        statusText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        switch (status) {
            case STATUS_COMPLETE:
                // Stops the rotation started by the loading branch, so the check icon does not
                // keep spinning.
                statusIcon.clearAnimation();
                statusText.setText(R.string.load_success);
                if (simpleData == NORMAL_DATA) {
                    messageText.setText(getString(R.string.load_company_success, companyCount));
                } else {
                    messageText.setText(R.string.load_data_complete);
                }
                statusIcon.setImageResource(R.mipmap.check_circle);
                break;
            case STATUS_FAILED:
                statusText.setText(R.string.load_failed);
                messageText.setText(simpleData == NORMAL_DATA ? R.string.load_failed : R.string.load_data_failed);
                statusIcon.setImageResource(R.mipmap.ic_priority_high_black_24dp);
                statusIcon.clearAnimation();
                break;
            default:
                statusText.setText(R.string.loading);
                messageText.setText(simpleData == NORMAL_DATA ? R.string.loading_logo : R.string.loading_logo_all);
                statusIcon.setImageResource(R.mipmap.status_loading);
                // The rotate animation restarts on every loading update and runs until a COMPLETE
                // or FAILED update clears it.
                statusIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_roll));
                break;
        }
    }

    /**
     * Opens MainReplaceActivity with NEW_TASK and CLEAR_TASK, which drops every activity in the
     * current task, and then finishes this one. It is the exit point whenever startup is done.
     */
    final void initToolbar() {
        Intent intent = new Intent(this, MainReplaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Chooses the loading path from simpleData, then makes sure the bank icons are unpacked. The
     * unpacking runs on the main thread right after the requests start.
     */
    final void prepareData() {
        if (simpleData == NORMAL_DATA) {
            setTitle(R.string.title_data_loading);
            // Both extras are read under fixed keys. If either is missing or null, no delivery
            // request is made.
            Company company = (Company) getIntent().getSerializableExtra("delivery_entity");
            ApplyInfo info = (ApplyInfo) getIntent().getSerializableExtra("delivery_entity_sub");
            if (company != null && info != null) {
                subscriptions.a(ApiClient.getInstance().getDeliveryInfo(company.getCompanyId(), info.getCpId(), new ResponseSubscriber(handler, DataLoadingActivity.this) {
                    @Override
                    protected void onResponseSuccess(JsonElement element) {
                        // The response must be a JSON object with an integer "count", which
                        // becomes the count shown in the success text.
                        updateStatus(STATUS_COMPLETE, element.getAsJsonObject().get("count").getAsInt());
                        EventBus.getDefault().post(new CompanyRefreshEvent());
                        // After a 2000 ms delay the screen switches to SIMPLE_DATA and reenters
                        // prepareData, which now takes the company-info branch. The bank icon
                        // folder already exists by then, so the unpack step is skipped.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                simpleData = SIMPLE_DATA;
                                updateStatus(STATUS_LOADING, 0);
                                prepareData();
                            }
                        }, 2000);
                    }

                    @Override
                    protected void onResponseError(int code, @Nullable String message, @Nullable JsonElement result) {
                        // Code 1001 is forwarded to the handler as message 1001 and shown as the
                        // invalid_page toast. Every other code gets the default handling.
                        if (code == 1001) {
                            handler.sendEmptyMessage(1001);
                            Toast.makeText(DataLoadingActivity.this, R.string.invalid_page, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onResponseError(code, message, result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Default error handling runs first. Then the failed state is shown and
                        // ApiClient.retry is given the handler and this activity.
                        super.onError(e);
                        updateStatus(STATUS_FAILED, 0);
                        ApiClient.getInstance().retry(handler, DataLoadingActivity.this);
                    }
                }));
            } else {
                checkCityData();
            }
            // Cleared as soon as the delivery request is started or the city check runs, whatever
            // the request later returns.
            PreferenceUtils.getInstance(this).setFirstLaunch(false);
        } else {
            setTitle(R.string.fetch_company_info);
            loadCompanyInfo();
        }
        // The bank icons are unpacked from assets only when the bank_icon directory does not exist
        // yet and mkdirs creates it. A failed unpack removes the directory, so a later launch
        // retries it.
        File bankIconFile = new File(getFilesDir(), "bank_icon");
        if (!bankIconFile.exists()) {
            if (bankIconFile.mkdirs()) {
                try {
                    // Each zip entry is copied through a 10240-byte buffer (1024 * 10) into a file
                    // named after the entry, directly under bank_icon.
                    ZipInputStream zipInputStream = new ZipInputStream(getAssets().open("bank_icon.zip"));
                    ZipEntry zipEntry;
                    int read;
                    byte[] buffer = new byte[1024 * 10];
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        String name = zipEntry.getName();
                        FileOutputStream out = new FileOutputStream(bankIconFile.getAbsolutePath() + "/" + name);
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so this inner loop copies exactly one file.
                        while ((read = zipInputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.close();
                        zipInputStream.closeEntry();
                    }
                    zipInputStream.close();
                } catch (IOException e) {
                    // An I/O failure here is logged and the partly filled directory removed.
                    // Startup continues without the icons.
                    e.printStackTrace();
                    // listFiles returns null when the path is not a readable directory, hence the
                    // guard before deleting the files.
                    File[] files = bankIconFile.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                    // File.delete removes a directory only when it is empty, so the files are
                    // deleted first.
                    bankIconFile.delete();
                }
            }
        }
    }

    // 检查城市信息
    // 文件存在且SHA256码与城市数据对应即为存在
    final void checkCityData() {
        // The update starts out required. It is cleared only when the stored data looks current,
        // and CityDbHelper can force it back on.
        boolean updateRequired = true;
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("config_location");
        // 有缓存
        if (keyValue != null) {
            JsonObject config = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
            // The cached config must be JSON with a string "sha256". It is compared with the hash
            // kept in preferences, and the database file must also exist.
            String sha256 = config.get("sha256").getAsString();
            if (sha256.equals(PreferenceUtils.getInstance(this).getSha256())) {
                if (getDatabasePath("cities_data.db").exists()) {
                    // 最新，无需更新
                    updateRequired = false;
                }
            }
        } else {
            // With no cached config, the mere presence of cities_data.db counts as up to date.
            if (getDatabasePath("cities_data.db").exists()) {
                updateRequired = false;
            }
        }
        // A pending update reported by CityDbHelper overrides both checks above, and the pending
        // flag in preferences is reset.
        if (CityDbHelper.getInstance(this).isUpdateNeeded()) {
            updateRequired = true;
            PreferenceUtils.getInstance(this).setCityDataPending(false);
        }
        // InitService is started to refresh the city data. The screen only moves on at once if the
        // city table already holds at least one row.
        if (updateRequired) {
            // 需要更新开启更新城市数据
            startService(new Intent(this, InitService.class));
            SQLiteDatabase db = CityDbHelper.getInstance(this).getReadableDatabase();
            boolean hasCity = false;
            // LIMIT 1 is enough because the query only tests whether the table is empty.
            Cursor cursor = db.rawQuery("select * from city limit 1", null);
            if (cursor.moveToFirst()) {
                hasCity = true;
            }
            cursor.close();
            if (hasCity) {
                PreferenceUtils.getInstance(this).setStartupStep("main");
                initToolbar();
            } else {
                // With no city rows, step "city" is saved and the screen stays. A later retry from
                // the popup reruns this check.
                PreferenceUtils.getInstance(this).setStartupStep("city");
            }
            System.currentTimeMillis();
        } else {
            PreferenceUtils.getInstance(this).setStartupStep("main");
            initToolbar();
        }
    }

    /**
     * Holds one key per parallel request. A value becomes true only when the server answered,
     * whether with success or an error code; a transport failure leaves it false.
     */
    HashMap<String, Boolean> requestStatus = new HashMap<>();
    /**
     * Counts every finished request, including transport failures. inlineCheckCompleted compares
     * it with the number of keys in requestStatus and with the number of true values.
     */
    AtomicInteger completedCount = new AtomicInteger(0);

    // 加载基础数据
    final void loadCompanyInfo() {
        // Step "company" is saved first, so the retry popup reruns this method if the request
        // fails at the transport level.
        updateStatus(STATUS_LOADING, 0);
        PreferenceUtils.getInstance(this).setStartupStep("company");
        // The company list is fetched on the io scheduler and handled on the main thread, because
        // the callbacks touch views and start activities.
        ApiClient.getInstance().getRetrofit().create(CompanyService.class).getCompanyInfo()
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .b(new ResponseSubscriber(handler, this, false) {
                    @Override
                    protected void onResponseError(int code, @Nullable String message, @Nullable JsonElement result) {
                        // Code 2007 skips the policy, city package and exchange rate requests. It
                        // either opens the guide screen, if preferences ask for it, or goes
                        // straight to the city check.
                        if (code == 2007) {
                            if (PreferenceUtils.getInstance(DataLoadingActivity.this).shouldShowGuide()) {
                                DataLoadingActivity.this.startActivity(new Intent(DataLoadingActivity.this, GuideHomeActivity.class));
                                DataLoadingActivity.this.finish();
                                return;
                            }
                            checkCityData();
                        } else {
                            // Other error codes still continue to the three follow-up requests
                            // after the default handling.
                            super.onResponseError(code, message, result);
                            resetRequestStatus();
                            requestData();
                        }
                    }

                    @Override
                    protected void onResponseSuccess(JsonElement element) {
                        System.currentTimeMillis();
                        // The response is parsed as a list of Company and saved to preferences.
                        // Each company must have a non-null staff entry, because its email is read
                        // without a null check.
                        ArrayList<Company> companies = gson.fromJson(element, new TypeToken<ArrayList<Company>>() {
                        }.getType());
                        PreferenceUtils.getInstance(DataLoadingActivity.this).saveCompanies(companies);
                        ArrayList<String> emails = new ArrayList<>();
                        for (Company company : companies) {
                            if (!TextUtils.isEmpty(company.getStaff().getStaffUserEmail())) {
                                emails.add(company.getStaff().getStaffUserEmail());
                            }
                        }
                        // Staff emails are written to the database only when at least one
                        // non-empty email was found.
                        if (emails.size() > 0) {
                            DatabaseHelper.getInstance(DataLoadingActivity.this).saveStaffEmails(emails);
                        }
                        resetRequestStatus();
                        requestData();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        // HTTP 400 goes to the inherited handleBadRequest with no popup. Every
                        // other transport failure gets the default handling and then the retry
                        // popup.
                        if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                            handleBadRequest();
                            return;
                        }
                        super.onRequestError(e);
                        showPopup();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.currentTimeMillis();
                    }
                });
    }

    private void resetRequestStatus() {
        // New map and counter instances are created with exactly three false entries, so
        // inlineCheckCompleted waits for a count of 3. cityPackageRequested is not touched here.
        completedCount = new AtomicInteger(0);
        requestStatus = new HashMap<>();
        requestStatus.put("cityPackage", false);
        requestStatus.put("exchangeRate", false);
        requestStatus.put("accountPolicy", false);
    }

    // 请求尚未完成的报销政策、城市包和汇率数据
    private void requestData() {
        // Each of the three requests is sent only when its key exists and is still false, so on a
        // retry the ones the server already answered are skipped.
        if (requestStatus.containsKey("accountPolicy") && !requestStatus.get("accountPolicy")) {
            // Each request saves its own step before it is sent, and the last one sent wins. All
            // three names lead to the same retry case.
            PreferenceUtils.getInstance(DataLoadingActivity.this).setStartupStep("accountPolicy");
            subscriptions.a(ApiClient.getInstance().getRetrofit().create(CompanyService.class).companyPolicies()
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread())
                    .b(new ResponseSubscriber(handler, DataLoadingActivity.this, false) {
                        @Override
                        protected void onResponseError(int code, String message, JsonElement result) {
                            super.onResponseError(code, message, result);
                            // A server error code counts as both finished and answered, so it does
                            // not stop the overall success check.
                            completedCount.addAndGet(1);
                            requestStatus.put("accountPolicy", true);
                            inlineCheckCompleted();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            System.currentTimeMillis();
                        }

                        @Override
                        protected void onResponseSuccess(JsonElement element) {
                            System.currentTimeMillis();
                            completedCount.addAndGet(1);
                            requestStatus.put("accountPolicy", true);
                            // Both lists are read from fields of the response object. A missing
                            // field is passed to Gson as null.
                            ArrayList<ReimbursePolicy> reimbursePolicyList = gson.fromJson(element.getAsJsonObject().get("reimbursePolicyList"), new TypeToken<ArrayList<ReimbursePolicy>>() {
                            }.getType());
                            ArrayList<AccountPolicy> accountPolicyList = gson.fromJson(element.getAsJsonObject().get("accountPolicyList"), new TypeToken<ArrayList<AccountPolicy>>() {
                            }.getType());

                            DatabaseHelper helper = DatabaseHelper.getInstance(DataLoadingActivity.this);
                            // ExpensePolicy is cleared and refilled in one transaction only when
                            // the list is non-empty. An empty or missing list keeps the old rows.
                            if (!ListUtils.INSTANCE.isEmpty(reimbursePolicyList)) {
                                SQLiteDatabase db = helper.getWritableDatabase();
                                db.beginTransaction();
                                db.execSQL("delete from ExpensePolicy");
                                for (ReimbursePolicy policy : reimbursePolicyList) {
                                    ContentValues values = new ContentValues();
                                    values.put("reimbursePolicyId", policy.getReimbursePolicyId());
                                    values.put("companyId", policy.getCompanyId());
                                    values.put("policyName", policy.getPolicyName());
                                    values.put("createdAt", policy.getCreatedAt());
                                    values.put("updatedAt", policy.getUpdatedAt());
                                    db.replace("ExpensePolicy", null, values);
                                }
                                db.setTransactionSuccessful();
                                // endTransaction commits here because setTransactionSuccessful was
                                // called just before it.
                                db.endTransaction();
                            }
                            // Account policies are saved whether or not the reimburse list was
                            // empty.
                            DatabaseHelper.getInstance(DataLoadingActivity.this).saveAccountPolicies(accountPolicyList);
                            inlineCheckCompleted();
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            super.onRequestError(e);
                            // A transport failure raises the count but leaves the status false, so
                            // once all three have finished, successCount falls short of
                            // completedCount and the popup appears.
                            completedCount.addAndGet(1);
                            inlineCheckCompleted();
                        }
                    }));
        }
        // Set when the city package is requested. After resetRequestStatus, the city package is
        // not requested again unless the retry action clears this flag.
        if (!cityPackageRequested) {
            cityPackageRequested = true;
            if (requestStatus.containsKey("cityPackage") && !requestStatus.get("cityPackage")) {
                PreferenceUtils.getInstance(DataLoadingActivity.this).setStartupStep("cityPackage");
                subscriptions.a(ApiClient.getInstance().getRetrofit().create(CompanyService.class).companyCityPackage()
                        .b(Schedulers.io())
                        .a(AndroidSchedulers.mainThread())
                        .b(new ResponseSubscriber(handler, DataLoadingActivity.this, false) {
                            @Override
                            protected void onResponseError(int code, String message, JsonElement result) {
                                super.onResponseError(code, message, result);
                                completedCount.addAndGet(1);
                                requestStatus.put("cityPackage", true);
                                inlineCheckCompleted();
                            }

                            @Override
                            protected void onResponseSuccess(JsonElement element) {
                                System.currentTimeMillis();
                                completedCount.addAndGet(1);
                                requestStatus.put("cityPackage", true);
                                ArrayList<CityPackage> cityPackageList = gson.fromJson(element.getAsJsonObject().get("cityPackageList"), new TypeToken<ArrayList<CityPackage>>() {
                                }.getType());
                                ArrayList<CityInfo> cityList = gson.fromJson(element.getAsJsonObject().get("cityList"), new TypeToken<ArrayList<CityInfo>>() {
                                }.getType());
                                // The package list and the city list from the same response are
                                // saved one after the other.
                                DatabaseHelper.getInstance(DataLoadingActivity.this).saveCityPackages(cityPackageList);
                                DatabaseHelper.getInstance(DataLoadingActivity.this).saveCityInfos(cityList);
                                inlineCheckCompleted();
                            }

                            @Override
                            protected void onRequestError(Throwable e) {
                                super.onRequestError(e);
                                completedCount.addAndGet(1);
                                inlineCheckCompleted();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                System.currentTimeMillis();
                            }
                        }));
            }
        }
        // The exchange-rate request follows the same pattern. It is independent of
        // cityPackageRequested, so it is resent on every retry that finds it still false.
        if (requestStatus.containsKey("exchangeRate") && !requestStatus.get("exchangeRate")) {
            PreferenceUtils.getInstance(DataLoadingActivity.this).setStartupStep("exchangeRate");
            subscriptions.a(ApiClient.getInstance().getRetrofit().create(CompanyService.class).exchangeRate()
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread())
                    .b(new ResponseSubscriber(handler, DataLoadingActivity.this, false) {
                        @Override
                        protected void onResponseError(int code, String message, JsonElement result) {
                            super.onResponseError(code, message, result);
                            requestStatus.put("exchangeRate", true);
                            completedCount.addAndGet(1);
                            inlineCheckCompleted();
                        }

                        @Override
                        protected void onResponseSuccess(JsonElement element) {
                            requestStatus.put("exchangeRate", true);
                            completedCount.addAndGet(1);
                            // The raw response element is handed to preferences without being
                            // parsed here.
                            PreferenceUtils.getInstance(DataLoadingActivity.this).saveExchangeRate(element);
                            inlineCheckCompleted();
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            super.onRequestError(e);
                            completedCount.addAndGet(1);
                            inlineCheckCompleted();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            System.currentTimeMillis();
                        }
                    }));
        }
    }

    // 内联检查完成度
    private void inlineCheckCompleted() {
        // Nothing happens until every key has finished. For example, two successes and one network
        // failure give completed 3 and success 2, which leads to the popup. Three answered
        // requests give success 3, which leads to the work-day step.
        if (requestStatus.size() == completedCount.get()) {
            int successCount = 0;
            for (String key : requestStatus.keySet()) {
                if (requestStatus.get(key)) {
                    successCount++;
                }
            }
            // Equal counts mean no request ended in a transport failure.
            if (successCount == completedCount.get()) {
                if (!workDayChecked) {
                    boolean needFetchWorkDays = true;
                    workDayChecked = true;
                    DatabaseHelper helper = DatabaseHelper.getInstance(this);
                    // This sets the process-wide default time zone, not just this calendar's, so
                    // later date code in the app also runs in GMT+08.
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    // Calendar months count from zero, so month index 1 is February. The date
                    // becomes February 1 of the current year, with the time of day unchanged.
                    calendar.set(calendar.get(Calendar.YEAR), 1, 1);
                    String localDate = anetwork.channel.f.b.a(calendar.getTimeInMillis());
                    // 本地没有该日期的工作日数据时重新获取
                    Cursor cursor = helper.getReadableDatabase()
                            .rawQuery("select * from WorkDay where localDate = ?", new String[]{localDate});
                    // Any stored row for that date is taken as proof that this year's work days
                    // are present.
                    if (cursor.moveToFirst()) {
                        needFetchWorkDays = false;
                    }
                    cursor.close();
                    if (needFetchWorkDays) {
                        // Success, a server error code and a transport failure all end in
                        // checkCityData, so the work-day fetch never blocks startup.
                        subscriptions.a(ApiClient.getInstance().getWorkDays(new ResponseSubscriber(handler, this) {
                            @Override
                            protected void onResponseError(int code, String message, JsonElement result) {
                                super.onResponseError(code, message, result);
                                checkCityData();
                            }

                            @Override
                            protected void onResponseSuccess(@Nullable JsonElement element) {
                                System.currentTimeMillis();
                                DatabaseHelper workDayHelper = DatabaseHelper.getInstance(DataLoadingActivity.this);
                                JsonArray workDays = element.getAsJsonArray();
                                SQLiteDatabase db = workDayHelper.getWritableDatabase();
                                db.beginTransaction();
                                // WorkDay is cleared and refilled in one transaction. The response
                                // must be a JSON array of objects with "localDate" and a boolean
                                // "workDay", which is stored as 1 or 0.
                                db.execSQL("delete from WorkDay");
                                for (JsonElement item : workDays) {
                                    ContentValues values = new ContentValues();
                                    values.put("localDate", item.getAsJsonObject().get("localDate").getAsString());
                                    values.put("workDay", item.getAsJsonObject().get("workDay").getAsBoolean() ? 1 : 0);
                                    db.insert("WorkDay", null, values);
                                }
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                checkCityData();
                            }

                            @Override
                            protected void onRequestError(Throwable e) {
                                super.onRequestError(e);
                                checkCityData();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                System.currentTimeMillis();
                            }
                        }));
                        // Returning here leaves checkCityData to the request callback, so it is
                        // not also called at once below.
                        return;
                    }
                    checkCityData();
                }
                // Once the all-success case is reached, it never shows the popup, even on a repeat
                // call after workDayChecked is already set.
                return;
            }
            showPopup();
        }
    }

    // 显示选择项
    final void showPopup() {
        handler.sendEmptyMessage(MESSAGE_SHOW_POP);
    }

    @Override
    protected final void hideProgress() {

    }

    @Override
    protected final void showProgress(String message) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_SHOW_POP:
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);

        // Registered for CompanyUpdateEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        statusText = (TextView) findViewById(R.id.text_status);
        statusIcon = (ImageView) findViewById(R.id.icon_status);
        messageText = (TextView) findViewById(R.id.text_message);
        progressView = (ImageView) findViewById(R.id.icon_progress);

        simpleData = getIntent().getIntExtra("simple_data", NORMAL_DATA);

        //弹出框
        popupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_loading_operation, null, false);

        // When airports are not ready, the system status dictionary is fetched, the airport status
        // is stored if it is non-empty, and the airport list is always requested. Both steps run
        // on io threads, and errors are ignored.
        if (!ListUtils.INSTANCE.isAirportReady()) {
            final Gson gson = new Gson();
            ApiClient.getInstance().getRetrofit().create(TravelService.class).getSeatByDict("system_data_status")
                    .c(new RequestErrorHandler())
                    .a(new Func1<ApiResponse, Observable<JsonObject>>() {
                        @Override
                        public Observable<JsonObject> call(ApiResponse apiResponse) {
                            // The airport request is built only when the dictionary response has
                            // data.
                            if (apiResponse.getData() != null) {
                                List<StationEntity> stationEntities = gson.fromJson(apiResponse.getData(), new TypeToken<List<StationEntity>>() {
                                }.getType());
                                String statusAirport = ListUtils.INSTANCE.computeStatus("data_status_airport", stationEntities);
                                if (!ListUtils.INSTANCE.isEmpty(statusAirport)) {
                                    PreferenceUtils.getInstance(DataLoadingActivity.this).setAirportStatus(statusAirport);
                                }
                                return ApiClient.getInstance().getBookingRetrofit().create(BookingService.class).getAirPorts();
                            }
                            return Observable.b();
                        }
                    }).b(Schedulers.io())
                    .a(Schedulers.io())
                    .b(new Subscriber<JsonObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JsonObject integer) {
                            // Airports are saved only when the response's "rc" field is the string
                            // "0". The list is read from its "data" array.
                            if ("0".equals(integer.get("rc").getAsString())) {
                                List<AirportEntity> airportEntities = gson.fromJson(integer.get("data").getAsJsonArray(), new TypeToken<List<AirportEntity>>() {
                                }.getType());
                                DatabaseHelper.getInstance(DataLoadingActivity.this).saveAirports(airportEntities);
                            }
                        }
                    });
        } else {
            // When airports are already marked ready, the list is fetched again only if the stored
            // status is empty or differs from the newly computed one.
            final Gson gson = new Gson();
            ApiClient.getInstance().getRetrofit().create(TravelService.class).getSeatByDict("system_data_status")
                    .c(new RequestErrorHandler())
                    .a(new Func1<ApiResponse, Observable<JsonObject>>() {
                        @Override
                        public Observable<JsonObject> call(ApiResponse apiResponse) {
                            if (apiResponse.getData() != null) {
                                List<StationEntity> stationEntities = gson.fromJson(apiResponse.getData(), new TypeToken<List<StationEntity>>() {
                                }.getType());
                                String statusAirport = PreferenceUtils.getInstance(DataLoadingActivity.this).getAirportStatus();
                                String newStatusAirport = ListUtils.INSTANCE.computeStatus("data_status_airport", stationEntities);
                                if (TextUtils.isEmpty(statusAirport)) {
                                    if (!ListUtils.INSTANCE.isEmpty(newStatusAirport)) {
                                        PreferenceUtils.getInstance(DataLoadingActivity.this).setAirportStatus(newStatusAirport);
                                    }
                                    return ApiClient.getInstance().getBookingRetrofit().create(BookingService.class).getAirPorts();
                                } else if (!statusAirport.equals(newStatusAirport)) {
                                    // A changed status is stored only when the new one is
                                    // non-empty, but the airport list is refetched either way.
                                    if (!ListUtils.INSTANCE.isEmpty(newStatusAirport)) {
                                        PreferenceUtils.getInstance(DataLoadingActivity.this).setAirportStatus(newStatusAirport);
                                    }
                                    return ApiClient.getInstance().getBookingRetrofit().create(BookingService.class).getAirPorts();
                                }
                            }
                            return Observable.b();
                        }
                    }).b(Schedulers.io())
                    .a(Schedulers.io())
                    .b(new Subscriber<JsonObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JsonObject integer) {
                            if ("0".equals(integer.get("rc").getAsString())) {
                                List<AirportEntity> airportEntities = gson.fromJson(integer.get("data").getAsJsonArray(), new TypeToken<List<AirportEntity>>() {
                                }.getType());
                                DatabaseHelper.getInstance(DataLoadingActivity.this).saveAirports(airportEntities);
                            }
                        }
                    });
        }

        // The same flow for train stations. The response's data is parsed as city entries and
        // saved with saveCities when its code is 0.
        if (!ListUtils.INSTANCE.isTrainStationReady()) {
            final Gson gson = new Gson();
            ApiClient.getInstance().getRetrofit().create(TravelService.class).getSeatByDict("system_data_status")
                    .c(new RequestErrorHandler())
                    .a(new Func1<ApiResponse, Observable<ApiResponse>>() {
                        @Override
                        public Observable<ApiResponse> call(ApiResponse apiResponse) {
                            if (apiResponse.getData() != null) {
                                List<StationEntity> stationEntities = gson.fromJson(apiResponse.getData(), new TypeToken<List<StationEntity>>() {
                                }.getType());
                                String statusAirport = ListUtils.INSTANCE.computeStatus("data_status_train_station", stationEntities);
                                if (!ListUtils.INSTANCE.isEmpty(statusAirport)) {
                                    PreferenceUtils.getInstance(DataLoadingActivity.this).setTrainStationStatus(statusAirport);
                                }
                                return ApiClient.getInstance().getBookingRetrofit().create(BookingService.class).getTrainStations();
                            }
                            return Observable.b();
                        }
                    }).b(Schedulers.io())
                    .a(Schedulers.io())
                    .b(new Subscriber<ApiResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ApiResponse apiResponse) {
                            // Guards against a null item before its code is read.
                            if (apiResponse == null) {
                                return;
                            }
                            if (apiResponse.getCode() == 0) {
                                List<CityEntity> cities = gson.fromJson(apiResponse.getData(), new TypeToken<List<CityEntity>>() {
                                }.getType());
                                DatabaseHelper.getInstance(DataLoadingActivity.this).saveCities(cities);
                            }
                        }
                    });
        } else {
            final Gson gson = new Gson();
            ApiClient.getInstance().getRetrofit().create(TravelService.class).getSeatByDict("system_data_status")
                    .c(new RequestErrorHandler())
                    .a(new Func1<ApiResponse, Observable<ApiResponse>>() {
                        @Override
                        public Observable<ApiResponse> call(ApiResponse apiResponse) {
                            if (apiResponse.getData() != null) {
                                List<StationEntity> stationEntities = gson.fromJson(apiResponse.getData(), new TypeToken<List<StationEntity>>() {
                                }.getType());

                                String statusTrainStation = PreferenceUtils.getInstance(DataLoadingActivity.this).getTrainStationStatus();
                                String newStatusTrainStation = ListUtils.INSTANCE.computeStatus("data_status_train_station", stationEntities);
                                if (TextUtils.isEmpty(statusTrainStation)) {
                                    if (!ListUtils.INSTANCE.isEmpty(newStatusTrainStation)) {
                                        PreferenceUtils.getInstance(DataLoadingActivity.this).setTrainStationStatus(newStatusTrainStation);
                                    }
                                    return ApiClient.getInstance().getBookingRetrofit().create(BookingService.class).getTrainStations();
                                } else if (!statusTrainStation.equals(newStatusTrainStation)) {
                                    // Unlike the airport branch, a changed train station status is
                                    // stored even when the new value is empty.
                                    PreferenceUtils.getInstance(DataLoadingActivity.this).setTrainStationStatus(newStatusTrainStation);
                                    return ApiClient.getInstance().getBookingRetrofit().create(BookingService.class).getTrainStations();
                                }
                            }
                            return Observable.b();
                        }
                    }).b(Schedulers.io())
                    .a(Schedulers.io())
                    .b(new Subscriber<ApiResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ApiResponse apiResponse) {
                            if (apiResponse == null) {
                                return;
                            }
                            if (apiResponse.getCode() == 0) {
                                List<CityEntity> cities = gson.fromJson(apiResponse.getData(), new TypeToken<List<CityEntity>>() {
                                }.getType());
                                DatabaseHelper.getInstance(DataLoadingActivity.this).saveCities(cities);
                            }
                        }
                    });
        }

        // Resumes from the saved startup step. "city" reruns the city check and "company" reruns
        // loadCompanyInfo. "accountPolicy", "cityPackage" and "exchangeRate" resend the requests
        // that got no server response. Steps such as "main" fall to default and only dismiss the
        // popup.
        contentView.findViewById(R.id.text_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (PreferenceUtils.getInstance(DataLoadingActivity.this).getStartupStep()) {
                    case "city":
                        checkCityData();
                    break;
                    case "accountPolicy":
                    case "cityPackage":
                    case "exchangeRate":
                    case "data":
                        // completedCount is reset to the number of answered requests, so the
                        // resent ones can bring it back to three. For example, with only
                        // accountPolicy answered and a count of 3, the count becomes 1 and two
                        // requests are sent again.
                        int answered = 0;
                        for (Boolean done : requestStatus.values()) {
                            if (done) {
                                answered++;
                            }
                        }
                        completedCount.set(answered);
                        // Cleared so that requestData may send the city package request again if
                        // its status is still false.
                        cityPackageRequested = false;
                        requestData();
                    break;
                    case "company":
                        loadCompanyInfo();
                    break;
                    default:
                    break;
                }
                // The popup is dismissed for every step, including ones the switch ignores.
                popupWindow.dismiss();
            }
        });
        // Outside touches do not dismiss the popup. It fills the whole display with a white
        // background, sized from the display metrics in pixels.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        popupWindow.setWidth(metrics.widthPixels);
        popupWindow.setHeight(metrics.heightPixels);
        // The loading state is shown before prepareData starts any request.
        updateStatus(STATUS_LOADING, 0);
        prepareData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no update event reaches views that are being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CompanyUpdateEvent event) {
        Observable.a(event)
                .a(new Func1<CompanyUpdateEvent, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(CompanyUpdateEvent updateEvent) {
                        if (updateEvent.isSuccess()) {
                            statusText.setText(R.string.load_success);
                            if (updateEvent.isUpdated()) {
                                statusIcon.setImageResource(R.mipmap.check_circle);
                                messageText.setText(R.string.update_policy_success);
                                initToolbar();
                            } else {
                                statusIcon.setImageResource(R.mipmap.ic_priority_high_black_24dp);
                                messageText.setText(R.string.update_success);
                                showPopup();
                            }
                        } else {
                            statusText.setText(R.string.loading);
                            messageText.setText(R.string.update_in_progress);
                            statusIcon.setImageResource(R.mipmap.status_loading);
                            statusIcon.startAnimation(AnimationUtils.loadAnimation(DataLoadingActivity.this, R.anim.rotate_roll));
                        }
                        return Observable.a(0);
                    }
                })
                .a(AndroidSchedulers.mainThread())
                .b(AndroidSchedulers.mainThread())
                .d();

    }
}
