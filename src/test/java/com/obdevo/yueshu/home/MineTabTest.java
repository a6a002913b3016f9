/*
 * Logs in to the main screen, switches to the user tab, and checks the two profile labels against
 * the logged-in user's data. It then taps five rows in turn and checks which activity each one
 * starts. The rows and screens arrays are parallel, so index i of one pairs with index i of the
 * other. A new row needs its activity added at the same index.
 */
package com.obdevo.yueshu.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.order.activity.OrderActivity;
import com.obdevo.yueshu.setting.PersonalSettingActivityReplace;
import com.obdevo.yueshu.setting.activity.SettingActivity;
import com.obdevo.yueshu.setting.activity.SupportActivity;

import org.junit.Test;

/** The "me" tab: the staff's name and department, and its rows to the personal, approval, order, support and settings screens. */
public class MineTabTest extends JobTest {

    @Test
    public void meTabShowsTheStaffAndOpensItsRows() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.tab_user).performClick();
        settle();
        assertEquals("张伟", main.<TextView>findViewById(R.id.tv_username_fragment_mine).getText().toString());
        assertEquals("技术部", main.<TextView>findViewById(R.id.tv_department_fragment_mine).getText().toString());

        int[] rows = {R.id.layout_user_fragment_mine, R.id.ll_approval_fragment_mine, R.id.ll_order_fragment_mine,
                R.id.ll_service_fragment_mine, R.id.ll_setting_fragment_mine};
        Class<?>[] screens = {PersonalSettingActivityReplace.class, CheckActivity.class, OrderActivity.class,
                SupportActivity.class, SettingActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass checks only the
        // activity started by that pass's click.
        for (int i = 0; i < rows.length; i++) {
            allowClick();
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
