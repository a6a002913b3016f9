/*
 * Checks that the region data and the hotel city table follow the server. loadKeyValues runs the
 * splash screen until the config_location key value is stored; announcedPin reads the sha256 field
 * of that value, and hasStation scans the train stations held by CityDBHelper. The region tests
 * compare the stored city pin with that digest, replace the key value with a different digest, and
 * start InitService directly, first with the server up and then with it stopped. The hotel test
 * runs DataService twice and counts the rows of the city DAO.
 */
package com.obdevo.yueshu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortavel.dao.database.DbManager;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.city.CityDBHelper;
import com.obdevo.yueshu.city.StateZone;
import com.obdevo.yueshu.guide.activity.SplashActivity;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.service.DataService;
import com.obdevo.yueshu.service.InitService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The region file and the hotel cities kept in step with the server. */
public class ReferenceDataTest extends JobTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void loadKeyValues() throws Exception {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return prefs.getKeyValue("config_location") != null;
            }
        });
        // Lets the main looper run three more seconds of delayed work before the splash screen is
        // torn down through pause, stop and destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        splash.pause().stop().destroy();
    }

    /**
     * The key value holds a JSON string with url and sha256 fields, so it is parsed a second time;
     * this throws if loadKeyValues has not stored the key yet.
     */
    private String announcedPin() {
        return new Gson().fromJson(prefs.getKeyValue("config_location").getValue(), JsonObject.class).get("sha256").getAsString();
    }

    private boolean hasStation(String name) {
        // Linear scan that compares names with equals; an empty station list gives false.
        for (StateZone zone : CityDBHelper.getInstance(app).getTrainStation(true, 0)) {
            if (name.equals(zone.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginDownloadsTheAnnouncedRegionFile() throws Exception {
        loadKeyValues();
        logInToMain();
        // the bundled asset has no stations: these come from the downloaded file
        assertTrue(hasStation("北京南"));
        assertTrue(hasStation("上海虹桥"));
        // Once the downloaded file is imported, the digest the server announced becomes the city
        // pin and the city data is marked fixed.
        assertEquals(announcedPin(), prefs.getCityPin());
        assertTrue(prefs.getCityFixed());
    }

    @Test
    public void aWrongDigestKeepsTheOldDataAndAFailedDownloadImportsTheAsset() throws Exception {
        loadKeyValues();
        // The value is escaped twice because the KeyValue's value is itself a JSON string with url
        // and sha256 fields.
        KeyValue wrong = new Gson().fromJson("{\"keyName\":\"config_location\",\"value\":"
                + "\"{\\\"url\\\":\\\"https://static.travel.example/config/region.json\\\",\\\"sha256\\\":\\\""
                + "0000000000000000000000000000000000000000000000000000000000000000\\\"}\"}", KeyValue.class);
        prefs.setKeyValue(wrong);
        // The pin is read before any import so that both later runs can be compared against it.
        String pin = prefs.getCityPin();
        // The test expects the download to be saved in the files directory under the digest of the
        // replaced entry; the wait ends as soon as that file has any bytes.
        final File download = new File(app.getFilesDir(), "0000000000000000000000000000000000000000000000000000000000000000");
        // startCommand's second argument is the start id; the later run uses 2.
        Robolectric.buildService(InitService.class, new Intent(app, InitService.class)).create().startCommand(0, 1);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return download.length() > 0;
            }
        });
        settle();
        // The file was downloaded, yet nothing was imported and the pin is unchanged, because its
        // content does not match the digest.
        assertFalse(CityDBHelper.getInstance(app).hasAnyData());
        assertEquals(pin, prefs.getCityPin());

        // With the server stopped the download fails, so the next start falls back to the bundled
        // asset.
        server.stop();
        Robolectric.buildService(InitService.class, new Intent(app, InitService.class)).create().startCommand(0, 2);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return CityDBHelper.getInstance(app).hasAnyData();
            }
        });
        assertTrue(CityDBHelper.getInstance(app).hasAnyData());
        // Data is present but lacks the station that only the downloaded file provides, which
        // shows it came from the asset.
        assertFalse(hasStation("北京南"));
        assertEquals(pin, prefs.getCityPin());
    }

    @Test
    public void hotelCitiesSyncOnlyWhenTheServerStatusChanged() throws Exception {
        logInToMain();
        Robolectric.buildIntentService(DataService.class, new Intent(app, DataService.class)).create().handleIntent();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // The wait ends once the prefs hold the status string the server reports for hotel
                // cities.
                return "20260101".equals(prefs.getHotelCityStatus());
            }
        });
        // The server's hotel city list has four entries.
        assertEquals(4, DbManager.getInstance().getCityDao().count());

        // same status as the server's: nothing is fetched, the emptied table stays empty
        DbManager.getInstance().getCityDao().deleteAll();
        // Same status as the one stored, so the service must not fetch the list again.
        Robolectric.buildIntentService(DataService.class, new Intent(app, DataService.class)).create().handleIntent();
        settle();
        // An empty table after the run shows that no fetch took place.
        assertEquals(0, DbManager.getInstance().getCityDao().count());
    }
}
