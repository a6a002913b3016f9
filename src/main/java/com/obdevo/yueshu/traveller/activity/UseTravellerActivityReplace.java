/*
 * Edits one frequent traveller. A delivery_entity extra opens that traveller for editing;
 * otherwise a blank traveller is created and the delete row is hidden. bindTraveller copies the
 * model into the form, and click handlers fill the choice fields through list dialogs and date
 * pickers; the gender and source choices are kept in fields, not read back from the text. On save,
 * validateInput checks the form and only then writes each field back into the same traveller
 * object, which saveTraveller sends as a create or an update. Delete asks for confirmation first,
 * and a successful save or delete finishes with RESULT_OK.
 */
package com.obdevo.yueshu.traveller.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.applyFor.model.TravellerCertificate;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.traveller.TravellerService;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 页面：添加、编辑、删除常用出行人（带 delivery_entity 为编辑），成功后 RESULT_OK
 */
public class UseTravellerActivityReplace extends BaseActivity implements View.OnClickListener {

    /**
     * Model being edited. It is never null after onCreate, and isNew records whether it came from
     * the intent.
     */
    private Traveller traveller;
    private boolean isNew;
    /**
     * Index chosen in the gender array; the edit text only shows its label.
     */
    private int gender;
    /**
     * Index chosen in the source array. Traveller.SOURCE_OTHER also reveals the external type row
     * and is the only value that keeps source remarks on save.
     */
    private int source;
    private EditText chNameEdit, enSurnameEdit, enNameEdit, genderEdit, birthdayEdit, nationalityEdit,
            phoneEdit, emailEdit, typeEdit, externalTypeEdit, idEdit, passportEdit, passportValidEdit,
            hkPassEdit, hkPassValidEdit, twPassEdit, twPassValidEdit;
    private View externalTypeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_traveller);
        traveller = (Traveller) getIntent().getSerializableExtra("delivery_entity");
        isNew = traveller == null;
        if (isNew) {
            traveller = new Traveller();
        }
        setTitle(isNew ? getString(R.string.add_traveller) : "编辑出行人");

        chNameEdit = findViewById(R.id.traveller_ch_name);
        enSurnameEdit = findViewById(R.id.traveller_en_surname);
        enNameEdit = findViewById(R.id.traveller_en_name);
        genderEdit = findViewById(R.id.traveller_gender);
        birthdayEdit = findViewById(R.id.traveller_birthday);
        nationalityEdit = findViewById(R.id.traveller_nationality);
        phoneEdit = findViewById(R.id.traveller_phone);
        emailEdit = findViewById(R.id.traveller_email);
        typeEdit = findViewById(R.id.traveller_type);
        externalTypeLayout = findViewById(R.id.ll_traveller_external_type);
        externalTypeEdit = findViewById(R.id.traveller_external_type);
        idEdit = findViewById(R.id.traveller_id);
        passportEdit = findViewById(R.id.traveller_passport_number);
        passportValidEdit = findViewById(R.id.traveller_valid_until);
        hkPassEdit = findViewById(R.id.traveller_hkandam_pass_number);
        hkPassValidEdit = findViewById(R.id.traveller_valid_until_hkandam_pass);
        twPassEdit = findViewById(R.id.traveller_tw_pass_number);
        twPassValidEdit = findViewById(R.id.traveller_valid_until_tw_pass);

        // These fields are filled by dialogs, so each one routes its click to onClick.
        EditText[] pickers = {genderEdit, birthdayEdit, typeEdit, externalTypeEdit, passportValidEdit,
                hkPassValidEdit, twPassValidEdit};
        for (EditText picker : pickers) {
            picker.setOnClickListener(this);
        }
        findViewById(R.id.traveller_save).setOnClickListener(this);
        findViewById(R.id.traveller_delete).setOnClickListener(this);
        // Deleting needs an existing record, so the delete row is hidden for a new traveller.
        findViewById(R.id.ll_traveller_delete).setVisibility(isNew ? View.GONE : View.VISIBLE);
        bindTraveller();
    }

    private void bindTraveller() {
        String zhName = traveller.getZhName();
        String lastName = traveller.getEnLastName();
        String firstName = traveller.getEnFirstName();
        String name = traveller.getName();
        // 没有分开的中英文姓名时从 name 拆分，英文为 "LAST/FIRST"
        if (zhName == null && lastName == null && firstName == null && !TextUtils.isEmpty(name)) {
            if (name.contains("/")) {
                lastName = name.substring(0, name.indexOf("/"));
                firstName = name.substring(name.indexOf("/") + 1);
            } else {
                zhName = name;
            }
        }
        chNameEdit.setText(zhName);
        enSurnameEdit.setText(lastName);
        enNameEdit.setText(firstName);
        setGender(traveller.getGender());
        birthdayEdit.setText(traveller.getBirthDay());
        nationalityEdit.setText(traveller.getCountry());
        phoneEdit.setText(traveller.getPhone());
        emailEdit.setText(traveller.getEmail());
        setSource(traveller.getSource());
        // Remarks are shown only for the other source, and the literal text "null" counts as no
        // remark.
        if (source == Traveller.SOURCE_OTHER && !"null".equals(traveller.getSourceRemarks())) {
            externalTypeEdit.setText(traveller.getSourceRemarks());
        }
        // A certificate list takes precedence over the single id fields. With no list, only a
        // non-empty id number is shown, and it gets no expiry date.
        if (traveller.getTravellerCertificatesList() != null) {
            for (TravellerCertificate certificate : traveller.getTravellerCertificatesList()) {
                setCertificate(certificate.getIdType(), certificate.getIdNumber(), certificate.getExpireDate());
            }
        } else if (!TextUtils.isEmpty(traveller.getIdNumber())) {
            setCertificate(traveller.getIdType(), traveller.getIdNumber(), null);
        }
    }

    private void setCertificate(int idType, String number, String expireDate) {
        // Each id type fills its own fields, so a later certificate of the same type overwrites an
        // earlier one. The ID card has no expiry field, and unknown types are dropped.
        switch (idType) {
            case Traveller.ID_TYPE_ID_CARD:
                idEdit.setText(number);
                break;
            case Traveller.ID_TYPE_PASSPORT:
                passportEdit.setText(number);
                passportValidEdit.setText(expireDate);
                break;
            case Traveller.ID_TYPE_GANGAO:
                hkPassEdit.setText(number);
                hkPassValidEdit.setText(expireDate);
                break;
            case Traveller.ID_TYPE_TAIWAN:
                twPassEdit.setText(number);
                twPassValidEdit.setText(expireDate);
                break;
            default:
                break;
        }
    }

    private void setGender(int gender) {
        this.gender = gender;
        String[] genders = getResources().getStringArray(R.array.traveller_gender);
        // An index at or past the array length shows blank text, though the index is still stored.
        genderEdit.setText(gender < genders.length ? genders[gender] : "");
    }

    private void setSource(int source) {
        this.source = source;
        String[] types = getResources().getStringArray(R.array.traveller_type);
        typeEdit.setText(source < types.length ? types[source] : "");
        // Showing or hiding the external type row here keeps it matched to every source change,
        // whether from binding or from the dialog.
        externalTypeLayout.setVisibility(source == Traveller.SOURCE_OTHER ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are ignored, so a double tap cannot
        // open a dialog or send a request twice.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.traveller_gender:
                new AlertDialog.Builder(this).setItems(R.array.traveller_gender, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGender(which);
                    }
                }).show();
                break;
            case R.id.traveller_type:
                new AlertDialog.Builder(this).setItems(R.array.traveller_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSource(which);
                    }
                }).show();
                break;
            case R.id.traveller_external_type:
                final String[] outTypes = getResources().getStringArray(R.array.traveller_out_type);
                new AlertDialog.Builder(this).setItems(outTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label is stored only as text; it becomes sourceRemarks on
                        // save.
                        externalTypeEdit.setText(outTypes[which]);
                    }
                }).show();
                break;
            case R.id.traveller_birthday:
            case R.id.traveller_valid_until:
            case R.id.traveller_valid_until_hkandam_pass:
            case R.id.traveller_valid_until_tw_pass:
                showDatePicker((EditText) v);
                break;
            case R.id.traveller_save:
                if (validateInput()) {
                    saveTraveller();
                }
                break;
            case R.id.traveller_delete:
                // The positive button only dismisses the dialog; deletion runs from the negative
                // button.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_delete)
                        .setMessage(R.string.dialog_content_delete_traveller)
                        .setPositiveButton(R.string.dialog_btn_cancel, null)
                        .setNegativeButton(R.string.dialog_btn_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteTraveller();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private void showDatePicker(final EditText target) {
        // Dates are read and written in the GMT+08 zone. An empty field starts the picker at today
        // in that zone; otherwise it starts at the date parsed from the field text.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        if (!TextUtils.isEmpty(target.getText())) {
            calendar.setTimeInMillis(DateUtils.getNidingFormat(target.getText().toString()));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
                // DatePicker months are zero-based like Calendar's, so they pass straight through;
                // hours, minutes and seconds are set to zero.
                date.set(year, month, dayOfMonth, 0, 0, 0);
                target.setText(DateUtils.getNidingFormat(date.getTimeInMillis()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Adds a certificate only when its number field, trimmed and upper-cased, is non-empty. A null
     * expiry field, as for the ID card, leaves the expiry unset.
     */
    private void addCertificate(ArrayList<TravellerCertificate> certificates, int idType, EditText numberEdit, EditText expireEdit) {
        String number = textOf(numberEdit).toUpperCase();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        TravellerCertificate certificate = new TravellerCertificate();
        certificate.setIdType(idType);
        certificate.setIdTypeName(CommonUtils.INSTANCE.getTravellerIdType(idType));
        certificate.setIdNumber(number);
        if (expireEdit != null) {
            certificate.setExpireDate(textOf(expireEdit));
        }
        certificates.add(certificate);
    }

    /**
     * 校验失败提示第一项并返回 false；通过后写入 traveller
     */
    private boolean validateInput() {
        String zhName = textOf(chNameEdit);
        // English names are upper-cased before they are checked and stored.
        String lastName = textOf(enSurnameEdit).toUpperCase();
        String firstName = textOf(enNameEdit).toUpperCase();
        String phone = textOf(phoneEdit);
        String email = textOf(emailEdit);
        // Certificates are collected before the checks so that an all-empty set can be reported.
        // The fixed order (ID card, passport, GANGAO pass, Taiwan pass) decides which one becomes
        // primary below.
        ArrayList<TravellerCertificate> certificates = new ArrayList<>();
        addCertificate(certificates, Traveller.ID_TYPE_ID_CARD, idEdit, null);
        addCertificate(certificates, Traveller.ID_TYPE_PASSPORT, passportEdit, passportValidEdit);
        addCertificate(certificates, Traveller.ID_TYPE_GANGAO, hkPassEdit, hkPassValidEdit);
        addCertificate(certificates, Traveller.ID_TYPE_TAIWAN, twPassEdit, twPassValidEdit);

        int msgRes = 0;
        // A name counts if the Chinese name is set or both English parts are set. Checks run in
        // order and only the first failure is shown; email may be left blank.
        if (TextUtils.isEmpty(zhName) && (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(firstName))) {
            msgRes = R.string.toast_traveller_name_empty;
        } else if (TextUtils.isEmpty(phone)) {
            msgRes = R.string.hint_traveller_phone;
        } else if (!CheckUtils.isPhone(phone)) {
            msgRes = R.string.traveller_wrong_phone;
        } else if (!TextUtils.isEmpty(email) && !CheckUtils.isEmail(email)) {
            msgRes = R.string.traveller_wrong_email;
        } else if (certificates.isEmpty()) {
            msgRes = R.string.traveller_id_is_empty;
        }
        if (msgRes != 0) {
            Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The traveller changes only after every check passes, so a failed save leaves the model
        // as it was bound.
        traveller.setZhName(zhName);
        traveller.setEnLastName(lastName);
        traveller.setEnFirstName(firstName);
        // The Chinese name wins; otherwise ZHANG and SAN give "ZHANG/SAN", the form bindTraveller
        // splits back.
        traveller.setName(!TextUtils.isEmpty(zhName) ? zhName : lastName + "/" + firstName);
        traveller.setGender(gender);
        traveller.setBirthDay(textOf(birthdayEdit));
        traveller.setCountry(textOf(nationalityEdit));
        traveller.setPhone(phone);
        traveller.setEmail(email);
        traveller.setSource(source);
        traveller.setSourceRemarks(source == Traveller.SOURCE_OTHER ? textOf(externalTypeEdit) : null);
        // The first collected certificate also fills the single id fields. The list is non-empty
        // here because the checks passed; with only passport and Taiwan numbers entered, the
        // passport is primary.
        traveller.setIdType(certificates.get(0).getIdType());
        traveller.setIdNumber(certificates.get(0).getIdNumber());
        traveller.setTravellerCertificatesList(certificates);
        return true;
    }

    /**
     * A new traveller is sent with save, and an existing one with update under its travellerId.
     * The request runs on the io scheduler and its results arrive on the main thread.
     */
    private void saveTraveller() {
        TravellerService service = NetUtils.getInstance(this).getRetrofit().create(TravellerService.class);
        Observable<CommonBean> observable = isNew ? service.save(traveller)
                : service.update(traveller.getTravellerId(), traveller);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected String getRequestString() {
                        return getString(isNew ? R.string.request_save_traveller : R.string.request_update_traveller);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        // Three codes map to their own string resources; any other code goes to
                        // the base handling unchanged.
                        int msgRes = code == 2007 ? R.string.response_code_traveller_phone_number
                                : code == 4006 ? R.string.response_code_traveller_identity_card
                                : code == 4007 ? R.string.response_code_traveller_passport : 0;
                        if (msgRes == 0) {
                            super.onLogicError(code, msg, data);
                            return;
                        }
                        // For the mapped codes, message 1001 goes to actionHandler before the
                        // specific toast, in place of the base error path.
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(UseTravellerActivityReplace.this, msgRes, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The caller learns of the change through RESULT_OK alone; no data is
                        // attached.
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
    }

    private void deleteTraveller() {
        // Deletes by travellerId. This runs only in edit mode, since the delete row is hidden for
        // new travellers.
        subscriptions.add(NetUtils.getInstance(this).deleteTraveller(traveller.getTravellerId(), new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected String getRequestString() {
                return getString(R.string.request_delete_traveller);
            }

            @Override
            protected void onSuccess(JsonElement data) {
                setResult(RESULT_OK);
                finish();
            }
        }));
    }
}
