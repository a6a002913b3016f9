package com.obdevo.yueshu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.activity.ApplyForListActivity;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.obdevo.yueshu.message.activity.MessageDetailActivity;
import com.obdevo.yueshu.web.SimpleWebPageActivity;

import org.junit.Test;

/** J28: the message center lists the user's messages newest first from the cache, counts them read, and leads on by type. */
public class MessageCenterTest extends JobTest {

    @Test
    public void messagesAreListedAndLeadOnByType() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.iv_message).performClick();
        MessageCenterActivity center = next(main, MessageCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("出差申请已审批", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_message_title)).getText().toString());
        assertEquals(4, DataCacheHelper.getInstance(center).getMessages().size());
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_item_message_icon);
        assertEquals(R.drawable.ic_message_notice_read, shadowOf(icon.getDrawable()).getCreatedFromResId());

        open(center, list, 0).findViewById(R.id.action).performClick();
        assertEquals(ApplyForListActivity.class.getName(), lastStarted(center));
        MessageDetailActivity notice = open(center, list, 1);
        notice.findViewById(R.id.action).performClick();
        assertEquals(SimpleWebPageActivity.class.getName(), lastStarted(center));
        assertTrue(notice.isFinishing());
        open(center, list, 2).findViewById(R.id.action).performClick();
        assertEquals(CheckActivity.class.getName(), lastStarted(center));
    }

    private MessageDetailActivity open(MessageCenterActivity center, RecyclerView list, int row) throws Exception {
        allowClick();
        list.getChildAt(row).performClick();
        MessageDetailActivity detail = next(center, MessageDetailActivity.class);
        allowClick();
        return detail;
    }

    private static String lastStarted(MessageCenterActivity center) {
        return shadowOf(center.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
