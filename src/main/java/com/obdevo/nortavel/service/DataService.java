/*
 * Checks whether the server's hotel city list has changed and, if it has, replaces the locally
 * stored hotel cities. onHandleIntent fills the gson and applicationContext fields and then calls
 * handleActionSeat. handleActionSeat asks the travel API for a status list, hashes it, and
 * compares the hash with the status saved in preferences. When they differ, it fetches hotel
 * cities from the hotel API, rewrites the HotelCity table and saves the new status. If that fetch
 * fails, importHotelCities loads the bundled "hotel_citys.json" instead.
 */
package com.obdevo.nortavel.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import anetwork.channel.f.b;

import com.nortavel.dao.HotelCityDao;
import com.nortavel.dao.entity.HotelCity;
import com.nortavel.dao.helper.DaoInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.Seat;
import com.obdevo.nortavel.booking.HotelService;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.RequestErrorHandler;
import com.obdevo.nortavel.travel.TravelService;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DataService extends IntentService {

    /**
     * Assigned in onHandleIntent and read inside the callbacks of handleActionSeat, so it is null
     * until the first intent is handled.
     */
    Gson gson;
    /**
     * Set together with gson before any request starts; the nested callbacks use it to reach
     * PreferenceUtils.
     */
    Context applicationContext;

    /**
     * Android creates services through a public no-argument constructor, so this one supplies the
     * worker name "DataService" to the private constructor.
     */
    public DataService() {
        this("DataService");
    }

    private DataService(String name) {
        super(name);
    }

    /**
     * Copies the four string keys into a new HotelCity. Every key must be present in the object: a
     * missing key makes get return null, and the chained getAsString then throws.
     */
    private static HotelCity toHotelCity(JsonObject adapter) {
        Gson gson = new Gson();
        HotelCity city = new HotelCity();

        String cityName = adapter.get("cityName").getAsString();
        String pinyinName = adapter.get("pinyinName").getAsString();
        String cityCode = adapter.get("cityCode").getAsString();
        String id = adapter.get("id").getAsString();

        city.setCityName(cityName);
        city.setPinyinName(pinyinName);
        city.setId(id);
        city.setCityCode(cityCode);

        return city;
    }

    /**
     * Is static and so cannot use the instance gson, which is why it builds its own. Each element
     * of the parsed array passes through toHotelCity and is collected in list. onCompleted sorts
     * the collected cities and writes them.
     */
    private static void importHotelCities(InputStream is) {
        String string = b.a(is, "utf-8");
        final Gson gson = new Gson();
        final List<HotelCity> list = new ArrayList<>();
        Observable.a(string)
                .a(new Func1<String, Observable<JsonElement>>() {
                    @Override
                    public final Observable<JsonElement> call(final String string) {
                        return Observable.a(gson.fromJson(string, JsonArray.class));
                    }
                })
                .a(new Func1<JsonElement, Observable<HotelCity>>() {
                    @Override
                    public final Observable<HotelCity> call(final JsonElement jsonElement) {
                        return Observable.a(toHotelCity(jsonElement.getAsJsonObject()));
                    }
                })
                .b(Schedulers.computation())
                .a(Schedulers.io())
                .b(new Subscriber<HotelCity>() {
                    @Override
                    public final void onCompleted() {
                        //insert to database
                        Collections.sort(list);
                        // Under the Rx contract onCompleted runs only when no error occurred, so a
                        // parse failure leaves the old rows in place. deleteAll before insertInTx
                        // makes the table hold exactly this import.
                        HotelCityDao dao = DaoInitializer.getInstance().getHotelCityDao();
                        dao.deleteAll();
                        dao.insertInTx(list);
                    }

                    @Override
                    public final void onError(Throwable error) {
                        // The error is dropped; the partly filled list is discarded and the
                        // database is not touched.
                        error.getMessage();
                    }

                    @Override
                    public final void onNext(final HotelCity hotelCity) {
                        // Only collects items; nothing is written until onCompleted, so an error
                        // halfway through never produces a partial table.
                        list.add(hotelCity);
                    }
                });
    }

    /**
     * Requests the dictionary "system_data_status". Its data is parsed as a list of Seat and
     * reduced by ListUtils.hashList under the key "data_status_hotel_city" to a single status
     * string. The hotel-city request is started from inside this mapping function, and the outer
     * subscriber receives nothing of interest.
     */
    private void handleActionSeat() {
        TravelService retrofit = ApiClient.getInstance().getTravelRetrofit().create(TravelService.class);
        retrofit.getSeatByDict("system_data_status")
                .c(new RequestErrorHandler())
                .a(new Func1<ApiResponse<String>, Observable<List<Seat>>>() {
                    @Override
                    public final Observable<List<Seat>> call(final ApiResponse<String> response) {
                        // With null data, nothing is hashed or fetched, and the saved status stays
                        // as it was.
                        if (response.getData() != null) {
                            List<Seat> seats = gson.fromJson(response.getData(), new TypeToken<List<Seat>>() {
                            }.getType());
                            PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(applicationContext);
                            String oldStatus = preferenceUtils.getHotelCityStatus();
                            ListUtils listUtils = ListUtils.INSTANCE;
                            String status = listUtils.hashList("data_status_hotel_city", seats);
                            // For example, on a first run the saved status is null, so any
                            // computed hash differs and a refresh starts. An unchanged list gives
                            // the same hash, and no hotel request is made.
                            if (!status.equals(oldStatus)) {
                                HotelService retrofit = ApiClient.getInstance().getHotelRetrofit().create(HotelService.class);
                                retrofit.getHotelCities()
                                        .c(new RequestErrorHandler())
                                        .b(Schedulers.io())
                                        .a(Schedulers.io())
                                        .b(new Subscriber<ApiResponse<String>>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                try {
                                                    // The asset import does not save a status, so the
                                                    // next run finds the hashes still different and
                                                    // tries the network again.
                                                    InputStream is = getAssets().open("hotel_citys.json");
                                                    importHotelCities(is);
                                                } catch (Exception e) {
                                                    e.getMessage();
                                                }
                                            }

                                            @Override
                                            public void onNext(ApiResponse<String> response) {
                                                // A null response is ignored, leaving the table and
                                                // the status unchanged.
                                                if (null == response) {
                                                    return;
                                                }
                                                // Only code 0 counts as success; any other code
                                                // leaves both the table and the saved status
                                                // untouched.
                                                if (response.getCode() == 0) {
                                                    List<HotelCity> hotelCityList = gson.fromJson(response.getData(), new TypeToken<List<HotelCity>>() {
                                                    }.getType());
                                                    // Unlike the asset path, this list is written
                                                    // without sorting.
                                                    HotelCityDao hotelCityDao = DaoInitializer.getInstance().getHotelCityDao();
                                                    hotelCityDao.deleteAll();
                                                    hotelCityDao.insertInTx(hotelCityList);

                                                    // The status is saved only after the rows are
                                                    // inserted, so an interruption before this line
                                                    // causes a retry on the next run.
                                                    PreferenceUtils.getInstance(applicationContext).setHotelCityStatus(status);
                                                }
                                            }
                                        });
                            }

                        }

                        return Observable.b();
                    }
                })
                .b(Schedulers.io())
                .a(Schedulers.io())
                .b(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Both fields must be set before handleActionSeat runs, because its callbacks read them.
        applicationContext = this.getApplicationContext();
        gson = new Gson();
        ///更新酒店服务
        handleActionSeat();
    }
}
