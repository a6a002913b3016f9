/*
 * Lets the user delegate their approvals to another staff member, pick that person and a start and
 * end day, and insert or update the delegation record through ApprovalService. onCreate copies the
 * incoming Agent and StaffInfo extras into working copies and sets the switch, date labels and
 * staff labels from them. From then on the widgets hold the user's choices until fillEditedAgent
 * copies them into editedAgent. saveAgent checks the widgets, fills editedAgent and sends it; on
 * success it returns the saved Agent and chosen staff to the caller and finishes. onBackPressed
 * also fills editedAgent and may ask, through one reused dialog, whether to save first.
 */
package com.obdevo.nortavel.setting

import android.app.Activity
import android.app.DatePickerDialog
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
import anetwork.channel.f.b
import com.google.gson.JsonElement
import com.obdevo.nortavel.R
import com.obdevo.nortavel.approval.Agent
import com.obdevo.nortavel.approval.AgentContractState
import com.obdevo.nortavel.approval.ApprovalService
import com.obdevo.nortavel.base.BaseActivity
import com.obdevo.nortavel.net.ApiClient
import com.obdevo.nortavel.net.ApiResponse
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber
import com.obdevo.nortavel.staff.entity.StaffInfo
import com.obdevo.nortavel.staff.activity.StaffListActivity
import com.obdevo.nortavel.util.ClickUtils
import com.obdevo.nortavel.util.ListUtils
import com.obdevo.nortavel.util.PreferenceUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone

/**
 * 审批授权界面
 */
class ApprovalGrantActivity : BaseActivity(), View.OnClickListener {

    /**
     * Agent passed in by the caller; when none is passed, onCreate sets it to a blank copy, so
     * saveAgent can dereference it to choose between insert and update.
     */
    private var originalAgent: Agent? = null
    /**
     * Staff passed in with originalAgent; its name appears in the close-authorization prompt built
     * by onBackPressed.
     */
    private var originalStaff: StaffInfo? = null
    /**
     * Working copy sent to the server; a successful save replaces it with the Agent the server
     * returns.
     */
    private var editedAgent: Agent? = null
    /**
     * Staff currently chosen as agent, or null when none is chosen; the
     * tv_grant_agent_staff_select label is shown exactly when a choice was made through this
     * screen or passed in.
     */
    private var agentStaff: StaffInfo? = null
    /**
     * Both pickers are built on first tap and reused, with only their date moved on later taps.
     */
    private var startDatePicker: DatePickerDialog? = null
    private var endDatePicker: DatePickerDialog? = null
    /**
     * Built once; later calls only replace the message, so the button actions stay those set at
     * the first build.
     */
    private var confirmDialog: AlertDialog? = null

    /**
     * Confirming saves; cancelling discards the edits and closes the screen without setting a
     * result.
     */
    private fun showConfirmDialog(message: String?) {
        if (confirmDialog == null) {
            confirmDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.help)
                    .setMessage(message)
                    .setPositiveButton(R.string.confirm) { _, _ -> saveAgent() }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .create()
        } else {
            confirmDialog!!.setMessage(message)
        }

