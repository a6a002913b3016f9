/*
 * Serializable model of a travel application, holding its dates, amount, project, travellers,
 * trips, attachments, approval steps, custom fields and a log of edits. Identity for equals and
 * hashCode rests on applyId when it is non-empty, while natural ordering sorts by applyStartDate.
 * Before an edited copy is saved, record is called on the new instance with the previous one; it
 * diffs the end date and the trip list and appends one DocumentChangeHistory entry to this
 * object's history when anything changed.
 */
package com.obdevo.yueshu.applyFor.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.file.model.Attachment;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyFor implements Serializable, Comparable<ApplyFor> {

    private static final long serialVersionUID = -2683282870339070999L;

    /**
     * Public constant for the document type string of this model; nothing in this class reads it,
     * and documentType below is a separate settable field.
     */
    public static final String DOCUMENT_TYPE = "applyFor";

    private String applyId;
    private String businessPurposesId;
    private String companyId;
    /**
     * The three dates are numeric timestamps; only applyEndDate is compared in record, through
     * DateUtils.sameDay, and applyStartDate alone drives compareTo.
     */
    private long applyDate;
    private long applyEndDate;
    private long applyStartDate;
    private String createdAt;
    private double applyMoney;
    private String description;
    private String staffId;
    private String userId;
    private String updatedAt;
    private String documentType;
    private String reimburseId;
    private String projectId;
    private boolean longApplyFor;
    private boolean visa;
    private boolean international;
    private Staff sender;
    private String processInstanceId;
    private String projectNum;
    private String projectName;
    private String orderArr;
    private int orderArrNum;
    private String txm;
    private Staff staff;
    private String approvalDateTime;
    private String actionType;

    /**
     * Starts at -1 rather than 0, so an object whose state was never set or deserialized can be
     * told apart from one holding state 0.
     */
    private int approvalState = -1;

    private ArrayList<Attachment> fileRepertories;

    private boolean visaNumber;

    private ArrayList<TripApply> travels;

    private ArrayList<Traveller> travellers;

    private ArrayList<CityItem> destinations;

    private ArrayList<ApplyProcess> applyProcesses;

    /**
     * Kept for serialization and older callers; approval steps are listed in applyProcesses, and
     * record never touches this field.
     */
    @Deprecated
    private ApplyProcess lastAPC;

    //历史记录
    private ArrayList<DocumentChangeHistory> documentChangeHistories;

    private ArrayList<CustomFieldInstance> customFieldInstances;

    /**
     * Ascending by applyStartDate: start 100 against 200 returns -1, 200 against 100 returns 1,
     * equal starts return 0 whatever their ids, so sorting a list puts the earliest trip first.
     */
    @Override
    public int compareTo(@NonNull ApplyFor another) {
        if (this.applyStartDate > another.applyStartDate)
            return 1;
        else if (this.applyStartDate == another.applyStartDate)
            return 0;
        else
            return -1;
    }

    /**
     * When this object has a non-empty applyId and o is an ApplyFor, the ids alone decide, so a
     * reloaded copy of the same application matches the old one; if the other id is null the
     * result is false. With no id here it falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ApplyFor && !TextUtils.isEmpty(this.applyId)) {
            return this.applyId.equals(((ApplyFor) o).applyId);
        }
        return super.equals(o);
    }

    /**
     * Mirrors equals: the applyId hash when it is non-empty, otherwise the identity hash, so
     * objects equal by id land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(this.applyId)) {
            return applyId.hashCode();
        } else {
            return super.hashCode();
        }
    }


    public String getActionType() {
        return actionType;
    }

    public long getApplyDate() {
        return applyDate;
    }

    public long getApplyEndDate() {
        return applyEndDate;
    }

    public String getApplyId() {
        return applyId;
    }

    public double getApplyMoney() {
        return applyMoney;
    }

    public ArrayList<ApplyProcess> getApplyProcesses() {
        return applyProcesses;
    }

    public long getApplyStartDate() {
        return applyStartDate;
    }

    public String getApprovalDateTime() {
        return approvalDateTime;
    }

    public int getApprovalState() {
        return approvalState;
    }

    public String getBusinessPurposesId() {
        return businessPurposesId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<CustomFieldInstance> getCustomFieldInstances() {
        return customFieldInstances;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<CityItem> getDestinations() {
        return destinations;
    }

    public ArrayList<DocumentChangeHistory> getDocumentChangeHistories() {
        return documentChangeHistories;
    }

    public String getDocumentType() {
        return documentType;
    }

    public ArrayList<Attachment> getFileRepertories() {
        return fileRepertories;
    }

    public ApplyProcess getLastAPC() {
        return lastAPC;
    }

    public String getOrderArr() {
        return orderArr;
    }

    public int getOrderArrNum() {
        return orderArrNum;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectNum() {
        return projectNum;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public Staff getSender() {
        return sender;
    }

    public Staff getStaff() {
        return staff;
    }

    public String getStaffId() {
        return staffId;
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public ArrayList<TripApply> getTravels() {
        return travels;
    }

    public String getTxm() {
        return txm;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isInternational() {
        return international;
    }

    public boolean isLongApplyFor() {
        return longApplyFor;
    }

    public boolean isVisa() {
        return visa;
    }

    public boolean isVisaNumber() {
        return visaNumber;
    }

    /**
     * 对比，记录修改信息
     *
     * @param oldApplyFor 旧出差单
     */
    public void record(ApplyFor oldApplyFor) {
        if (documentChangeHistories == null) {
            documentChangeHistories = new ArrayList<>();
        }

        // Stamp for the history entry; the POSIX-style zone id Etc/GMT-8 means UTC+8, so the time
        // is formatted at that fixed offset regardless of device settings.
        String time = DateTime.now().withZone(DateTimeZone.forID("Etc/GMT-8")).toString("yyyy-MM-dd HH:mm:ss");
        // Compared by calendar day, not by exact timestamp, so moving the end time within the same
        // day adds no record.
        boolean sameDay = DateUtils.sameDay(applyEndDate, oldApplyFor.applyEndDate);
        ArrayList<String> records = new ArrayList<>();

        if (!sameDay) {
            records.add("出差结束时间由" + DateUtils.getCommonDate(oldApplyFor.applyEndDate) + "改为" + DateUtils.getCommonDate(applyEndDate));
        }

        //采用json方式进行拷贝
        Gson gson = new Gson();
        // Round-trips the trips through JSON to get a deep copy; the loop below removes matched
        // entries from this copy, and working on this.travels directly would empty the real trip
        // list.
        ArrayList<TripApply> cloneTA = gson.fromJson(gson.toJson(this.travels), new TypeToken<ArrayList<TripApply>>() {
        }.getType());

        //新旧比较，新增，比旧少的就是减少的。
        ArrayList<TripApply> cloneTripApplies = gson.fromJson(gson.toJson(oldApplyFor.getTravels()), new TypeToken<ArrayList<TripApply>>() {
        }.getType());
        for (TripApply travel : cloneTripApplies) {
            // Matching relies on TripApply.equals, so a trip whose key fields are unchanged is
            // found even if other details differ, and allTheSame then decides whether it changed.
            int i = cloneTA.indexOf(travel);
            String msg;
            if (i == -1) {
                //比老的少
                msg = "删除 " + travel.toChangedString();
            } else {
                // Removing the match means a new trip pairs with at most one old trip, and
                // whatever is left in cloneTA afterwards has no old counterpart. Example: old [A,
                // B], new [B2, C] with B2 equal to B but edited gives "删除 A", "B 修改为 B2", then "新增
                // C".
                TripApply rel = cloneTA.remove(i);
                if (travel.allTheSame(rel)) {
                    //没有变化
                    continue;
                }
                msg = travel.toChangedString() + " 修改为 " + rel.toChangedString();
            }
            records.add(msg);
        }

        // Leftover entries are trips present only in the new version and are logged as additions
        // after the deletions and edits.
        if (cloneTA.size() > 0) {
            for (TripApply travel : cloneTA) {
                records.add("新增 " + travel.toChangedString());
            }
        }

        //有修改才记录
        if (records.size() > 0) {
            documentChangeHistories.add(new DocumentChangeHistory(time, records));
        }
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setApplyDate(long applyDate) {
        this.applyDate = applyDate;
    }

    public void setApplyEndDate(long applyEndDate) {
        this.applyEndDate = applyEndDate;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyMoney(double applyMoney) {
        this.applyMoney = applyMoney;
    }

    public void setApplyProcesses(ArrayList<ApplyProcess> applyProcesses) {
        this.applyProcesses = applyProcesses;
    }

    public void setApplyStartDate(long applyStartDate) {
        this.applyStartDate = applyStartDate;
    }

    public void setApprovalDateTime(String approvalDateTime) {
        this.approvalDateTime = approvalDateTime;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    public void setBusinessPurposesId(String businessPurposesId) {
        this.businessPurposesId = businessPurposesId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomFieldInstances(ArrayList<CustomFieldInstance> customFieldInstances) {
        this.customFieldInstances = customFieldInstances;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinations(ArrayList<CityItem> destinations) {
        this.destinations = destinations;
    }

    public void setDocumentChangeHistories(ArrayList<DocumentChangeHistory> documentChangeHistories) {
        this.documentChangeHistories = documentChangeHistories;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setFileRepertories(ArrayList<Attachment> fileRepertories) {
        this.fileRepertories = fileRepertories;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }

    public void setLastAPC(ApplyProcess lastAPC) {
        this.lastAPC = lastAPC;
    }

    public void setLongApplyFor(boolean longApplyFor) {
        this.longApplyFor = longApplyFor;
    }

    public void setOrderArr(String orderArr) {
        this.orderArr = orderArr;
    }

    public void setOrderArrNum(int orderArrNum) {
        this.orderArrNum = orderArrNum;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setSender(Staff sender) {
        this.sender = sender;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
    }

    public void setTravels(ArrayList<TripApply> travels) {
        this.travels = travels;
    }

    public void setTxm(String txm) {
        this.txm = txm;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisa(boolean visa) {
        this.visa = visa;
    }

    public void setVisaNumber(boolean visaNumber) {
        this.visaNumber = visaNumber;
    }
}
