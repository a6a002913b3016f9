/*
 * Lets the user add or edit a traveller record in a form and sends it to TravellerService.
 * onCreate reads the Traveller and a start type from the intent, builds four anchored popup lists
 * and a birth date dialog, then calls fillForm to copy the record into the widgets. The popup
 * listeners and the staff-picker result write back into the shared traveller, source, idType and
 * gender fields as the user picks. On save, the form is checked field by field and copied into
 * traveller, and then save or update is called depending on startType. The subscribers return the
 * server's copy to the caller as "delivery_entity" and finish.
 */
package com.obdevo.nortavel.traveller.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.ListPopupWindow
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import anetwork.channel.f.b
import com.google.gson.JsonElement
import com.obdevo.nortavel.R
import com.obdevo.nortavel.applyFor.model.Traveller
import com.obdevo.nortavel.base.BaseActivity
import com.obdevo.nortavel.net.ApiClient
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber
import com.obdevo.nortavel.staff.entity.StaffInfo
import com.obdevo.nortavel.staff.activity.StaffListActivity
import com.obdevo.nortavel.traveller.TravellerService
import com.obdevo.nortavel.util.ClickUtils
import com.obdevo.nortavel.util.ListUtils
import com.obdevo.nortavel.view.AllCapsTransformation
import com.obdevo.nortavel.view.InputLayout
import com.obdevo.nortavel.view.adapter.OptionListAdapter
import java.io.Serializable
import java.util.Calendar
import java.util.TimeZone
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 添加出行人的activity
 */
class TravellerActivityReplace : BaseActivity(), View.OnTouchListener {

    /**
     * Popup lists are created in onCreate and toggled in onTouch. They are dereferenced with !!,
     * so onTouch and every item listener rely on onCreate having run first.
     */
    private var typePopup: ListPopupWindow? = null

    private var idTypePopup: ListPopupWindow? = null

    private var genderPopup: ListPopupWindow? = null

    /**
     * Never null after onCreate, since a missing intent extra is replaced by a new Traveller. The
     * pickers write into it directly, and save overwrites its fields from the form.
     */
    private var traveller: Traveller? = null
    /**
     * 来源
     */
    private var source: Int = 0
    /**
     * 证件类型
     */
    private var idType: Int = 0
    /**
     * 性别
     */
    private var gender: Int = 0
    /**
     * 外部类别
     */
    private var outerTypePopup: ListPopupWindow? = null

    /**
     * The value 0 means a new traveller: the title is add_traveller and save calls
     * TravellerService.save. Any other value means editing: the title is the traveller's name and
     * update is called with travellerId.
     */
    private var startType: Int = 0

    /**
     * Set only by NameModeListener. On save it chooses whether the English given-name field or the
     * Chinese name field is read.
     */
    private var englishName: Boolean = false

    // never assigned, so the date listener never has a dialog to dismiss
    private var datePicker: DatePickerDialog? = null

