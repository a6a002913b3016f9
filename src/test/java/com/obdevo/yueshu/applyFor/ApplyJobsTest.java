/*
 * Robolectric tests of the travel application flows. Most log in through JobTest's helpers against
 * the StubServer, then drive real screens with clicks, dialog buttons and activity results fed
 * back by hand. They check both what the screens show and what the server recorded, reading the
 * server's records by reflection through stored, last and stateOf. The tests rely on the seed data
 * the server starts with: four applications a1001 to a1004, with a1003 a draft of the default
 * user, and s1002 as the approver offered on submit.
 */
package com.obdevo.yueshu.applyFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.yueshu.applyFor.activity.ChooseApplyForActivity;
import com.obdevo.yueshu.applyFor.adapter.ApplyForAdapter;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.companyProject.activity.ProjectSearchActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.main.adapter.ApprovalAdapter2;
import com.obdevo.yueshu.setting.ApprovalGrantActivity;
import com.obdevo.yueshu.setting.activity.SettingActivity;
import com.obdevo.yueshu.staff.activity.StaffListActivity;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.travel.activity.TravelActivity;
import com.obdevo.yueshu.view.CheckerDialog;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The travel application jobs from the main screen against the stand-in, and the rules they rest on. */
public class ApplyJobsTest extends JobTest {

    /**
     * Resets the double-tap guard first, so two taps in quick succession are both delivered.
     */
    static void tap(Activity activity, int id) throws Exception {
        allowClick();
        activity.findViewById(id).performClick();
    }

