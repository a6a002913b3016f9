/*
 * Tests company onboarding through JobTest's helpers. The helpers log in without a company, walk
 * the create form, then pick a company and project in DataMigrateActivity. The loading screen runs
 * and the home screen opens. Each hop between screens goes through next(). Robolectric does not
 * run a started service, so the test builds InitService by hand from the intent the loading screen
 * sent. The form test covers three cases: an empty name, a name already taken, and the optional
 * staff fields.
 */
package com.obdevo.yueshu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.company.CreateCompanyActivity;
import com.obdevo.yueshu.company.adapter.CompanyAdapter;
import com.obdevo.yueshu.company.fragment.CompanyDetailFragment;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.dataMigrate.DataMigrateActivity;
import com.obdevo.yueshu.guide.GuideHomeActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.service.InitService;
import com.obdevo.yueshu.staff.model.Staff;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A user without a company creates one, picks it and its project, and moves their data into it. */
public class CompanyCreateTest extends JobTest {

    @Test
    public void newUserCreatesACompanyAndMovesIntoIt() throws Exception {
        GuideHomeActivity guide = logInWithoutCompany();
        guide.findViewById(R.id.tv_guide_register_company).performClick();
        CreateCompanyActivity create = next(guide, CreateCompanyActivity.class);
        DataMigrateActivity migrate = submit(create, "王芳设计工作室");
        // Tapping the search field starts the company pick that pickCompanyAndProject then steps
        // through.
        migrate.findViewById(R.id.company_edt_search).performClick();
        // Both rows are -1: the new company and its default project are single entries, so neither
        // list needs a tap.
        DataLoadingActivity loading = pickCompanyAndProject(migrate, -1, -1, "王芳设计工作室", "默认项目");
        // This is the expected status text, the dl_find_user_info string formatted with the count
        // 2. The assert after the wait fails if the text never arrives.
        String found = loading.getString(R.string.dl_find_user_info, 2);
        waitFor(() -> found.equals(loading.<TextView>findViewById(R.id.message).getText().toString()));
        assertEquals(found, loading.<TextView>findViewById(R.id.message).getText().toString());
        // Three seconds of looper clock let the loading screen reach the step where it starts
        // InitService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shadowOf(loading).peekNextStartedService() != null);
        // The test creates the service from the captured intent and runs onStartCommand with flags
        // 0 and start id 1. The loading screen can then finish and open the home screen.
        Robolectric.buildService(InitService.class, shadowOf(loading).getNextStartedService()).create().startCommand(0, 1);
        waitFor(loading::isFinishing);
        MainReplaceActivity main = next(loading, MainReplaceActivity.class);
        assertEquals("王芳设计工作室", prefs.getCurrentCompany().getCompanyName());
        // The user who created the company is recorded as its creator.
        assertTrue(prefs.getCurrentCompany().getStaff().isAuthCreator());
        assertEquals("王芳设计工作室", main.<TextView>findViewById(R.id.tv_company_name).getText().toString());
    }