    /**
     * Handles the staff picker that TypeItemClickListener starts with request code 203. The chosen
     * StaffInfo overwrites name, phone, gender and email, and fillForm then redraws the whole form
     * from traveller. Other request codes and cancelled results go straight to super.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null) {
            val entity = data.getSerializableExtra("delivery_entity") as StaffInfo
            // source and traveller.source both become 1, so fillForm shows the confirm_bind_staff
            // label in the type field.
            source = 1
            traveller?.bindId = entity.staffId
            traveller?.source = 1
            traveller?.name = entity.staffUserName
            traveller?.phone = entity.staffUserPhone
            traveller?.gender = entity.gender
            gender = entity.gender
            traveller?.email = entity.staffUserEmail
            // The ID type is reset to 0, so save applies the 15-or-18-character length rule to
            // whatever ID number is entered next.
            traveller?.idType = 0
            idType = 0
            Toast.makeText(this, R.string.traveller_bind_staff_tip_info, Toast.LENGTH_SHORT).show()
            // fillForm runs before the staffType block below. Otherwise it would overwrite the
            // type text and outer-type visibility that the block sets.
            fillForm()
            // Staff of type 3 are shown as outer staff: both layouts become visible and
            // sourceRemarks gets the outer_staff text. source stays 1, so a later fillForm would
            // show the staff label again.
            if (entity != null && entity.staffType == 3) {
                findViewById(R.id.til_traveller_replace_type).setVisibility(View.VISIBLE)
                findViewById(R.id.til_traveller_outer_type).setVisibility(View.VISIBLE)
                (findViewById(R.id.et_traveller_replace_type) as EditText).setText(getString(R.string.outer_staff) as String)
                (findViewById(R.id.et_traveller_outer_type) as EditText).setText(getString(R.string.window_cancel) as String)
                traveller!!.sourceRemarks = getString(R.string.outer_staff) as String
            }
            val et_type = findViewById(R.id.et_traveller_replace_type) as EditText
            val string = et_type.text.toString().trim()
            // Fields are locked only when the type text equals this literal label. The name is
            // always locked, but gender, phone and email are locked only if the staff record
            // filled them, so empty ones stay editable for the user to complete.
            if (string == "公司员工") {
                val et_name = findViewById(R.id.et_traveller_replace_name) as EditText
                et_name.setEnabled(false)
                val et_gender = findViewById(R.id.et_traveller_replace_gender) as EditText
                if (TextUtils.isEmpty(et_gender.text.toString())) {
                    et_gender.setEnabled(true)
                } else {
                    et_gender.setEnabled(false)
                }
                val et_phone = findViewById(R.id.et_traveller_replace_phone) as EditText
                if (TextUtils.isEmpty(et_phone.text.toString())) {
                    et_phone.setEnabled(true)
                } else {
                    et_phone.setEnabled(false)
                }
                val et_email = findViewById(R.id.et_traveller_replace_email) as EditText
                if (TextUtils.isEmpty(et_email.text.toString())) {
                    et_email.setEnabled(true)
                } else {
                    et_email.setEnabled(false)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Setup order matters. traveller, source, idType and gender are read before the popups and
     * fillForm use them, and fillForm is called last, once every listener is attached.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traveller_replace)
        traveller = getIntent().getSerializableExtra("delivery_entity") as Traveller?
        if (traveller == null) {
            traveller = Traveller()
        }
        startType = getIntent().getIntExtra("start_type", 0)
        source = if (traveller == null) 0 else traveller!!.source
        idType = if (traveller == null) 0 else traveller!!.idType
        gender = if (traveller == null) 0 else traveller!!.gender
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_black_24dp)
        val title = if (startType == 0) getString(R.string.add_traveller) else traveller!!.name
        setTitle(title)
        val call = findViewById(R.id.iv_traveller_replace_id_type) as ImageView
        val calendar = Calendar.getInstance()
        // The dialog opens on today's date as seen in GMT+08, not in the device's own time zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"))
        //设置日期选择器
        val datePicker = DatePickerDialog(this, TravellerActivityReplace.BirthDateSetListener(this),
                //得到现在的年
                calendar.get(Calendar.YEAR),
                //得到现在的月
                calendar.get(Calendar.MONTH),
                //得到现在的日
                calendar.get(Calendar.DAY_OF_MONTH))
        val editText = findViewById(R.id.et_traveller_replace_birth_date) as EditText
        // Not focusable, so no text can be typed here. The date only arrives through the dialog
        // that DatePickerToggleListener shows on click.
        editText.setFocusable(false)
        findViewById(R.id.et_traveller_replace_birth_date).setOnClickListener(TravellerActivityReplace.DatePickerToggleListener(datePicker))
        val groupTraveller = findViewById(R.id.rg_traveller) as RadioGroup
        // Attached before fillForm runs, so the RadioGroup.check calls there fire it and set
        // englishName and the name-field visibility.
        groupTraveller.setOnCheckedChangeListener(TravellerActivityReplace.NameModeListener(this))
        val et_name_en = findViewById(R.id.et_traveller_replace_name_en) as EditText
        et_name_en.setTransformationMethod(AllCapsTransformation())
        val et_last_name = findViewById(R.id.et_traveller_replace_last_name) as EditText
        et_last_name.setTransformationMethod(AllCapsTransformation())
        // These fields open their popups from onTouch instead of taking typed input. The ID type
        // icon opens the same popup as its field.
        findViewById(R.id.et_traveller_replace_type).setOnTouchListener(this)
        findViewById(R.id.et_traveller_replace_gender).setOnTouchListener(this)
        findViewById(R.id.et_traveller_replace_id_type).setOnTouchListener(this)
        findViewById(R.id.et_traveller_outer_type).setOnTouchListener(this)
        call.setOnTouchListener(this)

        // Each popup's list position is stored directly as a code: type becomes source, ID type
        // becomes idType and gender becomes gender. The order of the resource arrays therefore
        // defines those codes.
        val typeAdapter = OptionListAdapter(this, getResources().getStringArray(R.array.traveller_items))
        typePopup = ListPopupWindow(this)
        typePopup!!.setAnchorView(findViewById(R.id.et_traveller_replace_type))
        // The negative offset moves the popup up by padding_normal pixels relative to its anchor
        // field.
        typePopup!!.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.padding_normal))
        typePopup!!.setAdapter(typeAdapter)
        typePopup!!.setOnItemClickListener(TravellerActivityReplace.TypeItemClickListener(this))

        val idAdapter = OptionListAdapter(this, getResources().getStringArray(R.array.id_type_items))
        idTypePopup = ListPopupWindow(this)
        idTypePopup!!.setAnchorView(findViewById(R.id.et_traveller_replace_id_type))
        idTypePopup!!.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.padding_normal))
        idTypePopup!!.setAdapter(idAdapter)
        idTypePopup!!.setOnItemClickListener(TravellerActivityReplace.IdTypeItemClickListener(this, idAdapter))

        val genderAdapter = OptionListAdapter(this, getResources().getStringArray(R.array.gender_items))
        genderPopup = ListPopupWindow(this)
        genderPopup!!.setAnchorView(findViewById(R.id.et_traveller_replace_gender))
        genderPopup!!.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.padding_normal))
        genderPopup!!.setAdapter(genderAdapter)
        genderPopup!!.setOnItemClickListener(TravellerActivityReplace.GenderItemClickListener(this, genderAdapter))


        val outerTypeAdapter = OptionListAdapter(this, getResources().getStringArray(R.array.outer_type_items))
        outerTypePopup = ListPopupWindow(this)
        outerTypePopup!!.setAnchorView(findViewById(R.id.et_traveller_outer_type))
        outerTypePopup!!.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.padding_normal))
        outerTypePopup!!.setAdapter(outerTypeAdapter)
        outerTypePopup!!.setOnItemClickListener(TravellerActivityReplace.OuterTypeItemClickListener(this, outerTypeAdapter))

        fillForm()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_traveller_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Save runs only for action_save and only when ClickUtils.isClickAllowed() returns true.
     * Validation selects at most one Toast, and traveller is sent to the server only when none is
     * selected.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.action_save) {
            if (ClickUtils.isClickAllowed()) {
                var name: String = ""
                // The English given name is trimmed and upper-cased; the Chinese name is only
                // trimmed.
                if (englishName) {
                    val et_name_en = findViewById(R.id.et_traveller_replace_name_en) as EditText
                    //名字
                    name = et_name_en.text.toString().trim().toUpperCase()
                } else {
                    val et_name = findViewById(R.id.et_traveller_replace_name) as EditText
                    name = et_name.text.toString().trim()

                }
                // stays null when the last name is shown but left empty
                var realName: String? = null
                if (!TextUtils.isEmpty(name)) {
                    // With the last-name field visible, the stored name is LAST/GIVEN. For
                    // example, given name "san" and last name "zhang" give "ZHANG/SAN", which
                    // fillForm later splits back on the slash.
                    if ((findViewById(R.id.til_traveller_replace_last_name) as InputLayout).getVisibility() == View.VISIBLE) {
                        val et_last_name = findViewById(R.id.et_traveller_replace_last_name) as EditText
                        //姓
                        var last_name = et_last_name.text.toString().trim().toUpperCase()
                        if (!TextUtils.isEmpty(last_name)) {
                            name = last_name + "/" + name
                            realName = name
                        }
                    } else {
                        realName = name
                    }
                }
                // The run block returns the first failing check's Toast, or null after copying the
                // form into traveller. The checks go in this order: name, phone, birth date,
                // email, ID number, brackets, outer type, gender.
                val toast = if (TextUtils.isEmpty(realName))
                    Toast.makeText(this, R.string.traveller_empty_tip_info, Toast.LENGTH_SHORT)
                else run check@{
                    // 过滤手机号码
                    val et_phone = findViewById(R.id.et_traveller_replace_phone) as EditText
                    val phone = et_phone.text.toString().trim()
                    if (TextUtils.isEmpty(phone))
                        return@check Toast.makeText(this, R.string.traveller_no_phone, Toast.LENGTH_SHORT)
                    // A false result from b.i on the trimmed phone text selects the phone format
                    // toast.
                    if (!b.i(phone))
                        return@check Toast.makeText(this, R.string.traveller_phone_reg_error, Toast.LENGTH_SHORT)
                    // 查验生日
                    val birthDate = (findViewById(R.id.et_traveller_replace_birth_date) as EditText).text.toString().trim()
                    val idTypeName = (findViewById(R.id.et_traveller_replace_id_type) as EditText).text.toString().trim()
                    // A birth date is required only when the ID type text equals
                    // ListUtils.getIdTypeName(1), the option for which IdTypeItemClickListener
                    // shows the date field. It is written into traveller here even if a later
                    // check then fails.
                    if (idTypeName == ListUtils.getIdTypeName(1)) {
                        if (TextUtils.isEmpty(birthDate))
                            return@check Toast.makeText(this, R.string.friend_date_of_birth, Toast.LENGTH_SHORT)
                        traveller!!.birthDay = birthDate
                    }
                    // 警告邮箱
                    val et_email = findViewById(R.id.et_traveller_replace_email) as EditText
                    val email = et_email.text.toString().trim()
                    if (TextUtils.isEmpty(email))
                        return@check Toast.makeText(this, R.string.traveller_no_email, Toast.LENGTH_SHORT)
                    // As with the phone, a false result from b.j on the trimmed email selects the
                    // email error toast.
                    if (!b.j(email))
                        return@check Toast.makeText(this, R.string.account_email_error, Toast.LENGTH_SHORT)
                    //证件号码
                    val idInput = (findViewById(R.id.et_traveller_replace_id) as EditText).text.toString().trim()
                    if (TextUtils.isEmpty(idInput))
                        return@check Toast.makeText(this, R.string.traveller_id_notice, Toast.LENGTH_SHORT)
                    // Only for idType 0 must the number be 15 or 18 characters long. A
                    // 16-character entry shows staff_no_idcard_error, while other ID types accept
                    // any non-empty length.
                    if (idType == 0 && ((!TextUtils.isEmpty(idInput) && idInput.length != 15) && (!TextUtils.isEmpty(idInput) && idInput.length != 18)))
                        return@check Toast.makeText(this, R.string.staff_no_idcard_error, Toast.LENGTH_SHORT)
                    // realName is non-null here because an empty one already chose the first
                    // toast. Names containing a full-width opening or closing parenthesis are
                    // rejected.
                    if (realName!!.contains("（") || realName!!.contains("）"))
                        return@check Toast.makeText(this, "出行人信息错误", Toast.LENGTH_LONG)

                    // The outer type is required only while its layout is visible. It is shown by
                    // fillForm for the outer-staff label, by the type popup's third entry, or
                    // after a type-3 staff pick.
                    if ((findViewById(R.id.til_traveller_outer_type) as InputLayout).getVisibility() == View.VISIBLE && TextUtils.isEmpty((findViewById(R.id.et_traveller_outer_type) as EditText).getText()))
                        return@check Toast.makeText(this, "外部人员类型为必填", Toast.LENGTH_LONG)
                    if (TextUtils.isEmpty((findViewById(R.id.et_traveller_replace_gender) as EditText).getText()))
                        return@check Toast.makeText(this, "性别为必填", Toast.LENGTH_LONG)

                    // Reached only when every check passed. The trimmed form values now overwrite
                    // traveller, and the ID number is upper-cased, so a trailing x becomes X.
                    traveller!!.name = realName
                    traveller!!.idType = idType
                    traveller!!.email = email
                    traveller!!.gender = gender
                    traveller!!.phone = phone
                    traveller!!.source = source
                    traveller!!.idNumber = idInput.toString().trim().toUpperCase()
                    null
                }
                // 过滤参数
                if (toast != null) toast!!.show() else {
                    // 添加/修改
                    val subscription = if (startType == 0) {
                        // 添加
                        ApiClient.getInstance().getRetrofit().create(TravellerService::class.java).save(traveller)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(CreateSubscriber(this@TravellerActivityReplace, handler, this@TravellerActivityReplace))
                    } else {
                        // 修改
                        ApiClient.getInstance().getRetrofit().create(TravellerService::class.java).update(traveller!!.travellerId, traveller)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(UpdateSubscriber(this@TravellerActivityReplace, handler, this@TravellerActivityReplace))
                    }
                    // Added to the inherited subscriptions collection. The response arrives on the
                    // main thread through CreateSubscriber or UpdateSubscriber.
                    subscriptions.add(subscription)
                }
            }
        }
        // Returns super's result whether or not save ran.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Popups toggle only on finger release and only when ClickUtils allows the click. Returning
     * true for every event consumes the touch, so the attached views' own touch handling is
     * skipped.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_UP && ClickUtils.isClickAllowed()) {
            when (v.getId()) {
                R.id.et_traveller_replace_type -> if (typePopup!!.isShowing()) {
                    typePopup!!.dismiss()
                } else {
                    typePopup!!.show()
                }
                R.id.et_traveller_replace_gender -> if (genderPopup!!.isShowing()) {
                    genderPopup!!.dismiss()
                } else {
                    genderPopup!!.show()
                }
                R.id.et_traveller_replace_id_type, R.id.iv_traveller_replace_id_type -> if (idTypePopup!!.isShowing()) {
                    idTypePopup!!.dismiss()
                } else {
                    idTypePopup!!.show()
                }
                R.id.et_traveller_outer_type -> if (outerTypePopup!!.isShowing()) {
                    outerTypePopup!!.dismiss()
                } else {
                    outerTypePopup!!.show()
                }
            }
        }
        return true
    }

    /**
     * Copies traveller and the activity's source, gender and idType into the widgets. It is called
     * from onCreate and after a staff pick, so it clears the name fields when the stored name is
     * empty.
     */
    private fun fillForm() {
        (findViewById(R.id.et_traveller_replace_type) as EditText).setText(if (source == 0) R.string.confirm_bind_self else if (traveller!!.source == 1) R.string.confirm_bind_staff else R.string.outer_staff)
        val name = traveller!!.name
        if (!TextUtils.isEmpty(name)) {
            // A slash marks an English name stored as LAST/GIVEN. For example, "ZHANG/SAN" checks
            // the English radio, puts SAN in the given-name field and ZHANG in the last-name
            // field; a name without a slash goes to the Chinese field.
            if (name.contains("/")) {
                (findViewById(R.id.rg_traveller) as RadioGroup).check(R.id.rb_traveller_english)
                val strings = "/".toRegex().split(name, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                (findViewById(R.id.et_traveller_replace_name_en) as EditText).setText(strings.get(1).toUpperCase())
                (findViewById(R.id.et_traveller_replace_last_name) as EditText).setText(strings.get(0).toUpperCase())
            } else {
                (findViewById(R.id.rg_traveller) as RadioGroup).check(R.id.rb_traveller_chinese)
                (findViewById(R.id.et_traveller_replace_name) as EditText).setText(name)
            }
        } else {
            (findViewById(R.id.et_traveller_replace_name) as EditText).setText("")
            (findViewById(R.id.et_traveller_replace_name_en) as EditText).setText("")
        }
        (findViewById(R.id.et_traveller_replace_gender) as EditText).setText(if (gender == 0)
            getString(R.string.gender_male)
        else
            if (traveller!!.gender == 1) getString(R.string.gender_female) else "")
        (findViewById(R.id.et_traveller_replace_phone) as EditText).setText(traveller!!.phone)
        (findViewById(R.id.et_traveller_replace_email) as EditText).setText(traveller!!.email)
        (findViewById(R.id.et_traveller_replace_id_type) as EditText).setText(ListUtils.getIdTypeName(idType))
        (findViewById(R.id.et_traveller_replace_id) as EditText).setTransformationMethod(TravellerActivityReplace.MaskedTransformation())
        (findViewById(R.id.et_traveller_replace_id) as EditText).setText(traveller!!.idNumber)
        // initToolbar reads the ID type text set just above, so it must run after it. It can
        // override the name mode chosen from the name itself.
        initToolbar()
        // The outer-type field is shown only when the type text is the outer_staff label. It is
        // refilled from sourceRemarks unless that value is empty or the literal text "null".
        if ((findViewById(R.id.et_traveller_replace_type) as EditText).getText().toString() == this@TravellerActivityReplace.getResources().getString(R.string.outer_staff)) {
            findViewById(R.id.til_traveller_outer_type).setVisibility(View.VISIBLE)
            if (!TextUtils.isEmpty(traveller!!.sourceRemarks) && "null" != traveller!!.sourceRemarks) {
                (findViewById(R.id.et_traveller_outer_type) as EditText).setText(traveller!!.sourceRemarks)
            }
        }
    }

    /**
     * Sets the name mode from the ID type text. A non-empty text that does not contain 身份证 forces
     * the English radio and disables the Chinese one; otherwise the Chinese radio is re-enabled
     * and the current choice is kept.
     */
    fun initToolbar() {
        if (!TextUtils.isEmpty((findViewById(R.id.et_traveller_replace_id_type) as EditText).getText()) && !(findViewById(R.id.et_traveller_replace_id_type) as EditText).getText().contains("身份证")) {
            (findViewById(R.id.rg_traveller) as RadioGroup).check(R.id.rb_traveller_english)
            val rb_chinese = findViewById(R.id.rb_traveller_chinese) as RadioButton
            rb_chinese.setEnabled(false)
        } else {
            val rb_chinese = findViewById(R.id.rb_traveller_chinese) as RadioButton
            rb_chinese.setEnabled(true)
        }
    }

    /**
     * Position 1 hands off to StaffListActivity with start_type -1 under request code 203, which
     * onActivityResult handles. Every other position becomes source directly and clears bindId,
     * dropping any staff member bound earlier.
     */
    private class TypeItemClickListener(private val activity: TravellerActivityReplace) : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            activity!!.typePopup!!.dismiss()
            if (position == 1) {
                // 通过公司员工选择
                val intent = Intent(activity, StaffListActivity::class.java)
                intent.putExtra("start_type", -1)
                activity!!.startActivityForResult(intent, 203)
            } else {
                activity!!.source = position
                activity!!.traveller!!.bindId = null
                (activity!!.findViewById(R.id.et_traveller_replace_type) as EditText).setText(if (position == 0) R.string.confirm_bind_self else R.string.outer_staff)
                if (position == 0) {
                    val et_type = activity!!.findViewById(R.id.et_traveller_replace_type) as EditText
                    val string = et_type.text.toString().trim()
                    // Re-enables the fields that onActivityResult may have locked for a staff
                    // pick, so switching back to self makes them editable again.
                    if (string == "自己") {
                        (activity!!.findViewById(R.id.et_traveller_replace_name) as EditText).setEnabled(true)
                        (activity!!.findViewById(R.id.et_traveller_replace_gender) as EditText).setEnabled(true)
                        (activity!!.findViewById(R.id.et_traveller_replace_phone) as EditText).setEnabled(true)
                        (activity!!.findViewById(R.id.et_traveller_replace_email) as EditText).setEnabled(true)
                    }
                }
            }
            // Only position 2 shows the outer-type field. Position 1 hides it here, though a
            // type-3 staff result shows it again.
            if (position == 2) {
                activity!!.findViewById(R.id.til_traveller_outer_type).setVisibility(View.VISIBLE)
            } else {
                activity!!.findViewById(R.id.til_traveller_outer_type).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Stores the position as idType and shows the birth date field only for position 1, the case
     * in which save requires a date. It then reruns initToolbar, because the new ID type text may
     * force or release the English name mode.
     */
    private class IdTypeItemClickListener(private val activity: TravellerActivityReplace, private val idAdapter: OptionListAdapter) : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            activity!!.idTypePopup!!.dismiss()
            activity!!.idType = position
            (activity!!.findViewById(R.id.et_traveller_replace_id_type) as EditText).setText(idAdapter.getOption(position))
            if (position == 1) {
                activity!!.findViewById(R.id.til_traveller_replace_birth_date).setVisibility(View.VISIBLE)
            } else {
                activity!!.findViewById(R.id.til_traveller_replace_birth_date).setVisibility(View.GONE)
            }
            activity!!.initToolbar()
        }
    }