    /** The apply tab's lists by the ids they show, once the four seeded ones are in. */
    static List<List<String>> applyTab(Activity main, List<RecyclerView> lists) throws Exception {
        List<List<String>> ids = new ArrayList<>();
        // Each poll rebuilds both results from scratch, so the caller's list ends up holding the
        // views of the last poll only.
        waitFor(() -> {
            ids.clear();
            lists.clear();
            ViewGroup pager = main.findViewById(R.id.viewpager);
            // The pager null check means nothing is added until the tab's view exists.
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                lists.add(pager.getChildAt(i).findViewById(R.id.list_view));
                ids.add(shownIds(lists.get(i)));
            }
            // Four ids starting with a1 split the text into five pieces: [[a1001, a1002, a1004],
            // [a1003]] gives "[[", "001, ", "002, ", "004], [" and "003]]". If the 600 polls run
            // out first, the lists are returned as they last stood.
            return ids.toString().split("a1").length == 5;
        });
        return ids;
    }

    /**
     * Reads ids from the adapter's items, not from laid-out rows, so items scrolled off screen
     * count too.
     */
    static List<String> shownIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        ApplyForAdapter adapter = (ApplyForAdapter) list.getAdapter();
        for (int j = 0; j < adapter.getItemCount(); j++) {
            ids.add(adapter.getItem(j).getApplyId());
        }
        return ids;
    }

    /** Ticks the trip type in the dialog the "+" of the apply tab opens, and confirms. */
    public static void pickTripType(String type) throws Exception {
        // settle first so the type dialog has been shown. Index 0 is the personal trip; any other
        // type text picks index 1.
        settle();
        ((AlertDialog) dialog()).getListView().performItemClick(null, type.equals("因私出行") ? 0 : 1, 0);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Looks only at attached children, that is rows currently laid out, and gives null when none
     * shows the text in textId.
     */
    static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void openFromTab(Activity main, String applyId) throws Exception {
        List<RecyclerView> lists = new ArrayList<>();
        List<List<String>> ids = applyTab(main, lists);
        // Page 0 when its ids include applyId, otherwise page 1; the click position is the id's
        // index in that page's adapter.
        int page = ids.get(0).contains(applyId) ? 0 : 1;
        clickItem(lists.get(page), ids.get(page).indexOf(applyId));
    }

    static void clickItem(RecyclerView list, int position) throws Exception {
        // Scrolls and settles first so the row at position gets bound, since
        // findViewHolderForAdapterPosition finds only laid-out rows.
        list.scrollToPosition(position);
        settle();
        allowClick();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void clickRow(RecyclerView list, int textId, String text) throws Exception {
        // Waits for the row to be bound, then clicks it by adapter position so clickItem can
        // scroll to it.
        waitFor(() -> row(list, textId, text) != null);
        clickItem(list, list.getChildAdapterPosition(row(list, textId, text)));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The positive button of the dialog shown last. */
    static void ok() throws Exception {
        allowClick();
        // android.R.id.button1 is the id AlertDialog gives its positive button.
        dialog().findViewById(android.R.id.button1).performClick();
    }

    JsonArray stored(String name) throws Exception {
        // Reads the server's private state object by reflection; a name absent from it gives a new
        // empty array, so size() is 0. A present array is the server's own Gson member, so tests
        // can add seed data to it before logging in.
        Field field = StubServer.class.getDeclaredField("state");
        field.setAccessible(true);
        JsonObject state = (JsonObject) field.get(server);
        return state.has(name) ? state.getAsJsonArray(name) : new JsonArray();
    }

    JsonObject last(String name) throws Exception {
        // Last element of the named array; the array must not be empty.
        return stored(name).get(stored(name).size() - 1).getAsJsonObject();
    }

    /**
     * Joins the chosen fields of the last record with single spaces, for example projectId,
     * documentType and description give "p1001 APPLY_TRAVEL 客户交流". Each field must be present in
     * the record.
     */
    String last(String name, String... fields) throws Exception {
        String values = "";
        for (String field : fields) {
            values += (values.isEmpty() ? "" : " ") + last(name).get(field).getAsString();
        }
        return values;
    }

    /**
     * Finds the application by matching its serialized "applyId":"…" text and returns its
     * approvalState. 99 means no such application, which is how a deleted one is recognised.
     */
    int stateOf(String applyId) throws Exception {
        for (JsonElement app : stored("applications")) {
            if (app.toString().contains("\"applyId\":\"" + applyId + "\"")) {
                return app.getAsJsonObject().get("approvalState").getAsInt();
            }
        }
        return 99;
    }

    static void pickApprover() throws Exception {
        // Waits because the dialog can appear only after later looper runs, then expects exactly
        // one approver, ticks it and confirms.
        waitFor(() -> dialog() instanceof CheckerDialog);
        RecyclerView approvers = dialog().findViewById(R.id.booking_checklist_recyclerview);
        assertEquals(1, approvers.getAdapter().getItemCount());
        approvers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        ok();
    }

    static void pickCity(TravelActivity leg, int view, String name) throws Exception {
        // The picker activity the tap starts is not built; its intent is answered at once with
        // RESULT_OK and the city in simple_data.
        tap(leg, view);
        shadowOf(leg).receiveResult(shadowOf(leg).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("simple_data", name));
    }

    @Test
    public void createBusinessTripWithLegAndSubmit() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.tab_apply).performClick();
        List<RecyclerView> lists = new ArrayList<>();
        // Page index of the drafts list, found by where draft a1003 appears; the submitted list is
        // the other page, 1 - drafts.
        int drafts = applyTab(main, lists).get(0).contains("a1003") ? 0 : 1;
        tap(main, R.id.imgv_start_new);
        pickTripType("因公出行");
        ProjectSearchActivity projects = next(main, ProjectSearchActivity.class);
        RecyclerView entries = projects.findViewById(R.id.recycler_view);
        // the user's department, the entry for trips outside projects, is within its dates
        waitFor(() -> row(entries, R.id.txt_name, "技术部") != null);
        assertEquals(View.GONE, row(entries, R.id.txt_name, "技术部").findViewById(R.id.txt_status).getVisibility());
        clickRow(entries, R.id.txt_name, "华东市场拓展");
        ApplyForActivityReplace apply = next(projects, ApplyForActivityReplace.class);

        tap(apply, R.id.layout_apply_add_travel);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        // Peeked, not taken, so next can still find TravelActivity and the same intent can later
        // carry the leg's result to the form.
        Intent legIntent = shadowOf(apply).peekNextStartedActivity();
        TravelActivity leg = next(apply, TravelActivity.class);
        tap(leg, R.id.travel_save);
        assertEquals("请选择出发城市和到达城市", ShadowToast.getTextOfLatestToast());
        assertFalse(leg.isFinishing());
        pickCity(leg, R.id.tv_travel_dept, "北京");
        pickCity(leg, R.id.tv_travel_arrive, "上海");
        tap(leg, R.id.travel_save);
        // Robolectric does not route a finished activity's result back, so the leg's result code
        // and intent are handed to the form by hand.
        shadowOf(apply).receiveResult(legIntent, shadowOf(leg).getResultCode(), shadowOf(leg).getResultIntent());
        ((EditText) apply.findViewById(R.id.et_apply_remark)).setText("客户交流");

        tap(apply, R.id.apply_submit);
        pickApprover();
        // Five applications are the four seeded ones plus this one; approvalState 0 is the waiting
        // state after submit.
        waitFor(() -> stored("applications").size() == 5 && last("applications", "approvalState").equals("0"));
        assertEquals("p1001 APPLY_TRAVEL 客户交流", last("applications", "projectId", "documentType", "description"));
        JsonObject travel = last("applications").getAsJsonArray("travels").get(0).getAsJsonObject();
        assertEquals("北京 上海", travel.get("depart").getAsString() + " " + travel.get("arrive").getAsString());
        assertEquals(last("applications", "applyId") + " s1002", last("approvals", "documentId", "target"));
        // once the submit has answered, the apply tab lists it as submitted
        settle();
        assertFalse(shownIds(lists.get(drafts)).contains(last("applications", "applyId")));
        assertTrue(shownIds(lists.get(1 - drafts)).contains(last("applications", "applyId")));
    }

    /** Scrolling to the end of a search's results asks for the search's next page, not the whole list's. */
    @Test
    public void moreProjectsOfASearchComeFromTheSearch() throws Exception {
        // Adds twenty copies of project index 1 of company c1001, as p1003 to p1022 named 项目3 to
        // 项目22. The company check sits in the loop condition, so other companies get no copies.
        // This runs before login because the server answers from this state.
        for (JsonElement company : stored("companies")) {
            JsonArray projects = company.getAsJsonObject().getAsJsonArray("projects");
            // 22 projects: the whole list has a second page
            for (int i = 3; "c1001".equals(company.getAsJsonObject().get("companyId").getAsString()) && i <= 22; i++) {
                JsonObject project = projects.get(1).getAsJsonObject().deepCopy();
                project.addProperty("projectId", "p" + (1000 + i));
                project.addProperty("projectName", "项目" + i);
                projects.add(project);
            }
        }
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.tab_apply).performClick();
        applyTab(main, new ArrayList<>());
        tap(main, R.id.imgv_start_new);
        pickTripType("因公出行");
        ProjectSearchActivity projects = next(main, ProjectSearchActivity.class);
        RecyclerView entries = projects.findViewById(R.id.recycler_view);
        waitFor(() -> row(entries, R.id.txt_name, "华东市场拓展") != null);
        // searchView is private to ProjectSearchActivity and is read by reflection;
        // setIconified(false) opens it before the query is submitted.
        SearchView search = (SearchView) field(projects, ProjectSearchActivity.class, "searchView");
        search.setIconified(false);
        search.setQuery("华东", true);
        // The copies' names do not contain the query, so it leaves one match.
        waitFor(() -> entries.getAdapter().getItemCount() == 1);
        ((LoadMoreRecyclerView.onLoadingMoreListener) field(entries, LoadMoreRecyclerView.class, "loadingListener")).onLoading();
        settle();
        // The load-more listener was called directly above, as if the list had been scrolled to
        // its end. A page of the whole list would raise the count above 1.
        assertEquals(1, entries.getAdapter().getItemCount());
    }

    @Test
    public void personalTripFormOpensOnToday() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.tab_apply).performClick();
        settle();
        tap(main, R.id.imgv_start_new);
        pickTripType("因私出行");
        ApplyForActivityReplace apply = next(main, ApplyForActivityReplace.class);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        // Pinned to GMT+08 rather than the JVM's default zone, so the expected day is computed in
        // that zone wherever the test runs.
        day.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String today = day.format(new Date());
        assertEquals("APPLY_PERSONAL_TRAVEL " + today + " " + today, apply.getIntent().getStringExtra("document_type") + " "
                + ((TextView) apply.findViewById(R.id.tv_apply_start)).getText() + " " + ((TextView) apply.findViewById(R.id.tv_apply_end)).getText());
    }

    @Test
    public void browseMyApplications() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.tab_apply).performClick();
        List<List<String>> ids = applyTab(main, new ArrayList<>());
        // Sorting ids inside each page and then the pages by their text makes the check
        // independent of list order and of which page comes first.
        for (List<String> page : ids) {
            Collections.sort(page);
        }
        Collections.sort(ids, (a, b) -> a.toString().compareTo(b.toString()));
        assertEquals("[[a1001, a1002, a1004], [a1003]]", ids.toString());

        openFromTab(main, "a1001");
        ApplyForDetailActivity detail = next(main, ApplyForDetailActivity.class);
        settle();
        // Project name and number of legs are joined into one string so one assertion covers both.
        assertEquals("华东市场拓展 3", ((TextView) detail.findViewById(R.id.text_project)).getText() + " "
                + ((RecyclerView) detail.findViewById(R.id.recycler_apply_for_travel)).getAdapter().getItemCount());
    }

    @Test
    public void submitWithdrawEmailAndDeleteMyDraft() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.tab_apply).performClick();
        openFromTab(main, "a1003");
        ApplyForDetailActivity detail = next(main, ApplyForDetailActivity.class);
        settle();
        tap(detail, R.id.button_submit);
        pickApprover();
        // The revoke button showing is the sign that the submit has answered.
        waitFor(() -> detail.findViewById(R.id.button_revoke).isShown());
        assertEquals("a1003 s1002 0 0", last("approvals", "documentId", "target", "state") + " " + stateOf("a1003"));

        tap(detail, R.id.button_revoke);
        ok();
        waitFor(() -> detail.findViewById(R.id.button_delete).isShown());
        assertEquals(-1, stateOf("a1003"));
        assertFalse(stored("approvals").toString().contains("a1003"));

        // hidden in every state; fills in the company's collecting address
        tap(detail, R.id.button_edit);
        SendEmailActivity email = next(detail, SendEmailActivity.class);
        settle();
        // Sent through onOptionsItemSelected with a RoboMenuItem instead of a toolbar click.
        email.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        waitFor(() -> stored("sentMails").size() == 1);
        assertEquals("[\"finance@example.com\"]", last("sentMails").get("to").toString());

        tap(detail, R.id.button_delete);
        ok();
        waitFor(detail::isFinishing);
        // 99 from stateOf means the application is gone from the server.
        assertEquals(99, stateOf("a1003"));
    }

    @Test
    public void pickApprovedTripForBooking() throws Exception {
        MainReplaceActivity main = logInToMain();
        tap(main, R.id.hotel_button);
        // The hotel button opens the booking screen, which in turn starts the trip chooser; both
        // are built with next.
        ChooseApplyForActivity choose = next(next(main, BookingActivity.class), ChooseApplyForActivity.class);
        RecyclerView list = choose.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        clickItem(list, 0);
        // The chooser returns the picked ApplyFor in delivery_entity; only a1001 is offered.
        assertEquals("a1001", ((ApplyFor) shadowOf(choose).getResultIntent().getSerializableExtra("delivery_entity")).getApplyId());
    }

    @Test
    public void approveOneRejectInBatchAndSeeHistory() throws Exception {
        // Logs in as the approver of the seeded applications, whose to-do list holds three
        // entries.
        MainReplaceActivity main = logInToMain("13900139000", "654321");
        RecyclerView todo = main.findViewById(R.id.rv_todo_list);
        waitFor(() -> todo.getAdapter() != null && todo.getAdapter().getItemCount() == 3);
        // a1002 sits at position 1 or 2 depending on list order, and the test clicks whichever
        // holds it.
        clickItem(todo, "a1002".equals(((ApprovalAdapter2) todo.getAdapter()).getItem(1).getDocumentId()) ? 1 : 2);
        ApplyForDetailActivity detail = next(main, ApplyForDetailActivity.class);
        settle();
        tap(detail, R.id.tv_approval_passed);
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText("同意");
        ok();
        waitFor(detail::isFinishing);
        assertEquals(1, stateOf("a1002"));
        assertEquals("同意", stored("approvals").get(1).getAsJsonObject().get("content").getAsString());

        allowClick();
        // The money label of the first to-do row opens the batch approval screen.
        todo.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_main_money).performClick();
        CheckActivity check = next(main, CheckActivity.class);
        waitFor(() -> ((RecyclerView) check.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        // checkBox and customTitle are public fields of CheckActivity and are clicked directly.
        check.checkBox.performClick();
        settle();
        RecyclerView batch = check.findViewById(R.id.recycler_view);
        waitFor(() -> batch.findViewHolderForAdapterPosition(0) != null);
        batch.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box).performClick();
        tap(check, R.id.button_disagree);
        ok();
        // State 2 marks the rejected a1004.
        waitFor(() -> stateOf("a1004") == 2);
        assertEquals(2, stateOf("a1004"));

        allowClick();
        check.customTitle.performClick();
        settle();
        // The title's popup is its own window, not part of the activity's views, so it is found by
        // scanning every root view the window manager holds. Item 1 switches the list to three
        // entries.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(check.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (root.findViewById(R.id.lv_pop_common) != null) {
                ((ListView) root.findViewById(R.id.lv_pop_common)).performItemClick(null, 1, 1);
            }
        }
        waitFor(() -> ((RecyclerView) check.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        assertEquals(3, ((RecyclerView) check.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void grantApprovalToColleagueForToday() throws Exception {
        MainReplaceActivity main = logInToMain("13900139000", "654321");
        main.findViewById(R.id.tab_user).performClick();
        settle();
        tap(main, R.id.ll_setting_fragment_mine);
        SettingActivity setting = next(main, SettingActivity.class);
        settle();
        tap(setting, R.id.layout_setting_grant);
        ApprovalGrantActivity grant = next(setting, ApprovalGrantActivity.class);
        tap(grant, R.id.tv_grant_agent_staff);
        Intent pick = shadowOf(grant).peekNextStartedActivity();
        StaffListActivity staff = next(grant, StaffListActivity.class);
        // Picks the colleague by row title in the staff list; as with the other pickers, the
        // result is delivered to the grant screen by hand.
        clickRow((RecyclerView) staff.findViewById(R.id.lmrv_staff), R.id.tv_item_staff_title, "张伟");
        shadowOf(grant).receiveResult(pick, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
        ((Switch) grant.findViewById(R.id.switch_grant)).setChecked(true);
        // The start field shows yyyy/MM/dd; with slashes turned into dashes it matches the first
        // ten characters of the server's timestamps.
        String today = ((TextView) grant.findViewById(R.id.tv_grant_start_time)).getText().toString().replace("/", "-");

        // Saved with both dates left at their defaults, so the contract starts and expires on the
        // same day.
        grant.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        waitFor(grant::isFinishing);
        assertEquals("s1002 s1001 VALID " + today + " " + today, last("agentContracts", "origin", "agent", "agentContractState")
                + " " + last("agentContracts", "startedAt").substring(0, 10) + " " + last("agentContracts", "expiredAt").substring(0, 10));
    }

    /**
     * Builds and runs an activity straight from an intent whose component is set to type, without
     * the screens that would normally start it.
     */
    static <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The detail screen that shown opened last, kept so a test can click its buttons after the
     * check.
     */
    ApplyForDetailActivity detail;

    /** The actions the detail shows to the owner (start type 2) or an approver (5). */
    String shown(String applyId, int startType) throws Exception {
        // Opens the detail for an id-only summary. The result names the visible views among four
        // action views, in fixed order, by resource entry name, for example "button_submit
        // fab_apply_for_approve".
        ApplyForSummary summary = new ApplyForSummary();
        summary.setDocumentId(applyId);
        detail = open(ApplyForDetailActivity.class, new Intent().putExtra("delivery_entity_check", summary).putExtra("start_type", startType));
        settle();
        String shown = "";
        for (int id : new int[]{R.id.button_submit, R.id.button_revoke, R.id.fab_apply_for_approve, R.id.layout_approval}) {
            shown += detail.findViewById(id).isShown() ? detail.getResources().getResourceEntryName(id) + " " : "";
        }
        return shown.trim();
    }

    @Test
    public void ownerWithdrawsOnlyWhileWaitingAndOnlyTheApproverDecides() throws Exception {
        logInToMain();
        assertEquals("fab_apply_for_approve", shown("a1001", 2));
        assertEquals("button_revoke", shown("a1002", 2));
        assertEquals("button_submit fab_apply_for_approve", shown("a1003", 2));
        assertEquals("", shown("a1001", 5));
        // the applicant opening his waiting application as an approver sees the buttons, but may not decide
        assertEquals("layout_approval", shown("a1002", 5));
        tap(detail, R.id.tv_approval_passed);
        ok();
        settle();
        assertEquals("您已审批过或未提交您审批", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stateOf("a1002"));
    }

    @Test
    public void hotelStayNeedsCityAndLaterCheckOut() throws Exception {
        // Opened without login; saving an empty hotel leg is refused with the empty-city message.
        TravelActivity leg = open(TravelActivity.class, new Intent().putExtra("simple_data", 82));
        tap(leg, R.id.travel_save);
        assertEquals(leg.getString(R.string.travel_hotel_city_empty), ShadowToast.getTextOfLatestToast());

        // Start and end times are equal, so check-out is not later than check-in; with start type
        // 1 the update button is the one tapped.
        TripApply sameDay = new Gson().fromJson("{type:16,city:'上海',startTime:'2027-01-10 00:00:00',endTime:'2027-01-10 00:00:00'}", TripApply.class);
        leg = open(TravelActivity.class, new Intent().putExtra("start_type", 1).putExtra("delivery_entity", sameDay));
        tap(leg, R.id.travel_update);
        assertEquals("离店日期须晚于入住日期", ShadowToast.getTextOfLatestToast());
        assertFalse(leg.isFinishing());
    }

    @Test
    public void tripEndingBeforeItStartsIsNotSaved() throws Exception {
        logInToMain();
        // applyStartDate is 432,000,000 ms (five days) after applyEndDate, so the range is
        // reversed.
        ApplyFor apply = new Gson().fromJson("{companyId:'c1001',applyStartDate:1799985600000,applyEndDate:1799553600000}", ApplyFor.class);
        ApplyForActivityReplace form = open(ApplyForActivityReplace.class, new Intent().putExtra("document_type", "APPLY_TRAVEL").putExtra("delivery_entity", apply));
        tap(form, R.id.apply_update);
        settle();
        assertEquals(form.getString(R.string.applyFor_date_invalid), ShadowToast.getTextOfLatestToast());
        // Still the four seeded applications, so nothing was stored.
        assertEquals(4, stored("applications").size());
    }
}
