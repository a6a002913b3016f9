/*
 * Logs in, opens the order tab and walks its three lists: hotels, trains and flights. For each it
 * checks the state each row shows and the list sizes, then checks the flight detail screen opened
 * by the last tap.
 */
package com.obdevo.yueshu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.order.activity.OrderDetailReplaceActivity;

import org.junit.Test;

/** The orders tab lists the user's orders by type, with their states, and opens an order. */
public class OrderListTest extends OrderJobTest {

    @Test
    public void ordersTabListsTheOrdersByTypeAndOpensOne() throws Exception {
        MainReplaceActivity main = logInToMain();
        click(main, R.id.tab_order);

        RecyclerView hotels = orderPage(main, 1);
        // tapRow waits for the row, so the row checks after it run on a list that has loaded.
        tapRow(hotels, "上海虹桥示例酒店");
        assertTrue(shows(row(hotels, "上海虹桥示例酒店"), "待确认"));
        assertTrue(shows(row(hotels, "上海陆家嘴示例酒店"), "预订成功"));
        assertEquals(3, hotels.getAdapter().getItemCount());

        RecyclerView trains = orderPage(main, 2);
        tapRow(trains, "G2  高铁");
        assertTrue(shows(row(trains, "G2  高铁"), "上海虹桥 - 北京南"));

        RecyclerView flights = orderPage(main, 0);
        tapRow(flights, "CA1501");
        assertTrue(shows(row(flights, "CA1501"), "已出票"));
        assertTrue(shows(row(flights, "MU5102"), "出票中"));
        assertEquals(3, flights.getAdapter().getItemCount());

        // The detail screen taken here is the one opened by the CA1501 tap.
        OrderDetailReplaceActivity detail = next(main, OrderDetailReplaceActivity.class);
        assertEquals("机票订单", detail.getTitle().toString());
        assertEquals("已出票", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_ticket_num)).getText().toString().contains("7812345678901"));
    }
}
