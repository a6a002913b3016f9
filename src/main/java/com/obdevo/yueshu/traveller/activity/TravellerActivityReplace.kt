/*
 * An Android screen that adds or edits one Traveller record. onCreate takes the Traveller from the
 * launching intent (or a new one), copies its source, ID type and gender into fields, wires the
 * type, ID type, gender and outer type popups plus a date picker, and fills the form through
 * initData. Picking the staff type opens StaffListActivity, and onActivityResult copies the chosen
 * staff member into the traveller before redrawing the form. On save, validateInput must pass
 * first, because it is the step that copies the form into traveller. submitAdd or submitUpdate
 * then sends it and returns the server's copy as the activity result.
 */
package com.obdevo.yueshu.traveller.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.ListPopupWindow
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.google.gson.JsonElement
import com.obdevo.yueshu.R
import com.obdevo.yueshu.applyFor.model.Traveller
import com.obdevo.yueshu.base.BaseActivity
import com.obdevo.yueshu.net.NetUtils
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber
import com.obdevo.yueshu.staff.activity.StaffListActivity
import com.obdevo.yueshu.staff.model.Staff
import com.obdevo.yueshu.traveller.TravellerService
import com.obdevo.yueshu.utils.CheckUtils
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.DateUtils
import com.obdevo.yueshu.utils.RepeatedlyClickUtils
import com.obdevo.yueshu.view.AllCapTransformationMethod
import com.obdevo.yueshu.view.InputLayout
import com.obdevo.yueshu.view.adapter.CommonRoundAdapter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone

class TravellerActivityReplace : BaseActivity(), View.OnTouchListener {

    /**
     * Built in onCreate and toggled by onTouch with !!, so all four popups must exist before any
     * touch reaches onTouch.
     */
    private var typePopup: ListPopupWindow? = null
    private var idTypePopup: ListPopupWindow? = null
    private var genderPopup: ListPopupWindow? = null
    /**
     * onCreate replaces a missing intent extra with a new Traveller, and the later !! uses rely on
     * that; each onSuccess replaces it with the server's parsed copy.
     */
    private var traveller: Traveller? = null
    /**
     * Source kind: 0 gives the myself label in initData, and any other value defers to
     * traveller.source (1 staff, else other). It is set by the type popup or a staff pick and
     * copied to traveller.source in validateInput.
     */
    private var sourceType: Int = 0
    /**
     * Position in the traveller_id_type array. validateInput checks ID length only for 0, and
     * position 1 shows the birth date row.
     */
    private var idType: Int = 0
    /**
     * Position in the traveller_gender array, or the staff member's gender after a pick; copied to
     * traveller.gender on a valid save.
     */
    private var gender: Int = 0
    /**
     * Read once from the intent in onCreate and only compared with 0 afterwards.
     */
    private var startType: Int = 0
    private var outerTypePopup: ListPopupWindow? = null
    private var datePicker: DatePickerDialog? = null
    /**
     * Set only by the radio group listener in onCreate; buildName reads it to choose the English
     * or Chinese name field.
     */
    private var isEnglishName = false

    /**
     * Precondition: validateInput has just returned true, so traveller holds the form values. The
     * request runs on the io scheduler and its callbacks run on the main thread, and the
     * subscription is added to subscriptions like the add path.
     */
    private fun submitUpdate() {
        val netUtils = NetUtils.getInstance(this@TravellerActivityReplace);
        val service = netUtils.getRetrofit().create(TravellerService::class.java);
        // The record is addressed by its own travellerId, so this path expects the traveller
        // passed in with a nonzero startType to carry one.
        val observable = service.update(traveller!!.travellerId, traveller);
        val subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this@TravellerActivityReplace) {
                    override fun getRequestString(): String? {
                        return getString(R.string.request_update_traveller)
                    }

                    // Four known server codes each pick a toast text and post an empty message to
                    // actionHandler; 2007 posts 1002 while the other three post 1001. Any other
                    // code goes to the base handler and returns before the toast.
                    override fun onLogicError(responseCode: Int, msg: String, obj: JsonElement?) {
                        val msgRes: Int
                        when (responseCode) {
                            2012 -> {
                                msgRes = R.string.update_fail;
                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                            }
                            2007 -> {
                                msgRes = R.string.response_code_traveller_phone_number;

                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1002)
                            }
                            4007 -> {
                                msgRes = R.string.response_code_traveller_passport;

                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                            }
                            4006 -> {
                                msgRes = R.string.response_code_traveller_identity_card;

                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                            }
                            else -> {
                                super.onLogicError(responseCode, msg, obj)
                                return
                            }
                        }
                        Toast.makeText(this@TravellerActivityReplace, msgRes, Toast.LENGTH_SHORT).show()
                    }

