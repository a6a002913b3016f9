/*
 * Screen that creates a company from a required name and, when the user opens an optional form,
 * also fills in the creator's own staff profile. One TextWatcher re-checks the inputs on each edit
 * and enables the submit button only while the required fields are filled, and toggleForm animates
 * the form open and closed and clears it on close. The form panel's visibility is the shared
 * switch. submitCompany reads it to pick either a lone create request or a create request chained
 * to a staff update built from the create response. Either chain opens DataMigrateActivity on
 * success and finishes this screen.
 */
package com.obdevo.yueshu.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.dataMigrate.DataMigrateActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.adapter.CommonRoundAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the toggle and submit views wired in onCreate.
 */
public class CreateCompanyActivity extends BaseActivity implements View.OnClickListener {
    private TextInputLayout companyNameLayout;
    private TextInputLayout staffNameLayout;
    private TextInputLayout genderLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout phoneLayout;
    private EditText companyNameInput;
    private EditText staffNameInput;
    private EditText genderInput;
    private EditText departmentInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText postInput;
    private TextView arrowIcon;
    private Button submitButton;
    /**
     * Its visibility decides whether the staff name and gender fields count in the watcher and
     * whether submitCompany sends the staff update.
     */
    private View formPanel;

    /**
     * Filled from the default display in onCreate, then used for the container's minimum height
     * and to turn toggleForm's 480dp slide into pixels.
     */
    private DisplayMetrics metrics;

