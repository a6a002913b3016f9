/*
 * Collects five trip fields for a company car, and the submit button is enabled only while all
 * five are non-empty. Submitting saves the fields as JSON in preferences and opens
 * CompanyCarQRCode with the same JSON. On start, onCreate restores a previously saved entry. If
 * there is none but fine location permission is granted, it geocodes the last known position,
 * matches the place name against the city database and fills the city field. Otherwise it asks for
 * the permission. Touching the city field opens CityListReplace, and the chosen name comes back
 * through onActivityResult with request code 205.
 */
package com.obdevo.nortavel.toolkit.companycar;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import anetwork.channel.g_2;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.city.CityDbHelper;
import com.obdevo.nortavel.city.CityListReplace;
import com.obdevo.nortavel.city.City;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PermissionUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.a.b.a_2;
import rx.c.g;
import rx.j;
import rx.q;
import rx.schedulers.Schedulers;

/**
 * desc   : 公司派车输入框
 */
public class RegisterCompanyCar extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener {
    /**
     * All five inputs are watched by afterTextChanged and copied into the JSON by submitInput, so
     * a new required field has to be added in both places.
     */
    private EditText customIdInput;
    private EditText remarkInput;
    EditText cityInput;
    private EditText fromPlaceInput;
    private EditText toPlaceInput;
    private Button submitButton;
    /**
     * Cache of cities loaded page by page during location matching; it is searched for a name
     * match. The capacity of 7 is only an initial size hint.
     */
    List<City> cityList = new ArrayList<>(7);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after any of the five watched fields changes and re-checks all of them. Example:
     * clearing remark while the button is enabled disables it, and filling it again re-enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(customIdInput.getText()) || TextUtils.isEmpty(remarkInput.getText())
                || TextUtils.isEmpty(cityInput.getText()) || TextUtils.isEmpty(fromPlaceInput.getText())
                || TextUtils.isEmpty(toPlaceInput.getText())) {
            if (submitButton.isEnabled()) {
                submitButton.setEnabled(false);
            }
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and only request code 205, which is the one onTouch uses to
        // open the city list; the picked name arrives in the "simple_data" extra.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 205:
                    if (data != null) {
                        String text = data.getStringExtra("simple_data");
                        cityInput.setText(text);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener.
        switch (v.getId()) {
            case R.id.company_car_submit:
                submitInput();
                break;
        }
    }

    /**
     * The saved JSON is what onCreate restores next time. The same string is sent under "ENTITY",
     * where CompanyCarQRCode reads "remark" as the plate label.
     */
    private void submitInput() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("customId", customIdInput.getText().toString());
        jsonObject.addProperty("remark", remarkInput.getText().toString());
        jsonObject.addProperty("city", cityInput.getText().toString());
        jsonObject.addProperty("fromPlace", fromPlaceInput.getText().toString());
        jsonObject.addProperty("toPlace", toPlaceInput.getText().toString());
        PreferenceUtils.getInstance(this).saveCompanyCar(jsonObject);
        Intent intent = new Intent(RegisterCompanyCar.this, CompanyCarQRCode.class);
        intent.putExtra("ENTITY", jsonObject.toString());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_car);
        customIdInput = (EditText) findViewById(R.id.custom_id_input);
        remarkInput = (EditText) findViewById(R.id.remark_input);
        cityInput = (EditText) findViewById(R.id.city_input);
        fromPlaceInput = (EditText) findViewById(R.id.from_place_input);
        toPlaceInput = (EditText) findViewById(R.id.to_place_input);
        submitButton = (Button) findViewById(R.id.company_car_submit);
        // Touching the city field starts the city picker through onTouch.
        cityInput.setOnTouchListener(this);
        customIdInput.addTextChangedListener(this);
        remarkInput.addTextChangedListener(this);
        // setText on any watched field fires afterTextChanged, so restoring or picking values
        // updates the button state as well.
        cityInput.addTextChangedListener(this);
        fromPlaceInput.addTextChangedListener(this);
        toPlaceInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        toolbar.setBackgroundResource(android.R.color.transparent);
        setTitle("");
        // A saved entry takes priority, so both the location lookup and the permission request are
        // skipped. All five keys must be present, because get(...).getAsString() is called on each
        // one without a check.
        JsonObject companyCar = PreferenceUtils.getInstance(this).getCompanyCar();
        if (companyCar != null) {
            String customId = companyCar.get("customId").getAsString();
            customIdInput.setText(customId);
            String remark = companyCar.get("remark").getAsString();
            remarkInput.setText(remark);
            String city = companyCar.get("city").getAsString();
            cityInput.setText(city);
            String from = companyCar.get("fromPlace").getAsString();
            fromPlaceInput.setText(from);
            String to = companyCar.get("toPlace").getAsString();
            toPlaceInput.setText(to);
        } else if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location;
            // The last GPS fix is preferred, and the network provider's last fix is the fallback.
            // Both can be null, which the emitter below handles.
            Location gpsLocation = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation == null) {
                location = service.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else {
                location = gpsLocation;
            }
            j.a(new g_2() {
                @Override
                public void call_2(Object o) {
                    q subscriber = (q) o;
                    if (location != null) {
                        Geocoder geocoder = new Geocoder(RegisterCompanyCar.this);
                        try {
                            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (!ListUtils.INSTANCE.isEmpty(addresses)) {
                                Address address = addresses.get(0);
                                subscriber.onNext(TextUtils.isEmpty(address.getLocality()) ? address.getAdminArea() : address.getLocality());
                            } else {
                                subscriber.onError(null);
                            }
                        } catch (IOException e) {
                            com.google.a.a.a.a.a.a_2.a(e);
                            subscriber.onError(null);
                        }
                    } else {
                        subscriber.onError(null);
                    }
                }
            }).a(new g() {
                @Override
                public Object call(Object o) {
                    String location = (String) o;
                    List<City> cityList;
                    // The page value passed to getCities goes 0, 200, 400 and so on until an empty
                    // list comes back. A page is appended only when the cache does not already
                    // contain all of its cities. Example: pages 0 and 200 return cities and page
                    // 400 returns none, so the loop ends after three queries.
                    int page = 0;
                    while (true) {
                        cityList = CityDbHelper.getInstance(RegisterCompanyCar.this).getCities(true, page);
                        if (ListUtils.INSTANCE.isEmpty(cityList)) {
                            break;
                        }
                        if (!RegisterCompanyCar.this.cityList.containsAll(cityList)) {
                            RegisterCompanyCar.this.cityList.addAll(cityList);
                        }
                        page += 200;
                    }
                    for (City city : RegisterCompanyCar.this.cityList) {
                        // A city matches when its name equals the place name, or equals it with
                        // every "市" and "县" removed; for example, a place name "X市" matches a city
                        // stored as "X". The first match in cache order wins, and null is returned
                        // when nothing matches.
                        if (city.getName().equals(location) || location.replaceAll("市", "").replaceAll("县", "").equals(city.getName())) {
                            return j.a(city);
                        }
                    }
                    return null;
                }
            }).b(Schedulers.io()).a(a_2.a()).b(new q() {
                @Override
                public void onCompleted() {

                }

                // Errors are ignored, so a failed lookup just leaves the city field empty for the
                // user to pick.
                @Override
                public void onError(Throwable tr) {

                }

                @Override
                public void onNext(Object o) {
                    City city = (City) o;
                    // A null result means no city matched, and the field is left untouched.
                    if (city != null) {
                        cityInput.setText(city.getName());
                    }
                }
            });
        } else {
            // Without the permission, a rationale dialog is shown when the system asks for one,
            // and its confirm button requests the permission with code 500. Otherwise the
            // permission is requested directly with the same code.
            if (PermissionUtils.shouldShowRationale(RegisterCompanyCar.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.showRationaleDialog(RegisterCompanyCar.this, getString(R.string.location_permission_dialog_title),
                        getString(R.string.location_permission_dialog_prompt), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(RegisterCompanyCar.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        500);
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(RegisterCompanyCar.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is handled, so one tap opens the picker once rather than on every down or
        // move event.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        switch (v.getId()) {
            case R.id.city_input:
                Intent intent_city = new Intent(this, CityListReplace.class);
                // start_type 4 goes to CityListReplace, and 205 is the request code
                // onActivityResult waits for.
                intent_city.putExtra("start_type", 4);
                this.startActivityForResult(intent_city, 205);
                return true;
        }
        return false;
    }
}