    /**
     * The position becomes the gender code. fillForm shows 0 as gender_male and 1 as
     * gender_female, so the gender_items order has to match those codes.
     */
    private class GenderItemClickListener(private val activity: TravellerActivityReplace, private val genderAdapter: OptionListAdapter) : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            activity!!.genderPopup!!.dismiss()
            activity!!.gender = position
            (activity!!.findViewById(R.id.et_traveller_replace_gender) as EditText).setText(genderAdapter.getOption(position))
        }
    }

    /**
     * Writes the chosen text into traveller.sourceRemarks at pick time. Save only checks that the
     * field is not empty and never copies it back.
     */
    private class OuterTypeItemClickListener(private val activity: TravellerActivityReplace, private val outerTypeAdapter: OptionListAdapter) : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            activity!!.outerTypePopup!!.dismiss()
            (activity!!.findViewById(R.id.et_traveller_outer_type) as EditText).setText(outerTypeAdapter.getOption(position))
            activity!!.traveller!!.sourceRemarks = outerTypeAdapter.getOption(position)
        }
    }


    /**
     * Reuses the single dialog built in onCreate, showing it or dismissing it if it is already
     * open.
     */
    private class DatePickerToggleListener(private val datePicker: DatePickerDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (datePicker.isShowing) {
                datePicker.dismiss()
            } else
                datePicker.show()
        }
    }


    /**
     * Keeps englishName in step with the visible fields. The Chinese radio shows only the single
     * name field; any other checked id shows the English given-name and last-name fields that save
     * reads.
     */
    private class NameModeListener(private val activity: TravellerActivityReplace) : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            if (checkedId == R.id.rb_traveller_chinese) {
                activity.englishName = false
                activity.findViewById(R.id.til_traveller_replace_name).setVisibility(View.VISIBLE)
                activity.findViewById(R.id.til_traveller_replace_name_en).setVisibility(View.GONE)
                activity.findViewById(R.id.til_traveller_replace_last_name).setVisibility(View.GONE)
            } else {
                activity.englishName = true
                activity.findViewById(R.id.til_traveller_replace_name).setVisibility(View.GONE)
                activity.findViewById(R.id.til_traveller_replace_name_en).setVisibility(View.VISIBLE)
                activity.findViewById(R.id.til_traveller_replace_last_name).setVisibility(View.VISIBLE)
            }
        }
    }


    /**
     * Builds midnight of the picked date in GMT+08 and passes its millis to b.a with the pattern
     * "yyyy/MM/dd". Every slash in the result becomes a dash, and that text is what save later
     * copies into birthDay.
     */
    private class BirthDateSetListener(private val activity: TravellerActivityReplace) : DatePickerDialog.OnDateSetListener {

        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            activity.datePicker?.dismiss()
            val tmp = Calendar.getInstance()
            tmp.setTimeZone(TimeZone.getTimeZone("GMT+08"))
            // The month is the zero-based value the picker passes, matching Calendar.set. For
            // example, picking 5 March 2000 sets month 2.
            tmp.set(year, month, dayOfMonth, 0, 0, 0)
            (activity.findViewById(R.id.et_traveller_replace_birth_date) as EditText).setText(b.a(tmp.timeInMillis, "yyyy/MM/dd").replace("/", "-"))
        }
    }

    /**
     * Adds nothing to AllCapsTransformation, so the ID number field gets the same transformation
     * as the English name fields.
     */
    private class MaskedTransformation : AllCapsTransformation() {

    }

    /**
     * Receives the save response on the main thread, with traveller_add_loading_info as its
     * loading text.
     */
    private class CreateSubscriber(private val activity: TravellerActivityReplace, handler: Handler, context: Context) : ResponseSubscriber(handler, context) {

        override fun getLoadingMessage(): String? {
            return activity.getString(R.string.traveller_add_loading_info)
        }

        /**
         * The server's JSON replaces traveller, which is returned to the caller under
         * "delivery_entity" with RESULT_OK before the activity finishes.
         */
        override fun handleResult(result: JsonElement?) {
            activity.traveller = activity.gson.fromJson<Traveller>(result, Traveller::class.java)
            val data = Intent()
            data.putExtra("delivery_entity", activity.traveller as Serializable?)
            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.finish()
        }

        /**
         * Each listed code posts a message to the activity's handler and shows its own toast: 2007
         * posts 1002, while 2012, 4006 and 4007 post 1001. Any other code goes to
         * ResponseSubscriber's handleError.
         */
        override fun handleError(errorCode: Int, msg: String, data: JsonElement?) {
            when (errorCode) {
                2007 -> {
                    activity!!.handler.sendEmptyMessage(1002)
                    // 添加敏感信息错误
                    Toast.makeText(activity, R.string.traveller_sensitive_error, Toast.LENGTH_SHORT).show()
                }
                2012 -> {
                    activity!!.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, R.string.traveller_exist_error, Toast.LENGTH_SHORT).show()
                }
                4006 -> {
                    activity!!.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, R.string.traveller_bind_passport_error, Toast.LENGTH_SHORT).show()
                }
                4007 -> {
                    activity!!.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, R.string.traveller_no_idnumber_error, Toast.LENGTH_SHORT).show()
                }
                else -> super.handleError(errorCode, msg, data)
            }
        }
    }

    /**
     * Follows the same flow as CreateSubscriber for the update call. The result also carries
     * start_type 1 so the caller can tell an edit from an add, and code 2012 shows
     * traveller_modify_error instead of the exists message.
     */
    private class UpdateSubscriber(private val activity: TravellerActivityReplace, handler: Handler, context: Context) : ResponseSubscriber(handler, context) {

        override fun getLoadingMessage(): String? {
            return activity.getString(R.string.traveller_modify_loading_info)
        }

        override fun handleResult(result: JsonElement?) {
            activity.traveller = activity.gson.fromJson<Traveller>(result, Traveller::class.java)
            val data = Intent()
            data.putExtra("delivery_entity", activity.traveller as Serializable?)
            data.putExtra("start_type", 1)
            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.finish()
        }

        override fun handleError(errorCode: Int, msg: String, data: JsonElement?) {
            when (errorCode) {
                2007 -> {
                    activity!!.handler.sendEmptyMessage(1002)
                    // 添加敏感信息错误
                    Toast.makeText(activity, R.string.traveller_sensitive_error, Toast.LENGTH_SHORT).show()
                }
                2012 -> {
                    activity!!.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, R.string.traveller_modify_error, Toast.LENGTH_SHORT).show()
                }
                4006 -> {
                    activity!!.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, R.string.traveller_bind_passport_error, Toast.LENGTH_SHORT).show()
                }
                4007 -> {
                    activity!!.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, R.string.traveller_no_idnumber_error, Toast.LENGTH_SHORT).show()
                }
                else -> super.handleError(errorCode, msg, data)
            }
        }
    }

}
