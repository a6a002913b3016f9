/*
 * Shows one travel application (出差申请), lets its owner submit, edit, revoke or delete it, and lets
 * an approver pass or deny it. onCreate reads the intent extras, binds views in initView, then
 * loadApply fetches the application by id and hands it to refreshView, which fills every section
 * and ends in updateButtons, where the toolbar color and the visible actions are picked from the
 * approval state and the start_type extra. Submitting runs checkAndSubmit, which may first query
 * unsubmitted orders and, on the old approval backend, fetches the flow and an approver list
 * before showApproverDialog and submitApproval. handleApproval picks the new or old backend by the
 * company's isNewApprovalUsable flag, and rollbackApply picks by whether the application has a
 * process instance id. Outcomes leave through setResult plus finish or EventBus ApplyEvent posts,
 * and a FlagEvent carrying true reloads the page.
 */
package com.obdevo.yueshu.applyFor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.ApplyForActivityReplace;
import com.obdevo.yueshu.applyFor.ApplyForService;
import com.obdevo.yueshu.applyFor.HistoryTimeComparator;
import com.obdevo.yueshu.applyFor.SendEmailActivity;
import com.obdevo.yueshu.applyFor.adapter.ApprovalAdapter;
import com.obdevo.yueshu.applyFor.adapter.AttachmentAdapter;
import com.obdevo.yueshu.applyFor.adapter.CityMultiAdapter;
import com.obdevo.yueshu.applyFor.adapter.CustomFieldAdapter;
import com.obdevo.yueshu.applyFor.adapter.TravelListAdapter;
import com.obdevo.yueshu.applyFor.adapter.TravellerAdapter;
import com.obdevo.yueshu.applyFor.event.ApplyEvent;
import com.obdevo.yueshu.applyFor.event.FlagEvent;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.applyFor.model.ApplyProcess;
import com.obdevo.yueshu.applyFor.model.CustomFieldInstance;
import com.obdevo.yueshu.applyFor.model.DocumentChangeHistory;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.approval.ApprovalRouteType;
import com.obdevo.yueshu.approval.ApprovalService;
import com.obdevo.yueshu.approval.Flow;
import com.obdevo.yueshu.base.ApprovalRecord;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.company.model.CompanyBasicConfig;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.file.model.Attachment;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.RestErrorResume;
import com.obdevo.yueshu.net.interceptor.RequestAuthInterceptor;
import com.obdevo.yueshu.net.interceptor.ServerSettingInterceptor;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.photo.PhotoViewActivity;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.travel.activity.TravelActivity;
import com.obdevo.yueshu.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.yueshu.utils.AccountUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CheckDialog;
import com.obdevo.yueshu.view.CheckerDialog;
import com.obdevo.yueshu.view.decoration.CustomSpacingDecoration;
import com.obdevo.yueshu.view.decoration.SpacingDecoration;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 出差申请详情
 */
public class ApplyForDetailActivity extends BaseActivity implements View.OnClickListener, CheckDialog.OnAdviceListener {
    /**
     * Company whose settings drive this page, resolved in initView from the application's own
     * company id when an application was passed in, otherwise from the current company id;
     * refreshView reads its booking strict mode from it.
     */
    private CompanyDetail currentCompany;
    /**
     * Role of this page, read from the "start_type" extra with 2 as default; updateButtons
     * switches on it, and -1 also stops traveller and trip rows from opening their detail screens.
     */
    private int startType;

    /**
     * approvalLayout and historyHintLayout are only made visible in the approver view (start type
     * 5) while the approval state is 0; editLayout holds the owner's action buttons.
     */
    private View archivedLayout, approvalLayout, editLayout;
    private TextView dateText, projectText, amountText, tripTypeText, staffNameText, historyTitle, longApplyText;
    private TextView specialTravelText;
    private TextView historyLabel,expandLabel;
    private TextView descriptionText, descriptionTitle;
    /**
     * approvalAdapter lists current, non-archived approval records plus change records not earlier
     * than the first archived end time; historyAdapter lists archived records plus the earlier
     * change records, as split in refreshView.
     */
    private ApprovalAdapter approvalAdapter, historyAdapter;
    private View approveButton;
    private RecyclerView travelList, cityList, historyList;
    /**
     * approveButton and these buttons are toggled per state in updateButtons; note that
     * approveButton opens the editor and editButton opens the email screen, as wired in onClick.
     */
    private View revokeButton, editButton, submitButton, deleteButton, historyDivider, expandButton;
    private ImageView expandArrow;
    private View wrapLayout,descriptionRow, travellerSection ,customFieldDivider,customFieldHeader;
    private RecyclerView customFieldList;
    private CustomFieldAdapter<CustomFieldInstance> customFieldAdapter;
    private AttachmentAdapter fileAdapter;
    private LinearLayout travellerLayout;

    /**
     * Staff passed as "delivery_entity_sub"; when present its user name takes priority for
     * staffNameText in the approver view.
     */
    private Staff subStaff;
    /**
     * Approver picker built in showApproverDialog for non-line flows; it is rebuilt on every
     * submit attempt.
     */
    private CheckerDialog checkerDialog;

    private TravelListAdapter travelAdapter;
    private TravellerAdapter travellerAdapter;
    private CityMultiAdapter cityAdapter;
    /**
     * Set by the flow-mode branches in checkAndSubmit (true for FREE_LINE flows) and handed to
     * CheckerDialog before it is shown.
     */
    private boolean selectApprover = false;
    /**
     * When true, the order-check path of checkAndSubmit replaces the flow request with an empty
     * Observable, so nothing reaches the approver dialog.
     */
    boolean skipFlowFetch = false;
    /**
     * Visa fields are only meaningful for international applications; refreshView hides their rows
     * otherwise.
     */
    private TextView visaText,visaTimesText;
    private View visaRow,visaDetailRow;
    private TextView bookingRow;
    private View documentDivider;
    /**
     * submitted is raised just before loadApply after a successful submit or a 213 result, and
     * loadApply lowers it after posting ApplyEvent(6) and the success toast, so that notice fires
     * once per submit. bookingStrict is derived in refreshView from the company's booking strict
     * mode.
     */
    private boolean submitted = false, bookingStrict;
    /**
     * Both start from intent extras; refreshView overwrites documentType with the loaded
     * application's type and sets projectName to the traveler prompt for APPLY_PERSONAL_TRAVEL,
     * and updateButtons uses the pair to hide the edit layout for such applications in state 1.
     */
    private String documentType, projectName;

    /**
     * Whether attachments are shown, taken from the company's isAuthApplyForAttachments in
     * initView.
     */
    private boolean fileEnabled;

    private View documentLayout;
    private View hiddenSection;
    private View fileLayout;
    private RecyclerView fileList;
    /**
     * The application being shown; it can be null right after onCreate when only the summary was
     * passed, and each successful loadApply replaces it with a freshly parsed object.
     */
    private ApplyFor applyFor;

    /**
     * Hint row shown only to an approver who agreed (checkAgree) and has not yet read the approval
     * history.
     */
    private RelativeLayout  historyHintLayout;

    // 业务单据
    private ApplyForSummary checkDocument;
    // 同意
    private boolean checkAgree,lineApproval=false;

    /**
     * Booking section that refreshView hides whenever a company is resolved.
     */
    private View bookingSection;


