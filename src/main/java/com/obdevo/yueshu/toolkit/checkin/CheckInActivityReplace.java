/*
 * Runs a location check-in screen that, depending on the current company's local report mode,
 * either sends a plain sign-in or a sign-in carrying a nineteen-question survey. Location flows
 * from an AMap location client started in activate into onLocationChanged, then through an
 * asynchronous reverse geocode to onRegeocodeSearched and showLocation. showLocation updates the
 * map, the address text and the lastLocateTime stamp, and a place picked in CheckInNearbyActivity
 * is fed to showLocation directly. onClick builds a CheckInRecord from the shared latitude,
 * longitude and address fields and sends it through StaffService on an IO thread. It refuses when
 * the shown location is older than three minutes or the address is empty. initViews must run after
 * setContentView, and a Timer re-invokes activate every three minutes.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.company.model.NoticeType;
import com.obdevo.yueshu.home.menu.MenuCallback;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.utils.GPSUtils;
import com.obdevo.yueshu.utils.PermissionUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own location listener, map LocationSource, click handler, geocode listener and
 * radio-group listener, so every callback shares the fields below and works against the same map
 * and location state.
 */
public class CheckInActivityReplace extends BaseActivity implements AMapLocationListener,
        LocationSource, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Its lifecycle is forwarded from onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy. It is looked up in onCreate before initViews reads its map.
     */
    private MapView mapView;
    private KeyboardLayout keyboardLayout;
    /**
     * Taken from mapView in initViews. showLocation and the location listeners rely on initViews
     * having set it.
     */
    private AMap map;
    /**
     * Owned by activate and released by deactivate. While it is non-null, activate does nothing,
     * so a new fix is only requested after deactivate has cleared it.
     */
    private AMapLocationClient locationClient = null;
    private TextView locationText;
    /**
     * Single marker added in initViews without a position. showLocation moves it to each shown
     * point.
     */
    private Marker locationMarker;
    /**
     * Hold the latest successful fix or the place picked in the nearby screen. onClick converts or
     * copies them into the outgoing record.
     */
    private double latitude, longitude;
    /**
     * Bound only in sign mode. The question layout uses submitButton instead.
     */
    private TextView signInButton;
    private EditText remarkInput;
    /**
     * Created in initViews. If construction throws, the error is only logged and the field stays
     * null.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Points of interest from the last successful reverse geocode, handed to CheckInNearbyActivity
     * as the list to choose from. It is null until the first lookup succeeds.
     */
    private ArrayList<PoiItem> pois = null;
    /**
     * Loaded from PreferenceUtils in onCreate. Its local report mode decides the layout, which
     * views initViews binds, and whether the sign button sends anything.
     */
    private CompanyDetail currentCompany;
    /**
     * The counter is shown only while the keyboard is up and displays the remark length.
     * companyText shows the stored company's name.
     */
    private TextView remarkCounter, companyText;
    /**
     * Wall-clock milliseconds of the last showLocation call. Both submit paths reject a check-in
     * when more than 180000 ms (three minutes) have passed since then.
     */
    private long lastLocateTime;
    private View bodyView;
    /**
     * Calls activate every three minutes on its own thread. It is cancelled and cleared in
     * onDestroy.
     */
    private Timer refreshTimer;

    /**
     * Rebuilt by collectAnswers on each submit and serialized into the record's remark. It is
     * cleared when collection fails or the request ends in a fatal error.
     */
    private List<MenuCallback> answers = new ArrayList<>();

    private Button submitButton;

    /**
     * 答案
     */
    private String q1Answer;
    /**
     * q1Answer, q2Answer, q4Answer and q15Answer hold the text of the selected option and are set
     * only in onCheckedChanged. That callback fires only for the groups of questions 1, 2, 4 and
     * 15, because only those groups get this activity as listener in initViews. Each field stays
     * null until its group sees a selection.
     */
    private String q2Answer;

    private String q15Answer;

    private String q4Answer;

    //UI组件


    private TextView q1Title;

    /**
     * Options of required question 1. collectAnswers treats the question as unanswered when
     * neither option is checked.
     */
    private RadioButton q1OptionA;
    private RadioButton q1OptionB;

    private TextView q2Title;

    private RadioButton q2OptionA;
    private RadioButton q2OptionB;
    private RadioButton q2OptionC;
    private RadioButton q2OptionD;
    private RadioButton q2OptionE;

    private TextView q3Title;
    private RadioButton q3OptionA;
    private RadioButton q3OptionB;
    private RadioButton q3OptionC;
    private RadioButton q3OptionD;
    private RadioButton q3OptionE;

    private TextView q4Title;
    private RadioButton q4OptionA;
    private RadioButton q4OptionB;
    private RadioButton q4OptionC;
    private RadioButton q4OptionD;
    private RadioButton q4OptionE;

    private TextView q5Title;
    private RadioButton q5OptionA;
    private RadioButton q5OptionB;
    private RadioButton q5OptionC;
    private RadioButton q5OptionD;

    private TextView q6Title;
    /**
     * Free-text questions such as this one are optional. collectAnswers adds them only when their
     * input is non-empty.
     */
    private EditText q6Input;

    private TextView q7Title;
    private EditText q7Input;

    private TextView q8Title;
    private EditText q8Input;

    private TextView q9Title;
    private EditText q9Input;

    private TextView q10Title;
    private EditText q10Input;

    private TextView q11Title;
    private RadioButton q11OptionA;
    private RadioButton q11OptionB;
    private RadioButton q11OptionC;

    private TextView q12Title;
    private RadioButton q12OptionA;
    private RadioButton q12OptionB;
    private RadioButton q12OptionC;

    private TextView q13Title;
    /**
     * Question 13 uses checkboxes, so several options can be checked at once. collectAnswers joins
     * their letters.
     */
    private CheckBox q13OptionA;
    private CheckBox q13OptionB;
    private CheckBox q13OptionC;
    private CheckBox q13OptionD;
    private CheckBox q13OptionE;

    private TextView q14Title;
    private EditText q14Input;

    private TextView q15Title;
    private RadioButton q15OptionA;
    private RadioButton q15OptionB;

    private TextView q16Title;
    private RadioButton q16OptionA;
    private RadioButton q16OptionB;
    private RadioButton q16OptionC;
    private RadioButton q16OptionD;
    private RadioButton q16OptionE;

    private TextView q17Title;
    private EditText q17Input;

    private TextView q18Title;
    private RadioButton q18OptionA;
    private RadioButton q18OptionB;
    private RadioButton q18OptionC;
    private RadioButton q18OptionD;
    private RadioButton q18OptionE;

    private TextView q19Title;
    private RadioButton q19OptionA;
    private RadioButton q19OptionB;

    /**
     * 检测权限
     */
    private void checkPermission() {
        // Both coarse and fine location must be granted. Otherwise a request with code 500 is
        // issued, preceded by a rationale dialog when PermissionUtils says one should be shown.
        // The answer arrives in onRequestPermissionsResult.
        if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.showRationale(this, getString(R.string.dialog_apply_premission_title), getString(R.string.dialog_apply_premission_message), null, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Code 500 is the value onRequestPermissionsResult matches to handle this
                        // answer.
                        ActivityCompat.requestPermissions(CheckInActivityReplace.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(CheckInActivityReplace.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 500);
            }
        } else {
            // With permission already held, views are bound straight away.
            initViews();
        }
    }

    /**
     * 收集答案
     */
    private boolean collectAnswers() {
        // 每次提交都重新收集，避免重复添加
        answers.clear();
        // Builds answers from the questionnaire widgets and returns true only when every required
        // question (1, 2, 4, 5, 11 and 15) is answered. The checks run in question order and are
        // nested. The first unanswered required question stops collection and is reported through
        // SmartToast.show, and the list then holds only the items gathered before it.
        String tip = null;
        // Question 1 is required. With neither option checked, the tip is set and every later
        // question is skipped, because all following checks sit inside this else branch.
        if (!q1OptionA.isChecked() && !q1OptionB.isChecked()) {
            tip = "你有未填选项，请填写必答题第1题";
        } else {
            // Each item gets three values: the question number through onIconChanged, the question
            // text followed by each option as letter plus text through onSubtitleChanged, and the
            // chosen letter through onTitleChanged. For example, title Q with options Yes and No
            // gives the subtitle QA.YesB.No.
            MenuCallback questionItem = new MenuCallback();
            questionItem.onIconChanged(1);
            questionItem.onSubtitleChanged(q1Title.getText().toString() + "A." + q1OptionA.getText() + "B." + q1OptionB.getText());
            // The letter comes from comparing the stored q1Answer text with option A's text. Any
            // other value yields B.
            questionItem.onTitleChanged(q1Answer.equals(q1OptionA.getText()) ? "A" : "B");
            answers.add(questionItem);

            if (!q2OptionA.isChecked() && !q2OptionB.isChecked() && !q2OptionC.isChecked() && !q2OptionD.isChecked() && !q2OptionE.isChecked()) {
                tip = "你有未填选项，请填写必答题第2题";
            } else {
                questionItem = new MenuCallback();
                questionItem.onIconChanged(2);
                questionItem.onSubtitleChanged(q2Title.getText().toString() + "A." + q2OptionA.getText() + "B." + q2OptionB.getText() + "C." + q2OptionC.getText() + "D." + q2OptionD.getText() + "E." + q2OptionE.getText());
                String q2Letter;
                // Question 2's letter is found by matching the stored text against options A to D
                // in order. E is the fallback when none of the first four match.
                if (q2Answer.equals(q2OptionA.getText())) {
                    q2Letter = "A";
                } else if (q2Answer.equals(q2OptionB.getText())){
                    q2Letter = "B";
                } else if (q2Answer.equals(q2OptionC.getText())) {
                    q2Letter = "C";
                } else if (q2Answer.equals(q2OptionD.getText())) {
                    q2Letter = "D";
                } else {
                    q2Letter = "E";
                }
                questionItem.onTitleChanged(q2Letter);
                answers.add(questionItem);

                // Question 3 is optional. With nothing checked, no item is added and no tip is
                // set. Its letter is read from isChecked directly, falling back to E.
                if (!q3OptionA.isChecked() && !q3OptionB.isChecked() && !q3OptionC.isChecked() && !q3OptionD.isChecked() && !q3OptionE.isChecked()) {
                } else {
                    questionItem = new MenuCallback();
                    questionItem.onIconChanged(3);
                    questionItem.onSubtitleChanged(q3Title.getText().toString() + "A." + q3OptionA.getText() + "B." + q3OptionB.getText() + "C." + q3OptionC.getText() + "D." + q3OptionD.getText() + "E." + q3OptionE.getText());
                    questionItem.onTitleChanged(q3OptionA.isChecked() ? "A" : q3OptionB.isChecked() ? "B" : q3OptionC.isChecked() ? "C" : q3OptionD.isChecked() ? "D" : "E");
                    answers.add(questionItem);
                }

                // Question 4 is required and is checked whether or not question 3 was skipped. The
                // rest of the survey is nested inside its else branch.
                if (!q4OptionA.isChecked() && !q4OptionB.isChecked() && !q4OptionC.isChecked() && !q4OptionD.isChecked() && !q4OptionE.isChecked()) {
                    tip = "你有未填选项，请填写必答题第4题";
                } else {
                    questionItem = new MenuCallback();
                    questionItem.onIconChanged(4);
                    questionItem.onSubtitleChanged(q4Title.getText().toString() + "A." + q4OptionA.getText() + "B." + q4OptionB.getText() + "C." + q4OptionC.getText() + "D." + q4OptionD.getText() + "E." + q4OptionE.getText());
                    String q4Letter;
                    // Same text-matching rule as question 2, again with E as the fallback letter.
                    if (q4Answer.equals(q4OptionA.getText())) {
                        q4Letter = "A";
                    } else if (q4Answer.equals(q4OptionB.getText())) {
                        q4Letter = "B";
                    } else if (q4Answer.equals(q4OptionC.getText())) {
                        q4Letter = "C";
                    } else if (q4Answer.equals(q4OptionD.getText())) {
                        q4Letter = "D";
                    } else {
                        q4Letter = "E";
                    }
                    questionItem.onTitleChanged(q4Letter);
                    answers.add(questionItem);

                    // Question 5 is required. It has only four options, so D is the fallback
                    // letter when A to C are unchecked.
                    if (!q5OptionA.isChecked() && !q5OptionB.isChecked() && !q5OptionC.isChecked() && !q5OptionD.isChecked()) {
                        tip = "你有未填选项，请填写必答题第5题";
                    } else {
                        questionItem = new MenuCallback();
                        questionItem.onIconChanged(5);
                        questionItem.onSubtitleChanged(q5Title.getText().toString() + "A." + q5OptionA.getText() + "B." + q5OptionB.getText() + "C." + q5OptionC.getText() + "D." + q5OptionD.getText());
                        questionItem.onTitleChanged(q5OptionA.isChecked() ? "A" : q5OptionB.isChecked() ? "B" : q5OptionC.isChecked() ? "C" : "D");
                        answers.add(questionItem);

                        // Text questions 6 to 10 are each optional. Each one adds an item whose
                        // title is the raw input and whose subtitle is only the question text,
                        // without options.
                        if (q6Input.getText().toString() == null || q6Input.getText().toString().equals("")) {
                        } else {
                            questionItem = new MenuCallback();
                            questionItem.onIconChanged(6);
                            questionItem.onSubtitleChanged(q6Title.getText().toString());
                            questionItem.onTitleChanged(q6Input.getText().toString());
                            answers.add(questionItem);
                        }

                        if (q7Input.getText().toString() == null || q7Input.getText().toString().equals("")) {
                        } else {
                            questionItem = new MenuCallback();
                            questionItem.onIconChanged(7);
                            questionItem.onSubtitleChanged(q7Title.getText().toString());
                            questionItem.onTitleChanged(q7Input.getText().toString());
                            answers.add(questionItem);
                        }

                        if (q8Input.getText().toString() == null || q8Input.getText().toString().equals("")) {
                        } else {
                            questionItem = new MenuCallback();
                            questionItem.onIconChanged(8);
                            questionItem.onSubtitleChanged(q8Title.getText().toString());
                            questionItem.onTitleChanged(q8Input.getText().toString());
                            answers.add(questionItem);
                        }

                        if (q9Input.getText().toString() == null || q9Input.getText().toString().equals("")) {
                        } else {
                            questionItem = new MenuCallback();
                            questionItem.onIconChanged(9);
                            questionItem.onSubtitleChanged(q9Title.getText().toString());
                            questionItem.onTitleChanged(q9Input.getText().toString());
                            answers.add(questionItem);
                        }

                        if (q10Input.getText().toString() == null || q10Input.getText().toString().equals("")) {
                        } else {
                            questionItem = new MenuCallback();
                            questionItem.onIconChanged(10);
                            questionItem.onSubtitleChanged(q10Title.getText().toString());
                            questionItem.onTitleChanged(q10Input.getText().toString());
                            answers.add(questionItem);
                        }

                        // Question 11 is required. Questions 12 to 19 are evaluated only after it
                        // passes.
                        if (!q11OptionA.isChecked() && !q11OptionB.isChecked() && !q11OptionC.isChecked()) {
                            tip = "你有未填选项，请填写必答题第11题";
                        } else {
                            questionItem = new MenuCallback();
                            questionItem.onIconChanged(11);
                            questionItem.onSubtitleChanged(q11Title.getText().toString() + "A." + q11OptionA.getText() + "B." + q11OptionB.getText() + "C." + q11OptionC.getText());
                            questionItem.onTitleChanged(q11OptionA.isChecked() ? "A" : q11OptionB.isChecked() ? "B" : "C");
                            answers.add(questionItem);

                            // Question 12 is optional. Like question 11, it falls back to C when
                            // neither A nor B is checked.
                            if (!q12OptionA.isChecked() && !q12OptionB.isChecked() && !q12OptionC.isChecked()) {
                            } else {
                                questionItem = new MenuCallback();
                                questionItem.onIconChanged(12);
                                questionItem.onSubtitleChanged(q12Title.getText().toString() + "A." + q12OptionA.getText() + "B." + q12OptionB.getText() + "C." + q12OptionC.getText());
                                questionItem.onTitleChanged(q12OptionA.isChecked() ? "A" : q12OptionB.isChecked() ? "B" : "C");
                                answers.add(questionItem);
                            }

                            // Collects the checked letters of question 13 in option order, so
                            // checking D and A gives AD. Nothing is added when no box is checked.
                            StringBuilder sb = new StringBuilder();
                            if (!q13OptionA.isChecked() && !q13OptionB.isChecked() && !q13OptionC.isChecked() && !q13OptionD.isChecked() && !q13OptionE.isChecked()) {
                            } else {
                                questionItem = new MenuCallback();
                                questionItem.onIconChanged(13);
                                questionItem.onSubtitleChanged(q13Title.getText().toString() + "A." + q13OptionA.getText() + "B." + q13OptionB.getText() + "C." + q13OptionC.getText() + "D." + q13OptionD.getText() + "E." + q13OptionE.getText());
                                if (q13OptionA.isChecked()) {
                                    sb.append("A");
                                }
                                if (q13OptionB.isChecked()) {
                                    sb.append("B");
                                }
                                if (q13OptionC.isChecked()) {
                                    sb.append("C");
                                }
                                if (q13OptionD.isChecked()) {
                                    sb.append("D");
                                }
                                if (q13OptionE.isChecked()) {
                                    sb.append("E");
                                }
                                questionItem.onTitleChanged(sb.toString());
                                answers.add(questionItem);
                            }

                            // Question 14 follows the same optional free-text rule as questions 6
                            // to 10.
                            if (q14Input.getText().toString() == null || q14Input.getText().toString().equals("")) {
                            } else {
                                questionItem = new MenuCallback();
                                questionItem.onIconChanged(14);
                                questionItem.onSubtitleChanged(q14Title.getText().toString());
                                questionItem.onTitleChanged(q14Input.getText().toString());
                                answers.add(questionItem);
                            }

                            // Question 15 is the last required one. Once it passes, only optional
                            // questions remain and the method returns true.
                            if (!q15OptionA.isChecked() && !q15OptionB.isChecked()) {
                                tip = "你有未填选项，请填写必答题第15题";
                            } else {
                                questionItem = new MenuCallback();
                                questionItem.onIconChanged(15);
                                questionItem.onSubtitleChanged(q15Title.getText().toString() + "A." + q15OptionA.getText() + "B." + q15OptionB.getText());
                                // Two-option letter mapping from stored text, as for question 1.
                                questionItem.onTitleChanged(q15Answer.equals(q15OptionA.getText()) ? "A" : "B");
                                answers.add(questionItem);

                                // Question 16 is optional. Its letter is read from isChecked with
                                // E as the fallback.
                                if (!q16OptionA.isChecked() && !q16OptionB.isChecked() && !q16OptionC.isChecked() && !q16OptionD.isChecked() && !q16OptionE.isChecked()) {
                                } else {
                                    questionItem = new MenuCallback();
                                    questionItem.onIconChanged(16);
                                    questionItem.onSubtitleChanged(q16Title.getText().toString() + "A." + q16OptionA.getText() + "B." + q16OptionB.getText() + "C." + q16OptionC.getText() + "D." + q16OptionD.getText() + "E." + q16OptionE.getText());
                                    questionItem.onTitleChanged(q16OptionA.isChecked() ? "A" : q16OptionB.isChecked() ? "B" : q16OptionC.isChecked() ? "C" : q16OptionD.isChecked() ? "D" : "E");
                                    answers.add(questionItem);
                                }

                                // Question 17 is optional free text, added only when non-empty.
                                if (q17Input.getText().toString() == null || q17Input.getText().toString().equals("")) {
                                } else {
                                    questionItem = new MenuCallback();
                                    questionItem.onIconChanged(17);
                                    questionItem.onSubtitleChanged(q17Title.getText().toString());
                                    questionItem.onTitleChanged(q17Input.getText().toString());
                                    answers.add(questionItem);
                                }

                                // Question 18 is optional. Its letter is chosen by an isChecked
                                // chain with E as the fallback.
                                if (!q18OptionA.isChecked() && !q18OptionB.isChecked() && !q18OptionC.isChecked() && !q18OptionD.isChecked() && !q18OptionE.isChecked()) {
                                } else {
                                    questionItem = new MenuCallback();
                                    questionItem.onIconChanged(18);
                                    questionItem.onSubtitleChanged(q18Title.getText().toString() + "A." + q18OptionA.getText() + "B." + q18OptionB.getText() + "C." + q18OptionC.getText() + "D." + q18OptionD.getText() + "E." + q18OptionE.getText());
                                    String q18Answer;
                                    if (q18OptionA.isChecked()) {
                                        q18Answer = "A";
                                    } else if (q18OptionB.isChecked()) {
                                        q18Answer = "B";
                                    } else if (q18OptionC.isChecked()) {
                                        q18Answer = "C";
                                    } else if (q18OptionD.isChecked()) {
                                        q18Answer = "D";
                                    } else {
                                        q18Answer = "E";
                                    }
                                    questionItem.onTitleChanged(q18Answer);
                                    answers.add(questionItem);
                                }

                                // Question 19 is optional. Its letter is A when the first option
                                // is checked and B otherwise.
                                if (!q19OptionA.isChecked() && !q19OptionB.isChecked()) {
                                } else {
                                    questionItem = new MenuCallback();
                                    questionItem.onIconChanged(19);
                                    questionItem.onSubtitleChanged(q19Title.getText().toString() + "A." + q19OptionA.getText() + "B." + q19OptionB.getText());
                                    questionItem.onTitleChanged(q19OptionA.isChecked() ? "A" : "B");
                                    answers.add(questionItem);
                                }

                                // At this point answers holds items in question-number order.
                                // Optional questions left blank are simply absent.
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // tip holds the message for the first required question found unanswered. answers still
        // holds the items added before it, and onClick clears them.
        SmartToast.show(tip);
        return false;
    }

    /**
     * 显示定位
     */
    private void showLocation(double latitude, double longitude, String address) {
        // Moves the camera to zoom 15.9 on the point, places the marker and shows the address. The
        // stamp set here is what the three-minute check in onClick measures, so both a geocoded
        // fix and a picked place count as fresh.
        LatLng point = new LatLng(latitude, longitude);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15.9f));
        locationMarker.setPosition(point);
        locationText.setText(address);
        lastLocateTime = System.currentTimeMillis();
    }

    /**
     * 反地理编码
     */
    private void regeocode(LatLonPoint point) {
        // Looks up addresses within a 300 metre radius of the point. The coordinate type is
        // autonavi when isAMapDataAvailable reports AMap data for the point and gps otherwise. The
        // result arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 300f, CoordinateConverter.isAMapDataAvailable(point.getLatitude(), point.getLongitude()) ? "autonavi" : "gps");
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 初始化高德地图相关信息
     */
    private void startLocating() {
        //初始化定位
        try {
            // This client lives only in a local variable, separate from locationClient, so
            // deactivate does not stop or destroy it.
            AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // On a successful fix, this listener jumps the camera to zoom 15 with no tilt
                    // or bearing and applies a MyLocationStyle of type 1. It does not change
                    // latitude, longitude, the marker or the address text.
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            Log.i("AMapLocationClient", "aMapLocation:" + amapLocation.getPoiName() + " " + amapLocation.getLongitude() + " " + amapLocation.getLatitude());
                            CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 15, 0, 0));
                            map.moveCamera(mCameraUpdate);
                            LatLng latLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                            MarkerOptions markerOption = new MarkerOptions().position(latLng).anchor(0.5f, 1.0f).visible(true).draggable(false).zIndex(0);
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_locate);
                            MyLocationStyle myLocationStyle = new MyLocationStyle();
                            myLocationStyle.myLocationType(1);
                            mapView.getMap().setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
                            myLocationStyle.myLocationIcon(icon);//设置自定义的定位小蓝点
                        } else {
                            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                            Log.i("AMapLocationClient", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                        }
                    }
                }
            });
            if (mLocationClient.isStarted()) {
                mLocationClient.startLocation();
            }
        } catch (Exception e) {
            // Any exception while creating or starting this client is only logged.
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    /**
     * 设置透明状态栏
     */
    @SuppressLint("InlinedApi")
    private void setTransparentStatusBar() {
        // From KitKat on, the status bar is made translucent. From Lollipop on, that flag is
        // cleared again and the window draws the bar background itself in a dark grey of rgb(33,
        // 33, 33).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0及以上状态栏变色
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.rgb(33, 33, 33));
            } else {
                // On KitKat-level devices only, when Build.MANUFACTURER matches either of two
                // names case-insensitively, the translucent flag is set again and written back
                // through setAttributes.
                String name = Build.MANUFACTURER;
                if ("xiaomi".equalsIgnoreCase(name) || "redmi".equalsIgnoreCase(name)) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    getWindow().setAttributes(lp);
                }
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        try {
            // Runs only when no client exists. Repeated calls from the timer, the refresh button
            // or the map are no-ops until deactivate releases the current client.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                // This activity's onLocationChanged receives the fixes, and high-accuracy mode
                // with address information is requested.
                locationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否需要返回地址信息
                mLocationOption.setNeedAddress(true);
                if (!locationClient.isStarted()) {
                    locationClient.setLocationOption(mLocationOption);
                    locationClient.startLocation();
                }
            }
        } catch (Exception e) {
            // Exceptions from creating or starting the client are only logged.
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client, then clears the field so the next activate builds a new
        // one. Calling it with no client only clears the field again.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of CheckInNearbyActivity. The picked PoiItem comes back under the same
            // delivery_entity key that was used to send the list.
            case 233:
                if (resultCode == RESULT_OK) {
                    PoiItem poiItem = data.getParcelableExtra("delivery_entity");
                    latitude = poiItem.getLatLonPoint().getLatitude();
                    longitude = poiItem.getLatLonPoint().getLongitude();
                    // The shown address is the snippet followed directly by the title, with no
                    // separator.
                    showLocation(latitude, longitude, poiItem.getSnippet() + poiItem.getTitle());
                    // Stopping location here keeps later fixes from replacing the picked place
                    // through onLocationChanged until activate runs again.
                    deactivate();
                }
                break;
            // Code 501 is the one passed to PermissionUtils.showSetting in
            // onRequestPermissionsResult. On return the grant is checked again, and without it the
            // screen closes with a toast.
            case 501:
                if (PermissionUtils.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    initViews();
                } else {
                    SmartToast.show("没有定位权限，请授予权限后再使用");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Records the option text for questions 1, 2, 4 and 15 only. Any other id falls to default
        // and changes nothing.
        switch (checkedId) {
            case R.id.q1optionA:
                q1Answer = q1OptionA.getText().toString();
                break;
            case R.id.q1optionB:
                q1Answer = q1OptionB.getText().toString();
                break;
            case R.id.q2optionA:
                q2Answer = q2OptionA.getText().toString();
                break;
            case R.id.q2optionB:
                q2Answer = q2OptionB.getText().toString();
                break;
            case R.id.q2optionC:
                q2Answer = q2OptionC.getText().toString();
                break;
            case R.id.q2optionD:
                q2Answer = q2OptionD.getText().toString();
                break;
            case R.id.q2optionE:
                q2Answer = q2OptionE.getText().toString();
                break;
            case R.id.q4optionA:
                q4Answer = q4OptionA.getText().toString();
                break;
            case R.id.q4optionB:
                q4Answer = q4OptionB.getText().toString();
                break;
            case R.id.q4optionC:
                q4Answer = q4OptionC.getText().toString();
                break;
            case R.id.q4optionD:
                q4Answer = q4OptionD.getText().toString();
                break;
            case R.id.q4optionE:
                q4Answer = q4OptionE.getText().toString();
                break;
            case R.id.q15optionA:
                q15Answer = q15OptionA.getText().toString();
                break;
            case R.id.q15optionB:
                q15Answer = q15OptionB.getText().toString();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that RepeatedlyClickUtils judges too fast are ignored entirely.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.check_in_nearby:
                    // An empty address means no reverse geocode or pick has completed yet, so the
                    // nearby screen is not opened before then.
                    if (TextUtils.isEmpty(locationText.getText().toString())) {
                        SmartToast.show("定位未完成，请稍等");
                        return;
                    }
                    Intent intent = new Intent(this, CheckInNearbyActivity.class);
                    intent.putExtra("delivery_entity", pois);
                    // Request code 233 routes the picked place back into onActivityResult.
                    startActivityForResult(intent, 233);
                    break;
                case R.id.check_in_refresh:
                    // Asks for a fresh fix. This has effect only when no location client is
                    // currently held.
                    activate(null);
                    break;
                case R.id.check_in_button:
                    // 180000 ms is three minutes. A location shown longer ago than that is treated
                    // as stale, and the user is told to wait for the refresh.
                    if (System.currentTimeMillis() - lastLocateTime > 180000) {
                        SmartToast.show("正在刷新定位，请稍后签到");
                        return;
                    }
                    String location = locationText.getText().toString();
                    if (TextUtils.isEmpty(location)) {
                        SmartToast.show("定位未完成，请稍等");
                        return;
                    }
                    CheckInRecord record = new CheckInRecord();
                    // Falls back to the stored company if the field is still null.
                    if (currentCompany == null) {
                        currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
                    }
                    record.setCompanyId(currentCompany.getCompanyId());
                    // When isAMapDataAvailable reports AMap data for the point, coordinates pass
                    // through GPSUtils.gcj02_To_Gps84, and index 0 of the result is read as
                    // latitude and index 1 as longitude. Otherwise the raw values are sent
                    // unchanged.
                    if (CoordinateConverter.isAMapDataAvailable(latitude, longitude)) {
                        double[] gps = GPSUtils.gcj02_To_Gps84(latitude, longitude);
                        record.setLat(gps[0]);
                        record.setLng(gps[1]);
                    } else {
                        record.setLat(latitude);
                        record.setLng(longitude);
                    }
                    record.setLocationName(location);
                    String remark = remarkInput.getText().toString();
                    // The remark is attached only when the user typed one.
                    if (!TextUtils.isEmpty(remark)) {
                        record.setRemark(remark);
                    }
                    record.setStaffId(currentCompany.getStaff().getStaffId());
                    // A request is made only in SIGN mode. In any other mode, this button builds
                    // the record and sends nothing.
                    if (currentCompany.getCompanyBasicConfig().getLocalReportMode() == NoticeType.SIGN) {
                        // The request runs on an IO thread with results delivered on the main
                        // thread. The subscription is added to the inherited subscriptions.
                        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(StaffService.class).checkIn(record).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onSuccess(@Nullable JsonElement data) {
                                // The mode is read again from currentCompany when the response
                                // arrives. Only in SIGN mode does success show a toast and close
                                // the screen.
                                if (currentCompany.getCompanyBasicConfig().getLocalReportMode() == NoticeType.SIGN) {
                                    SmartToast.show("签到成功");
                                    finish();
                                }
                            }
                        }));
                    }
                    break;
                case R.id.check_in_question_button:
                    // Answers are validated first, so a missing required question is reported
                    // before any location staleness or empty-address message.
                    if (collectAnswers()) {
                        if (System.currentTimeMillis() - lastLocateTime > 180000) {
                            SmartToast.show("正在刷新定位，请稍后签到");
                            return;
                        }
                        String questionLocation = locationText.getText().toString();
                        if (TextUtils.isEmpty(questionLocation)) {
                            SmartToast.show("定位未完成，请稍等");
                            return;
                        }
                        CheckInRecord questionRecord = new CheckInRecord();
                        CompanyDetail currentCompany;
                        // This local shadows the field and always reloads the company from
                        // PreferenceUtils.
                        currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
                        questionRecord.setCompanyId(currentCompany.getCompanyId());
                        if (CoordinateConverter.isAMapDataAvailable(latitude, longitude)) {
                            double[] gps = GPSUtils.gcj02_To_Gps84(latitude, longitude);
                            questionRecord.setLat(gps[0]);
                            questionRecord.setLng(gps[1]);
                        } else {
                            questionRecord.setLat(latitude);
                            questionRecord.setLng(longitude);
                        }
                        questionRecord.setLocationName(questionLocation);
                        String questionRemark = remarkInput.getText().toString();
                        if (!TextUtils.isEmpty(questionRemark)) {
                            questionRecord.setRemark(questionRemark);
                        }
                        questionRecord.setStaffId(currentCompany.getStaff().getStaffId());
                        // This later setRemark decides what is sent as the remark. It is the
                        // answers list serialized by fastjson and reparsed into a JSON array
                        // string, and it replaces any typed remark set above.
                        questionRecord.setRemark(com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(answers)).toJSONString());
                        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(StaffService.class).checkIn(questionRecord).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onFatalError(int errorCode, String data, @Nullable JsonElement element, @Nullable String defaultMsg) {
                                super.onFatalError(errorCode, data, element, defaultMsg);
                                // The error data is shown as text. Concatenation with an empty
                                // string turns a null value into the text null.
                                SmartToast.show("" + data);
                                // The next submit starts from an empty list. collectAnswers also
                                // clears at its start.
                                answers.clear();
                            }

                            @Override
                            protected void onSuccess(@Nullable JsonElement data) {
                                SmartToast.show("提交成功");
                                // A successful survey submit closes the screen regardless of
                                // report mode.
                                finish();
                            }
                        }));
                    } else {
                        // Collection stopped at a required question, so the partial list is
                        // dropped.
                        answers.clear();
                    }
                    break;
                case R.id.check_in_history:
                    // Opens the history screen without expecting a result.
                    Intent result = new Intent(this, CheckInHistoryActivity.class);
                    CheckInActivityReplace.this.startActivity(result);
                    break;
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The company must be available here. Its report mode chooses between the sign layout and
        // the question layout, and initViews binds the views that match that choice.
        currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (currentCompany.getCompanyBasicConfig().getLocalReportMode() == NoticeType.SIGN) {
            setContentView(R.layout.activity_check_in_replace);
        } else {
            setContentView(R.layout.activity_question_answer);
        }
        setTransparentStatusBar();
        // toolbar comes from the base class. It is made transparent and given a back arrow icon.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));
        mapView = (MapView) findViewById(R.id.check_in_map_view);
        // The map view needs onCreate with the saved state before initViews reads its map.
        mapView.onCreate(savedInstanceState);
        // initViews is called below in every case, whatever checkPermission did.
        checkPermission();
        startLocating();
        //要在setContentView后面调用
        initViews();
        // First runs after three minutes and then every three minutes. The task runs on the
        // timer's thread, not the main thread.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CheckInActivityReplace.this.activate(null);
            }
        }, 180000, 180000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Cancelling the timer stops further activate calls once the screen is gone. deactivate
        // then releases the location client.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        deactivate();
    }

    /**
     * Forward geocode results are ignored. Only reverse lookups are issued, by regeocode.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A zero error code is a successful fix. Its coordinates are stored and sent for
            // reverse geocoding, and the screen updates only when that lookup answers.
            if (aMapLocation.getErrorCode() == 0) {// 定位成功回调信息，设置相关消息
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                regeocode(new LatLonPoint(latitude, longitude));
            } else {
                // Failed fixes are only logged. The previous location stays shown.
                Log.v("TAG", "locate failed " + aMapLocation.getErrorCode() + " -+ " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops whenever the screen is paused. onResume does not call activate itself.
        deactivate();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Proceeds only for result code 1000 with a non-null result and address. Any other outcome
        // leaves the previous address and place list in place.
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            // The places are copied into a new ArrayList, the type of the pois field that is sent
            // to the nearby screen.
            pois = new ArrayList<>(regeocodeResult.getRegeocodeAddress().getPois());
            // The shown position is the point that was queried, not one taken from the address
            // result.
            showLocation(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(), regeocodeResult.getRegeocodeQuery().getPoint().getLongitude(), regeocodeResult.getRegeocodeAddress().getFormatAddress());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 500) {
            // Only the first result, coarse location in the requested order, decides the outcome.
            // A refusal opens a settings dialog whose return arrives as code 501, and the listener
            // given to it shows a toast and closes the screen.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViews();
            } else {
                PermissionUtils.showSetting(this, getString(R.string.dialog_apply_premission_title), getString(R.string.dialog_de_premission_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        SmartToast.show("没有定位权限，请授予权限后再使用");
                        finish();
                    }
                }, 501);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public void initViews() {
        // Reloaded if onCreate's value is missing, because the report mode decides which controls
        // exist in the current layout.
        if (currentCompany == null) {
            currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
        }

        // Sign mode binds only the sign button. The question layout binds the submit button and
        // all nineteen questions, and only groups 1, 2, 4 and 15 get onCheckedChanged as listener.
        if (currentCompany.getCompanyBasicConfig().getLocalReportMode() == NoticeType.SIGN) {
            signInButton = ((TextView) findViewById(R.id.check_in_button));
            signInButton.setOnClickListener(this);
        } else {
            submitButton = ((Button) findViewById(R.id.check_in_question_button));
            submitButton.setOnClickListener(this);

            q1Title = ((TextView) findViewById(R.id.q1_title));

            ((RadioGroup) findViewById(R.id.q1)).setOnCheckedChangeListener(this);
            q1OptionA = ((RadioButton) findViewById(R.id.q1optionA));
            q1OptionB = ((RadioButton) findViewById(R.id.q1optionB));

            q2Title = ((TextView) findViewById(R.id.q2_title));

            ((RadioGroup) findViewById(R.id.q2)).setOnCheckedChangeListener(this);
            q2OptionA = ((RadioButton) findViewById(R.id.q2optionA));
            q2OptionB = ((RadioButton) findViewById(R.id.q2optionB));
            q2OptionC = ((RadioButton) findViewById(R.id.q2optionC));
            q2OptionD = ((RadioButton) findViewById(R.id.q2optionD));
            q2OptionE = ((RadioButton) findViewById(R.id.q2optionE));

            q3Title = ((TextView) findViewById(R.id.q3_title));
            q3OptionA = ((RadioButton) findViewById(R.id.q3optionA));
            q3OptionB = ((RadioButton) findViewById(R.id.q3optionB));
            q3OptionC = ((RadioButton) findViewById(R.id.q3optionC));
            q3OptionD = ((RadioButton) findViewById(R.id.q3optionD));
            q3OptionE = ((RadioButton) findViewById(R.id.q3optionE));

            q4Title = ((TextView) findViewById(R.id.q4_title));

            ((RadioGroup) findViewById(R.id.q4)).setOnCheckedChangeListener(this);
            q4OptionA = (RadioButton) findViewById(R.id.q4optionA);
            q4OptionB = (RadioButton) findViewById(R.id.q4optionB);
            q4OptionC = (RadioButton) findViewById(R.id.q4optionC);
            q4OptionD = (RadioButton) findViewById(R.id.q4optionD);
            q4OptionE = (RadioButton) findViewById(R.id.q4optionE);

            q5Title = (TextView) findViewById(R.id.q5_title);
            q5OptionA = (RadioButton) findViewById(R.id.q5optionA);
            q5OptionB = (RadioButton) findViewById(R.id.q5optionB);
            q5OptionC = (RadioButton) findViewById(R.id.q5optionC);
            q5OptionD = (RadioButton) findViewById(R.id.q5optionD);

            q6Title = (TextView) findViewById(R.id.q6_title);
            q6Input = (EditText) findViewById(R.id.q6_input);

            q7Title = (TextView) findViewById(R.id.q7_title);
            q7Input = (EditText) findViewById(R.id.q7_input);

            q8Title = (TextView) findViewById(R.id.q8_title);
            q8Input = (EditText) findViewById(R.id.q8_input);

            q9Title = (TextView) findViewById(R.id.q9_title);
            q9Input = (EditText) findViewById(R.id.q9_input);

            q10Title = (TextView) findViewById(R.id.q10_title);
            q10Input = (EditText) findViewById(R.id.q10_input);

            q11Title = (TextView) findViewById(R.id.q11_title);
            q11OptionA = (RadioButton) findViewById(R.id.q11optionA);
            q11OptionB = (RadioButton) findViewById(R.id.q11optionB);
            q11OptionC = (RadioButton) findViewById(R.id.q11optionC);

            q12Title = (TextView) findViewById(R.id.q12_title);
            q12OptionA = (RadioButton) findViewById(R.id.q12optionA);
            q12OptionB = (RadioButton) findViewById(R.id.q12optionB);
            q12OptionC = (RadioButton) findViewById(R.id.q12optionC);

            q13Title = (TextView) findViewById(R.id.q13_title);
            q13OptionA = (CheckBox) findViewById(R.id.q13optionA);
            q13OptionB = (CheckBox) findViewById(R.id.q13optionB);
            q13OptionC = (CheckBox) findViewById(R.id.q13optionC);
            q13OptionD = (CheckBox) findViewById(R.id.q13optionD);
            q13OptionE = (CheckBox) findViewById(R.id.q13optionE);

            q14Title = (TextView) findViewById(R.id.q14_title);
            q14Input = (EditText) findViewById(R.id.q14_input);

            q15Title = (TextView) findViewById(R.id.q15_title);

            ((RadioGroup) findViewById(R.id.q15)).setOnCheckedChangeListener(this);
            q15OptionA = (RadioButton) findViewById(R.id.q15optionA);
            q15OptionB = (RadioButton) findViewById(R.id.q15optionB);

            q16Title = (TextView) findViewById(R.id.q16_title);
            q16OptionA = (RadioButton) findViewById(R.id.q16optionA);
            q16OptionB = (RadioButton) findViewById(R.id.q16optionB);
            q16OptionC = (RadioButton) findViewById(R.id.q16optionC);
            q16OptionD = (RadioButton) findViewById(R.id.q16optionD);
            q16OptionE = (RadioButton) findViewById(R.id.q16optionE);

            q17Title = (TextView) findViewById(R.id.q17_title);
            q17Input = (EditText) findViewById(R.id.q17_input);

            q18Title = (TextView) findViewById(R.id.q18_title);
            q18OptionA = (RadioButton) findViewById(R.id.q18optionA);
            q18OptionB = (RadioButton) findViewById(R.id.q18optionB);
            q18OptionC = (RadioButton) findViewById(R.id.q18optionC);
            q18OptionD = (RadioButton) findViewById(R.id.q18optionD);
            q18OptionE = (RadioButton) findViewById(R.id.q18optionE);

            q19Title = (TextView) findViewById(R.id.q19_title);
            q19OptionA = (RadioButton) findViewById(R.id.q19optionA);
            q19OptionB = (RadioButton) findViewById(R.id.q19optionB);
        }

        // These views are looked up in both layouts, so each layout has to contain these ids for
        // the calls below to work.
        remarkInput = ((EditText) findViewById(R.id.check_in_remark_input));
        remarkCounter = ((TextView) findViewById(R.id.check_in_remark_counter));
        companyText = ((TextView) findViewById(R.id.check_in_company));
        keyboardLayout = ((KeyboardLayout) findViewById(R.id.keyboard));
        locationText = ((TextView) findViewById(R.id.check_in_location_text));
        bodyView = findViewById(R.id.check_in_body);
        findViewById(R.id.check_in_nearby).setOnClickListener(this);
        findViewById(R.id.check_in_refresh).setOnClickListener(this);

        findViewById(R.id.check_in_history).setOnClickListener(this);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current remark length out of 45, for example 12/45 after twelve
                // characters.
                int length = TextUtils.isEmpty(s) ? 0 : s.length();
                remarkCounter.setText(length + "/45");
            }
        });
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                // Scrolls the layout by the part of the keyboard that the space below the map
                // cannot absorb. With keyboard height 800, body bottom 1800, body top 600 and map
                // height 700, the free space is 500 and the scroll is 300. A negative result is
                // clamped to 0.
                final int rest = ((int) Math.max(0, keyboardHeight - (bodyView.getBottom() - bodyView.getY() - mapView.getHeight())));
                Log.v("TAG", "isActive = " + isActive + " & keyboardHeight = " + keyboardHeight + " && " + bodyView.getY() + " && " + bodyView.getBottom() + " && height = " + mapView.getHeight() + " && rest = " + rest);
                // The remark counter is visible only while the keyboard is up.
                remarkCounter.setVisibility(isActive ? View.VISIBLE : View.GONE);
                // The scroll is applied 100 ms after the keyboard event rather than immediately.
                keyboardLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardLayout.scrollTo(0, rest);
                    }
                }, 100);
            }
        });
        // The company name is read again from PreferenceUtils rather than from the currentCompany
        // field.
        companyText.setText("当前公司：" + PreferenceUtils.getInstance(this).getCurrentCompany().getCompanyName());
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        // Registering this activity as LocationSource lets the map call activate and deactivate
        // for its location layer.
        map.setLocationSource(this);
        map.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        map.getUiSettings().setLogoPosition(2);
        map.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点
        // The marker is created without a position. showLocation places it.
        locationMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locate)).draggable(false));
        try {
            // Results of reverse lookups started in regeocode come back to onRegeocodeSearched
            // through this listener.
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            Log.e("GeocodeSearch", "Error: " + e.getMessage());
        }
    }
}