    /** Personal use: the home opens without a company, and its 申请 shortcut, which needs one, does nothing. */
    @Test
    public void personalUseOpensTheHomeWithoutACompany() throws Exception {
        GuideHomeActivity guide = logInWithoutCompany();
        guide.findViewById(R.id.tv_guide_personal).performClick();
        DataLoadingActivity loading = next(guide, DataLoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shadowOf(loading).peekNextStartedService() != null);
        Robolectric.buildService(InitService.class, shadowOf(loading).getNextStartedService()).create().startCommand(0, 1);
        waitFor(loading::isFinishing);
        MainReplaceActivity main = next(loading, MainReplaceActivity.class);
        settle();
        // The loop drains every activity queued so far, so the assertNull below sees only what the
        // shortcut click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        allowClick();
        main.findViewById(R.id.tv_application).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCompanyNeedsAFreshNameAndTheFormFillsTheCreatorsStaffRecord() throws Exception {
        logInToMain("13900139000", "654321");
        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class).setup().get();
        EditText name = create.findViewById(R.id.input_company_name);
        allowClick();
        // The first click comes before any text change, while the button is still enabled. It must
        // raise the empty-name toast.
        create.findViewById(R.id.button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请填写企业名称", ShadowToast.getTextOfLatestToast());
        name.setText("x");
        // Typing and then clearing a character disables the button, so an empty name can no longer
        // be submitted.
        name.setText("");
        assertFalse(create.findViewById(R.id.button).isEnabled());

        name.setText("示例科技有限公司");
        allowClick();
        create.findViewById(R.id.button).performClick();
        String duplicated = create.getString(R.string.company_name_duolicated);
        waitFor(() -> duplicated.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(duplicated, ShadowToast.getTextOfLatestToast());
        // A taken name only raises a toast and leaves the form open.
        assertNull(shadowOf(create).getNextStartedActivity());

        name.setText("李娜咨询有限公司");
        allowClick();
        // The toggle reveals the staff fields, filled after one second of looper clock.
        create.findViewById(R.id.toggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        create.<EditText>findViewById(R.id.input_staff_name).setText("李娜");
        create.<EditText>findViewById(R.id.input_gender).setText("女");
        create.<EditText>findViewById(R.id.input_department).setText("咨询部");
        DataMigrateActivity migrate = submit(create, "李娜咨询有限公司");
        migrate.findViewById(R.id.company_edt_search).performClick();
        settle();
        RecyclerView list = migrate.findViewById(R.id.list_recycler_view);
        // Three rows are expected: the user's two existing companies and the new one at index 2.
        // That row's staff record carries the form values, with "女" stored as gender 1.
        waitFor(() -> list.getChildCount() == 3);
        Staff staff = ((CompanyAdapter) list.getAdapter()).getItem(2).getStaff();
        assertEquals("李娜", staff.getStaffUserName());
        assertEquals("咨询部", staff.getStaffUserDepartment());
        assertEquals(1, staff.getGender());

        // Row 0 is company c1001 and row 1 of its projects is the named project. The loading
        // screen must receive that company in its delivery_entity extra.
        DataLoadingActivity loading = pickCompanyAndProject(migrate, 0, 1, "示例科技有限公司", "新系统上线");
        assertEquals("c1001", ((CompanyDetail) loading.getIntent().getSerializableExtra("delivery_entity")).getCompanyId());
    }

    private DataMigrateActivity submit(CreateCompanyActivity create, String name) throws Exception {
        create.<EditText>findViewById(R.id.input_company_name).setText(name);
        allowClick();
        create.findViewById(R.id.button).performClick();
        waitFor(create::isFinishing);
        return next(create, DataMigrateActivity.class);
    }

    /** Taps the company and project rows (-1: a single entry skips its list), then "next". */
    private DataLoadingActivity pickCompanyAndProject(DataMigrateActivity migrate, int company, int project,
                                                      String companyName, String projectName) throws Exception {
        // Company first, then project. Each pass settles the screen, because the project list
        // replaces the company list.
        for (int row : new int[]{company, project}) {
            settle();
            if (row >= 0) {
                RecyclerView list = migrate.findViewById(R.id.list_recycler_view);
                // The wait holds until the list has laid out the wanted row; getChildAt would
                // return null before that.
                waitFor(() -> list.getChildCount() > row);
                list.getChildAt(row).performClick();
            }
        }
        // The project label exists only once both picks are done.
        waitFor(() -> migrate.findViewById(R.id.company_tv_project) != null);
        assertEquals(companyName, migrate.<TextView>findViewById(R.id.company_tv_company).getText().toString());
        assertEquals(projectName, migrate.<TextView>findViewById(R.id.company_tv_project).getText().toString());
        allowClick();
        ((CompanyDetailFragment) migrate.getSupportFragmentManager().findFragmentById(R.id.company_container))
                .onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        return next(migrate, DataLoadingActivity.class);
    }

}