                    // The parsed response replaces the edited object, so the caller receives the
                    // server's version rather than the form values.
                    override fun onSuccess(obj: JsonElement?) {
                        val traveller: Traveller? = gson.fromJson(obj, Traveller::class.java);
                        this@TravellerActivityReplace.traveller = traveller;
                        val intent = Intent();
                        intent.putExtra("delivery_entity", this@TravellerActivityReplace.traveller);
                        // Only an update puts start_type 1 in the result. The add path in submitAdd
                        // omits it.
                        intent.putExtra("start_type", 1);
                        setResult(Activity.RESULT_OK, intent);
                        this@TravellerActivityReplace.finish();
                    }
                }
                )
        subscriptions.add(subscription);
    }

    /**
     * Redraws the form from traveller and the sourceType, idType and gender fields; onCreate and
     * onActivityResult both call it after updating those fields.
     */
    private fun initData() {
        val typeText = findViewById<EditText>(R.id.et_traveller_replace_type);
        // Example: after a staff pick sourceType is 1 and traveller.source is 1, giving the staff
        // label; sourceType 2 with source 2 gives the other label.
        val typeOrId = if (sourceType == 0)
            R.string.traveller_type_myself
        else {
            if (traveller!!.source == 1) {
                R.string.traveller_type_staff
            } else {
                R.string.traveller_type_other
            }
        }
        typeText.setText(typeOrId);
        if (!TextUtils.isEmpty(traveller!!.name)) {
            val fullName = traveller!!.name!!;
            val edName: EditText
            val edNameLast: EditText
            // A name holding "/" is read as LAST/FIRST, e.g. "zhang/san" fills the last name with
            // ZHANG and the first name with SAN. Checking the English button fires the radio
            // listener set in onCreate, which shows those fields and sets isEnglishName.
            if (fullName.contains("/")) {
                findViewById<RadioGroup>(R.id.rg_traveller).check(R.id.rb_traveller_english);
                val split = fullName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                edNameLast = findViewById<EditText>(R.id.et_traveller_replace_last_name)
                edNameLast.setText(split[0].toUpperCase());
                edName = findViewById<EditText>(R.id.et_traveller_replace_name_en)
                edName.setText(split[1].toUpperCase());
            } else {
                findViewById<RadioGroup>(R.id.rg_traveller).check(R.id.rb_traveller_chinese)
                edName = findViewById<EditText>(R.id.et_traveller_replace_name)
                edName.setText(fullName);
            }
        } else {
            findViewById<EditText>(R.id.et_traveller_replace_name).setText("");
            findViewById<EditText>(R.id.et_traveller_replace_name_en).setText("");
        }
        val edGender = findViewById<EditText>(R.id.et_traveller_replace_gender);
        // The field gender is tested first and traveller.gender second: gender 0 shows male,
        // otherwise traveller.gender 1 shows female, and anything else leaves the field blank.
        edGender.setText(if (gender == 0) getString(R.string.gender_male) else if (traveller!!.gender == 1) getString(R.string.gender_female) else "")
        findViewById<EditText>(R.id.et_traveller_replace_phone).setText(traveller!!.phone)
        findViewById<EditText>(R.id.et_traveller_replace_email).setText(traveller!!.email)
        findViewById<EditText>(R.id.et_traveller_replace_id_type).setText(CommonUtils.getTravellerIdType(idType))
        findViewById<EditText>(R.id.et_traveller_replace_id).transformationMethod = IdNumberTransformationMethod()
        findViewById<EditText>(R.id.et_traveller_replace_id).setText(traveller!!.idNumber)
        // Must run after the ID type text is set above, because updateChineseButton decides from
        // that text.
        updateChineseButton();

        //判断申请类型是否为其他人员
        val text = findViewById<EditText>(R.id.et_traveller_replace_type)
        // The outer type row is shown only when the type label equals the other label; a stored
        // remark is copied in unless it is blank or the literal text "null".
        if (text.text.toString() == this.resources.getString(R.string.traveller_type_other)) {
            findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(this.traveller!!.sourceRemarks) && "null" != this.traveller!!.sourceRemarks) {
                findViewById<EditText>(R.id.et_traveller_outer_type).setText(this.traveller!!.sourceRemarks);
            }
        }
    }

    /**
     * Returns null when the active name field is blank, or when the last name row is visible and
     * blank. English names are trimmed and upper-cased and joined as LAST/FIRST; e.g. last " li "
     * and first "lei" give "LI/LEI". Chinese names are only trimmed.
     */
    private fun buildName(): String? {
        var name: String?
        name = if (isEnglishName) {
            val nameEdit = findViewById<EditText>(R.id.et_traveller_replace_name_en)
            nameEdit.text.toString().trim().toUpperCase()
        } else {
            val nameEdit = findViewById<EditText>(R.id.et_traveller_replace_name)
            nameEdit.text.toString().trim()
        }

        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The last name row is visible only in English mode (set by the radio listener), so a
        // Chinese name never gets a prefix.
        if (findViewById<InputLayout>(R.id.til_traveller_replace_last_name).visibility == View.VISIBLE) {
            val lastNameEdit = findViewById<EditText>(R.id.et_traveller_replace_last_name)
            val last = lastNameEdit.text.toString().trim().toUpperCase()
            if (TextUtils.isEmpty(last)) {
                return null
            }
            name = last + "/" + name
        }
        return name
    }

    /**
     * Same flow as submitUpdate but through service.save, and with no start_type in the result
     * intent.
     */
    private fun submitAdd() {
        val netUtils = NetUtils.getInstance(this@TravellerActivityReplace);
        val service = netUtils.getRetrofit().create(TravellerService::class.java);
        val observable = service.save(traveller);
        val subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this@TravellerActivityReplace) {
                    override fun getRequestString(): String? {
                        return getString(R.string.request_save_traveller)
                    }

                    // Same code mapping as the update path, except that 2012 shows the add failure
                    // text.
                    override fun onLogicError(responseCode: Int, msg: String, obj: JsonElement?) {
                        val msgRes: Int
                        when (responseCode) {
                            2012 -> {
                                msgRes = R.string.add_fail;

                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                            }
                            2007 -> {
                                msgRes = R.string.response_code_traveller_phone_number;

                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1002)
                            }
                            4007 -> {
                                msgRes = R.string.response_code_traveller_passport;

                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                            }
                            4006 -> {
                                msgRes = R.string.response_code_traveller_identity_card;

                                this@TravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                            }
                            else -> {
                                super.onLogicError(responseCode, msg, obj)
                                return
                            }
                        }
                        Toast.makeText(this@TravellerActivityReplace, msgRes, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(obj: JsonElement?) {
                        val traveller: Traveller? = gson.fromJson(obj, Traveller::class.java);
                        this@TravellerActivityReplace.traveller = traveller;
                        val intent = Intent();
                        intent.putExtra("delivery_entity", this@TravellerActivityReplace.traveller);
                        setResult(Activity.RESULT_OK, intent);
                        this@TravellerActivityReplace.finish();
                    }
                }
                )
        subscriptions.add(subscription);
    }

    /**
     * Checks in a fixed order: name, phone, birth date (only for one ID type), email, ID number,
     * bracket characters, outer type, gender. The first failure shows a toast and returns false.
     * Only when every check passes are the form values copied into traveller, so a failed save
     * leaves the record as it was, apart from the birth date.
     */
    private fun validateInput(): Boolean {
        val msgRes: Int;

        val name = buildName();

        if (TextUtils.isEmpty(name)) {
            msgRes = R.string.toast_traveller_name_empty;
        } else {
            val phoneEdit = findViewById<EditText>(R.id.et_traveller_replace_phone)
            val phone = phoneEdit.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                msgRes = R.string.hint_traveller_phone;
            } else if (!CheckUtils.isPhone(phone)) {
                msgRes = R.string.traveller_wrong_phone;
            } else {
                // The birth date is written into traveller as soon as it passes here, even if a
                // later check fails.
                val birthDateEdit = findViewById<EditText>(R.id.et_traveller_replace_birth_date)
                val birthDay = birthDateEdit.text.toString().trim()

                val idTypeEdit = findViewById<EditText>(R.id.et_traveller_replace_id_type)
                val idTypeText = idTypeEdit.text.toString()
                // Compares the displayed ID type text with the label for type 1, not the idType
                // field, so the rule follows whatever the field shows.
                if (idTypeText.trim() == CommonUtils.getTravellerIdType(1)) {
                    if (TextUtils.isEmpty(birthDay)) {
                        val toast = Toast.makeText(this, R.string.please_complete_the_form, Toast.LENGTH_SHORT)
                        toast.show()
                        return false
                    }
                    traveller!!.birthDay = birthDay
                }

                val emailEdit = findViewById<EditText>(R.id.et_traveller_replace_email)
                val email = emailEdit.text.toString().trim()

                if (TextUtils.isEmpty(email)) {
                    msgRes = R.string.hint_traveller_email;
                } else if (!CheckUtils.isEmail(email)) {
                    msgRes = R.string.traveller_wrong_email;
                } else {
                    val idEdit = findViewById<EditText>(R.id.et_traveller_replace_id)
                    val idNumber = idEdit.text.toString().trim()
                    if (TextUtils.isEmpty(idNumber)) {
                        msgRes = R.string.traveller_id_is_empty;
                    } else if ((idType != 0 /* 不标识为中国身份证 */|| idNumber.length == 15 || idNumber.length == 18)) {
                        val message: String
                        // Full-width brackets anywhere in the built name reject it, e.g. "张三（临时）".
                        if (name!!.contains("（") || name.contains("）")) {
                            message = "出行人信息错误"
                        } else {

                            // The outer type is required only while its row is visible, which the
                            // type popup and initData control.
                            if (findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility == View.VISIBLE) {
                                val outType = findViewById<EditText>(R.id.et_traveller_outer_type).text
                                if (TextUtils.isEmpty(outType)) {
                                    message = "外部人员类型为必填"
                                    val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
                                    toast.show()
                                    return false
                                }
                            }

                            // The safe call with ?: true treats a null text the same as an empty
                            // one, so a missing gender blocks the save.
                            if ((findViewById<EditText>(R.id.et_traveller_replace_gender)).text?.isEmpty() ?: true) {
                                message = "性别为必填"
                            } else {
                                // From here the save is accepted; fields are written only now so
                                // that partial input never reaches traveller.
                                traveller!!.name = name;
                                traveller!!.idType = idType;

                                traveller!!.email = email;
                                traveller!!.gender = gender;
                                traveller!!.phone = phone;
                                traveller!!.source = sourceType;
                                // Upper-casing stores, e.g., "11010519491231002x" as "...002X",
                                // matching the capitalised display.
                                traveller!!.idNumber = idNumber.trim().toUpperCase();
                                return true;
                            }
                        }
                        val toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
                        toast.show()
                        return false
                    } else {
                        msgRes = R.string.traveller_wrong_id_card;
                    }
                }
            }
        }

        val toast = Toast.makeText(this, msgRes, Toast.LENGTH_SHORT)
        toast.show()
        return false
    }

    /**
     * Request 203 comes only from the type popup's staff entry. A result copies the staff member's
     * name, phone, gender and email into traveller and resets the ID type to 0 in both traveller
     * and the field, so initData redraws with them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 203 && resultCode == Activity.RESULT_OK && null != data) {
            val staff = data.getSerializableExtra("delivery_entity") as Staff;
            sourceType = 1
            traveller?.bindId = staff.staffId
            traveller?.source = 1
            traveller?.name = staff.staffUserName
            traveller?.phone = staff.staffUserPhone
            traveller?.gender = staff.gender
            gender = staff.gender
            traveller?.email = staff.staffUserEmail
            traveller?.idType = 0
            idType = 0
            Toast.makeText(this, R.string.toast_traveller_select_staff_success, Toast.LENGTH_SHORT).show()
            // initData runs before the staffType 3 branch because it writes the staff label from
            // source 1. The branch must come after it to replace that label with the other label
            // and fill the outer type.
            initData();

            if (staff.staffType == 3) {
                findViewById<InputLayout>(R.id.til_traveller_replace_type).visibility = View.VISIBLE;
                findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility = View.VISIBLE;
                findViewById<EditText>(R.id.et_traveller_replace_type).setText(getString(R.string.traveller_type_other));
                findViewById<EditText>(R.id.et_traveller_outer_type).setText(getString(R.string.out_type_staff));
                traveller!!.sourceRemarks = getString(R.string.out_type_staff)
            }

            val text = findViewById<EditText>(R.id.et_traveller_replace_type)
            // For the staff label, the name field is always locked, while gender, phone and email
            // stay editable only if the staff record left them empty. The type popup's myself
            // entry unlocks all four again.
            if (text.text.toString().trim() == "公司员工") {
                (findViewById<EditText>(R.id.et_traveller_replace_name)).isEnabled = false
                (findViewById<EditText>(R.id.et_traveller_replace_gender)).isEnabled = (findViewById<EditText>(R.id.et_traveller_replace_gender)).text.toString().isEmpty()
                (findViewById<EditText>(R.id.et_traveller_replace_phone)).isEnabled = (findViewById<EditText>(R.id.et_traveller_replace_phone)).text.toString().isEmpty()
                (findViewById<EditText>(R.id.et_traveller_replace_email)).isEnabled = (findViewById<EditText>(R.id.et_traveller_replace_email)).text.toString().isEmpty()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Order matters: the radio listener is registered before initData so that checking a button in
     * initData also toggles the name rows and isEnglishName, and the popups are built before any
     * touch can reach onTouch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traveller_edit)

        traveller = intent.getSerializableExtra("delivery_entity") as Traveller?;
        if (null == traveller) {
            traveller = Traveller();
        }
        // startType 0 means add and goes to submitAdd. Any other value means update and goes to
        // submitUpdate.
        startType = intent.getIntExtra("start_type", 0);

        // Seeds the editing state from the incoming record; the Elvis operator falls back to 0
        // when a value is null.
        sourceType = traveller?.source ?: 0
        idType = traveller?.idType ?: 0
        gender = traveller?.gender ?: 0

        toolbar.setNavigationIcon(R.drawable.ab_up_indicator_mtrl)
        // A new record shows the add title, and an existing one shows its current name.
        title = if (startType == 0) getString(R.string.add_traveller) else traveller!!.name;

        // This image view is passed to onTouch, which toggles the ID type popup for its id, not
        // the date picker.
        val ibBirthDate = findViewById<View>(R.id.iv_traveller_replace_id_type) as ImageView
        // 要用到GMT+8时区
        val currentDate = Calendar.getInstance()
        // The starting date of the picker is today's date as seen in GMT+08.
        currentDate.timeZone = TimeZone.getTimeZone("GMT+08")
        val datePicker = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                this@TravellerActivityReplace.datePicker?.dismiss()
                val calendar = Calendar.getInstance()
                //设置时区
                calendar.timeZone = TimeZone.getTimeZone("GMT+08")
                // DatePicker and Calendar both count months from 0, so month is passed through
                // unchanged. The time is set to midnight in GMT+08 before DateUtils formats it,
                // with "/" then replaced by "-".
                calendar.set(year, month, dayOfMonth, 0, 0, 0)

                val text = findViewById<EditText>(R.id.et_traveller_replace_birth_date)
                text.setText(DateUtils.getCommonDate(calendar.timeInMillis)
                        .replace("/", "-"));
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH));
        // Not focusable, so a tap reaches the click listener and toggles the dialog instead of
        // opening the keyboard.
        findViewById<EditText>(R.id.et_traveller_replace_birth_date).isFocusable = false;
        findViewById<EditText>(R.id.et_traveller_replace_birth_date).setOnClickListener(DatePickerToggleListener(datePicker))

        (findViewById<RadioGroup>(R.id.rg_traveller)).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_traveller_chinese) {
                // Chinese mode hides both English rows, so buildName ignores the last name.
                isEnglishName = false;
                findViewById<InputLayout>(R.id.til_traveller_replace_name).visibility = View.VISIBLE;
                findViewById<InputLayout>(R.id.til_traveller_replace_name_en).visibility = View.GONE;
                findViewById<InputLayout>(R.id.til_traveller_replace_last_name).visibility = View.GONE;
            } else {
                isEnglishName = true;
                findViewById<InputLayout>(R.id.til_traveller_replace_name).visibility = View.GONE;
                findViewById<InputLayout>(R.id.til_traveller_replace_name_en).visibility = View.VISIBLE;
                findViewById<InputLayout>(R.id.til_traveller_replace_last_name).visibility = View.VISIBLE;
            }
        }
        //添加英文名字和英文姓氏输入框的大写效果
        findViewById<EditText>(R.id.et_traveller_replace_name_en).transformationMethod = AllCapTransformationMethod()
        findViewById<EditText>(R.id.et_traveller_replace_last_name).transformationMethod = AllCapTransformationMethod()

        // onTouch always returns true, so these fields consume their own touches and only open
        // popups.
        findViewById<EditText>(R.id.et_traveller_replace_type).setOnTouchListener(this)
        findViewById<EditText>(R.id.et_traveller_replace_gender).setOnTouchListener(this)
        findViewById<EditText>(R.id.et_traveller_replace_id_type).setOnTouchListener(this)
        //外部人员类别点击事件
        findViewById<EditText>(R.id.et_traveller_outer_type).setOnTouchListener(this)
        ibBirthDate.setOnTouchListener(this)

        // Positions in traveller_type: 0 myself, 1 staff (opens StaffListActivity and waits for
        // its result), 2 other. Only 0 and 2 set sourceType directly and clear bindId.
        val typeAdapter = CommonRoundAdapter(this, resources.getStringArray(R.array.traveller_type))
        typePopup = ListPopupWindow(this)
        typePopup?.anchorView = findViewById<View>(R.id.et_traveller_replace_type) as EditText?
        typePopup?.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.equal_et_height)
        typePopup?.setAdapter(typeAdapter)
        typePopup?.setOnItemClickListener { _, _, position, _ ->
            typePopup!!.dismiss()
            // For the staff entry, sourceType stays as it was until onActivityResult sets it to 1.
            if (position == 1) {
                val intent = Intent(this@TravellerActivityReplace, StaffListActivity::class.java);
                intent.putExtra("start_type", -1);
                this@TravellerActivityReplace.startActivityForResult(intent, 203)
            } else {
                sourceType = position
                traveller!!.bindId = null
                findViewById<EditText>(R.id.et_traveller_replace_type).setText(if (position == 0) R.string.traveller_type_myself else R.string.traveller_type_other)

                if (position == 0) {
                    val text = findViewById<EditText>(R.id.et_traveller_replace_type)
                    // Undoes the field locks that a staff pick may have set, once the label reads
                    // the myself text.
                    if (text.text.toString().trim() == "自己") {
                        (findViewById<EditText>(R.id.et_traveller_replace_name)).isEnabled = true
                        (findViewById<EditText>(R.id.et_traveller_replace_gender)).isEnabled = true
                        (findViewById<EditText>(R.id.et_traveller_replace_phone)).isEnabled = true
                        (findViewById<EditText>(R.id.et_traveller_replace_email)).isEnabled = true
                    }
                }
            }
            // The outer type row is visible only for position 2; the staff entry hides it right
            // away, before any result arrives.
            if (position == 2) {
                findViewById<LinearLayout>(R.id.til_traveller_outer_type).visibility = View.VISIBLE;
            } else {
                findViewById<LinearLayout>(R.id.til_traveller_outer_type).visibility = View.GONE;
            }
        }

        val idTypeAdapter = CommonRoundAdapter(this, resources.getStringArray(R.array.traveller_id_type))
        idTypePopup = ListPopupWindow(this)
        idTypePopup!!.anchorView = findViewById<View>(R.id.et_traveller_replace_id_type)
        idTypePopup!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.equal_et_height)
        idTypePopup!!.setAdapter(idTypeAdapter)
        idTypePopup!!.setOnItemClickListener { _, _, position, _ ->
            idTypePopup!!.dismiss()
            // The position doubles as the ID type code saved in validateInput.
            idType = position
            findViewById<EditText>(R.id.et_traveller_replace_id_type).setText(idTypeAdapter.getItem(position))
            // Only ID type 1 shows the birth date row, matching the birth date rule in
            // validateInput.
            if (position == 1) {
                findViewById<LinearLayout>(R.id.til_traveller_replace_birth_date).visibility = View.VISIBLE;
            } else {
                findViewById<LinearLayout>(R.id.til_traveller_replace_birth_date).visibility = View.GONE;
            }
            // Called after the text is set because updateChineseButton reads that text.
            updateChineseButton();
        }

        val genderAdapter = CommonRoundAdapter(this, resources.getStringArray(R.array.traveller_gender))
        genderPopup = ListPopupWindow(this)
        genderPopup!!.anchorView = findViewById<View>(R.id.et_traveller_replace_gender)
        genderPopup!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.equal_et_height)
        genderPopup!!.setAdapter(genderAdapter)
        genderPopup!!.setOnItemClickListener { _, _, position, _ ->
            genderPopup!!.dismiss()
            // The position is the stored gender code, e.g. position 1 matches the female label in
            // initData.
            gender = position
            findViewById<EditText>(R.id.et_traveller_replace_gender).setText(genderAdapter.getItem(position));
        }

        //外部人员类别独立数据
        val otherTypeAdapter = CommonRoundAdapter(this, resources.getStringArray(R.array.traveller_out_type))
        outerTypePopup = ListPopupWindow(this)
        outerTypePopup!!.anchorView = findViewById<View>(R.id.et_traveller_outer_type) as EditText?
        outerTypePopup!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.equal_et_height)
        outerTypePopup!!.setAdapter(otherTypeAdapter)
        outerTypePopup!!.setOnItemClickListener { _, _, position, _ ->
            outerTypePopup!!.dismiss()
            findViewById<EditText>(R.id.et_traveller_outer_type).setText(
                    otherTypeAdapter.getItem(position))
            // The remark stores the chosen label text itself, not its position.
            traveller!!.sourceRemarks = otherTypeAdapter.getItem(position);
        }

        // Runs last so that the radio listener and name fields are set up before the form is
        // filled.
        initData();
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Save goes through the fast-click guard, then validateInput, and only then picks add
     * (startType 0) or update.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        // 保存出行人信息
            R.id.save -> {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    if (validateInput()) {
                        if (startType == 0) {
                            submitAdd()
                        } else {
                            submitUpdate()
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Acts only on ACTION_UP and behind the fast-click guard; each case opens its popup or closes
     * it if already open. Returning true consumes every event, including those for ids not listed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (RepeatedlyClickUtils.isNotFastClick()) {
                when (v.id) {
                    R.id.et_traveller_replace_type -> if (typePopup!!.isShowing) {
                        typePopup!!.dismiss()
                    } else {
                        typePopup!!.show()
                    }
                    // The ID type field and its image share one popup.
                    R.id.et_traveller_replace_id_type, R.id.iv_traveller_replace_id_type -> if (idTypePopup!!.isShowing) {
                        idTypePopup!!.dismiss()
                    } else {
                        idTypePopup!!.show()
                    }
                    R.id.et_traveller_replace_gender -> if (genderPopup!!.isShowing) {
                        genderPopup!!.dismiss()
                    } else {
                        genderPopup!!.show()
                    }

                    R.id.et_traveller_outer_type -> //外部人员类别
                        if (outerTypePopup!!.isShowing) {
                            outerTypePopup!!.dismiss()
                        } else {
                            outerTypePopup!!.show()
                        }
                }

            }
        }
        return true
    }

    /**
     * Toggles the birth date dialog for each click on the date field.
     */
    private class DatePickerToggleListener(private val datePicker: DatePickerDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (datePicker.isShowing) {
                datePicker.dismiss()
            } else {
                datePicker.show()
            }
        }
    }

    /**
     * Declares no members, so it behaves exactly as AllCapTransformationMethod on the ID number
     * field.
     */
    private class IdNumberTransformationMethod : AllCapTransformationMethod()

    /**
     * The Chinese name option stays enabled when the ID type text is empty or contains "身份证". Any
     * other ID type forces the English button, whose listener sets isEnglishName and shows the
     * LAST/FIRST fields, and then disables the Chinese button.
     */
    fun updateChineseButton() {
        if (TextUtils.isEmpty((findViewById<EditText>(R.id.et_traveller_replace_id_type)).text) ||
                ((findViewById<EditText>(R.id.et_traveller_replace_id_type)).text.toString().contains("身份证"))) {
            (findViewById<RadioButton>(R.id.rb_traveller_chinese)).isEnabled = true
        } else {
            findViewById<RadioGroup>(R.id.rg_traveller).check(R.id.rb_traveller_english)
            (findViewById<RadioButton>(R.id.rb_traveller_chinese)).isEnabled = false
        }
    }
}
