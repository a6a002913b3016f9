package com.obdevo.yueshu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.main.tab.HomeFragment;
import com.obdevo.yueshu.main.tab.MainTabFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Switching the current company from the company popup on the home tab. */
public class CompanySwitchTest extends JobTest {

    @Test
    public void choosingAnotherCompanyReloadsHomeForIt() throws Exception {
        MainReplaceActivity main = logInToMain("13900139000", "654321");
        assertEquals("示例科技有限公司", ((TextView) main.findViewById(R.id.tv_company_name)).getText().toString());
        // the approver has an application to approve in this company
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_todo).getVisibility());

        main.findViewById(R.id.tv_company_name).performClick();
        // The popup is read from the application shadow, because the test has no other reference
        // to it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_pop_common);
        assertEquals("示例贸易有限公司", list.getAdapter().getItem(1));
        // Position 1, with id 1 and no row view, selects the second company, c1002.
        list.performItemClick(null, 1, 1);
        settle();

        assertEquals("c1002", prefs.getCurrentCompanyId());
        // home is rebuilt inside the tab host, so the tab bar stays
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content_tab) instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MainTabFragment);
        assertTrue(main.findViewById(R.id.tab_apply).isShown());
        assertEquals("示例贸易有限公司", ((TextView) main.findViewById(R.id.tv_company_name)).getText().toString());
        // The title shows the user's staff name within the newly chosen company.
        assertEquals("李娜（贸易）", main.titleText.getText().toString());
        // the other company's app config: hotel and car only
        assertEquals(View.GONE, main.findViewById(R.id.flight_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hotel_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.car_button).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cv_todo).getVisibility());
        // The switch also fetches and caches c1002's pay accounts.
        assertEquals("com.sscl", prefs.getPayAccount("c1002").get(0).getPackageId());
    }
}
