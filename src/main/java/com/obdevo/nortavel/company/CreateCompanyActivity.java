/*
 * Creates a company from its name alone or, when the optional form is open, also fills in the
 * creator's staff record. onCreate wires the views, the gender popup and one shared
 * FormFieldWatcher, and the arrow toggles the form through animateForm, whose listeners show, hide
 * and clear it. On submit, onClick either sends createCompany alone, handled by
 * CreateCompanySubscriber, or validates email and phone and chains createCompany into a staff
 * update built by StaffUpdateRequestBuilder and handled by StaffUpdateSubscriber. Both success
 * paths open DataMigrateActivity and finish this screen. The form's visibility is the shared state
 * that the watcher and onClick read to decide which fields count.
 */
package com.obdevo.nortavel.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import anetwork.channel.f.b;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.company.entity.Company;
import com.obdevo.nortavel.dataMigrate.DataMigrateActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.staff.StaffService;
import com.obdevo.nortavel.staff.entity.StaffInfo;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.view.adapter.OptionListAdapter;

import rx.c.g;
import rx.schedulers.Schedulers;

public class CreateCompanyActivity extends BaseActivity implements View.OnClickListener {
    View formLayout;
    private TextView arrowIcon;
    Button submitButton;
    TextInputLayout companyNameLayout, staffNameLayout, genderLayout;
    EditText companyNameEdit, staffNameEdit, genderEdit, departmentEdit, postEdit;
    TextInputLayout phoneLayout, emailLayout;
    EditText phoneEdit, emailEdit;
    /**
     * Filled in onCreate. density later converts the 480dp slide into pixels, and heightPixels
     * sets the root's minimum height.
     */
    private DisplayMetrics displayMetrics;
    /**
     * A single watcher serves five fields, so an edit in any of them re-runs the whole validation
     * in afterTextChanged.
     */
    private TextWatcher nameWatcher = new FormFieldWatcher(this);

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);
        formLayout = findViewById(R.id.form);
        arrowIcon = (TextView) findViewById(R.id.arrow);
        submitButton = (Button) findViewById(R.id.join);
        companyNameLayout = (TextInputLayout) findViewById(R.id.companyNameLayout);
        companyNameEdit = (EditText) findViewById(R.id.companyNameEdit);
        staffNameLayout = (TextInputLayout) findViewById(R.id.staffNameLayout);
        staffNameEdit = (EditText) findViewById(R.id.staffNameEdit);
        genderLayout = (TextInputLayout) findViewById(R.id.genderLayout);
        genderEdit = (EditText) findViewById(R.id.genderEdit);
        findViewById(R.id.staffDepartmentLayout);
        departmentEdit = (EditText) findViewById(R.id.staffDepartmentEdit);
        findViewById(R.id.staffPostLayout);
        postEdit = (EditText) findViewById(R.id.staffPostEdit);
        phoneLayout = (TextInputLayout) findViewById(R.id.phoneLayout);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        emailLayout = (TextInputLayout) findViewById(R.id.emailLayout);
        emailEdit = (EditText) findViewById(R.id.emailEdit);
        displayMetrics = new DisplayMetrics();
        // Gender is not focusable, so taps reach GenderClickListener, which toggles the option
        // popup instead of opening text entry.
        genderEdit.setFocusable(false);

        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        // The popup lists the entries of R.array.gender, and choosing one writes that text into
        // genderEdit.
        final OptionListAdapter adapter = new OptionListAdapter(this, getResources().getStringArray(R.array.gender));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_popupwindow_background));
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(genderEdit);
        // The negative offset pulls the popup up over its anchor by the pixel size of
        // R.dimen.popup_offer.
        popupWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.popup_offer));
        popupWindow.setOnItemClickListener(new GenderItemClickListener(this, adapter, popupWindow));
        genderEdit.setOnFocusChangeListener(new GenderFocusListener(this, popupWindow));
        genderEdit.setOnClickListener(new GenderClickListener(this, popupWindow));


        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The root is made at least as tall as the screen, so a display 1920 pixels high gives a
        // minimum height of 1920.
        findViewById(R.id.rootLayout).setMinimumHeight(displayMetrics.heightPixels);
        // The form starts hidden, so until it is opened the watcher requires only the company
        // name.
        formLayout.setVisibility(View.GONE);
        findViewById(R.id.arrowLayout).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Department and post get no watcher, so they are never marked and never block submitting.
        companyNameEdit.addTextChangedListener(nameWatcher);
        staffNameEdit.addTextChangedListener(nameWatcher);
        genderEdit.addTextChangedListener(nameWatcher);
        emailEdit.addTextChangedListener(nameWatcher);
        phoneEdit.addTextChangedListener(nameWatcher);
        // A zero duration applies the closed-state rotation at once, and animateForm later turns
        // it to 0 on open and back to 180 on close.
        arrowIcon.animate().rotation(180).setDuration(0).start();
    }

    /**
     * Slides the submit button by 480dp over 500 ms, downward to open and upward to close. Showing
     * and hiding the form and clearing its fields happen in the listeners FormOpenAnimationListener
     * and FormCloseAnimationListener. Opening disables submit until the watcher sees a staff name
     * and a gender.
     */
    private void animateForm(boolean showForm) {
        TranslateAnimation translateAnimation;
        if (showForm) {
            submitButton.setEnabled(false);
            arrowIcon.animate().rotation(0).setDuration(500).start();
            // 480 * density turns 480dp into pixels, so at a density of 2.0 the button slides 960
            // px down.
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    , Animation.ABSOLUTE, 480 * displayMetrics.density);
            // This matches the 500 ms that the listeners give the form's own animation set, so the
            // button and the form move in step.
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new FormOpenAnimationListener(this));
        } else {
            arrowIcon.animate().rotation(180).setDuration(500).start();
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    , Animation.ABSOLUTE, -480 * displayMetrics.density);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new FormCloseAnimationListener(this));
        }
        // The button is the only view animated here; its listener starts the form's animation when
        // this one starts. fillAfter is not set, so the button returns to its laid-out position
        // when the slide ends.
        submitButton.startAnimation(translateAnimation);


    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless ClickUtils.canClick() returns true.
        if (ClickUtils.canClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.arrowLayout:
                    // The form's current visibility decides which way it toggles: a visible form
                    // is closed, anything else is opened.
                    if (formLayout.getVisibility() == View.VISIBLE) {
                        animateForm(false);
                    } else {
                        animateForm(true);
                    }
                    break;
                case R.id.join:
                    // Both submit paths send the company name. The watcher keeps submit disabled
                    // while this name is empty.
                    final String companyName = companyNameEdit.getText().toString();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("companyName", companyName);
                    // When the form is hidden only the create request goes out, and its result
                    // goes to CreateCompanySubscriber.
                    if (formLayout.getVisibility() != View.VISIBLE) {
                        subscriptions.a(ApiClient.getInstance().getRetrofit().create(
                                CompanyService.class).createCompany(jsonObject)
                                .b(Schedulers.io())
                                .a(rx.a.b.a_2.a())
                                .b(new CreateCompanySubscriber(this, handler, this)));
                    } else {
                        //check form data
                        String email = emailEdit.getText().toString();
                        // Email is optional, so an empty value skips the check. A non-empty value
                        // that b.j rejects shows a toast and sends nothing. The watcher only marks
                        // a bad email and leaves submit enabled, so this check is what stops the
                        // request.
                        if (!TextUtils.isEmpty(email)) {
                            if (!b.j(email)) {
                                Toast.makeText(this, R.string.hint_email_format_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String phone = phoneEdit.getText().toString();
                        // Phone follows the same rule as email, checked with b.i.
                        if (!TextUtils.isEmpty(phone)) {
                            if (!b.i(phone)) {
                                Toast.makeText(this, R.string.hint_phone_format_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Department and post are not validated, and StaffUpdateRequestBuilder
                        // leaves them unchanged on the server when they are empty.
                        String department = departmentEdit.getText().toString();
                        String post = postEdit.getText().toString();
                        final String staffName = staffNameEdit.getText().toString();
                        final String gender = genderEdit.getText().toString();
                        // StaffUpdateRequestBuilder takes the create response and returns the staff
                        // update request built from the values read above. StaffUpdateSubscriber
                        // handles the outcome.
                        subscriptions.a(ApiClient.getInstance().getRetrofit().create(
                                CompanyService.class).createCompany(jsonObject)
                                .a(new StaffUpdateRequestBuilder(this, staffName, phone, email, department, post, gender))
                                .b(Schedulers.io())
                                .a(rx.a.b.a_2.a())
                                .b(new StaffUpdateSubscriber(this, handler, this)));
                    }
                    break;
            }
        }
    }

    // Marks empty required fields and invalid contact fields, and enables submitting once the required ones are filled.
    static final class FormFieldWatcher implements TextWatcher {
        private CreateCompanyActivity activity;


        FormFieldWatcher(CreateCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // enabled starts true, and only the required-field checks clear it. An invalid email
            // or phone marks its field but leaves enabled as it is.
            boolean enabled = true;
            TextInputLayout layout;
            String error;
            if(TextUtils.isEmpty(this.activity.companyNameEdit.getText())) {
                // A single space puts the layout into its error state with no readable text, while
                // an empty string clears the error.
                this.activity.companyNameLayout.setError(" ");
                enabled = false;
            } else {
                this.activity.companyNameLayout.setError("");
                // Visibility 0 is View.VISIBLE, so staff name and gender count only while the form
                // is shown. For example, with the company name and staff name filled but gender
                // empty, genderLayout is marked and submit stays disabled.
                if(this.activity.formLayout.getVisibility() == 0) {
                    layout = this.activity.staffNameLayout;
                    if(TextUtils.isEmpty(this.activity.staffNameEdit.getText())) {
                        error = " ";
                    } else {
                        error = "";
                    }

                    layout.setError(error);
                    layout = this.activity.genderLayout;
                    if(TextUtils.isEmpty(this.activity.genderEdit.getText())) {
                        error = " ";
                    } else {
                        error = "";
                    }

                    layout.setError(error);
                    if(TextUtils.isEmpty(this.activity.staffNameEdit.getText())
                            || TextUtils.isEmpty(this.activity.genderEdit.getText())) {
                        enabled = false;
                    }
                }
            }

            // Email is marked only when it is non-empty and b.j rejects it; clearing the field
            // removes the mark.
            if(!TextUtils.isEmpty(this.activity.emailEdit.getText())) {
                layout = this.activity.emailLayout;
                if(b.j(this.activity.emailEdit.getText().toString())) {
                    error = "";
                } else {
                    error = " ";
                }

                layout.setError(error);
            } else {
                this.activity.emailLayout.setError("");
            }

            // Phone is marked only when it is non-empty and b.i rejects it.
            if(!TextUtils.isEmpty(this.activity.phoneEdit.getText())) {
                layout = this.activity.phoneLayout;
                if(b.i(this.activity.phoneEdit.getText().toString())) {
                    error = "";
                } else {
                    error = " ";
                }

                layout.setError(error);
            } else {
                this.activity.phoneLayout.setError("");
            }

            // This runs after every edit, so the button always reflects the latest state of all
            // the watched fields.
            this.activity.submitButton.setEnabled(enabled);
        }

        @Override
        public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    }

    static final class GenderItemClickListener implements AdapterView.OnItemClickListener {
        private ListPopupWindow popupWindow;
        private OptionListAdapter adapter;
        private CreateCompanyActivity activity;


        GenderItemClickListener(CreateCompanyActivity activity, OptionListAdapter adapter, ListPopupWindow popupWindow) {
            this.activity = activity;
            this.adapter = adapter;
            this.popupWindow = popupWindow;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Setting the text fires the shared watcher on genderEdit, which clears the gender
            // mark and may enable submit.
            this.activity.genderEdit.setText(this.adapter.getOption(position));
            this.popupWindow.dismiss();
        }
    }

    static final class GenderFocusListener implements View.OnFocusChangeListener {
        private ListPopupWindow popupWindow;


        GenderFocusListener(CreateCompanyActivity activity, ListPopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            // The isShowing checks keep the popup from being shown twice on focus or dismissed
            // when it is already closed.
            if(hasFocus) {
                if(!this.popupWindow.isShowing()) {
                    this.popupWindow.show();
                }
            } else if(this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }

        }
    }

    static final class GenderClickListener implements View.OnClickListener {
        private ListPopupWindow popupWindow;


        GenderClickListener(CreateCompanyActivity activity, ListPopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public final void onClick(View view) {
            // Each tap flips the popup between shown and dismissed.
            if(this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            } else {
                this.popupWindow.show();
            }

        }
    }

    static final class FormOpenAnimationListener implements Animation.AnimationListener {
        private CreateCompanyActivity activity;


        FormOpenAnimationListener(CreateCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The form becomes visible only when the slide ends. Nothing re-runs the watcher here,
            // so submit stays disabled from animateForm until a watched field changes.
            this.activity.formLayout.setVisibility(0);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {}

        @Override
        public final void onAnimationStart(Animation animation) {
            // true makes the three animations share one interpolator, and the 500 ms set on the
            // group applies to each of them.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(500L);
            // Type 0 is Animation.ABSOLUTE, so the form slides from 200 px above its place down to
            // it.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0F, 0, 0.0F, 0, -200.0F, 0, 0.0F);
            // With no pivot given, the scale grows from the form's top-left corner.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            this.activity.formLayout.startAnimation(animationSet);
        }
    }

    static final class FormCloseAnimationListener implements Animation.AnimationListener {
        private CreateCompanyActivity activity;


        FormCloseAnimationListener(CreateCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The form is hidden before the fields are cleared. Each setText fires the watcher,
            // which then sees the form hidden and judges only the company name, so a filled name
            // enables submit again.
            this.activity.formLayout.setVisibility(8);
            this.activity.genderEdit.setText("");
            this.activity.emailEdit.setText("");
            this.activity.phoneEdit.setText("");
            this.activity.postEdit.setText("");
            this.activity.departmentEdit.setText("");
            this.activity.staffNameEdit.setText("");
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {}

        @Override
        public final void onAnimationStart(Animation animation) {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(500L);
            // Closing has no slide: the form shrinks toward its top-left corner and fades out at
            // the same time.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            this.activity.formLayout.startAnimation(animationSet);
        }
    }

    static final class CreateCompanySubscriber extends ResponseSubscriber {
        private CreateCompanyActivity activity;


        CreateCompanySubscriber(CreateCompanyActivity activity, Handler handler, Context context) {
            super(handler, context);
            this.activity = activity;
        }

        @Override
        protected final String getFailureMessage() {
            // Returns the string for this resource id as the failure message.
            return this.activity.getString(2131689897);
        }

        @Override
        protected final void onFailure(int code, String message, JsonElement data) {
            // Code 2012 posts message 1001 to the handler and shows its own toast; every other
            // code goes to ResponseSubscriber's handling.
            switch(code) {
            case 2012:
                this.activity.handler.sendEmptyMessage(1001);
                Toast.makeText(this.activity, 2131689580, 0).show();
                break;
            default:
                super.onFailure(code, message, data);
            }

        }

        @Override
        protected final void onSuccess(JsonElement data) {
            // Finishing after the new activity starts removes this screen, so going back does not
            // return to it.
            Intent intent = new Intent(this.activity, DataMigrateActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }

    /**
     * Handles the result of the staff update that follows creation when the form was filled. It has
     * the same success path as CreateCompanySubscriber.
     */
    static final class StaffUpdateSubscriber extends ResponseSubscriber {
        private CreateCompanyActivity activity;


        StaffUpdateSubscriber(CreateCompanyActivity activity, Handler handler, Context context) {
            super(handler, context);
            this.activity = activity;
        }

        @Override
        protected final String getFailureMessage() {
            return this.activity.getString(2131689897);
        }

        @Override
        protected final void onFailure(int code, String message, JsonElement data) {
            CreateCompanyActivity context;
            int messageId;
            // Codes 1001, 2012 and 4006 each post message 1001 and pick a toast string. The
            // default case returns early, so the shared toast below never runs with unset values.
            switch(code) {
            case 1001:
                this.activity.handler.sendEmptyMessage(1001);
                context = this.activity;
                messageId = 2131689954;
                break;
            case 2012:
                this.activity.handler.sendEmptyMessage(1001);
                context = this.activity;
                messageId = 2131689580;
                break;
            case 4006:
                this.activity.handler.sendEmptyMessage(1001);
                context = this.activity;
                messageId = 2131689961;
                break;
            default:
                super.onFailure(code, message, data);
                return;
            }

            // Length 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, messageId, 0).show();
        }

        @Override
        protected final void onSuccess(JsonElement data) {
            Intent intent = new Intent(this.activity, DataMigrateActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }

    /**
     * Turns the createCompany response into the staff update request, using the form values that
     * onClick read at submit time.
     */
    static final class StaffUpdateRequestBuilder implements g {
        private String staffName;
        private String phone;
        private String email;
        private String department;
        private String post;
        private String gender;
        private CreateCompanyActivity activity;


        StaffUpdateRequestBuilder(CreateCompanyActivity activity, String staffName, String phone, String email, String department, String post, String gender) {
            this.activity = activity;
            this.staffName = staffName;
            this.phone = phone;
            this.email = email;
            this.department = department;
            this.post = post;
            this.gender = gender;
        }

        @Override
        public final Object call(Object o) {
            ApiResponse response = (ApiResponse)o;
            // The response data is parsed with the activity's shared Gson, and the staff record it
            // holds is edited in place.
            Company company = this.activity.gson.fromJson(response.getData(), Company.class);
            StaffInfo staff = company.getStaff();
            // The staff name is always overwritten. The watcher keeps submit disabled while the
            // staff name is empty with the form open.
            staff.setStaffUserName(this.staffName);
            // The optional fields overwrite the returned values only when they are non-empty, so a
            // field left blank keeps what the server sent.
            if(!TextUtils.isEmpty(this.phone)) {
                staff.setStaffUserPhone(this.phone);
            }

            if(!TextUtils.isEmpty(this.email)) {
                staff.setStaffUserEmail(this.email);
            }

            if(!TextUtils.isEmpty(this.department)) {
                staff.setStaffUserDepartment(this.department);
            }

            if(!TextUtils.isEmpty(this.post)) {
                staff.setStaffUserPost(this.post);
            }

            int genderValue;
            // The gender text is compared with two fixed strings: the first gives 0, the second 1,
            // and anything else, empty included, gives 2.
            if("\u7537".equals(this.gender)) {
                genderValue = 0;
            } else if("\u5973".equals(this.gender)) {
                genderValue = 1;
            } else {
                genderValue = 2;
            }

            staff.setGender(genderValue);
            StaffService staffService = ApiClient.getInstance().getRetrofit().create(StaffService.class);
            String staffId = company.getStaff().getStaffId();
            Gson gson = this.activity.gson;
            // The edited staff is written to JSON and parsed back into a JsonObject to form the
            // request body. The call returned here is the update request that
            // StaffUpdateSubscriber's chain goes on with.
            return staffService.update(staffId, false, gson.fromJson(gson.toJson(staff), JsonObject.class));
        }
    }
}
