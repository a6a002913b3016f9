/*
 * Edits a travel application passed in through the intent and saves it to the server, optionally
 * submitting it for approval afterwards. onCreate reads the extras, makes a Gson deep copy as a
 * baseline, builds the views and requests custom fields and, for new empty applications,
 * travellers. Trip rows live in travelAdapter until save compares them with the baseline, then
 * splits them into created and updated lists for chained Rx steps. A save started with submit=true
 * continues through finishSubmit to submitApply, which either sends approval directly or first
 * loads the approval flow and lets the user pick approvers. leave posts ApplyChangeEvent once and
 * returns the entity with RESULT_OK.
 */
package com.obdevo.yueshu.applyFor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.AttachmentAdapter;
import com.obdevo.yueshu.applyFor.adapter.CustomFieldAdapter;
import com.obdevo.yueshu.applyFor.adapter.OnItemClickListener2;
import com.obdevo.yueshu.applyFor.adapter.TravelListAdapter;
import com.obdevo.yueshu.applyFor.adapter.TravellerAdapter;
import com.obdevo.yueshu.applyFor.event.ApplyChangeEvent;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.applyFor.model.CustomFieldDefinition;
import com.obdevo.yueshu.applyFor.model.CustomFieldInstance;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.approval.ApprovalService;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.company.CompanyService;
import com.obdevo.yueshu.company.model.BusinessPurpose;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.file.model.Attachment;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.RestErrorResume;
import com.obdevo.yueshu.photo.TakePhotoActivity2;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CheckerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建或修改出差申请
 */
public class ApplyForActivityReplace extends TakePhotoActivity2 implements View.OnClickListener {
    /**
     * applyFor and applyEntity start as the same object; originalApplyFor is an independent copy
     * used as the baseline for comparison.
     */
    ApplyFor applyFor, applyEntity, originalApplyFor;
    ApplyForSummary applyInfo;
    CompanyDetail approvalConfig;
    ArrayList<TripApply> deletedTravels = new ArrayList<>();
    /**
     * An alias of deletedTravels, not a copy; adding through either name changes the same list.
     */
    ArrayList<TripApply> removedTravels = deletedTravels;

    // 0 退票，1 改签
    int operationType;
    // 0 新建，1 修改
    int mode;
    boolean changeMode, refundMode, editMode;
    boolean lineApproval, freeLineApproval;
    /**
     * journeyTypeSelectable starts true; AddTravelChoiceListener combines it with
     * hasPrivateJourney into the "not_simple_data" extra.
     */
    boolean hasPrivateJourney, journeyTypeSelectable = true, isInternational, skipApprovalReset, submitting;
    boolean readOnly, hasFlight, hasFlights, touchReady, touched, flightOnly;

    TextView startDateText, endDateText, actionTypeText, travelTypeText;
    DatePickerDialog startDateDialog, endDateDialog;
    ListPopupWindow actionPopup, typePopup;
    /**
     * Index 0 is domestic and index 1 is international; isInternational picks the index shown.
     */
    String[] actionTypes, travelTypes = {"国内出差", "国际出差"};
    RadioGroup internationalGroup, domesticGroup;
    CheckBox privateCheckBox, publicCheckBox, flightDeleteCheck, noFlightCheck, flightOption, trainOption;
    View documentContainer, documentTitle;
    RecyclerView documentRecycler;
    CheckerDialog staffDialog;

    TravelListAdapter travelAdapter;
    CustomFieldAdapter<CustomFieldDefinition> documentAdapter;
    AttachmentAdapter photoAdapter, imageAdapter;
    ArrayList<Attachment> selectedImages = new ArrayList<>();
    /**
     * Both names refer to this activity; onActivityResult removes trips through
     * itemAdapter.removeItem.
     */
    final ApplyForActivityReplace itemAdapter = this, presenter = this;

    private String documentType;
    private boolean saved;
    private ArrayList<BusinessPurpose> purposes = new ArrayList<>();
    private EditText descriptionEdit;
    private TravellerAdapter travellerAdapter;
    private OnItemClickListener2 travelRemover;

