/*
 * Edits one approval delegation record, an Agent, handed in through the "delivery_entity" extra,
 * together with the Staff member it was granted to through "delivery_entity_sub". A switch turns
 * the grant on or off, two date pickers keep the start date no later than the end date, and
 * StaffListActivity (request 203) picks the delegate. On save, from the menu or from the
 * back-press prompt, fillEditingAgent copies the screen state into editingAgent and submitAgent
 * inserts or updates it through ApprovalService. The result goes back to the caller under the same
 * extra keys. agent keeps the record as loaded, and onBackPressed compares it with the edited copy
 * to choose its prompt.
 */
package com.obdevo.yueshu.setting

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.coder.zzq.smartshow.toast.SmartToast
import com.google.gson.JsonElement
import com.obdevo.yueshu.R
import com.obdevo.yueshu.approval.Agent
import com.obdevo.yueshu.approval.ApprovalService
import com.obdevo.yueshu.approval.ApprovalValidity
import com.obdevo.yueshu.base.BaseActivity
import com.obdevo.yueshu.net.NetUtils
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber
import com.obdevo.yueshu.staff.activity.StaffListActivity
import com.obdevo.yueshu.staff.model.Staff
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.DateUtils
import com.obdevo.yueshu.utils.PreferenceUtils
import com.obdevo.yueshu.utils.RepeatedlyClickUtils

