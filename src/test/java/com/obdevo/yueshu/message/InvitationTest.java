/*
 * Logs in as a user without a company and opens the single message through the guide's join entry,
 * then checks both answers to it. Accepting must toast tips_join and start the data migration
 * screen. There, tapping the search field and then the first of two projects shows the company
 * name. Rejecting must only finish the screen, after which a fresh detail screen built from the
 * same intent answers a tap on accept with tips_invalid_invite and starts nothing.
 */
package com.obdevo.yueshu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.dataMigrate.DataMigrateActivity;
import com.obdevo.yueshu.guide.GuideHomeActivity;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.obdevo.yueshu.message.activity.MessageDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A user without a company answers the company's invitation, found through the guide's "join" entry. */
public class InvitationTest extends JobTest {

    @Test
    public void acceptingJoinsTheCompanyAndGoesOnToPickIt() throws Exception {
        MessageDetailActivity invite = openInvitation();
        invite.findViewById(R.id.accept).performClick();
        waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(invite.getString(R.string.tips_join), ShadowToast.getTextOfLatestToast());
        // the user's only company is the inviting one, so its projects are offered at once
        DataMigrateActivity migrate = next(invite, DataMigrateActivity.class);
        migrate.findViewById(R.id.company_edt_search).performClick();
        settle();
        RecyclerView projects = migrate.findViewById(R.id.list_recycler_view);
        // Exactly two projects must be listed before the first one is tapped.
        waitFor(() -> projects.getChildCount() == 2);
        projects.getChildAt(0).performClick();
        waitFor(() -> migrate.findViewById(R.id.company_tv_company) != null);
        assertEquals("示例科技有限公司", ((TextView) migrate.findViewById(R.id.company_tv_company)).getText().toString());
    }

    @Test
    public void rejectingOnlyClosesAndAnAnsweredInvitationIsInvalid() throws Exception {
        MessageDetailActivity invite = openInvitation();
        invite.findViewById(R.id.reject).performClick();
        waitFor(invite::isFinishing);
        assertNull(shadowOf(invite).getNextStartedActivity());

        // A new detail screen from the same intent shows the message again; the server has already
        // recorded the rejection for it.
        MessageDetailActivity again = Robolectric.buildActivity(MessageDetailActivity.class, invite.getIntent()).setup().get();
        allowClick();
        again.findViewById(R.id.accept).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(again.getString(R.string.tips_invalid_invite), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Opens the message center from the guide and waits for exactly one message, then opens its
     * detail screen. allowClick is called before each tap here, including the caller's first tap
     * on the returned screen.
     */
    private MessageDetailActivity openInvitation() throws Exception {
        GuideHomeActivity guide = logInWithoutCompany();
        guide.findViewById(R.id.tv_guide_join).performClick();
        MessageCenterActivity center = next(guide, MessageCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        allowClick();
        list.getChildAt(0).performClick();
        MessageDetailActivity invite = next(center, MessageDetailActivity.class);
        allowClick();
        return invite;
    }
}
