/*
 * Thin host for TravellerListFragment that turns every options-menu click into a MenuItemEvent
 * carrying only the item id, posted on the default EventBus. The activity keeps no state of its
 * own.
 */
package com.obdevo.yueshu.setting.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.setting.event.MenuItemEvent;
import com.obdevo.yueshu.setting.traveller.TravellerListFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * common traveller list
 */
public class CommonTravellerListActivity extends BaseActivity {

    /**
     * Hosts TravellerListFragment, which does the actual list work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_traveller_manage);
        replace(new TravellerListFragment(), R.id.content_view);
        setTitle(getString(R.string.common_traveller), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_traveller_manage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu clicks are handled by the fragment
        EventBus.getDefault().post(new MenuItemEvent(item.getItemId()));
        // The event is posted first, and the base result is returned whatever any subscriber does
        // with it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Forces the import item visible each time the menu is prepared, regardless of how the
        // inflated menu declares it.
        menu.findItem(R.id.item_import).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }
}