import java.util.Calendar
import java.util.TimeZone

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ApprovalGrantActivity : BaseActivity(), View.OnClickListener {

    /**
     * The record as loaded, left unchanged while editing; its agentContractId decides between
     * insert and update, and its state is what onBackPressed compares against.
     */
    private var agent: Agent? = null
    /**
     * Staff member the loaded record was granted to; its name is shown on load and used in the
     * prompt for closing the grant.
     */
    private var grantedStaff: Staff? = null
    /**
     * Working copy that fillEditingAgent fills from the screen and submitAgent sends; after a
     * successful save it is replaced by the server's Agent when one is returned.
     */
    private var editingAgent: Agent? = null
    /**
     * Delegate currently chosen, set on load or from StaffListActivity and cleared by tapping its
     * name; when the switch is on, its staffId becomes editingAgent.agent.
     */
    private var agentStaff: Staff? = null
    /**
     * Both pickers are built on the first tap and then reused, with only their shown date updated.
     */
    private var startDatePicker: DatePickerDialog? = null
    private var endDatePicker: DatePickerDialog? = null
    /**
     * Built once; later calls only change its message, so the button handlers stay the same.
     */
    private var confirmDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval_grant)

        // A missing extra leaves agent null, which sends onCreate down the new-record branch
        // below.
        agent = intent.getParcelableExtra("delivery_entity")
        grantedStaff = intent.getSerializableExtra("delivery_entity_sub") as Staff?

        findViewById<TextView>(R.id.tv_grant_agent_staff).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_grant_agent_staff_select).setOnClickListener(this)
        // Only shows or hides the form; editingAgent is not touched until fillEditingAgent runs.
        findViewById<Switch>(R.id.switch_grant).setOnCheckedChangeListener { _, isChecked ->
            findViewById<CardView>(R.id.layout_grant_content).visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        findViewById<TextView>(R.id.tv_grant_start_time).setOnClickListener {
            // Sets the process-wide default zone as well as the calendar's own, so the
            // text-to-millis conversions in DateUtils and the picker use the same zone.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
            with(Calendar.getInstance()) {
                timeZone = TimeZone.getTimeZone("GMT+08")
                // Seeds the calendar from the date currently shown, so the picker opens on that
                // day.
                timeInMillis = DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_start_time).text.toString())
                if (startDatePicker == null) {
                    startDatePicker = DatePickerDialog(this@ApprovalGrantActivity, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                        with(Calendar.getInstance()) {
                            timeZone = TimeZone.getTimeZone("GMT+08")
                            set(year, monthOfYear, dayOfMonth)
                            // A start date after the end date moves the end date along
                            if (timeInMillis > DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_end_time).text.toString())) {
                                // For example, with the end showing the 5th, picking the 12th
                                // writes the 12th to both fields.
                                findViewById<TextView>(R.id.tv_grant_start_time).text = DateUtils.getCommonDate(timeInMillis)
                                findViewById<TextView>(R.id.tv_grant_end_time).text = findViewById<TextView>(R.id.tv_grant_start_time).text
                            } else {
                                findViewById<TextView>(R.id.tv_grant_start_time).text = DateUtils.getCommonDate(timeInMillis)
                            }
                            startDatePicker?.dismiss()
                        }
                    }, get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE))
                } else {
                    // The existing dialog keeps its listener; it is only moved to the date now
                    // shown.
                    startDatePicker!!.datePicker.updateDate(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE))
                }
                startDatePicker?.show()
            }
        }

        findViewById<TextView>(R.id.tv_grant_end_time).setOnClickListener {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
            with(Calendar.getInstance()) {
                timeZone = TimeZone.getTimeZone("GMT+08")
                // Mirror of the start picker, this time reading and writing the end date.
                timeInMillis = DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_end_time).text.toString())
                if (endDatePicker == null) {
                    endDatePicker = DatePickerDialog(this@ApprovalGrantActivity, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                        with(Calendar.getInstance()) {
                            timeZone = TimeZone.getTimeZone("GMT+08")
                            set(year, monthOfYear, dayOfMonth)
                            // An end date before the start date moves the start date along
                            if (timeInMillis < DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_start_time).text.toString())) {
                                // For example, with the start showing the 12th, picking the 5th
                                // writes the 5th to both fields.
                                findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(timeInMillis)
                                findViewById<TextView>(R.id.tv_grant_start_time).text = findViewById<TextView>(R.id.tv_grant_end_time).text
                            } else {
                                findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(timeInMillis)
                            }
                            endDatePicker?.dismiss()
                        }
                    }, get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE))
                } else {
                    endDatePicker!!.datePicker.updateDate(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE))
                }
                endDatePicker?.show()
            }
        }

        // True only when a record came in and it is currently VALID; a null agent gives false.
        val hasGranted = agent?.agentContractState == ApprovalValidity.VALID
        if (agent != null) {
            // Round-tripping through gson builds a separate Agent, so edits to editingAgent leave
            // agent as loaded for the comparison in onBackPressed.
            editingAgent = gson.fromJson(gson.toJson(agent), Agent::class.java)
            // A null grantedStaff serialises to a JSON null and comes back as a null agentStaff.
            agentStaff = gson.fromJson(gson.toJson(grantedStaff), Staff::class.java)
            findViewById<Switch>(R.id.switch_grant).isChecked = hasGranted
            findViewById<TextView>(R.id.tv_grant_start_time).text = DateUtils.getCommonDate(DateUtils.getLongTime(agent!!.startedAt))
            findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(DateUtils.getLongTime(agent!!.expiredAt))
            // With a known delegate, the name is shown in the select view and onCreate returns
            // early, skipping the two visibility lines at its end.
            grantedStaff?.let {
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.GONE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).run {
                    visibility = View.VISIBLE
                    text = it.staffUserName
                }
                return
            }
        } else {
            // A new, not yet granted agent, kept apart from the copy in agent below
            editingAgent = Agent(null, null, null, ApprovalValidity.WAITING_FOR_COMFRIMATION, null, null, null)
            // copy with the same values gives a second, equal instance; agent therefore keeps
            // WAITING state and a null contract id, which later makes submitAgent insert.
            agent = editingAgent?.copy(
                editingAgent?.agentContractId, editingAgent?.origin, editingAgent?.agent,
                editingAgent?.agentContractState, editingAgent?.createdAt, editingAgent?.startedAt, editingAgent?.expiredAt
            )
            findViewById<Switch>(R.id.switch_grant).isChecked = false
            // New records default both dates to today.
            val currentDate = DateUtils.getCommonDate(System.currentTimeMillis())
            findViewById<TextView>(R.id.tv_grant_start_time).text = currentDate
            findViewById<TextView>(R.id.tv_grant_end_time).text = currentDate
        }
        // Reached for a new record or a loaded one without a delegate: the "choose" view shows and
        // the chosen-name view hides.
        findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_approval_grant, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only menu_save is handled, and every item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_save -> {
                validateAndSave()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun validateAndSave() {
        // Only when the switch is off while the form card is still visible; saving is then refused
        // for a missing record or one still waiting for confirmation.
        if (!findViewById<Switch>(R.id.switch_grant).isChecked && findViewById<CardView>(R.id.layout_grant_content).visibility == View.VISIBLE) {
            agent ?: run {
                Toast.makeText(this, "请开启代理审批再保存", Toast.LENGTH_SHORT).show()
                return
            }
            if (agent?.agentContractState == ApprovalValidity.WAITING_FOR_COMFRIMATION) {
                Toast.makeText(this, "请开启代理审批再保存", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // A visible select view is how the code knows a delegate was chosen; with the switch on
        // and none chosen, saving stops here.
        if (findViewById<Switch>(R.id.switch_grant).isChecked
            && findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility == View.GONE
        ) {
            Toast.makeText(this, "请选择授权人", Toast.LENGTH_SHORT).show()
            return
        }
        // fillEditingAgent must run first, because submitAgent sends editingAgent as it stands.
        fillEditingAgent()
        submitAgent()
    }

    /**
     * Turning the switch off sets the state to WAITING but leaves editingAgent.agent as it was.
     * This method is also called from onBackPressed, so backing out changes editingAgent even when
     * nothing is saved.
     */
    private fun fillEditingAgent() {
        if (findViewById<Switch>(R.id.switch_grant).isChecked) {
            editingAgent!!.agentContractState = ApprovalValidity.VALID
            editingAgent!!.agent = agentStaff?.staffId
        } else {
            editingAgent!!.agentContractState = ApprovalValidity.WAITING_FOR_COMFRIMATION
        }
        editingAgent!!.origin = PreferenceUtils.getInstance(this).currentCompany.staff.staffId
        editingAgent!!.startedAt = DateUtils.getLongDate(DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_start_time).text.toString()))
        editingAgent!!.expiredAt = DateUtils.getLongDateEnd(DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_end_time).text.toString()))
        editingAgent!!.createdAt = DateUtils.getLongDateEnd(System.currentTimeMillis())
    }

    private fun submitAgent() {
        // A loaded record with a contract id is updated under that id; a new record, whose id is
        // null, is inserted.
        subscriptions.add((if (CommonUtils.isTextEmpty(agent!!.agentContractId)) {
            NetUtils.getInstance(this).retrofit.create(ApprovalService::class.java).insertAgent(editingAgent!!)
        } else {
            NetUtils.getInstance(this).retrofit.create(ApprovalService::class.java).updateAgent(editingAgent!!, editingAgent!!.agentContractId!!)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                override fun onLogicError(code: Int, message: String?, jsonElement: JsonElement?) {
                    // Code 1000 gets its own handling: message 1001 goes to actionHandler, and the
                    // save counts as done only when the switch is off and no delegate is shown;
                    // otherwise a toast is shown instead. Other codes fall back to the default
                    // handling.
                    if (code == 1000) {
                        actionHandler.sendEmptyMessage(1001)
                        if (!findViewById<Switch>(R.id.switch_grant).isChecked
                            && findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility == View.GONE) {
                            SmartToast.show("保存成功")
                            val intent = Intent()
                            intent.putExtra("delivery_entity", editingAgent)
                            intent.putExtra("delivery_entity_sub", agentStaff)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            SmartToast.show("不能选择自己")
                        }
                    } else {
                        super.onLogicError(code, message, jsonElement)
                    }
                }

                override fun onSuccess(element: JsonElement?) {
                    // A null body keeps the local copy, so the returned result is still the edited
                    // record; the toast then depends on whether the saved state is WAITING or not.
                    editingAgent = if (element == null) editingAgent else gson.fromJson(element, Agent::class.java)
                    Toast.makeText(this@ApprovalGrantActivity, if (editingAgent?.agentContractState == ApprovalValidity.WAITING_FOR_COMFRIMATION) "授权已关闭" else "保存成功", Toast.LENGTH_SHORT).show()
                    val intent = Intent()
                    // Same keys as the incoming extras, so the caller can read the result the way
                    // it built the request.
                    intent.putExtra("delivery_entity", editingAgent)
                    intent.putExtra("delivery_entity_sub", agentStaff)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }))
    }

    /**
     * The positive button runs the full validation and save; the negative button discards the
     * changes and finishes.
     */
    private fun showConfirmDialog(tip: String) {
        if (confirmDialog == null) {
            confirmDialog = AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(tip)
                .setPositiveButton(R.string.confirm, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        validateAndSave()
                    }
                })
                .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        finish()
                    }
                }).create()
        } else {
            confirmDialog!!.setMessage(tip)
        }
        confirmDialog!!.show()
    }

    override fun onBackPressed() {
        // Fills editingAgent first so its state reflects the switch. A grant loaded as VALID and
        // now switched off asks before closing; a switch that is on asks to save even if nothing
        // changed; otherwise back proceeds normally.
        fillEditingAgent()
        if (agent?.agentContractState == ApprovalValidity.VALID
            && editingAgent!!.agentContractState == ApprovalValidity.WAITING_FOR_COMFRIMATION) {
            showConfirmDialog("您要关闭对${grantedStaff?.staffUserName ?: ""}的授权么？")
        } else if (findViewById<Switch>(R.id.switch_grant).isChecked) {
            showConfirmDialog("信息已变更，您是否要保存？")
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // Clicks arriving too soon after the previous one are dropped, so the staff list is not
        // opened twice.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            when (v!!.id) {
                // Tapping the chosen name clears the choice and brings back the "choose" view.
                R.id.tv_grant_agent_staff_select -> {
                    findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
                    agentStaff = null
                }
                R.id.tv_grant_agent_staff -> {
                    // Request code 203 is the one matched in onActivityResult; start_type 5 is
                    // passed on to StaffListActivity.
                    startActivityForResult(Intent(this, StaffListActivity::class.java).putExtra("start_type", 5), 203)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current delegate and views unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            203 -> {
                agentStaff = data?.getSerializableExtra("delivery_entity") as Staff
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.GONE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).run {
                    visibility = View.VISIBLE
                    text = agentStaff?.staffUserName
                }
            }
        }
    }
}
