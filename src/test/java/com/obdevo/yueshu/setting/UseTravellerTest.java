/*
 * Builds the list of people the user may book for directly after logging in, checks its two rows
 * and follows two of its clicks. The second row starts its traveller screen for a result, and that
 * intent is built into a real activity to read the passport number. The header-footer view starts
 * the same screen with start_type 0.
 */
package com.obdevo.yueshu.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.setting.activity.UseTravellersActivity;
import com.obdevo.yueshu.traveller.activity.UseTravellerActivityReplace;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The people I may book for (no screen of the app opens this list, as the code has it), each opening its traveller screen. */
public class UseTravellerTest extends JobTest {

    @Test
    public void listsThePeopleIMayBookForAndOpensOne() throws Exception {
        logInToMain();
        UseTravellersActivity list = Robolectric.buildActivity(UseTravellersActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.ptr_lmrv);
        // The adapter can be null before the list has loaded, hence the null check before
        // counting.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());

        // A spec of 0 is UNSPECIFIED with size 0 in both directions; the layout then gives full
        // bounds so holders for both rows exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = rows.findViewHolderForAdapterPosition(1);
        // trim allows for spaces around the name in the row's text.
        assertEquals("ZHANG MING", ((TextView) second.itemView.findViewById(R.id.name)).getText().toString().trim());
        allowClick();
        second.itemView.performClick();
        // The row starts its screen for a result, so the intent comes from the for-result queue.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(UseTravellerActivityReplace.class.getName(), opened.getComponent().getClassName());
        UseTravellerActivityReplace traveller = Robolectric.buildActivity(UseTravellerActivityReplace.class, opened).setup().get();
        assertEquals("E12345678", ((TextView) traveller.findViewById(R.id.traveller_passport_number)).getText().toString());

        allowClick();
        list.findViewById(R.id.use_traveller_list_head_footer).performClick();
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(UseTravellerActivityReplace.class.getName(), opened.getComponent().getClassName());
        // A default of -1 makes a missing extra fail rather than pass as 0.
        assertEquals(0, opened.getIntExtra("start_type", -1));
    }
}