    /**
     * Package-level static relays, so helper classes in this package can reach the private
     * showApprovers and sendApproval.
     */
    static void relayShowApprovers(ApplyForActivityReplace activity, ArrayList<Staff> staffs) {
        activity.showApprovers(staffs);
    }

    static void relaySendApproval(ApplyForActivityReplace activity, ArrayList<Staff> staffs) {
        activity.sendApproval(staffs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for);
        setTitle(R.string.traveling_apply);

        // start_type 1 means edit; any other value, or no extra, means a new application. mode
        // stores the same choice as 1 or 0 for ApplyChangeEvent.
        editMode = getIntent().getIntExtra("start_type", 0) == 1;
        mode = editMode ? 1 : 0;
        documentType = getIntent().getStringExtra("document_type");
        // The extra must be present: a null entity makes the copy below null, and the getTravels
        // call then throws.
        applyEntity = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        applyFor = applyEntity;
        // The JSON round trip produces a deep copy, so later edits to applyEntity or its trips
        // leave the baseline untouched.
        originalApplyFor = gson.fromJson(gson.toJson(applyEntity), ApplyFor.class);
        // A non-null baseline list lets save call indexOf on it without a null check.
        if (originalApplyFor.getTravels() == null) {
            originalApplyFor.setTravels(new ArrayList<TripApply>());
        }
        isInternational = applyEntity.isInternational();
        // Uses the application's own company when it has one, else the current company; the result
        // may be null, and later reads check for that.
        approvalConfig = applyEntity.getCompanyId() != null ? PreferenceUtils.getInstance(this).getCompany(applyEntity.getCompanyId())
                : PreferenceUtils.getInstance(this).getCurrentCompany();

        initView();
        loadCustomFields();
        // Travellers are fetched only for a new application that has none yet.
        if (!editMode && CommonUtils.INSTANCE.isListEmpty(applyEntity.getTravellers())) {
            subscriptions.add(NetUtils.getInstance(this).getTravellers(new TravellersSubscriber(this, handler, this, false)));
        }
    }

    private void initView() {
        startDateText = findViewById(R.id.tv_apply_start);
        endDateText = findViewById(R.id.tv_apply_end);
        startDateText.setText(DateUtils.getCustomDate(applyEntity.getApplyStartDate(), "yyyy/MM/dd"));
        endDateText.setText(DateUtils.getCustomDate(applyEntity.getApplyEndDate(), "yyyy/MM/dd"));
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);

        TextView projectText = findViewById(R.id.tv_apply_project);
        // The personal-travel label wins whether it comes from the intent or from the entity;
        // otherwise a project name is shown if there is a project id.
        if ("APPLY_PERSONAL_TRAVEL".equals(documentType) || "APPLY_PERSONAL_TRAVEL".equals(applyEntity.getDocumentType())) {
            projectText.setText(R.string.prompt_project_traveler);
        } else if (!TextUtils.isEmpty(applyEntity.getProjectId())) {
            projectText.setText(applyEntity.getProjectName());
        } else {
            projectText.setText(R.string.prompt_project_personal);
        }

        actionTypeText = findViewById(R.id.tv_apply_purpose);
        // Only enabled purposes become choices; actionTypes[i] and purposes.get(i) share an index,
        // which save relies on to map the displayed text back to an id.
        if (approvalConfig != null && approvalConfig.getBusinessPurposesList() != null) {
            for (BusinessPurpose purpose : approvalConfig.getBusinessPurposesList()) {
                if (purpose.isEnable()) {
                    purposes.add(purpose);
                }
            }
        }
        actionTypes = new String[purposes.size()];
        for (int i = 0; i < purposes.size(); i++) {
            actionTypes[i] = purposes.get(i).getPurposes();
            // Preselects the label whose id matches the stored purpose; if none matches, the text
            // stays empty.
            if (TextUtils.equals(purposes.get(i).getBusinessPurposesId(), applyEntity.getBusinessPurposesId())) {
                actionTypeText.setText(actionTypes[i]);
            }
        }
        if (actionTypes.length == 0) {
            findViewById(R.id.rlayout_apply_purpose).setVisibility(View.GONE);
        }
        actionTypeText.setOnClickListener(this);