    /**
     * The same watcher is attached to five inputs, so every edit re-checks the whole form, not
     * just the field that changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Starts true and only empty required fields turn it off. The email and phone checks
            // below only set error marks, so an invalid email alone leaves the button enabled.
            boolean enabled = true;
            if (TextUtils.isEmpty(companyNameInput.getText())) {
                enabled = false;
                // A single space turns on the error state with no visible message, and an empty
                // string is used to clear it.
                companyNameLayout.setError(" ");
            } else {
                companyNameLayout.setError("");
                // Staff name and gender count only while the form is shown, so with the form
                // hidden a non-empty company name alone enables the button.
                if (formPanel.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(staffNameInput.getText())) {
                        enabled = false;
                        staffNameLayout.setError(" ");
                    } else {
                        staffNameLayout.setError("");
                    }
                    if (TextUtils.isEmpty(genderInput.getText())) {
                        enabled = false;
                        genderLayout.setError(" ");
                    } else {
                        genderLayout.setError("");
                    }
                }
            }
            // Email and phone are optional: an empty field clears its mark, and a non-empty one is
            // marked when CheckUtils rejects it.
            if (!TextUtils.isEmpty(emailInput.getText())) {
                if (CheckUtils.isEmail(emailInput.getText().toString()))
                    emailLayout.setError("");
                else {
                    emailLayout.setError(" ");
                }
            } else {
                emailLayout.setError("");
            }
            if (!TextUtils.isEmpty(phoneInput.getText())) {
                if (CheckUtils.isPhone(phoneInput.getText().toString()))
                    phoneLayout.setError("");
                else {
                    phoneLayout.setError(" ");
                }
            } else {
                phoneLayout.setError("");
            }
            submitButton.setEnabled(enabled);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_company_activity);

        formPanel = findViewById(R.id.form_panel);
        arrowIcon = (TextView) findViewById(R.id.ic_arrow);
        submitButton = (Button) findViewById(R.id.button);
        companyNameLayout = (TextInputLayout) findViewById(R.id.layout_company_name);
        companyNameInput = (EditText) findViewById(R.id.input_company_name);
        staffNameLayout = (TextInputLayout) findViewById(R.id.layout_staff_name);
        staffNameInput = (EditText) findViewById(R.id.input_staff_name);
        genderLayout = (TextInputLayout) findViewById(R.id.layout_gender);
        genderInput = (EditText) findViewById(R.id.input_gender);
        TextInputLayout departmentLayout = (TextInputLayout) findViewById(R.id.layout_department);
        departmentInput = (EditText) findViewById(R.id.input_department);
        TextInputLayout postLayout = (TextInputLayout) findViewById(R.id.layout_post);
        postInput = (EditText) findViewById(R.id.input_post);
        phoneLayout = (TextInputLayout) findViewById(R.id.layout_phone);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        emailLayout = (TextInputLayout) findViewById(R.id.layout_email);
        emailInput = (EditText) findViewById(R.id.input_email);
        metrics = new DisplayMetrics();

        // Not focusable, so the field cannot be typed into and its text comes from the popup list
        // opened by the click listener below.
        genderInput.setFocusable(false);

        // Drop-down of the genders string array anchored to the gender field. Picking an item
        // writes it into the field, which runs the watcher, and then closes the list.
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        final CommonRoundAdapter<String> adapter = new CommonRoundAdapter<>(this, getResources().getStringArray(R.array.genders));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(genderInput);
        // The negative offset moves the list up by the sp_12 dimension.
        popupWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.sp_12));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                genderInput.setText(adapter.getItem(position));
                popupWindow.dismiss();
            }
        });
        genderInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!popupWindow.isShowing())
                        popupWindow.show();
                } else {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            }
        });

        genderInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles the list, showing it when hidden and dismissing it when
                // shown.
                if (!popupWindow.isShowing()) {
                    popupWindow.show();
                } else {
                    popupWindow.dismiss();
                }
            }
        });

        // Makes the container at least one screen tall, using the display height in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View container = findViewById(R.id.container);
        container.setMinimumHeight(metrics.heightPixels);

        // Starts in the closed state that toggleForm produces: the form is GONE and the arrow is
        // turned 180 degrees, with duration 0 so the turn applies at once.
        formPanel.setVisibility(View.GONE);

        findViewById(R.id.toggle).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Department and post get no watcher because they never affect the button or the error
        // marks.
        companyNameInput.addTextChangedListener(textWatcher);
        staffNameInput.addTextChangedListener(textWatcher);
        genderInput.addTextChangedListener(textWatcher);
        emailInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);

        arrowIcon.animate().rotation(180).setDuration(0).start();
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when isNotFastClick returns false, so a quick double tap cannot send
        // the create request twice.
        if (!RepeatedlyClickUtils.isNotFastClick())
            return;
        switch (v.getId()) {
            case R.id.button:
                submitCompany();
                break;
            case R.id.toggle:
                // Opens the form when it is not VISIBLE and closes it otherwise.
                toggleForm(formPanel.getVisibility() != View.VISIBLE);
                break;
        }
    }

    /**
     * The company name is not re-checked here because the watcher keeps the button disabled while
     * the name is empty.
     */
    private void submitCompany() {
        final String s = companyNameInput.getText().toString();
        JsonObject body = new JsonObject();
        body.addProperty("companyName", s);
        //判断用户是否填了个人信息
        Observable<CommonBean> observable;
        NetHandleSubscriber responseSubscriber;
        // Email and phone are checked again because the watcher only marks them. An invalid
        // non-empty value shows a toast and returns before any request is built.
        if (formPanel.getVisibility() == View.VISIBLE) {
            final String email = emailInput.getText().toString();
            if (!TextUtils.isEmpty(email) && !CheckUtils.isEmail(email)) {
                Toast.makeText(CreateCompanyActivity.this, R.string.invalid_email_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            final String phone = phoneInput.getText().toString();
            if (!TextUtils.isEmpty(phone) && !CheckUtils.isPhone(phone)) {
                Toast.makeText(CreateCompanyActivity.this, R.string.invalid_phone_tip, Toast.LENGTH_SHORT).show();
                return;
            }

            // Read into finals now so the flatMap callback, which runs later when the create
            // response arrives, uses what was on screen at submit time.
            final String department = departmentInput.getText().toString();
            final String post = postInput.getText().toString();
            final String staffName = staffNameInput.getText().toString();
            final String gender = genderInput.getText().toString();
            // flatMap chains a second request. The create response's data is parsed as
            // CompanyDetail, its staff record is patched with the form values and sent through
            // StaffService.update, and the update's result is what the subscriber receives.
            observable = NetUtils.getInstance(CreateCompanyActivity.this).getRetrofit()
                    .create(CompanyService.class).createCompany(body).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                        @Override
                        public Observable<CommonBean> call(CommonBean bean) {
                            CompanyDetail companyDetail = gson.fromJson(bean.getData(), CompanyDetail.class);
                            Staff staff = companyDetail.getStaff();
                            staff.setStaffUserName(staffName);
                            // Optional values are set only when non-empty, so blank inputs keep
                            // whatever the create response returned for that staff field.
                            if (!TextUtils.isEmpty(phone))
                                staff.setStaffUserPhone(phone);
                            if (!TextUtils.isEmpty(email))
                                staff.setStaffUserEmail(email);
                            if (!TextUtils.isEmpty(department))
                                staff.setStaffUserDepartment(department);
                            if (!TextUtils.isEmpty(post))
                                staff.setStaffUserPost(post);
                            // Gender text maps to a code by exact match: "男" gives 0, "女" gives 1,
                            // and any other text, including an empty field, gives 2.
                            int genderType = 0;
                            if ("男".equals(gender))
                                genderType = 0;
                            else if ("女".equals(gender))
                                genderType = 1;
                            else
                                genderType = 2;
                            staff.setGender(genderType);

                            // The staff object is serialised with gson and parsed back into a
                            // JsonObject to form the update body, and false is passed through to
                            // update as is.
                            Observable<CommonBean> observable1 = NetUtils.getInstance(CreateCompanyActivity.this).getRetrofit()
                                    .create(StaffService.class).update(companyDetail.getStaff().getStaffId(), false,
                                            gson.fromJson(gson.toJson(staff), JsonObject.class));
                            return observable1;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // Subscriber for the two-step chain. It handles codes 2012, 1001 and 4006 itself, each
            // by sending message 1001 to actionHandler and showing a toast, and passes any other
            // code to NetHandleSubscriber.
            responseSubscriber = new NetHandleSubscriber(actionHandler, CreateCompanyActivity.this) {
                @Override
                protected void onSuccess(JsonElement response) {
                    Intent intent = new Intent(CreateCompanyActivity.this, DataMigrateActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                protected void onLogicError(int code, String msg, JsonElement result) {
                    switch (code) {
                        case 2012:
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(CreateCompanyActivity.this, R.string.company_name_duolicated, Toast.LENGTH_SHORT).show();
                            break;
                        case 1001:
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(CreateCompanyActivity.this, 2131689954, Toast.LENGTH_SHORT).show();
                            break;
                        case 4006:
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(CreateCompanyActivity.this, 2131689961, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            super.onLogicError(code, msg, result);
                    }
                }

                @Override
                protected String getRequestString() {
                    return getString(R.string.doing_request);
                }
            };
        } else {
            // With the form hidden, only the create call is made, and its response goes straight
            // to the subscriber.
            observable = NetUtils.getInstance(CreateCompanyActivity.this).getRetrofit()
                    .create(CompanyService.class).createCompany(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // Same success path as the chained case, but only code 2012 is handled here, so 1001
            // and 4006 fall to NetHandleSubscriber.
            responseSubscriber = new NetHandleSubscriber(actionHandler, CreateCompanyActivity.this) {
                @Override
                protected void onSuccess(JsonElement response) {
                    Intent intent = new Intent(CreateCompanyActivity.this, DataMigrateActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                protected void onLogicError(int code, String msg, JsonElement result) {
                    switch (code) {
                        case 2012:
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(CreateCompanyActivity.this, R.string.company_name_duolicated, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            super.onLogicError(code, msg, result);
                    }
                }

                @Override
                protected String getRequestString() {
                    return getString(R.string.doing_request);
                }
            };
        }
        // Nothing is sent until this subscribe call, and the returned Subscription is added to the
        // inherited subscriptions collection.
        subscriptions.add(observable.subscribe(responseSubscriber));
    }

    /**
     * Slides the submit button 480dp down on open or up on close while the panel animates in or
     * out alongside it. The panel's visibility changes only when the button's animation ends.
     */
    private void toggleForm(boolean show) {
        TranslateAnimation animation;
        if (show) {
            // Opening disables submit because the staff name and gender fields start empty, and
            // the watcher re-enables it once they are filled.
            submitButton.setEnabled(false);
            arrowIcon.animate().rotation(0).setDuration(500).start();
            // 480 * density converts dp to pixels, e.g. 480 * 3.0 = 1440 px on a density 3.0
            // screen.
            animation = new TranslateAnimation(0, 0, 0, 480 * metrics.density);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel starts its own 500 ms set with the button's animation: it slides
                    // from 200 px above, grows from scale 0 and fades in. The true argument makes
                    // the three parts share one interpolator.
                    AnimationSet set = new AnimationSet(true);
                    set.setDuration(500);
                    TranslateAnimation imgAnimation = new TranslateAnimation(
                            0, 0,
                            -200, 0);
                    ScaleAnimation imgAnimation2 = new ScaleAnimation(0, 1, 0, 1);
                    AlphaAnimation listAnimation = new AlphaAnimation(0, 1);
                    set.addAnimation(imgAnimation);
                    set.addAnimation(imgAnimation2);
                    set.addAnimation(listAnimation);
                    formPanel.startAnimation(set);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel becomes VISIBLE only here, so until the animation ends the watcher
                    // and submitCompany still treat the form as closed.
                    formPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Closing leaves the button's enabled state alone, and the setText calls in
            // onAnimationEnd run the watcher, which sets it again.
            arrowIcon.animate().rotation(180).setDuration(500).start();
            animation = new TranslateAnimation(0, 0, 0, -480 * metrics.density);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    AnimationSet set = new AnimationSet(true);
                    set.setDuration(500);
                    // Closing has no slide for the panel, only a shrink and fade to nothing.
                    ScaleAnimation imgAnimation = new ScaleAnimation(1, 0, 1, 0);
                    AlphaAnimation listAnimation = new AlphaAnimation(1, 0);
                    set.addAnimation(imgAnimation);
                    set.addAnimation(listAnimation);
                    formPanel.startAnimation(set);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding before clearing means each setText runs the watcher with the form
                    // gone, so the button is judged on the company name alone, and a reopened form
                    // starts empty.
                    formPanel.setVisibility(View.GONE);
                    genderInput.setText("");
                    emailInput.setText("");
                    phoneInput.setText("");
                    postInput.setText("");
                    departmentInput.setText("");
                    staffNameInput.setText("");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Both branches animate the submit button, and the panel's animation is started from this
        // animation's listener.
        submitButton.startAnimation(animation);
    }
}
