/*
 * Shows the frequent-travellers layout and adds an add-traveller action to the action bar. Every
 * options-item click is posted to the default EventBus as a ClickEvent carrying the item id, and
 * then passed on to super.
 */
package com.obdevo.yueshu.traveller.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.setting.event.ClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面：常用旅客
 */
public class UseTravellersFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travellers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item uses id ptr_add_new_traveller, which is what a ClickEvent subscriber compares
        // against, and shows in the action bar when there is room.
        menu.add(Menu.NONE, R.id.ptr_add_new_traveller, 0, R.string.add_traveller).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the list fragment adds a traveller on this click
        EventBus.getDefault().post(new ClickEvent(item.getItemId()));
        // Every item id is posted, including the up button, before super handles the click.
        return super.onOptionsItemSelected(item);
    }

}
