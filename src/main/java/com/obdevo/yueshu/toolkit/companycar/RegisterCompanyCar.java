/*
 * Runs a form that collects five fields describing a company car trip and opens CompanyCarQRCode
 * with them. The form is prefilled from the last saved entry in preferences. When there is no
 * saved entry, it asks for fine location permission and fills the city by reverse geocoding the
 * last known location on an IO thread, then matching the result against the city database. The
 * activity watches all five fields and enables submit only when every field is non-empty. Touching
 * the city field opens a city picker whose result returns under request code 205, and submitting
 * saves the entry before launching the QR screen.
 */
package com.obdevo.yueshu.toolkit.companycar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.city.CityDBHelper;
import com.obdevo.yueshu.city.CityListReplace;
import com.obdevo.yueshu.city.StateZone;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PermissionUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterCompanyCar extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, TextWatcher {

    private EditText customIdEdit, remarkEdit, cityEdit, fromPlaceEdit, toPlaceEdit;
    private Button submitButton;
    /**
     * Cache of city rows read page by page from CityDBHelper inside the geocode chain on the IO
     * thread, then searched for the geocoded name.
     */
    private List<StateZone> cityZones = new ArrayList<>(7);
    /**
     * Kept so that onDestroy can cancel a lookup that is still running.
     */
    private Subscription geocodeSubscription;

    /**
     * There are three paths: if the permission is granted, fetch now; if a rationale is due, show
     * a dialog and request on confirm; otherwise request directly. Request code 500 must match the
     * check in onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (!PermissionUtils
                .isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.showRationale(this, getString(R.string.request_permissions), getString(R.string.dialog_location),
                        null, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(RegisterCompanyCar.this,
                                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                                        500);
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(RegisterCompanyCar.this,
                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                        500);
            }
        } else {
            fetchLastLocation();
        }
    }

    private void initData() {
        toolbar.setBackgroundResource(android.R.color.transparent);
        setTitle("");
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
        JsonObject currentCarObj = preferenceUtils.getToolkitCompanyCarHistory();
        // A saved entry takes priority, and location lookup runs only when none exists. The keys
        // read here must match those written in submitForm.
        if (currentCarObj != null) {
            String customId = currentCarObj.get("customId").getAsString();
            customIdEdit.setText(customId);
            String remark = currentCarObj.get("remark").getAsString();
            remarkEdit.setText(remark);
            String city = currentCarObj.get("city").getAsString();
            cityEdit.setText(city);
            String fromPlace = currentCarObj.get("fromPlace").getAsString();
            fromPlaceEdit.setText(fromPlace);
            String toPlace = currentCarObj.get("toPlace").getAsString();
            toPlaceEdit.setText(toPlace);
        } else {
            checkPermission();
        }
    }

    private void initView() {
        customIdEdit = (EditText) findViewById(R.id.edit_custom_plate_id);
        remarkEdit = (EditText) findViewById(R.id.edit_plate_number);
        cityEdit = (EditText) findViewById(R.id.edit_city);
        fromPlaceEdit = (EditText) findViewById(R.id.edit_from);
        toPlaceEdit = (EditText) findViewById(R.id.edit_to);
        submitButton = (Button) findViewById(R.id.button_submit);

        // The touch listener makes the city field open the picker instead of accepting typed
        // input.
        cityEdit.setOnTouchListener(this);
        customIdEdit.addTextChangedListener(this);
        remarkEdit.addTextChangedListener(this);
        cityEdit.addTextChangedListener(this);
        fromPlaceEdit.addTextChangedListener(this);
        toPlaceEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);

        // Runs after the text watchers are attached, so prefilled setText calls trigger
        // afterTextChanged and enable submit when the saved entry is complete.
        initData();
    }

    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Tries GPS first, then the network provider; location may still be null, and
        // reverseGeocodeCity turns that into an error.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        reverseGeocodeCity(location);
    }

    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(customIdEdit.getText()) && !TextUtils.isEmpty(remarkEdit.getText())
                && !TextUtils.isEmpty(cityEdit.getText())
                && !TextUtils.isEmpty(fromPlaceEdit.getText())
                && !TextUtils.isEmpty(toPlaceEdit.getText())) {
            submitButton.setEnabled(true);
        } else {
            // When a field is empty and the button is already disabled, the method returns without
            // calling setEnabled again.
            if (!submitButton.isEnabled()) {
                return;
            }
            submitButton.setEnabled(false);
        }
    }

    private void reverseGeocodeCity(final Location location) {
        // The chain emits either a locality name or an error, maps the name to a matching
        // StateZone, and does its work on the IO thread before delivering on the main thread.
        geocodeSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                if (location != null) {
                    Geocoder geocoder = new Geocoder(RegisterCompanyCar.this);
                    try {
                        List<Address> addressList = geocoder
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (!CommonUtils.INSTANCE.isListEmpty(addressList)) {
                            Address address = addressList.get(0);
                            // Prefers the locality and falls back to the admin area when the
                            // locality is empty.
                            subscriber.onNext(TextUtils.isEmpty(address.getLocality()) ?
                                    address.getAdminArea() :
                                    address.getLocality());
                            return;
                        } else {
                            // This error, and the one below, reach the empty onError, so a failed
                            // lookup just leaves the city field unchanged.
                            subscriber.onError(null);
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached when the location is null or the geocoder throws an IOException.
                subscriber.onError(null);
            }
        }).flatMap(new Func1<String, Observable<StateZone>>() {
            @Override public Observable<StateZone> call(String s) {
                // load all cities page by page, then match the geocoded name
                int offset = 0;
                // Pages are read in steps of 200 rows until getCities returns an empty page; for
                // example, 450 cities take pages at offsets 0, 200, 400 and stop at 600.
                while (true) {
                    ArrayList<StateZone> cityZones = CityDBHelper.getInstance(RegisterCompanyCar.this).getCities(true, offset);
                    if (CommonUtils.INSTANCE.isListEmpty(cityZones)){
                        break;
                    }
                    // A page is added only when its entries aren't all cached already, which keeps
                    // a repeat lookup from appending the same pages again.
                    if (!RegisterCompanyCar.this.cityZones.containsAll(cityZones)){
                        RegisterCompanyCar.this.cityZones.addAll(cityZones);
                    }
                    offset += 200;
                }
                for (StateZone cityZone : cityZones) {
                    // A city matches on its exact name, or after 市 and 县 are stripped from the
                    // geocoded name, so "杭州市" matches a stored "杭州".
                    if (cityZone.getName().equals(s) || s.replaceAll("市","").replaceAll("县","").equals(cityZone.getName())) {
                        return Observable.just(cityZone);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<StateZone>() {
            @Override public void onCompleted() {

            }
            @Override public void onError(Throwable throwable) {

            }
            // Setting the text fires the text watcher, which re-evaluates the submit button.
            @Override public void onNext(StateZone cityZone) {
                if (cityZone != null) {
                    cityEdit.setText(cityZone.getName());
                }
            }
        });
    }

    private void submitForm() {
        // These keys are read back by initData and CompanyCarQRCode, and "remark" carries the
        // plate number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("customId", customIdEdit.getText().toString());
        jsonObject.addProperty("remark", remarkEdit.getText().toString());
        jsonObject.addProperty("city", cityEdit.getText().toString());
        jsonObject.addProperty("fromPlace", fromPlaceEdit.getText().toString());
        jsonObject.addProperty("toPlace", toPlaceEdit.getText().toString());
        // Saved before launching, so the next visit prefills the form instead of geocoding.
        PreferenceUtils.getInstance(this).setToolkitCompanyCarHistory(jsonObject);

        Intent intent = new Intent(this, CompanyCarQRCode.class);
        intent.putExtra("ENTITY", jsonObject.toString());
        startActivity(intent);
    }

    @Override public void afterTextChanged(Editable editable) {
        updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 205 is the request code onTouch uses for the city picker, which returns the
                // chosen name in "simple_data".
                case 205: {
                    if (data != null) {
                        String cityName = data.getStringExtra("simple_data");
                        cityEdit.setText(cityName);
                    }
                    break;
                }
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_submit: {
                submitForm();
                break;
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolkit_register_company_car);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 500 starts the location fetch; a denial leaves the city for the
        // user to pick.
        if (requestCode == 500 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLastLocation();
        }
    }

    @Override protected void onDestroy() {
        // Unsubscribing keeps a pending geocode result from being delivered to views of a
        // destroyed activity.
        if (geocodeSubscription != null) {
            geocodeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // The picker opens only on ACTION_UP, and returning true consumes that event.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.edit_city: {
                    Intent intent = new Intent(RegisterCompanyCar.this, CityListReplace.class);
                    intent.putExtra("start_type", 4);
                    startActivityForResult(intent, 205);
                    return true;
                }
            }
        }
        return false;
    }
}
