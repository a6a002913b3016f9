package com.obdevo.nortavel.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.f.b;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.view.adapter.OptionListAdapter;

import rx.schedulers.Schedulers;

/**
 * Creates a company from its name alone. When the form is expanded, it also writes the creator's
 * staff details right after creation. On success it opens DataMigrateActivity and finishes.
 */
public class CreateCompanyActivity extends BaseActivity implements View.OnClickListener {
    View formLayout;
    private TextView arrowIcon;
    Button submitButton;
    TextInputLayout companyNameLayout, staffNameLayout, genderLayout;
    EditText companyNameEdit, staffNameEdit, genderEdit, departmentEdit, postEdit;
    TextInputLayout phoneLayout, emailLayout;
    EditText phoneEdit, emailEdit;
    private DisplayMetrics displayMetrics;
    /**
     * One watcher serves every watched field and rechecks the whole form on any change. Department
     * and post are not watched, so they never affect the submit button.
     */
    private TextWatcher nameWatcher = new CreateCompanyActivity$1(this);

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
        // Gender is not typed; it is chosen from the popup list instead.
        genderEdit.setFocusable(false);

        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        final OptionListAdapter adapter = new OptionListAdapter(this, getResources().getStringArray(R.array.gender));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_popupwindow_background));
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(genderEdit);
        // The offset is negative, so the popup is drawn popup_offer pixels higher than directly
        // below genderEdit.
        popupWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.popup_offer));
        popupWindow.setOnItemClickListener(new CreateCompanyActivity$2(this, adapter, popupWindow));
        genderEdit.setOnFocusChangeListener(new CreateCompanyActivity$3(this, popupWindow));
        genderEdit.setOnClickListener(new CreateCompanyActivity$4(this, popupWindow));


        // The metrics filled here also supply the density that animateForm uses for its slide
        // distance.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        findViewById(R.id.rootLayout).setMinimumHeight(displayMetrics.heightPixels);
        // The form starts hidden, so a first submit sends only the company name. The arrow below
        // starts rotated 180 degrees to match.
        formLayout.setVisibility(View.GONE);
        findViewById(R.id.arrowLayout).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        companyNameEdit.addTextChangedListener(nameWatcher);
        staffNameEdit.addTextChangedListener(nameWatcher);
        genderEdit.addTextChangedListener(nameWatcher);
        emailEdit.addTextChangedListener(nameWatcher);
        phoneEdit.addTextChangedListener(nameWatcher);
        // A duration of 0 applies the collapsed rotation at once; animateForm turns it back to 0
        // when the form opens.
        arrowIcon.animate().rotation(180).setDuration(0).start();
    }

    /**
     * Slides the submit button by 480dp over 500 ms, downward to open and upward to close. Showing
     * and hiding the form and clearing its fields happen in the listeners $5 and $6. Opening
     * disables submit until the watcher sees a staff name and a gender.
     */
    private void animateForm(boolean showForm) {
        TranslateAnimation translateAnimation;
        if (showForm) {
            submitButton.setEnabled(false);
            arrowIcon.animate().rotation(0).setDuration(500).start();
            // 480 dp times the density gives pixels, e.g. 1440 px at density 3.0.
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    , Animation.ABSOLUTE, 480 * displayMetrics.density);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new CreateCompanyActivity$5(this));
        } else {
            arrowIcon.animate().rotation(180).setDuration(500).start();
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    , Animation.ABSOLUTE, -480 * displayMetrics.density);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new CreateCompanyActivity$6(this));
        }
        submitButton.startAnimation(translateAnimation);


    }

    @Override
    public void onClick(View v) {
        // Every click goes through ClickUtils.canClick; a rejected click does nothing.
        if (ClickUtils.canClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.arrowLayout:
                    // Visibility changes only when an animation ends, so a tap during the 500 ms
                    // slide still sees the old state.
                    if (formLayout.getVisibility() == View.VISIBLE) {
                        animateForm(false);
                    } else {
                        animateForm(true);
                    }
                    break;
                case R.id.join:
                    final String companyName = companyNameEdit.getText().toString();
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("companyName", companyName);
                    // With the form hidden, only the company name is sent and the staff fields are
                    // ignored.
                    if (formLayout.getVisibility() != View.VISIBLE) {
                        subscriptions.a(ApiClient.getInstance().getRetrofit().create(
                                CompanyService.class).createCompany(jsonObject)
                                .b(Schedulers.io())
                                .a(rx.a.b.a_2.a())
                                .b(new CreateCompanyActivity$7(this, handler, this)));
                    } else {
                        //check form data
                        String email = emailEdit.getText().toString();
                        // Email and phone are optional, so only non-empty values are checked. A
                        // failing check shows a toast and sends nothing.
                        if (!TextUtils.isEmpty(email)) {
                            if (!b.j(email)) {
                                Toast.makeText(this, R.string.hint_email_format_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String phone = phoneEdit.getText().toString();
                        if (!TextUtils.isEmpty(phone)) {
                            if (!b.i(phone)) {
                                Toast.makeText(this, R.string.hint_phone_format_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String department = departmentEdit.getText().toString();
                        String post = postEdit.getText().toString();
                        final String staffName = staffNameEdit.getText().toString();
                        final String gender = genderEdit.getText().toString();
                        // $9 takes the create response and returns the staff update request built
                        // from the values read above. $8 handles the outcome.
                        subscriptions.a(ApiClient.getInstance().getRetrofit().create(
                                CompanyService.class).createCompany(jsonObject)
                                .a(new CreateCompanyActivity$9(this, staffName, phone, email, department, post, gender))
                                .b(Schedulers.io())
                                .a(rx.a.b.a_2.a())
                                .b(new CreateCompanyActivity$8(this, handler, this)));
                    }
                    break;
            }
        }
    }
}
