/*
 * Screen that opens GaoDeCarActivity with a URL passed as the COMMON_URL extra. Three tabs drive
 * it. The first two fill the input with a fixed URL and launch at once. The third clears the input
 * for a typed URL, which onClick then launches. Launches are gated by ClickUtils.canClick(), and
 * the home button asks for confirmation before finishing.
 */
package com.obdevo.nortavel.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.booking.activity.h5Booking.GaoDeCarActivity;
import com.obdevo.nortavel.util.ClickUtils;

public class EnterGaodeCarActivity extends Activity {
    /**
     * Holds the URL to launch; tabs 0 and 1 set it, tab 2 clears it, and onClick reads it.
     */
    EditText urlInput;

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Launches only when the trimmed input is non-empty and ClickUtils.canClick() returns true;
     * the same trimmed text becomes the COMMON_URL extra, so surrounding spaces are never passed
     * on.
     */
    public void onClick(View view) {
        if (!TextUtils.isEmpty(urlInput.getText().toString().trim())) {
            if (ClickUtils.canClick()) {
                Intent intent = new Intent(EnterGaodeCarActivity.this, GaoDeCarActivity.class);
                intent.putExtra("COMMON_URL", urlInput.getText().toString().trim());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_user_site);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        urlInput = (EditText) findViewById(R.id.et_input_text);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("高德打车");
        // Tab order here matches the switch cases in the listener below: positions 0, 1 and 2.
        final String tabTitles[] = new String[]{"高德打车", "Js文件测试", "自定义URL"};
        int i = 0;
        for (String title : tabTitles) {
            String string = title;
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(string);
            i++;
        }
        // The listener is added after the tabs, so adding them above fires no selection callbacks.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        if(ClickUtils.canClick()){
                            urlInput.setText("https://pre-dache.amap.com/sscl#/");
                            Intent intent=new Intent(EnterGaodeCarActivity.this,GaoDeCarActivity.class);
                            intent.putExtra("COMMON_URL","https://pre-dache.amap.com/sscl#/");
                            startActivity(intent);
                            // The toast reads the title of the currently selected tab, which is
                            // this tab.
                            Toast.makeText(EnterGaodeCarActivity.this, tabTitles[tabLayout.getSelectedTabPosition()], Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if(ClickUtils.canClick()){
                            urlInput.setText("https://dache.amap.com/doctor#/");
                            Intent intent=new Intent(EnterGaodeCarActivity.this,GaoDeCarActivity.class);
                            intent.putExtra("COMMON_URL","https://dache.amap.com/doctor#/");
                            startActivity(intent);
                            Toast.makeText(EnterGaodeCarActivity.this, tabTitles[tabLayout.getSelectedTabPosition()], Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // Only clears the input; nothing is launched until the user types a URL
                        // and onClick runs.
                        urlInput.getText().clear();
                        Toast.makeText(EnterGaodeCarActivity.this, tabTitles[tabLayout.getSelectedTabPosition()] + "", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // If tab 0 is already selected, select() counts as a reselect, which does nothing here, so
        // the next line sets the default URL directly.
        tabLayout.getTabAt(0).select();
        urlInput.setText("https://pre-dache.amap.com/sscl#/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button shows a confirmation dialog instead of going back right away; the
        // negative button only dismisses it and the positive one finishes the activity.
        if (id == android.R.id.home) {
            View view = View.inflate(EnterGaodeCarActivity.this, R.layout.custom_dialog_layout, null);
            final AlertDialog dialog = new AlertDialog.Builder(EnterGaodeCarActivity.this).setCustomTitle(view).setPositiveButton(null, null).setNegativeButton(null, null).create();
            dialog.show();
            TextView wPaymentDialogContent = (TextView) view.findViewById(R.id.title);
            wPaymentDialogContent.setText("确认是否要离开");
            TextView negativeTv = (TextView) view.findViewById(R.id.custom_dialog_negativeTv);
            negativeTv.setTextColor(Color.BLACK);
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView positiveTv = (TextView) view.findViewById(R.id.custom_dialog_positiveTv);
            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Super is called for every item, including home after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }
}
