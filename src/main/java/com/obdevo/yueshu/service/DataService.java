/*
 * Checks whether the hotel city list stored on the device matches a status value published by the
 * server, and replaces the local City table when the two differ. onHandleIntent stores the
 * application context and starts checkHotelCityStatus. That method reads the "system_data_status"
 * dictionary, compares its "data_status_hotel_city" entry with the value kept in preferences, and
 * calls syncHotelCities on any mismatch. syncHotelCities downloads the city list, rewrites the
 * table and saves the new status. If that request errors, it imports the bundled hotel_citys.json
 * asset through importCitiesFromStream and parseCity instead.
 */
package com.obdevo.yueshu.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.nortavel.dao.city.City;
import com.nortavel.dao.database.DbManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.DictionaryEntry;
import com.obdevo.yueshu.booking.HotelService;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.RestErrorResume;
import com.obdevo.yueshu.travel.TravelService;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.FileUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataService extends IntentService {

    public DataService(String name) {
        super(name);
    }

    /**
     * IntentService needs a no-argument constructor so the system can create it; the name passed
     * up labels its worker thread.
     */
    public DataService() {
        this("DataService");
    }

    /**
     * Set in onHandleIntent before any request is built; both network chains read it for NetUtils
     * and PreferenceUtils.
     */
    private Context context;
    /**
     * Created in checkHotelCityStatus and reused by the onNext of syncHotelCities, so
     * syncHotelCities relies on checkHotelCityStatus having run first.
     */
    private Gson parser;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        context = getApplicationContext();
        // Only starts the asynchronous chain; onHandleIntent returns straight away without waiting
        // for it to finish.
        checkHotelCityStatus();
    }

    private void checkHotelCityStatus() {
        parser = new Gson();

        NetUtils.getInstance(context).getRetrofit()
                .create(TravelService.class)
                .getSeatByDict("system_data_status")
                .onErrorResumeNext(new RestErrorResume())
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // A null data payload skips the comparison, so nothing is synced on that
                        // run.
                        if (commonBean.getData() != null) {
                            List<DictionaryEntry> systemData = parser.fromJson(commonBean.getData(), new TypeToken<List<DictionaryEntry>>() {
                            }.getType());

                            String hotelCityStatus = PreferenceUtils.getInstance(context).getHotelCityStatus();

                            String inServerStatus = CommonUtils.INSTANCE.findStatusByDictName(
                                    "data_status_hotel_city", systemData);

                            // Any difference triggers a full re-sync, not only a newer value; for
                            // example, stored "3" against server "2" still syncs.
                            if (!inServerStatus.equals(hotelCityStatus)) {
                                syncHotelCities(inServerStatus);
                            }
                        }
                        // Returning an empty stream means the subscriber below never receives
                        // onNext; this flatMap is used only for its side effect.
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io()) // asynchronous
                .observeOn(Schedulers.io()) // asynchronous
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonBean commonBean) {

                    }
                });
    }

    /**
     * All four keys must be present: a missing one makes get return null and getAsString throw,
     * which ends the stream in the onError of importCitiesFromStream.
     */
    private City parseCity(JsonObject member) {
        City city = new City();

        String cityName = member.get("cityName").getAsString();
        String pinyinName = member.get("pinyinName").getAsString();
        String cityCode = member.get("cityCode").getAsString();
        String id = member.get("id").getAsString();

        city.setCityName(cityName);
        city.setPinyinName(pinyinName);
        city.setId(id);
        city.setCityCode(cityCode);

        return city;
    }

    private void importCitiesFromStream(InputStream inputStream, String pin) {
        String s = FileUtils.convertToString(inputStream, "utf-8");
        Gson parser = new Gson();
        final List<City> hotelCities = new ArrayList<>();
        Observable.just(s).flatMap(new Func1<String, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(String s) {
                JsonArray array = parser.fromJson(s, JsonArray.class);
                return Observable.from(array);
            }
        }).flatMap(new Func1<JsonElement, Observable<City>>() {
            @Override
            public Observable<City> call(JsonElement je) {
                return Observable.just(parseCity(je.getAsJsonObject()));
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io()).subscribe(new Subscriber<City>() {
            @Override
            public void onNext(City city) {
                hotelCities.add(city);
            }

            @Override
            public void onCompleted() {
                // Sorted by City's own ordering before the table is cleared and refilled in one
                // transaction.
                Collections.sort(hotelCities);
                AbstractDao dao = DbManager.getInstance().getCityDao();
                // Rows are removed first, so the table ends up holding exactly the imported list
                // with no stale cities left over.
                dao.deleteAll();
                dao.insertInTx(hotelCities);
            }

            @Override
            public void onError(Throwable e) {
                e.getMessage();
            }
        });
    }

    private void syncHotelCities(final String serverStatus) {
        NetUtils.getInstance(context).getHotelPlatformRetrofit().create(HotelService.class)
                .getHotelCities().onErrorResumeNext(new RestErrorResume())
                .subscribeOn(Schedulers.io()) // asynchronous
                .observeOn(Schedulers.io()) // asynchronous
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Falls back to the bundled asset. This path leaves the stored hotel
                            // city status unchanged, so the next run compares again and syncs
                            // again.
                            importCitiesFromStream(getAssets().open("hotel_citys.json"), null);
                        } catch (Exception e1) {
                            e1.getMessage();
                        }
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        if (commonBean == null) {
                            return;
                        }

                        // Only rc 0 counts as success; any other code leaves both the table and
                        // the stored status as they were.
                        if (commonBean.getRc() == 0) {
                            List<City> cities = parser.fromJson(commonBean.getData(), new TypeToken<List<City>>() {
                            }.getType());
                            AbstractDao dao = DbManager.getInstance().getCityDao();
                            dao.deleteAll();
                            dao.insertInTx(cities);

                            // Saved after the insert, so a failure while writing keeps the old
                            // status and the next check retries.
                            PreferenceUtils.getInstance(context).setHotelCityStatus(serverStatus);
                        }
                    }
                });
    }
}