        travelTypeText = findViewById(R.id.tv_apply_international);
        travelTypeText.setText(travelTypes[isInternational ? 1 : 0]);
        travelTypeText.setOnClickListener(this);
        internationalGroup = findViewById(R.id.layout_apply_visa);
        domesticGroup = findViewById(R.id.layout_apply_visa_number);
        internationalGroup.check(applyEntity.isVisa() ? R.id.cb_visa_yes : R.id.cb_visa_no);
        domesticGroup.check(applyEntity.isVisaNumber() ? R.id.cb_visa_single : R.id.cb_visa_repeatedly);
        // The visa yes/no group shows only for international trips, and the single/repeated-entry
        // group only when the trip is international and a visa is set.
        internationalGroup.setVisibility(isInternational ? View.VISIBLE : View.GONE);
        domesticGroup.setVisibility(isInternational && applyEntity.isVisa() ? View.VISIBLE : View.GONE);
        internationalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cb_visa_yes) {
                    domesticGroup.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the entry-count choice makes save read no checked id, which stores
                    // visaNumber as false.
                    domesticGroup.clearCheck();
                    domesticGroup.setVisibility(View.GONE);
                }
            }
        });

        privateCheckBox = findViewById(R.id.cb_apply_yes);
        publicCheckBox = findViewById(R.id.cb_apply_no);
        // These four names are aliases of the two check boxes, not separate views.
        flightDeleteCheck = flightOption = privateCheckBox;
        noFlightCheck = trainOption = publicCheckBox;
        privateCheckBox.setOnTouchListener(new FlightCheckTouchListener(this));

        RecyclerView travelList = findViewById(R.id.rv_apply_travel);
        travelList.setLayoutManager(new LinearLayoutManager(this));
        travelAdapter = new TravelListAdapter(this, null, true);
        travelAdapter.registerAdapterDataObserver(new JourneyTypeObserver(this));
        travelAdapter.setDeleteListener(new TravelDeleteListener(this));
        final OnItemClickListener2 travelEditor = new TravelEditListener(this);
        // Adapts the adapter's click callback to the edit listener's OnItemClickListener2
        // interface.
        travelAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                travelEditor.onClick(position);
            }
        });
        travelRemover = new TravelRemoveListener(this);
        travelList.setAdapter(travelAdapter);
        // The adapter gets its own list, so adding or removing rows does not touch applyEntity's
        // travels until save writes them back.
        travelAdapter.setItems(applyEntity.getTravels() == null ? new ArrayList<TripApply>() : new ArrayList<>(applyEntity.getTravels()));
        refreshFlags();
        findViewById(R.id.layout_apply_add_travel).setOnClickListener(this);

        RecyclerView travellerList = findViewById(R.id.rv_apply_traveller);
        travellerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        travellerAdapter = new TravellerAdapter(this, applyEntity.getTravellers(), false);
        travellerList.setAdapter(travellerAdapter);

        documentContainer = findViewById(R.id.view_apply_custom);
        documentTitle = findViewById(R.id.tv_apply_custom);
        documentRecycler = findViewById(R.id.rv_apply_custom);

        ArrayList<Attachment> files = applyEntity.getFileRepertories();
        // A null attachment list becomes an empty one; imageAdapter is the same read-only adapter
        // under another name.
        photoAdapter = new AttachmentAdapter(this, files == null ? new ArrayList<Attachment>() : files);
        photoAdapter.setEditable(false);
        imageAdapter = photoAdapter;
        final OnItemClickListener2 photoViewer = new PhotoViewListener(this);
        photoAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                photoViewer.onClick(position);
            }
        });
        // The attachment row is shown only when the company allows attachments and the application
        // already has files.
        if (approvalConfig != null && approvalConfig.isAuthApplyForAttachments() && !CommonUtils.INSTANCE.isListEmpty(files)) {
            RecyclerView fileList = findViewById(R.id.rv_apply_attachment);
            fileList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            fileList.setAdapter(photoAdapter);
            findViewById(R.id.ll_apply_attachment_info).setVisibility(View.VISIBLE);
        }

        descriptionEdit = findViewById(R.id.et_apply_remark);
        descriptionEdit.setText(applyEntity.getDescription());
        findViewById(R.id.apply_update).setOnClickListener(this);
        findViewById(R.id.apply_submit).setOnClickListener(this);
    }

    /**
     * Without a company id no custom-field request is made.
     */
    private void loadCustomFields() {
        if (applyEntity.getCompanyId() == null) {
            return;
        }
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(CompanyService.class).customFields(applyEntity.getCompanyId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CustomFieldsSubscriber(this, handler, this, false)));
    }

    /**
     * hasFlight is true when any trip has type 10; for trip types [20, 10] the loop stops at the
     * second trip. hasFlights holds the same value.
     */
    private void refreshFlags() {
        hasFlight = false;
        for (TripApply trip : travelAdapter.getItems()) {
            if (trip.getType() == 10) {
                hasFlight = true;
                break;
            }
        }
        hasFlights = hasFlight;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored whenever isNotFastClick() reports false.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.tv_apply_start:
                // The picker opens on the stored date; Calendar.MONTH is zero-based, which is what
                // DatePickerDialog expects.
                calendar.setTimeInMillis(applyEntity.getApplyStartDate());
                startDateDialog = new DatePickerDialog(this, new StartDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                startDateDialog.show();
                break;
            case R.id.tv_apply_end:
                calendar.setTimeInMillis(applyEntity.getApplyEndDate());
                endDateDialog = new DatePickerDialog(this, new EndDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                endDateDialog.show();
                break;
            case R.id.tv_apply_purpose:
                actionPopup = new ListPopupWindow(this);
                actionPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, actionTypes));
                actionPopup.setAnchorView(v);
                actionPopup.setOnItemClickListener(new PurposeSelectListener(this));
                actionPopup.show();
                break;
            case R.id.tv_apply_international:
                typePopup = new ListPopupWindow(this);
                typePopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, travelTypes));
                typePopup.setAnchorView(v);
                typePopup.setOnItemClickListener(new TravelTypeSelectListener(this));
                typePopup.show();
                break;
            case R.id.layout_apply_add_travel:
                // Item 0 (transport) and item 1 (hotel) go to AddTravelChoiceListener, which opens
                // the trip editor with request code 221, handled in onActivityResult.
                new AlertDialog.Builder(this).setItems(new String[]{"交通", "酒店"}, new AddTravelChoiceListener(this)).show();
                break;
            // Once the application has been saved, update only returns the result and submit only
            // submits, without saving again.
            case R.id.apply_update:
                if (saved) {
                    leave();
                } else {
                    save(false);
                }
                break;
            case R.id.apply_submit:
                if (saved) {
                    submitApply(applyEntity);
                } else {
                    save(true);
                }
                break;
        }
    }

    private void save(boolean submit) {
        // An end date before the start date stops the save; equal dates are accepted.
        if (applyEntity.getApplyEndDate() < applyEntity.getApplyStartDate()) {
            Toast.makeText(this, R.string.applyFor_date_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (documentAdapter != null) {
            // A null result stops the save; otherwise the collected fields replace the stored
            // instances.
            List<CustomFieldInstance> fields = documentAdapter.collectValidFields(true);
            if (fields == null) {
                return;
            }
            applyEntity.setCustomFieldInstances(new ArrayList<>(fields));
        }
        // Maps the displayed purpose text back to its id by shared index; with duplicate names the
        // last match wins, and with no match the id is left as it was.
        for (int i = 0; i < actionTypes.length; i++) {
            if (TextUtils.equals(actionTypes[i], actionTypeText.getText())) {
                applyEntity.setBusinessPurposesId(purposes.get(i).getBusinessPurposesId());
            }
        }
        // visa can only be true for international trips; visaNumber reads the second group even
        // when it is hidden.
        applyEntity.setVisa(isInternational && internationalGroup.getCheckedRadioButtonId() == R.id.cb_visa_yes);
        applyEntity.setVisaNumber(domesticGroup.getCheckedRadioButtonId() == R.id.cb_visa_single);
        applyEntity.setDescription(descriptionEdit.getText().toString().trim());
        // An existing document type is kept; the intent value only fills a missing one.
        if (applyEntity.getDocumentType() == null) {
            applyEntity.setDocumentType(documentType);
        }

        ArrayList<TripApply> created = new ArrayList<>(), updated = new ArrayList<>();
        ArrayList<TripApply> origin = originalApplyFor.getTravels();
        for (TripApply trip : travelAdapter.getItems()) {
            // Trips with no id, or a temporary id such as "travel_3", are copied with the id
            // cleared and sent as new trips.
            if (TextUtils.isEmpty(trip.getTravelId()) || trip.getTravelId().startsWith("travel_")) {
                TripApply copy = gson.fromJson(gson.toJson(trip), TripApply.class);
                copy.setTravelId(null);
                created.add(copy);
            } else if (origin.indexOf(trip) == -1 || !origin.get(origin.indexOf(trip)).allTheSame(trip)) {
                updated.add(trip);
            }
        }
        // Trips are attached only while record runs in edit mode, then cleared, so the body sent
        // below carries no travels; trips go through the created and updated lists instead.
        applyEntity.setTravels(new ArrayList<>(travelAdapter.getItems()));
        if (editMode) {
            applyEntity.record(originalApplyFor);
        }
        applyEntity.setTravels(null);

        // Remembered so that finishSubmit knows whether to submit or just leave once the save
        // finishes.
        submitting = submit;
        String travellerIds = NetUtils.createTravellerIds(applyEntity.getTravellers());
        Retrofit retrofit = NetUtils.getInstance(this).getRetrofit();
        // No apply id means creating: the application is saved, then NewApplyTravelsStep adds the
        // new trips. Otherwise the update runs deletion, creation and update steps in that order.
        if (TextUtils.isEmpty(applyEntity.getApplyId())) {
            subscriptions.add(retrofit.create(ApplyForService.class).save(travellerIds, applyEntity)
                    .doOnRequest(new ShowLoadingOnRequest(this))
                    .flatMap(new NewApplyTravelsStep(this, created))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CreateApplySubscriber(this, handler, this, true, false)));
        } else {
            subscriptions.add(retrofit.create(ApplyForService.class).update(applyEntity.getApplyId(), travellerIds, applyEntity)
                    .doOnRequest(new ShowLoadingOnRequest(this))
                    .flatMap(new DeleteTravelsStep(this, retrofit))
                    .flatMap(new CreateTravelsStep(this, created, retrofit))
                    .flatMap(new UpdateTravelsStep(this, updated, retrofit))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UpdateApplySubscriber(this, handler, this, true, false)));
        }
    }

    /**
     * markSaved runs first, so later taps on update or submit skip saving again. If the company
     * supports new approval, approval is sent with no chosen approvers; otherwise the flow and its
     * approvers are loaded, and RestErrorResume wraps errors at both stages.
     */
    void submitApply(ApplyFor apply) {
        applyFor = apply;
        markSaved();
        if (approvalConfig != null && approvalConfig.isNewApprovalUsable()) {
            sendApproval(null);
            return;
        }
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApprovalService.class).getFlow(apply.getApplyId())
                .onErrorResumeNext(new RestErrorResume())
                .flatMap(new ApproverQueryStep(this))
                .onErrorResumeNext(new RestErrorResume())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApproversSubscriber(this, handler, this)));
    }

    private void showApprovers(ArrayList<Staff> staffs) {
        // Line approval needs no approver choice, so approval is sent at once.
        if (lineApproval) {
            sendApproval(null);
            return;
        }
        final ApproverSelectListener listener = new ApproverSelectListener(this);
        // With no approvers to choose from, the listener still gets the empty or null list, and
        // the screen closes.
        if (CommonUtils.INSTANCE.isListEmpty(staffs)) {
            listener.onStaffsLoaded(staffs);
            leave();
            return;
        }
        staffDialog = new CheckerDialog(this, staffs, new CheckerDialog.OnSubmitListener() {
            @Override
            public void onSubmit(ArrayList<Staff> checkers) {
                listener.onStaffsLoaded(checkers);
                // Confirming with nobody checked closes the screen; otherwise the listener handles
                // the chosen approvers.
                if (CommonUtils.INSTANCE.isListEmpty(checkers)) {
                    leave();
                }
            }

            @Override
            public void onCancel() {
                leave();
            }
        });
        staffDialog.setSelectApprover(freeLineApproval);
        staffDialog.show();
    }

    private void sendApproval(ArrayList<Staff> staffs) {
        // Starting from a placeholder bean lets SubmitApprovalStep run on the io scheduler
        // together with the rest of the chain.
        subscriptions.add(Observable.just(new CommonBean())
                .flatMap(new SubmitApprovalStep(this, staffs, NetUtils.getInstance(this).getRetrofit()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubmitApprovalSubscriber(this, handler, this)));
    }

    /**
     * The event is posted only on the first call, with the mode at that moment (0 for a new
     * application); mode then becomes 1.
     */
    private void markSaved() {
        if (!saved) {
            saved = true;
            EventBus.getDefault().post(new ApplyChangeEvent(applyEntity, mode));
            mode = 1;
        }
    }

    /**
     * Returns the edited entity to the caller as RESULT_OK, after making sure the change event has
     * been posted.
     */
    private void leave() {
        markSaved();
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", applyEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Creates the list on first use and hands the whole list to the adapter again.
     */
    void addTraveller(Traveller traveller) {
        if (applyEntity.getTravellers() == null) {
            applyEntity.setTravellers(new ArrayList<Traveller>());
        }
        applyEntity.getTravellers().add(traveller);
        travellerAdapter.setItems(applyEntity.getTravellers());
    }

    /**
     * Recomputes hasFlight after the row is removed, since the removed trip may have been the only
     * type-10 one.
     */
    void removeItem(int position) {
        travelRemover.onClick(position);
        refreshFlags();
    }

    void getCustomDocumentComplete(boolean done) {
        // Only after a successful custom-field load, when editing an application in approval state
        // 1; the warning is queued on the handler rather than run inline.
        if (done && editMode && applyEntity.getApprovalState() == 1) {
            handler.post(new ApprovalResetWarningTask(this));
        }
    }

    void closeProgress() {
        dismissLoading();
    }

    /**
     * submitting is true only when the save began from the submit button.
     */
    void finishSubmit() {
        if (submitting) {
            submitApply(applyEntity);
        } else {
            leave();
        }
    }

    void finishSave() {
        leave();
    }

    /**
     * Only afterSave can go on to submission; the other completion hooks below always leave.
     */
    void afterSave() {
        finishSubmit();
    }

    void afterSaveWithChanges() {
        finishSave();
    }

    void afterChange() {
        finishSave();
    }

    void afterRefund() {
        finishSave();
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED and the edits are
     * dropped.
     */
    void confirmCancel() {
        finish();
    }

    void confirmExit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; the wording and the positive-button listener depend on
        // whether an existing application is being edited.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(editMode ? "确定放弃本次修改吗？" : "确定放弃填写出差申请吗？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ensure, editMode ? new ConfirmCancelListener(this) : new ConfirmExitListener(this))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only trip-editor results (request 221) with data are handled; start_type 1 replaces a
        // trip, 2 removes it if present, and any other value adds it.
        if (requestCode == 221 && resultCode == RESULT_OK && data != null) {
            TripApply trip = (TripApply) data.getSerializableExtra("delivery_entity");
            switch (data.getIntExtra("start_type", 0)) {
                case 1:
                    travelAdapter.updateItem(trip);
                    break;
                case 2:
                    if (travelAdapter.indexOfItem(trip) != -1) {
                        itemAdapter.removeItem(travelAdapter.indexOfItem(trip));
                    }
                    break;
                default:
                    travelAdapter.addItem(trip);
                    travelAdapter.notifyDataSetChanged();
                    break;
            }
            // Runs for every handled result, so hasFlight follows adds, replacements and removals.
            refreshFlags();
        }
    }
}