    //更新完最新状态后按钮配置
    private void updateButtons() {
        // Approval states seen in this class are -1, 0, 1 and 2; rollbackApply sets -1 locally
        // after a successful revoke.
        int tripState = applyFor.getApprovalState();
        switch (tripState) {
            case -1:
                // The toolbar color resource is chosen per state -1, 1 and 2, with a shared
                // default for every other state, including 0.
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), 2131099774, null));
                break;
            case 1:
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), 2131100021, null));
                break;
            case 2:
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), 2131100019, null));
                break;
            default:
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), 2131100018, null));
                break;
        }

        // Start types -1, 0 and 1 are read-only views: approval, edit and history-hint areas are
        // all hidden regardless of state.
        switch (startType) {
            case -1:
            case 0:
            case 1:
                approvalLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                historyHintLayout.setVisibility(View.GONE);
                break;
            // Owner view. Each inner case sets all five edit buttons it touches, so moving between
            // the listed states leaves no stale button; a state outside -1, 0, 1 and 2 leaves the
            // edit buttons as they were.
            case 2:
                approvalLayout.setVisibility(View.GONE);
                historyHintLayout.setVisibility(View.GONE);
                switch (tripState) {
                    // In state 0 the owner can only revoke, which leads to rollbackApply through
                    // the confirm dialog in onClick.
                    case 0:
                        editLayout.setVisibility(View.VISIBLE);
                        revokeButton.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        approveButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        // A personal-travel application whose project name is the traveler prompt
                        // has no owner actions in state 1; any other application keeps only
                        // approveButton, which opens the editor with request code 213.
                        String projectName =this.projectName;
                        if (projectName != null && projectName.equals(getString(R.string.prompt_project_traveler)) &&
                                documentType != null && documentType.equals("APPLY_PERSONAL_TRAVEL")) {
                            editLayout.setVisibility(View.GONE);
                        }else{
                            editLayout.setVisibility(View.VISIBLE);
                            approveButton.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                            revokeButton.setVisibility(View.GONE);
                        }
                        break;
                    case -1:
                    // Example: after a rollback sets state -1, the owner sees submit, the editor
                    // button and delete, while revoke and the email button are hidden.
                    case 2:
                        editLayout.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        approveButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.GONE);
                        revokeButton.setVisibility(View.GONE);
                        break;
                }
                break;
            case 3:
            // Start types 3 and 4 hide the approval and hint areas but leave the edit layout as it
            // already was.
            case 4:
                approvalLayout.setVisibility(View.GONE);
                historyHintLayout.setVisibility(View.GONE);
                break;
            // Approver view. The shown name is chosen from subStaff first, then the application's
            // staff, then its sender, skipping any whose user name is null.
            case 5:
                if (subStaff != null) {
                    staffNameText.setText(subStaff.getStaffUserName());
                } else if (applyFor != null) {
                    if(applyFor.getStaff()!=null&&applyFor.getStaff().getStaffUserName()!=null){
                        staffNameText.setText( applyFor.getStaff().getStaffUserName());
                    }else if(applyFor.getSender()!=null&&applyFor.getSender().getStaffUserName()!=null){
                        staffNameText.setText( applyFor.getSender().getStaffUserName());
                    }
                } else {
                    approvalLayout.setVisibility(View.GONE);
                }
                editLayout.setVisibility(View.GONE);

                // Only state 0 shows the pass/deny area; states -1, 1 and 2 hide it.
                switch (tripState) {
                    case -1:
                        approvalLayout.setVisibility(View.GONE);
                        break;
                    case 0:
                        editLayout.setVisibility(View.GONE);
                        approvalLayout.setVisibility(View.VISIBLE);
                        // The history hint shows only when the approver came in with checkAgree
                        // set and the preference says the history has not been checked.
                        boolean isReaded = PreferenceUtils.getInstance(this).isHistoryChecked();
                        /*
                          同意并且未读
                         */
                        if (checkAgree && !isReaded) {
                            historyHintLayout.setVisibility(View.VISIBLE);
                        } else{
                            historyHintLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                    case 2:
                        editLayout.setVisibility(View.GONE);
                        approvalLayout.setVisibility(View.GONE);
                        historyHintLayout.setVisibility(View.GONE);
                        break;
                }
                break;
            default:
                break;
        }
        // Asks the system to rebuild the options menu so it reflects the new state.
        invalidateOptionsMenu();
    }

    /**
     * Called from onAdviceDecided with the CheckDialog result. It first asks CommonUtils for the
     * approval id belonging to the current staff among the application's processes; an empty id
     * means there is nothing for this user to approve, so it shows a toast and stops. On success
     * either backend returns RESULT_OK with the agree flag, the application and start_type 5, and
     * finishes.
     */
    private void handleApproval(boolean agree, String content) {
        String approveId = CommonUtils.INSTANCE.getApprovalId(PreferenceUtils.getInstance(this).getCurrentCompany().getStaff().getStaffId(), applyFor.getApplyProcesses());
        if (CommonUtils.INSTANCE.isTextEmpty(approveId)) {
            Toast.makeText(this, "您已审批过或未提交您审批", Toast.LENGTH_SHORT).show();
            return;
        }

        CompanyDetail company = PreferenceUtils.getInstance(this).getCurrentCompany();
        // With the new approval backend enabled the request is built from the process entry
        // itself; otherwise the old endpoint is called with the approveId found above.
        if (company != null && company.isNewApprovalUsable()) {
            //新审批 走新审批接口
            if (!CommonUtils.INSTANCE.isListEmpty(applyFor.getApplyProcesses())) {
                // Sorts the application's own process list in place, newest start time first: for
                // starts at 10:00 and 09:00 the difference is positive, compare returns -1, and
                // the 10:00 entry comes first.
                Collections.sort(applyFor.getApplyProcesses(), new Comparator<ApplyProcess>() {
                    @Override
                    public int compare(ApplyProcess o1, ApplyProcess o2) {
                        long date1 = DateUtils.getLongTime(o1.getStartTime()) - DateUtils.getLongTime(o2.getStartTime());
                        if (date1 > 0) {
                            return -1;
                        } else if (date1 < 0) {
                            return 1;
                        }
                        return 0;
                    }
                });
                Staff staff = company.getStaff();
                for (ApplyProcess process : applyFor.getApplyProcesses()) {
                    // The first process, in newest-first order, that targets the current staff and
                    // is marked as a new-approval task is the one acted on; the loop returns after
                    // posting it, so at most one request is sent.
                    if (staff.getStaffId().equals(process.getTarget()) && process.isNewApprove()) {
                        HashMap<String, Object> params = new HashMap<>(5);
                        params.put("procInsId", process.getProcInsId());
                        params.put("via", "android");
                        params.put("taskId", process.getTaskId());
                        params.put("content", content);
                        // The backend takes the decision as "Y" for agree and "N" for deny, next
                        // to the process instance id, task id and the advice text.
                        params.put("flag", agree ? "Y" : "N");
                        subscriptions.add(NetUtils.getInstance(this).operatorApplyApprovalNew("applyFor", applyFor.getApplyId(), params, new Subscriber<CommonBean>() {
                            @Override
                            public void onCompleted() {
                                onEndRequest();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Both onError and onCompleted end the progress started in
                                // onStart; an error also shows a generic process-failure toast.
                                onEndRequest();
                                Toast.makeText(ApplyForDetailActivity.this, R.string.abnormal_process,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(CommonBean commonBean) {
                                // rc 0 is success; any other rc shows the server message and keeps
                                // the page open so the approver can retry.
                                if (commonBean.getRc() == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("simple_data", agree);
                                    intent.putExtra("delivery_entity", applyFor);
                                    intent.putExtra("start_type", 5);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast.makeText(ApplyForDetailActivity.this, commonBean.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Shows the processing dialog as soon as the subscription starts.
                                onStartRequest(getString(R.string.express_dialog_processing));
                            }
                        }));
                        return;
                    }
                }
            }
        } else {
            // Old backend: NetHandleSubscriber handles progress through actionHandler with the
            // text from getRequestString, and the override maps two rcs to their own toasts.
            subscriptions.add(NetUtils.getInstance(this).approvalNew(agree, content, approveId, new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected String getRequestString() {
                    return getString(R.string.express_dialog_processing);
                }

                @Override
                protected void onLogicError(int rc, String msg, JsonElement data) {
                    // rc 1001 and 2007 get dedicated toasts plus a 1001 handler message; every
                    // other rc falls back to the base handling.
                    switch (rc) {
                        case 1001:
                            Toast.makeText(ApplyForDetailActivity.this, R.string.code_approval_3000, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        case 2007:
                            Toast.makeText(ApplyForDetailActivity.this, R.string.code_forbidden, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        default:
                            super.onLogicError(rc, msg, data);
                            break;
                    }
                }

                @Override
                protected void onSuccess(JsonElement data) {
                    Intent intent = new Intent();
                    intent.putExtra("simple_data", agree);
                    intent.putExtra("delivery_entity", applyFor);
                    intent.putExtra("start_type", 5);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }));
        }
    }

    /**
     * Deletes the application on the server, then returns RESULT_OK with start_type 4 and posts
     * ApplyEvent(4) so other screens can update.
     */
    private void deleteApply() {
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApplyForService.class).delete(applyFor.getApplyId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_delete_itinerary);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // For rc 2007 the forbidden toast is shown first, and super.onLogicError
                        // still runs afterwards because the call sits outside the switch, so the
                        // base handling applies to every rc.
                        switch (rc) {
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ApplyForDetailActivity.this, R.string.code_forbidden, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        super.onLogicError(rc, msg, data);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", applyFor);
                        intent.putExtra("start_type", 4);
                        setResult(RESULT_OK, intent);
                        finish();
                        EventBus.getDefault().post(new ApplyEvent(4, applyFor));
                    }
                }));
    }

    /**
     * Opens the email screen for this application, passing only its id as "simple_data"; wired to
     * editButton in onClick.
     */
    private void sendEmail() {

        Intent intent = new Intent(this, SendEmailActivity.class);
        intent.putExtra("simple_data", applyFor.getApplyId());
        startActivity(intent);
    }

    /**
     * Reloads the application from the server. The id comes from the full application when
     * present, otherwise from the summary passed in from the check list.
     */
    private void loadApply() {
        String id = null;
        if(applyFor!=null)
        {
            id = applyFor.getApplyId();
        }else if(checkDocument!=null)
        {
            id=checkDocument.getDocumentId();
        }
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApplyForService.class).getByApplyId(id).doOnRequest(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Sends handler message 1000 when the request is first made, before any network
                // work.
                actionHandler.sendEmptyMessage(1000);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        switch (rc) {
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ApplyForDetailActivity.this, R.string.code_forbidden, Toast.LENGTH_SHORT).show();
                                break;
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ApplyForDetailActivity.this, R.string.code_approval_1001, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(rc, msg, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {

                        JsonObject jsonObject = data.getAsJsonObject();
                        // Replaces the applyFor reference with a fresh object, so anything holding
                        // the old one keeps stale data.
                        applyFor = gson.fromJson(jsonObject, ApplyFor.class);
                        // The attachment list is parsed separately with an explicit generic
                        // TypeToken and set on the model, but only when the key exists; otherwise
                        // whatever the main parse produced is kept.
                        if (jsonObject.has("fileRepertories")) {
                            ArrayList<Attachment> files = gson.fromJson(jsonObject.get("fileRepertories"), new TypeToken<ArrayList<Attachment>>() {
                            }.getType());
                            applyFor.setFileRepertories(files);
                        }

                        // Runs once per submit: the flag is cleared here so later reloads do not
                        // post ApplyEvent(6) or the success toast again.
                        if (submitted) {
                            invalidateOptionsMenu();
                            submitted = false;
                            EventBus.getDefault().post(new ApplyEvent(6, applyFor));

                            com.coder.zzq.smartshow.toast.SmartToast.show("提交申请成功");
                        }
                        // Redraws every section from the freshly parsed application.
                        refreshView();
                    }
                }));
    }

    /**
     * Revokes a submitted application. A non-empty processInstanceId selects the new approval
     * rollback endpoint, otherwise the old ApprovalService.rollback is used; both do the same
     * local update on success.
     */
    private void rollbackApply() {
        Subscription rollBackApprovalS;

        if (!TextUtils.isEmpty(applyFor.getProcessInstanceId())) {

            rollBackApprovalS = NetUtils.getInstance(this).rollBackApprovalNew("applyFor", "android", applyFor.getApplyId(), new Subscriber<CommonBean>() {
                @Override
                public void onCompleted() {
                    onEndRequest();
                }

                @Override
                public void onError(Throwable e) {
                    onEndRequest();
                    Toast.makeText(ApplyForDetailActivity.this, R.string.abnormal_process, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(CommonBean commonBean) {
                    if (commonBean.getRc() == 0) {
                        // Clears the processes and sets state -1 locally instead of reloading, so
                        // refreshView hides the approval record area and updateButtons shows
                        // submit, the editor button and delete again.
                        applyFor.setApplyProcesses(null);
                        applyFor.setApprovalState(-1);
                        refreshView();
                        // ApplyEvent(7) tells other subscribers about the rollback.
                        EventBus.getDefault().post(new ApplyEvent(7, applyFor));
                    } else {
                        // A non-zero rc leaves the application unchanged and only shows the server
                        // message.
                        Toast.makeText(ApplyForDetailActivity.this, commonBean.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartRequest(getString(R.string.rollingback_dialog_processing));
                }
            });
        } else {
            rollBackApprovalS = NetUtils.getInstance(this).getRetrofit().create(ApprovalService.class).rollback(applyFor.getApplyId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected String getRequestString() {
                            return getString(R.string.rollingback_dialog_processing);
                        }

                        @Override
                        protected void onLogicError(int rc, String msg, JsonElement data) {
                            switch (rc) {
                                case 2007:
                                    // rc 2007 gets its own toast through a raw string resource id
                                    // plus the 1001 handler message; other rcs go to the base
                                    // handling.
                                    Toast.makeText(ApplyForDetailActivity.this, 2131689535, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                default:
                                    super.onLogicError(rc, msg, data);
                                    break;
                            }
                        }

                        @Override
                        protected void onSuccess(JsonElement data) {
                            applyFor.setApplyProcesses(null);
                            applyFor.setApprovalState(-1);
                            refreshView();
                            EventBus.getDefault().post(new ApplyEvent(7, applyFor));
                        }
                    });
        }

        // Whichever backend was chosen, the subscription is tracked in the shared subscriptions
        // list.
        subscriptions.add(rollBackApprovalS);
    }

    /**
     * Binds views, sets layout managers and empty adapters, and resolves currentCompany. It must
     * run before loadApply and refreshView, which use these fields, and it reads applyFor, so
     * onCreate reads the extras first.
     */
    private void initView() {
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle_Grey);

        approvalLayout = findViewById(R.id.layout_approval);
        editLayout = findViewById(R.id.layout_edit);

        revokeButton = findViewById(R.id.button_revoke);
        editButton = findViewById(R.id.button_edit);
        submitButton = findViewById(R.id.button_submit);
        approveButton = findViewById(R.id.fab_apply_for_approve);
        deleteButton = findViewById(R.id.button_delete);
        wrapLayout = findViewById(R.id.ll_title2);
        descriptionRow=findViewById(R.id.description_row);
        // The five edit buttons all route to onClick, which applies the fast-click guard.
        revokeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        dateText = findViewById(R.id.text_date);
        projectText = findViewById(R.id.text_project);
        amountText = findViewById(R.id.text_total_amount);
        tripTypeText = findViewById(R.id.text_trip_type);
        historyHintLayout = findViewById(R.id.rl_history_hint);
        visaText=findViewById(R.id.tv_visa);
        visaRow=findViewById(R.id.visa_row);
        visaDetailRow=findViewById(R.id.visa_details_row);
        visaTimesText=findViewById(R.id.tv_visa_times);
        descriptionText=findViewById(R.id.description);
        descriptionTitle=findViewById(R.id.text_description);
        bookingRow=findViewById(R.id.booking_arrangements_row);
        staffNameText=findViewById(R.id.shenpiren_row);

        historyLabel=findViewById(R.id.tv_approval_history);
        historyLabel.setTextAppearance(this,R.style.LabelSmaller);
        historyDivider = findViewById(R.id.ll_6);
        historyTitle = findViewById(R.id.tv_history_hint);
        historyTitle.setText("历史审批");
        historyTitle.setTextAppearance(this,R.style.LabelSmaller);
        RecyclerView approvalList=findViewById(R.id.recycler_approval);
        RecyclerView travellerList=findViewById(R.id.recycler_apply_for_traveller);
        travelList=findViewById(R.id.recycler_apply_for_travel);
        cityList=findViewById(R.id.recycler_apply_for_city);
        travellerLayout=findViewById(R.id.ll_5);
        historyList=findViewById(R.id.approval_history);

        // The approval and history lists turn off nested scrolling and use
        // FullyLinearLayoutManager, so they do not take scroll gestures themselves.
        ViewCompat.setNestedScrollingEnabled(approvalList, false);
        ViewCompat.setNestedScrollingEnabled(historyList, false);
        approvalList.setLayoutManager(new FullyLinearLayoutManager(this));
        historyList.setLayoutManager(new FullyLinearLayoutManager(this));

        // Travellers and destination cities are horizontal strips with a small spacing from the
        // dimension resources.
        travellerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        travellerList.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.space_small), 0, 0, 0, 0));

        travelList.setLayoutManager(new FullyLinearLayoutManager(this));
        cityAdapter = new CityMultiAdapter(this);
        cityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cityList.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.space_small), 0, 0, 0, 0));

        cityList.setAdapter(cityAdapter);
        // Cities are display-only on this page; refreshView sets this again after loading the
        // destinations.
        cityAdapter.setSelectable(false);

        bookingSection=findViewById(R.id.tv_22);
        specialTravelText=findViewById(R.id.tv_special_travel_value);

        customFieldHeader=findViewById(R.id.tv_27);
        customFieldList=findViewById(R.id.custom_field_recycler);
        ViewCompat.setNestedScrollingEnabled(customFieldList, false);
        // Custom fields get a small top spacing per item and vertical layout.
        CustomSpacingDecoration customSpacingDecoration=new CustomSpacingDecoration();
        customSpacingDecoration.setTop(getResources().getDimensionPixelSize(R.dimen.space_small));
        customFieldList.addItemDecoration(customSpacingDecoration);
        customFieldList.setLayoutManager(new LinearLayoutManager(this));

        travellerSection=findViewById(R.id.ll_1);
        customFieldDivider=findViewById(R.id.shenpiren_divider);
        expandLabel = findViewById(R.id.tv_expand_label);
        expandArrow=findViewById(R.id.image_expand_arrow);
        archivedLayout=findViewById(R.id.layout_archived);
        expandButton=findViewById(R.id.ll_expand_button);
        // The pass and deny labels open CheckDialog through onClick; expandButton toggles the
        // approval list.
        findViewById(R.id.tv_approval_passed).setOnClickListener(this);
        findViewById(R.id.tv_approval_denied).setOnClickListener(this);
        expandButton.setOnClickListener(this);

        // This section is looked up by raw resource id and hidden for the whole life of the page.
        hiddenSection=findViewById(2131297469);
        hiddenSection.setVisibility(View.GONE);
        documentLayout=findViewById(R.id.document_row);
        // Adapters start empty (null items) and are filled by refreshView.
        approvalAdapter = new ApprovalAdapter<>(this, null);
        historyAdapter = new ApprovalAdapter<>(this, null);
        approvalList.setAdapter(approvalAdapter);
        historyList.setAdapter(historyAdapter);
        travelAdapter = new TravelListAdapter(this, null);
        travelList.setAdapter(travelAdapter);

        travellerAdapter=new TravellerAdapter(this,null,false);
        travellerList.setAdapter(travellerAdapter);

        travellerAdapter.setItemClickListener(new TravellerAdapter.TravellerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Start type -1 makes traveller items inert; otherwise the tapped traveller opens
                // in its detail screen with start_type 2.
                if (startType != -1) {
                    Intent intent = new Intent(ApplyForDetailActivity.this, TravellerDetailActivityReplace.class);
                    intent.putExtra("delivery_entity", (Serializable) travellerAdapter.getItem(position));
                    intent.putExtra("start_type", 2);
                    startActivity(intent);
                }
            }
        });

        travelAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Trip taps are debounced and also ignored for start type -1.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    if (startType != -1) {
                        Intent intent = new Intent(ApplyForDetailActivity.this, TravelActivity.class);
                        intent.putExtra("delivery_entity", (Serializable) travelAdapter.getItem(position));
                        intent.putExtra("start_type", -1);
                        intent.putExtra("delivery_entity_sub", applyFor);
                        // The trip screen gets 82 for trips of type 16 and 81 for every other
                        // type; for example a type-10 trip sends 81.
                        intent.putExtra("simple_data", ((TripApply) travelAdapter.getItem(position)).getType() != 16 ? 81 : 82);
                        intent.putExtra("is_international", applyFor.isInternational());
                        startActivity(intent);
                    }
                }
            }
        });

        fileLayout=findViewById(R.id.layout_file_repertoru);

        // Prefers the company the application belongs to, which can differ from the user's current
        // company; without a passed application it uses the current company.
        if (applyFor != null) {
            currentCompany = PreferenceUtils.getInstance(this).getCompany(applyFor.getCompanyId());
        } else {
            currentCompany = PreferenceUtils.getInstance(this).getCompany(PreferenceUtils.getInstance(this).getCurrentCompanyId());
        }

        fileEnabled = currentCompany.isAuthApplyForAttachments();
        currentCompany.isAuthLongApplyFor();
        documentDivider=findViewById(R.id.ll_document_delimiter);
        // The document divider starts hidden; refreshView shows it only for non-personal document
        // types.
        documentDivider.setVisibility(View.GONE);
        longApplyText=findViewById(R.id.text_long_apply);
    }

    /**
     * 出差申请提交审批
     */
    private void submitApproval(ArrayList<Staff> checkers) {

        // Sends the application for approval. Checker staff ids are collected into a JSON array;
        // the new backend call does not take that array, while the old one sends it together with
        // the lineApproval flag.
        System.out.println("----------sendSubmit-----");

        JsonArray array = new JsonArray();
        // A null or empty list, as used for line flows and the new backend, yields an empty array.
        if (!CommonUtils.INSTANCE.isListEmpty(checkers)) {
            for (Staff checker : checkers) {
                array.add(checker.getStaffId());
            }
        }


        CompanyDetail companyDetail = PreferenceUtils.getInstance(this).getCurrentCompany();
        System.out.println("----------company-----"+companyDetail);

        Subscription subscription;
        if (companyDetail != null && companyDetail.isNewApprovalUsable()) {
            System.out.println("----------走新审批-----");
            // On the new backend, onStart sends 1000 and onCompleted or onError send 1001 through
            // actionHandler.
            subscription = NetUtils.getInstance(this).submitApprovalNew("applyFor", applyFor.getApplyId(), new Subscriber<CommonBean>() {
                @Override
                public void onCompleted() {
                    actionHandler.sendEmptyMessage(1001);
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(ApplyForDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    actionHandler.sendEmptyMessage(1001);
                    // A failed request re-enables submit so the user can try again.
                    submitButton.setEnabled(true);
                }

                @Override
                public void onNext(CommonBean commonBean) {
                    // rc 0 marks the submit and reloads, so loadApply posts ApplyEvent(6) and the
                    // success toast; any other rc shows the server message and re-enables submit.
                    if (commonBean.getRc() == 0) {
                        submitted = true;
                        loadApply();
                    } else {
                        Toast.makeText(ApplyForDetailActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                        submitButton.setEnabled(true);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    actionHandler.sendEmptyMessage(1000);
                }
            });
        } else {
            System.out.println("----------走旧审批-----");
            subscription = NetUtils.getInstance(this).sendApproval(lineApproval, applyFor.getApplyId(), array,
                    new NetHandleSubscriber(actionHandler, this) {

                        @Override
                        protected String getRequestString() {
                            return getString(R.string.dialog_processing);
                        }

                        @Override
                        protected void onLogicError(int rc, String msg, JsonElement data) {
                            // Known rcs get specific toasts (2007, 2017, and 2020, which shows the
                            // invalid budget message for longer); the submit button is re-enabled
                            // after any logic error, handled or not.
                            switch (rc) {
                                case 2007:
                                    Toast.makeText(ApplyForDetailActivity.this, 2131689536, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                case 2017:
                                    Toast.makeText(ApplyForDetailActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                case 2020:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(ApplyForDetailActivity.this,R.string.invalid_budget, Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    super.onLogicError(rc, msg, data);
                                    break;
                            }
                            submitButton.setEnabled(true);
                        }

                        @Override
                        protected void onNetworkError(Throwable e) {
                            super.onNetworkError(e);
                            submitButton.setEnabled(true);
                        }

                        @Override
                        protected void onSuccess(JsonElement data) {
                            // Same success path as the new backend: flag the submit, then reload.
                            submitted = true;
                            loadApply();
                        }
                    });
        }
        subscriptions.add(subscription);
    }

    /**
     * For line flows the approver is set by the flow, so it submits straight away and ignores
     * checkers; otherwise it needs at least one candidate to build the picker.
     */
    private void showApproverDialog(ArrayList<Staff> checkers) {
        if (lineApproval) {
            submitApproval(null);
        } else {
            if (CommonUtils.INSTANCE.isListEmpty(checkers)) {
                // No candidates: the user is told no approver was found, and submit is re-enabled
                // because no request was made.
                Toast.makeText(this, "未找到审批人，无法提交", Toast.LENGTH_SHORT).show();
                submitButton.setEnabled(true);
            } else {
                checkerDialog = new CheckerDialog(this, checkers, new CheckerDialog.OnSubmitListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the picker re-enables submit, since the tap in onClick
                        // disabled it.
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onSubmit(ArrayList<Staff> checkers) {
                        // An empty selection keeps the picker open with a toast; a non-empty one
                        // closes it and submits those staff.
                        if (!CommonUtils.INSTANCE.isListEmpty(checkers)) {
                            dialog.dismiss();
                            submitApproval(checkers);
                        } else {
                            Toast.makeText(ApplyForDetailActivity.this, "请至少选择一个审批人", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // selectApprover, set from the flow mode in checkAndSubmit, is passed to the
                // picker before showing it.
                checkerDialog.setSelectApprover(selectApprover);
                checkerDialog.show();
            }
        }
    }

    /**
     * Fills every section from applyFor, which must be non-null because it is dereferenced at
     * once; onCreate calls it only when an application was passed, and the other callers run after
     * a load. It splits approval records and change history, calls updateButtons, then applies
     * booking mode, header fields, visa, description, custom fields, trips, attachments and
     * document type, with early returns in the document type block.
     */
    private void refreshView() {
        // Without processes both record areas are hidden, and the adapters keep whatever items
        // they already had.
        if (CommonUtils.INSTANCE.isListEmpty(applyFor.getApplyProcesses())) {
            archivedLayout.setVisibility(View.GONE);
            expandButton.setVisibility(View.GONE);
        } else {

            // State -1 also skips filling the lists, so after a rollback the record area stays as
            // it was even if processes were still present.
            if (applyFor != null && applyFor.getApprovalState() != -1) {
                archivedLayout.setVisibility(View.VISIBLE);
                ArrayList<ApprovalRecord> records = new ArrayList<>();
                ArrayList<ApplyProcess> histories = new ArrayList<>();

                // Archived process entries go to the history list and all others to the current
                // list.
                for (ApplyProcess process : applyFor.getApplyProcesses()) {
                    if (process.isArchived()) {
                        histories.add(process);
                    } else {
                        records.add(process);
                    }
                }


                if (CommonUtils.INSTANCE.isListEmpty(histories)) {
                    historyList.setVisibility(View.GONE);
                    historyTitle.setVisibility(View.GONE);
                    historyDivider.setVisibility(View.GONE);
                } else {
                    historyTitle.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.VISIBLE);
                    historyDivider.setVisibility(View.VISIBLE);
                }

                ArrayList<Serializable> items = new ArrayList<>(), historyItems = new ArrayList<>();

                items.addAll(records);
                historyItems.addAll(histories);

                // Change records are appended to these lists by time: with no archived approvals
                // they all join the current list.
                if (!CommonUtils.INSTANCE.isListEmpty(applyFor.getDocumentChangeHistories())) {
                    //早于首条归档审批结束时间的修改记录归入历史审批
                    if (!CommonUtils.INSTANCE.isListEmpty(historyItems)) {
                        // Times are parsed with pattern yyyy-MM-dd HH:mm:ss in zone Etc/GMT-8,
                        // which in the POSIX sign convention means UTC+8.
                        org.joda.time.format.DateTimeFormatter dateFormatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                        dateFormatter = dateFormatter.withZone(org.joda.time.DateTimeZone.forID("Etc/GMT-8"));

                        // The cut-off is the end time of the first archived entry in the server's
                        // list order, not necessarily the earliest one.
                        org.joda.time.DateTime dateValue = org.joda.time.DateTime.parse(histories.get(0).getEndTime(), dateFormatter);
                        dateValue.withZone(org.joda.time.DateTimeZone.forID("Etc/GMT-8"));
                        for (DocumentChangeHistory history : applyFor.getDocumentChangeHistories()) {
                            org.joda.time.DateTime dateValue1 = org.joda.time.DateTime.parse(history.getTime(), dateFormatter);
                            dateValue1.withZone(org.joda.time.DateTimeZone.forID("Etc/GMT-8"));
                            // isAfter is strict: with a cut-off of 10:00, a change at 09:59 goes
                            // to history, while one at exactly 10:00 stays in the current list.
                            if (dateValue.isAfter(dateValue1)) {
                                historyItems.add(history);
                            } else {
                                items.add(history);
                            }
                        }
                    } else {
                        items.addAll(applyFor.getDocumentChangeHistories());
                    }
                }

                Collections.sort(items, new HistoryTimeComparator());

                // Only the current list drives the expand button: 5 items show it, 4 or fewer hide
                // it.
                approvalAdapter.setItems(items);
                if (items.size() > 4) expandButton.setVisibility(View.VISIBLE);
                else expandButton.setVisibility(View.GONE);
                // The history list is sorted with the same comparator before being handed to its
                // adapter.
                Collections.sort(historyItems, new HistoryTimeComparator());
                historyAdapter.setItems(historyItems);

            }
        }
        // Button state depends only on approval state and start type, so it is set here before the
        // field sections, some of which can return early.
        updateButtons();

        // The booking mode assumes getCompanyBasicConfig is non-null. "APPLY" or "POLICY" make
        // booking strict (travellers shown, booking row and trip list hidden); "OFF" or an empty
        // mode do the opposite; any other value leaves bookingStrict and these views as they were.
        if (currentCompany != null) {


                bookingSection.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(currentCompany.getCompanyBasicConfig().getBookingStrictMode())) {
                    if (currentCompany.getCompanyBasicConfig().getBookingStrictMode().equals("APPLY") || currentCompany.getCompanyBasicConfig().getBookingStrictMode().equals("POLICY")) {
                        bookingStrict = true;
                        travellerLayout.setVisibility(View.VISIBLE);
                        bookingRow.setVisibility(View.GONE);
                        travelList.setVisibility(View.GONE);
                    } else if(currentCompany.getCompanyBasicConfig().getBookingStrictMode().equals("OFF")){
                        bookingStrict = false;
                        travellerLayout.setVisibility(View.GONE);
                        bookingRow.setVisibility(View.VISIBLE);
                        travelList.setVisibility(View.VISIBLE);
                    }
                } else {
                    bookingStrict = false;
                    travellerLayout.setVisibility(View.GONE);
                    bookingRow.setVisibility(View.VISIBLE);
                    travelList.setVisibility(View.VISIBLE);
                }


        }

        // An application without destinations hides the traveller layout even in strict mode.
        if (applyFor.getDestinations() != null && applyFor.getDestinations().size() > 0) {
            cityAdapter.setCities(applyFor.getDestinations());
            cityAdapter.setSelectable(false);
        } else {
            travellerLayout.setVisibility(View.GONE);
        }
        setTitle(applyFor.getActionType());
        toolbar.setSubtitle(applyFor.getTxm());
        dateText.setText(DateUtils.getApplyRangeDate(applyFor.getApplyStartDate(), applyFor.getApplyEndDate()));
        // Applications without a project id show the personal-project prompt; the document type
        // block below may replace this text for personal travel.
        if (!TextUtils.isEmpty(applyFor.getProjectId())) {
            projectText.setText(applyFor.getProjectName());
        } else {
            projectText.setText(R.string.prompt_project_personal);
        }

        amountText.setText(AccountUtils.INSTANCE.getFormatMoney(applyFor.getApplyMoney()));

        tripTypeText.setText(applyFor.isInternational() ? "国际出差" : "国内出差");
        // isVisaNumber true is shown as single entry (单次), false as multiple (多次).
        if(applyFor.isVisaNumber())
        {
            visaTimesText.setText("单次");
        }else{
            visaTimesText.setText("多次");
        }
        // The visa row is hidden for domestic trips; for international ones the visa detail row
        // appears only when a visa is required.
        if (applyFor.isInternational()) {
            if (applyFor.isVisa()) {
                visaText.setText("是");
                visaDetailRow.setVisibility(View.VISIBLE);
            } else {
                visaText.setText("否");
                visaDetailRow.setVisibility(View.GONE);
            }

        } else {
                visaRow.setVisibility(View.GONE);
                visaDetailRow.setVisibility(View.GONE);

        }
        String description = applyFor.getDescription();
        // A null or empty description is shown as an empty string.
        if(TextUtils.isEmpty(applyFor.getDescription())){
            description ="";
        }
        descriptionText.setText(description);

        // Uses measured widths from the last layout pass, which setText above does not update;
        // before the first layout both sides are 0, 0 < 0 is false, and wrapLayout is hidden.
        int all=descriptionRow.getMeasuredWidth();

        int part=descriptionTitle.getMeasuredWidth()+descriptionText.getMeasuredWidth();
        if(part<all)
        {
            wrapLayout.setVisibility(View.VISIBLE);
        }else{
            wrapLayout.setVisibility(View.GONE);
        }

        // The special travel field reads "是" as soon as any trip has type 10, and "否" when there
        // are no trips or none of type 10.
        boolean abroadEnabled=false;
        if (!CommonUtils.INSTANCE.isListEmpty(applyFor.getTravels())) {
            for(TripApply item: applyFor.getTravels())
            {
                if(item.getType()==10){
                    abroadEnabled=true;
                    break;
                }
            }
        }else{
            abroadEnabled=false;
        }

        if(abroadEnabled){
            specialTravelText.setText("是");
        }else{
            specialTravelText.setText("否");
        }


        // Without custom fields, their header, list and divider are hidden and the traveller
        // section depends on booking mode; with fields, a new adapter is built on every refresh.
        if(CommonUtils.INSTANCE.isListEmpty(applyFor.getCustomFieldInstances())){
            customFieldHeader.setVisibility(View.GONE);
            customFieldList.setVisibility(View.GONE);
            if(bookingStrict){
                travellerSection.setVisibility(View.VISIBLE);
            }else {
                travellerSection.setVisibility(View.GONE);
            }
            customFieldDivider.setVisibility(View.GONE);
        }else{
            customFieldHeader.setVisibility(View.VISIBLE);
            customFieldList.setVisibility(View.VISIBLE);
            travellerSection.setVisibility(View.VISIBLE);
            customFieldAdapter=new CustomFieldAdapter<>(this,applyFor.getCustomFieldInstances());
            customFieldList.setAdapter(customFieldAdapter);
        }
        travelAdapter.setItems(applyFor.getTravels());

        travellerAdapter.setItems(applyFor.getTravellers());

        // A non-empty trip list in non-strict mode shows the section, the booking row and the trip
        // list; otherwise the booking row and trip list are hidden, overriding what the booking
        // mode block set.
        if(travelAdapter!=null&&travelAdapter.getItems()!=null&&travelAdapter.getItems().size()!=0&&!bookingStrict)
        {
            travellerSection.setVisibility(View.VISIBLE);
            bookingRow.setVisibility(View.VISIBLE);
            travelList.setVisibility(View.VISIBLE);
        }else{
            bookingRow.setVisibility(View.GONE);
            travelList.setVisibility(View.GONE);
        }

        /*
        获取附件
         */
        if (fileEnabled && applyFor != null) {
            ArrayList<Attachment> items = applyFor.getFileRepertories();
            if (items != null && items.size() > 0) {
                fileLayout.setVisibility(View.VISIBLE);
                fileList = findViewById(R.id.recycler_attachment);
                fileList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                fileAdapter = new AttachmentAdapter(this, items);
                fileAdapter.setEditable(false);
                fileAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(ApplyForDetailActivity.this, PhotoViewActivity.class);
                        intent.putExtra("start_type", 4);
                        intent.putExtra("simple_data", (Serializable) fileAdapter.getItem(position));
                        startActivity(intent);
                    }
                });
                fileList.setAdapter(fileAdapter);
            } else if(fileLayout.getVisibility()==View.VISIBLE){
                fileLayout.setVisibility(View.GONE);
            }

        }

        if(applyFor!=null&&applyFor.isLongApplyFor())
        {
            longApplyText.setText("是");
        }else{
            longApplyText.setText("否");
        }

        // A type on the loaded application wins and is stored. APPLY_PERSONAL_TRAVEL shows the
        // traveler project prompt, hides the document row and divider, and returns. Without a type
        // on the application, an intent type of APPLY_PERSONAL_TRAVEL needs the intent project
        // name: a null name returns leaving the rows untouched. Any other type shows the row and
        // divider, and no type at all leaves them as they were.
        if (applyFor.getDocumentType()!=null||documentType!=null) {
            if (applyFor.getDocumentType()!=null) {
                this.documentType = applyFor.getDocumentType();
                if (applyFor.getDocumentType().equals("APPLY_PERSONAL_TRAVEL")) {
                    this.projectName = getString(R.string.prompt_project_traveler);
                    projectText.setText(projectName);
                    documentLayout.setVisibility(View.GONE);
                    documentDivider.setVisibility(View.GONE);
                    return;
                }
            } else if(documentType!=null&&documentType.equals("APPLY_PERSONAL_TRAVEL")){
                if (projectName == null) {
                    return;
                }
                projectText.setText(projectName);
                documentLayout.setVisibility(View.GONE);
                documentDivider.setVisibility(View.GONE);
                return;
            }
            documentLayout.setVisibility(View.VISIBLE);
            documentDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交申请
     */
    private void checkAndSubmit() {
        CompanyDetail company = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (company != null) {
            CompanyBasicConfig companyBasicConfig = company.getCompanyBasicConfig();
            if (companyBasicConfig != null && companyBasicConfig.getOrderSubmitTimeoutDays() != 0) {
                // 先查询超期未提交的订单，再提交审批
                HashMap<String, String> timeRangeList = new HashMap<>(7);
                // One time range whose endDate is built by DateUtils.getDateReduce from the
                // current time, the yyyy-MM-dd pattern and the configured day count.
                JsonArray timeRangeJSONArray = new JsonArray(1);
                JsonObject timeRangeJSONObject = new JsonObject();
                timeRangeJSONObject.addProperty("endDate",DateUtils.getDateReduce(System.currentTimeMillis(),"yyyy-MM-dd",companyBasicConfig.getOrderSubmitTimeoutDays()));
                timeRangeJSONArray.add(timeRangeJSONObject);
                // The JSON is URL-encoded here and added with addEncodedQueryParameter, so OkHttp
                // does not encode it a second time.
                String  array=  URLEncoder.encode(timeRangeJSONArray.toString());
                // A separate OkHttp client for this query with 30 s connect and 60 s read timeouts
                // and the auth and server setting interceptors.
                OkHttpClient client=new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(new RequestAuthInterceptor(this))
                        .addInterceptor(new ServerSettingInterceptor())
                        .build();
                HttpUrl httpUrl=HttpUrl.get("https://api.travel-service.example/rest/orderInfo");
                HttpUrl.Builder builder=httpUrl.newBuilder();
                // Filters for this company's unsubmitted corporate-account orders, first page,
                // with a fixed page size.
                builder.addQueryParameter("companyId",company.getCompanyId());
                builder.addQueryParameter("hasSubmitted","0");
                builder.addQueryParameter("isCorpAccounts","1");
                builder.addQueryParameter("page","0");
                builder.addQueryParameter("size","2333");
                builder.addQueryParameter("source","1");
                builder.addEncodedQueryParameter("timeRangeList",array);
                Request request=new Request.Builder().url(builder.build()).get().build();
                Observable<CommonBean> orderObservale;
                if (company.isNewApprovalUsable()) {
                    // Wraps the enqueued call. A failure goes to onError; a response with a body
                    // while still subscribed emits it, completes, and starts the new-backend
                    // submit. With no body, or after unsubscription, nothing is emitted and the
                    // submit does not start.
                    orderObservale=  Observable.create(new Observable.OnSubscribe<CommonBean>() {
                        @Override
                        public void call(Subscriber<? super CommonBean> subscriber) {

                            client.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override public void onFailure(Call call, IOException e) {
                                    subscriber.onError(e);
                                }

                                @Override public void onResponse(Call call, Response response) throws IOException {
                                    if (response.body() != null && !subscriber.isUnsubscribed()) {
                                        CommonBean result = gson.fromJson(response.body().string(), CommonBean.class);
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                        submitApproval(null);
                                    }
                                }
                            });
                        }

                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // Submission continues as soon as the order query returns a body; the
                    // subscriber's onSuccess is empty, so the order list's contents are not used
                    // to decide.
                    subscriptions.add(orderObservale.subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override protected void onSuccess(@Nullable JsonElement data) {

                        }
                    }));
                }
                else {
                    orderObservale = Observable.create(new Observable.OnSubscribe<CommonBean>() {
                        @Override
                        public void call(Subscriber<? super CommonBean> subscriber) {

                            client.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.body() != null && !subscriber.isUnsubscribed()) {
                                        CommonBean result = gson.fromJson(response.body().string(), CommonBean.class);
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                        // Old backend after the order query: fetch the flow
                                        // (unless skipFlowFetch), resume errors through
                                        // RestErrorResume, then map the flow mode to a candidate
                                        // approver list for showApproverDialog.
                                        subscriptions.add(Observable.just(result)
                                                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                                                    @Override
                                                    public Observable<CommonBean> call(CommonBean commonBean) {
                                                        if (!skipFlowFetch) {
                                                            return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(ApprovalService.class)
                                                                    .getFlow(applyFor.getApplyId());
                                                        }
                                                        return Observable.empty();
                                                    }
                                                })
                                                .onErrorResumeNext(new RestErrorResume())
                                                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                                                    @Override
                                                    public Observable<CommonBean> call(CommonBean commonBean) {
                                                        Flow flow = gson.fromJson(commonBean.getData(), Flow.class);
                                                        // The rc 6737151 or a FREE flow with no auditors
                                                        // falls back to the first 30 staff matching
                                                        // queryType auth and authApproval true, with both
                                                        // flags cleared.
                                                        if (commonBean.getRc() == 6737151
                                                                || ( flow.getFlowMode() == ApprovalRouteType.FREE
                                                                && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor()))) {
                                                            lineApproval = false;
                                                            selectApprover = false;
                                                            HashMap<String, String> nameList = new HashMap<>();
                                                            nameList.put("queryType", "auth");
                                                            nameList.put("authApproval", String.valueOf(true));

                                                            return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                                    .getStaff(applyFor.getCompanyId(), 0, 30, nameList)
                                                                    .map(new Func1<CommonBean, CommonBean>() {
                                                                        @Override
                                                                        public CommonBean call(CommonBean commonBean) {
                                                                            // The staff endpoint returns a paged object, so its
                                                                            // "content" array is moved into data to match the
                                                                            // list shape the dialog step parses.
                                                                            CommonBean result = new CommonBean();
                                                                            result.setRc(commonBean.getRc());
                                                                            result.setMsg(commonBean.getMsg());
                                                                            result.setData(commonBean.getData().getAsJsonObject().get("content"));

                                                                            return result;
                                                                        }
                                                                    });


                                                        } else if (flow.getFlowMode() == ApprovalRouteType.FREE) {
                                                            lineApproval = false;
                                                            selectApprover = false;
                                                            JsonObject object = new JsonObject();
                                                            JsonArray array = new JsonArray();
                                                            for (String item : flow.getApplyForAuditor()) {
                                                                array.add(item);
                                                            }
                                                            object.add("select", array);
                                                            return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                                    .getStaffs(applyFor.getCompanyId(), object);
                                                        } else if (flow.getFlowMode() == ApprovalRouteType.FREE_LINE
                                                                && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor())) {
                                                            lineApproval = false;
                                                            selectApprover = true;
                                                            HashMap<String, String> nameList = new HashMap<>();
                                                            nameList.put("queryType", "auth");
                                                            nameList.put("authApproval", String.valueOf(true));

                                                            return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                                    .getStaff(applyFor.getCompanyId(), 0, 30, nameList)
                                                                    .map(new Func1<CommonBean, CommonBean>() {
                                                                        @Override
                                                                        public CommonBean call(CommonBean commonBean) {
                                                                            CommonBean result = new CommonBean();
                                                                            result.setRc(commonBean.getRc());
                                                                            result.setMsg(commonBean.getMsg());
                                                                            result.setData(commonBean.getData().getAsJsonObject().get("content"));

                                                                            return result;
                                                                        }
                                                                    });
                                                        } else if (flow.getFlowMode() == ApprovalRouteType.FREE_LINE) {
                                                            lineApproval = false;
                                                            selectApprover = true;
                                                            JsonObject object = new JsonObject();
                                                            JsonArray array = new JsonArray();
                                                            for (String item : flow.getApplyForAuditor()) {
                                                                array.add(item);
                                                            }
                                                            object.add("select", array);
                                                            return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                                    .getStaffs(applyFor.getCompanyId(), object);
                                                        } else if (flow.getFlowMode() == ApprovalRouteType.LINE) {
                                                            lineApproval = true;
                                                            selectApprover = false;
                                                            return Observable.just(new CommonBean());
                                                        } else {
                                                            // Any other flow mode becomes an error and goes to
                                                            // NetHandleSubscriber's error handling.
                                                            return Observable.error(new NullPointerException());
                                                        }
                                                    }
                                                })
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new NetHandleSubscriber(actionHandler, ApplyForDetailActivity.this) {
                                                    @Override
                                                    protected void onSuccess(@Nullable JsonElement data) {
                                                        // The data, now a staff array, is parsed into
                                                        // checkers for the picker; for LINE flows
                                                        // showApproverDialog ignores the list.
                                                        ArrayList<Staff> checkers = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                                                        }.getType());
                                                        showApproverDialog(checkers);
                                                    }
                                                }));
                                    }
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    subscriptions.add(orderObservale.subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override protected void onSuccess(@Nullable JsonElement data) {

                        }
                    }));
                }
                // Return so the direct path below does not start a second submit.
                return;
            }
        }
        // No order timeout, or no company: the new backend submits at once, while the old one runs
        // the same flow lookup without the order query.
        if(company!=null&&company.isNewApprovalUsable()){
            submitApproval(null);
        }else {

            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApprovalService.class).getFlow(applyFor.getApplyId())
                    .doOnRequest(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            actionHandler.sendEmptyMessage(1000);
                        }
                    })
                    .onErrorResumeNext(new RestErrorResume())
                    .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                        @Override
                        public Observable<CommonBean> call(CommonBean commonBean) {
                            System.out.println("commonBean" + commonBean.toString());
                            Flow flow = gson.fromJson(commonBean.getData(), Flow.class);
                            // Same mode table as in the order-check path, but here the rc
                            // 6737151/FREE branches and the LINE branch leave selectApprover as
                            // set by an earlier run, and only FREE_LINE sets it.
                            if (commonBean.getRc() == 6737151
                                    || (flow.getFlowMode() == ApprovalRouteType.FREE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor())
                            )) {
                                lineApproval = false;
                                HashMap<String, String> nameList = new HashMap<>();
                                nameList.put("queryType", "auth");
                                nameList.put("authApproval", String.valueOf(true));

                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaff(applyFor.getCompanyId(), 0, 30, nameList)
                                        .map(new Func1<CommonBean, CommonBean>() {
                                            @Override
                                            public CommonBean call(CommonBean commonBean) {
                                                CommonBean result = new CommonBean();
                                                result.setRc(commonBean.getRc());
                                                result.setMsg(commonBean.getMsg());
                                                result.setData(commonBean.getData().getAsJsonObject().get("content"));

                                                return result;
                                            }
                                        });


                            } else if (flow.getFlowMode() == ApprovalRouteType.FREE) {
                                lineApproval = false;
                                JsonObject object = new JsonObject();
                                JsonArray array = new JsonArray();
                                for (String item : flow.getApplyForAuditor()) {
                                    array.add(item);
                                }
                                object.add("select", array);

                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaffs(applyFor.getCompanyId(), object);
                            } else if (flow.getFlowMode() == ApprovalRouteType.LINE) {
                                lineApproval = true;
                                return Observable.just(new CommonBean());
                            } else if (flow.getFlowMode() == ApprovalRouteType.FREE_LINE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor())) {
                                lineApproval = false;
                                selectApprover = true;
                                HashMap<String, String> nameList = new HashMap<>();
                                nameList.put("queryType", "auth");
                                nameList.put("authApproval", String.valueOf(true));

                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaff(applyFor.getCompanyId(), 0, 30, nameList)
                                        .map(new Func1<CommonBean, CommonBean>() {
                                            @Override
                                            public CommonBean call(CommonBean commonBean) {
                                                CommonBean result = new CommonBean();
                                                result.setRc(commonBean.getRc());
                                                result.setMsg(commonBean.getMsg());
                                                result.setData(commonBean.getData().getAsJsonObject().get("content"));

                                                return result;
                                            }
                                        });
                            } else if (flow.getFlowMode() == ApprovalRouteType.FREE_LINE) {
                                lineApproval = false;
                                selectApprover = true;

                                JsonObject object = new JsonObject();
                                JsonArray array = new JsonArray();
                                for (String item : flow.getApplyForAuditor()) {
                                    array.add(item);
                                }
                                object.add("select", array);

                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaffs(applyFor.getCompanyId(), object);
                            } else {

                                return Observable.error(new NullPointerException());
                            }
                        }
                    })
                    .onErrorResumeNext(new RestErrorResume())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(@Nullable JsonElement data) {
                            ArrayList<Staff> checkers = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            showApproverDialog(checkers);
                        }
                    }));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        return super.handleMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful returns from the editor count: 207 just reloads, while 213, used when
        // the edit started in state 1, also marks a submit so the reload posts ApplyEvent(6) and
        // the success toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 207:
                    loadApply();
                    break;
                case 213:
                    submitted = true;
                    loadApply();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdviceDecided(boolean flag, String advice) {
        // CheckDialog callback: flag is true for pass and false for deny, and advice is the typed
        // comment.
        handleApproval(flag, advice);
    }

    @Override
    public void onClick(View v) {
        // Every click here passes through the fast-click guard, so rapid repeat taps are dropped.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Dialog dialog;
            switch (v.getId()) {
                case R.id.fab_apply_for_approve:
                    Intent intent = new Intent(this, ApplyForActivityReplace.class);
                    intent.putExtra("delivery_entity", applyFor);
                    intent.putExtra("document_type",documentType);
                    intent.putExtra("start_type", 1);
                    // The request code records the state at the time of the tap: 213 when the
                    // approval state is 1, otherwise 207, and onActivityResult handles the two
                    // differently.
                    startActivityForResult(intent, applyFor.getApprovalState() == 1 ? 213 : 207);
                    break;

                case R.id.ll_expand_button:

                    // The arrow's rotation is the toggle state: at 180 it turns to 0, the label
                    // becomes 收起 and the list expands; at any other rotation it turns to 180 and
                    // collapses.
                    if(expandArrow.getRotation()==180f) {
                        expandArrow.setRotation(0);
                        expandLabel.setText("收起");
                        approvalAdapter.setExpanded(true);

                    } else {
                        expandArrow.setRotation(180);
                        expandLabel.setText("展开");
                        approvalAdapter.setExpanded(false);
                    }
                    approvalAdapter.notifyDataSetChanged();
                    break;
                case R.id.button_submit:
                    // Disabled before the checks start so a second tap cannot submit twice. It is
                    // re-enabled by cancelling the picker, by failed submissions, by an empty
                    // approver list, or by a rollback.
                    submitButton.setEnabled(false);
                    checkAndSubmit();
                    break;
                case R.id.button_delete:
                    // Deletion runs only after the user confirms in this dialog.
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(String.format(getString(R.string.prompt_delete_itinerary), "出差申请"))
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteApply();
                                }
                            })
                            .create()
                            .show();
                    break;
                case R.id.button_revoke:
                    // Revoke asks for confirmation first, because it removes all approval records;
                    // submit is re-enabled as soon as the rollback request starts, not when it
                    // succeeds.
                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("撤回之后，所有的审批和审核记录都会被删除，而且无法恢复，确定还是要撤回吗？")
                            .setPositiveButton(R.string.rollback_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rollbackApply();
                                    submitButton.setEnabled(true);

                                }
                            }).setNegativeButton(R.string.dialog_cancel, null).show();
                    break;
                case R.id.button_edit:
                    // The edit button sends the email rather than opening the editor.
                    sendEmail();
                    break;
                case R.id.tv_approval_denied:
                    // Deny and pass open the same CheckDialog with the decision preset; the result
                    // comes back through onAdviceDecided.
                    dialog = new CheckDialog(this, false, this);
                    dialog.show();
                    break;
                case R.id.tv_approval_passed:
                    dialog = new CheckDialog(this, true, this);
                    dialog.show();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_detail);
        EventBus.getDefault().register(this);

        // A missing start_type defaults to 2, the owner view.
        startType = getIntent().getIntExtra("start_type", 2);
        checkDocument = (ApplyForSummary) getIntent().getSerializableExtra("delivery_entity_check");
        applyFor = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        subStaff = (Staff) getIntent().getSerializableExtra("delivery_entity_sub");

        getIntent().getBooleanExtra("delivery_entity_check_history", false);
        checkAgree = getIntent().getBooleanExtra("delivery_entity_check_agree", false);

        getIntent().getBooleanExtra("simple_data", false);
        documentType=getIntent().getStringExtra("document_type");
        projectName=getIntent().getStringExtra("PROJECT_NAME");
        initView();
        loadApply();
        if(applyFor!=null){
            refreshView();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(FlagEvent flag) {
        if (flag.getFlag()) {
            loadApply();
        }
    }

}