        confirmDialog!!.show()
    }

    /**
     * Requires editedAgent to be non-null, which onCreate ensures on both branches. Switch on sets
     * VALID and the chosen staff id, or null when none; switch off sets WAITING_FOR_COMFRIMATION
     * and leaves the agent field as it was.
     */
    private fun fillEditedAgent() {
        if (findViewById<Switch>(R.id.switch_grant).isChecked) {
            editedAgent!!.agentContractState = AgentContractState.VALID
            editedAgent!!.agent = if (agentStaff == null) null else agentStaff!!.staffId
        } else {
            editedAgent!!.agentContractState = AgentContractState.WAITING_FOR_COMFRIMATION
        }

        // The origin is always the current user's staff id in the current company, taken from
        // preferences.
        editedAgent!!.origin = PreferenceUtils.getInstance(this).currentCompany.staff.staffId
        val startTimeText = findViewById<TextView>(R.id.tv_grant_start_time).text.toString()
        // The label text is passed to b.a with the "yyyy/MM/dd" pattern the pickers write, and
        // that result to b.a with the "yyyy-MM-dd HH:mm:ss" pattern onCreate uses to read
        // startedAt back.
        editedAgent!!.startedAt = b.a(b.a(startTimeText, "yyyy/MM/dd"), "yyyy-MM-dd HH:mm:ss")
        val endTimeText = findViewById<TextView>(R.id.tv_grant_end_time).text.toString()
        // End and creation times go through b.c instead of the explicit pattern used for
        // startedAt.
        editedAgent!!.expiredAt = b.c(b.a(endTimeText, "yyyy/MM/dd"))
        editedAgent!!.createdAt = b.c(System.currentTimeMillis())
    }

    /**
     * Runs two widget checks, fills editedAgent, then sends an insert or update and handles the
     * reply on the main thread.
     */
    private fun saveAgent() {
        // With the switch off but the content card still visible, saving is refused when the
        // earlier agent is missing or was already waiting, and a toast asks the user to turn on
        // delegated approval first.
        if (!findViewById<Switch>(R.id.switch_grant).isChecked
                && findViewById<CardView>(R.id.layout_grant_content).visibility == View.VISIBLE) {
            if (originalAgent == null) {
                Toast.makeText(this, "请开启代理审批再保存", Toast.LENGTH_SHORT).show()
                return
            } else {
                if (originalAgent!!.agentContractState == AgentContractState.WAITING_FOR_COMFRIMATION) {
                    Toast.makeText(this, "请开启代理审批再保存", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }

        // A hidden selected-name label means no staff is chosen, so an enabled grant cannot be
        // saved and a toast asks for a grantee.
        if (findViewById<Switch>(R.id.switch_grant).isChecked && findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility == View.GONE) {
            Toast.makeText(this, "请选择授权人", Toast.LENGTH_SHORT).show()
            return
        }

        // Must run before the request is built so the body reflects the widgets' current state.
        fillEditedAgent()

        val observable: Observable<ApiResponse>
        // An empty agentContractId takes the insert path; otherwise the update uses editedAgent's
        // id, copied from originalAgent in onCreate. On a fresh screen onCreate left that id null,
        // so insert is chosen.
        if (ListUtils.isEmpty(originalAgent!!.agentContractId)) {
            val service = ApiClient.getInstance().retrofit.create(ApprovalService::class.java)
            observable = service.insertAgent(editedAgent!!)
        } else {
            val service = ApiClient.getInstance().retrofit.create(ApprovalService::class.java)
            observable = service.updateAgent(editedAgent!!, editedAgent!!.agentContractId!!)
        }
        // The request runs on the io scheduler and its reply is handled on the main thread; the
        // subscription is added to the activity's subscriptions.
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber(handler, this@ApprovalGrantActivity) {
                    // A non-null body replaces editedAgent; a null body keeps the locally filled
                    // copy. The toast says the authorization was closed when the saved state is
                    // waiting, and "saved" otherwise.
                    override fun onSuccess(data: JsonElement?) {
                        if (data != null) {
                            editedAgent = gson.fromJson(data, Agent::class.java)
                        }

                        Toast.makeText(this@ApprovalGrantActivity,
                                if (editedAgent?.agentContractState === AgentContractState.WAITING_FOR_COMFRIMATION) "授权已关闭" else "保存成功",
                                Toast.LENGTH_SHORT).show()
                        // The result uses the same "delivery_entity" and "delivery_entity_sub"
                        // keys that onCreate reads, so a caller can pass it straight back into
                        // this screen.
                        val intent = Intent()
                        intent.putExtra("delivery_entity", editedAgent)
                        intent.putExtra("delivery_entity_sub", agentStaff)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    // Only code 1000 is handled here; any other code goes to ResponseSubscriber's
                    // default handling. For 1000, 1001 is posted to the handler, then the "cannot
                    // choose yourself" text is used when the switch is on or a staff name is
                    // shown; otherwise the screen finishes with the same result as onSuccess.
                    override fun onBusinessResult(code: Int, message: String?, data: JsonElement?) {
                        when (code) {
                            1000 -> {
                                this@ApprovalGrantActivity.handler.sendEmptyMessage(1001)
                                if (findViewById<Switch>(R.id.switch_grant).isChecked || findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility != View.GONE) {
                                    com.coder.zzq.smartshow.a.a_2.a("不能选择自己")
                                } else {
                                    com.coder.zzq.smartshow.a.a_2.a("保存成功")
                                    val intent = Intent()
                                    intent.putExtra("delivery_entity", editedAgent)
                                    intent.putExtra("delivery_entity_sub", agentStaff)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            }
                            else -> super.onBusinessResult(code, message, data)
                        }
                    }
                }))
    }

    /**
     * Only RESULT_OK results are used; 203 is the request code onClick passes when opening
     * StaffListActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            203 -> {
                // The picked staff becomes agentStaff and its name label is shown, which is what
                // saveAgent's grantee check looks for.
                agentStaff = data?.getSerializableExtra("delivery_entity") as StaffInfo
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.GONE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).text = agentStaff?.staffUserName
            }
            else -> {
            }
        }
    }

    /**
     * fillEditedAgent runs first so the check sees the switch as it is now. Example: original
     * VALID and switch turned off gives a waiting state, so the user is asked whether to close the
     * grant for originalStaff's name (blank when null). With the switch on, the save prompt always
     * appears, even if nothing changed.
     */
    override fun onBackPressed() {
        fillEditedAgent()
        if (originalAgent?.agentContractState == AgentContractState.VALID
                && editedAgent!!.agentContractState == AgentContractState.WAITING_FOR_COMFRIMATION) {
            showConfirmDialog("您要关闭对${originalStaff?.staffUserName ?: ""}的授权么？")
        } else if (findViewById<Switch>(R.id.switch_grant).isChecked) {
            showConfirmDialog("信息已变更，您是否要保存？")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Taps that ClickUtils rejects are ignored.
     */
    override fun onClick(v: View?) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }

        when (v!!.id) {
            // Tapping the chosen name clears the choice and shows the prompt label again.
            R.id.tv_grant_agent_staff_select -> {
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
                agentStaff = null
            }
            // The picked staff comes back in onActivityResult under request code 203.
            R.id.tv_grant_agent_staff -> {
                val intent = Intent(this, StaffListActivity::class.java)
                intent.putExtra("start_type", 5)
                startActivityForResult(intent, 203)
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_approval_grant)

        // The agent arrives as a Parcelable and the staff as a Serializable, under the same keys
        // used for the result.
        originalAgent = intent.getParcelableExtra("delivery_entity") as Agent?
        originalStaff = intent.getSerializableExtra("delivery_entity_sub") as StaffInfo?

        findViewById<TextView>(R.id.tv_grant_agent_staff).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_grant_agent_staff_select).setOnClickListener(this)
        // The content card shows only while the switch is on; saveAgent's first check reads this
        // visibility.
        findViewById<Switch>(R.id.switch_grant).setOnCheckedChangeListener { _, isChecked ->
            findViewById<CardView>(R.id.layout_grant_content).visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Setting the default time zone to GMT+08 affects the whole process, including every later
        // Calendar.getInstance call, not only this picker.
        findViewById<TextView>(R.id.tv_grant_start_time).setOnClickListener {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone("GMT+08")
            calendar.timeInMillis = b.a(findViewById<TextView>(R.id.tv_grant_start_time).text.toString(), "yyyy/MM/dd")
            if (startDatePicker == null) {
                startDatePicker = DatePickerDialog(this@ApprovalGrantActivity, { _, year, month, day ->
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                    val newCalendar = Calendar.getInstance()
                    newCalendar.timeZone = TimeZone.getTimeZone("GMT+08")
                    newCalendar.set(year, month, day)
                    val endTimestamp = b.a(findViewById<TextView>(R.id.tv_grant_end_time).text.toString(), "yyyy/MM/dd")
                    // A start later than the current end moves the end to the same day, so start
                    // never ends up after end. Example: picking a day three days past the end sets
                    // both labels to that day.
                    if (newCalendar.timeInMillis > endTimestamp) {
                        findViewById<TextView>(R.id.tv_grant_start_time).text = b.a(newCalendar.timeInMillis, "yyyy/MM/dd")
                        findViewById<TextView>(R.id.tv_grant_end_time).text = findViewById<TextView>(R.id.tv_grant_start_time).text
                    } else {
                        findViewById<TextView>(R.id.tv_grant_start_time).text = b.a(newCalendar.timeInMillis, "yyyy/MM/dd")
                    }

                    // The picker is dismissed after each choice.
                    if (startDatePicker != null) {
                        startDatePicker!!.dismiss()
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            } else {
                startDatePicker!!.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            }

            startDatePicker?.show()
        }
        // Mirrors the start picker with the rule reversed.
        findViewById<TextView>(R.id.tv_grant_end_time).setOnClickListener {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getTimeZone("GMT+08")
            calendar.timeInMillis = b.a(findViewById<TextView>(R.id.tv_grant_end_time).text.toString(), "yyyy/MM/dd")
            if (endDatePicker == null) {
                endDatePicker = DatePickerDialog(this@ApprovalGrantActivity, { _, year, month, day ->
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                    val newCalendar = Calendar.getInstance()
                    newCalendar.timeZone = TimeZone.getTimeZone("GMT+08")
                    newCalendar.set(year, month, day)
                    val startTimestamp = b.a(findViewById<TextView>(R.id.tv_grant_start_time).text.toString(), "yyyy/MM/dd")
                    // An end earlier than the current start pulls the start back to the same day.
                    if (newCalendar.timeInMillis < startTimestamp) {
                        findViewById<TextView>(R.id.tv_grant_end_time).text = b.a(newCalendar.timeInMillis, "yyyy/MM/dd")
                        findViewById<TextView>(R.id.tv_grant_start_time).text = findViewById<TextView>(R.id.tv_grant_end_time).text
                    } else {
                        findViewById<TextView>(R.id.tv_grant_end_time).text = b.a(newCalendar.timeInMillis, "yyyy/MM/dd")
                    }

                    if (endDatePicker != null) {
                        endDatePicker!!.dismiss()
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            } else {
                endDatePicker!!.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            }

            endDatePicker?.show()
        }

        // True only when an agent was passed in and it is VALID, so a missing agent leaves the
        // switch off.
        val flag = originalAgent?.agentContractState == AgentContractState.VALID
        if (originalAgent != null) {
            // The JSON round trip gives independent copies, so edits to editedAgent leave
            // originalAgent intact for onBackPressed's comparison. A null originalStaff becomes
            // JSON null and comes back null, leaving agentStaff empty.
            editedAgent = gson.fromJson(gson.toJson(originalAgent!!), Agent::class.java)
            agentStaff = gson.fromJson(gson.toJson(originalStaff), StaffInfo::class.java)
            findViewById<Switch>(R.id.switch_grant).isChecked = flag
            // Server times use "yyyy-MM-dd HH:mm:ss", while labels show the "yyyy/MM/dd" form that
            // the pickers and fillEditedAgent read.
            findViewById<TextView>(R.id.tv_grant_start_time).text = b.a(b.a(originalAgent!!.startedAt, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd")
            findViewById<TextView>(R.id.tv_grant_end_time).text = b.a(b.a(originalAgent!!.expiredAt, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd")
            // Shows the existing agent's name when one was passed, otherwise the prompt to choose
            // one.
            if (originalStaff != null) {
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.GONE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).text = originalStaff!!.staffUserName
            } else {
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
            }
        } else {
            // With no agent passed, a blank waiting agent is built, and originalAgent gets the
            // same fields through Agent.create, so its null id sends saveAgent down the insert
            // path.
            editedAgent = Agent(null, null, null, AgentContractState.WAITING_FOR_COMFRIMATION, null, null, null)
            originalAgent = Agent.create(editedAgent!!.agentContractId, editedAgent!!.origin, editedAgent!!.agent, editedAgent!!.agentContractState, editedAgent!!.createdAt, editedAgent!!.startedAt, editedAgent!!.expiredAt)
            findViewById<Switch>(R.id.switch_grant).isChecked = false
            // Start and end both default to today's date.
            val text = b.a(System.currentTimeMillis(), "yyyy/MM/dd")
            findViewById<TextView>(R.id.tv_grant_start_time).text = text
            findViewById<TextView>(R.id.tv_grant_end_time).text = text
            findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
        }

    }

    /**
     * Adds the save action that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The save item calls saveAgent; every item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_save -> saveAgent()
        }
        return super.onOptionsItemSelected(item)
    }
}
