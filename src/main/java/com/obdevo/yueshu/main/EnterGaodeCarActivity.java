/*
 * Screen that opens GaoDeCarActivity with a URL passed in the COMMON_URL extra. A three-tab bar
 * picks the source. The first two tabs each fill the input with a fixed URL and open it at once.
 * The third clears the input so the user can type a URL and submit it through onClick().
 * RepeatedlyClickUtils.isNotFastClick() guards each launch against rapid repeated taps. The home
 * button in the action bar asks for confirmation before closing.
 */
package com.obdevo.yueshu.main;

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

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.activity.h5Booking.GaoDeCarActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

public class EnterGaodeCarActivity extends Activity {

    private EditText urlInput;

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The view calls this click handler by name. Nothing opens when the trimmed input is empty, or
     * when the tap comes too soon after the last one. The URL is sent trimmed.
     */
    public void onClick(View v){
        if (!TextUtils.isEmpty(urlInput.getText().toString().trim())&&RepeatedlyClickUtils.isNotFastClick()){
            Intent intent=new Intent(this,GaoDeCarActivity.class);
            intent.putExtra("COMMON_URL", urlInput.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_gaode_car);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        urlInput = (EditText) findViewById(R.id.url_input);
        // getActionBar() must return a non-null bar for these calls to work.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("高德打车");
        String tabTitles[] = new String[]{"高德打车","Js文件测试","自定义URL"};
        // The loop count matches the three titles, so tab i gets tabTitles[i].
        for(int i=0; i<3; i++){
            String tabTitle = tabTitles[i];
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            tabLayout.getTabAt(i).setText(tabTitle);
        }
        //设置tab切换的监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The positions follow the order the tabs were added: 0 and 1 are the fixed URLs,
                // 2 is the custom entry.
                switch (tab.getPosition()) {
                    case 0: //预发环境
                        if (RepeatedlyClickUtils.isNotFastClick()) {
                            urlInput.setText("https://pre-dache.amap.com/sscl#/");
                            Intent intent=new Intent(EnterGaodeCarActivity.this,GaoDeCarActivity.class);
                            intent.putExtra("COMMON_URL","https://pre-dache.amap.com/sscl#/");
                            startActivity(intent);
                            // The toast shows the title of the tab now selected. For example,
                            // position 1 shows the second title.
                            Toast.makeText(EnterGaodeCarActivity.this, "" + tabTitles[tabLayout.getSelectedTabPosition()], Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1: //线上环境
                        if (RepeatedlyClickUtils.isNotFastClick()) {
                            urlInput.setText("https://dache.amap.com/doctor#/");
                            Intent intent=new Intent(EnterGaodeCarActivity.this,GaoDeCarActivity.class);
                            intent.putExtra("COMMON_URL","https://dache.amap.com/doctor#/");
                            startActivity(intent);
                            Toast.makeText(EnterGaodeCarActivity.this, "" + tabTitles[tabLayout.getSelectedTabPosition()], Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The custom tab does not go through the fast-click check, because it opens
                    // nothing.
                    case 2: //自定义URL
                        urlInput.getText().clear();
                        Toast.makeText(EnterGaodeCarActivity.this, "" + tabTitles[tabLayout.getSelectedTabPosition()], Toast.LENGTH_SHORT).show();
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
        // After the tabs and the listener are set up, the first tab is selected and the input is
        // filled with the first preset URL.
        tabLayout.getTabAt(0).select();
        urlInput.setText("https://pre-dache.amap.com/sscl#/");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The whole confirmation prompt is a custom title view. Its own text views act as the
            // cancel and confirm buttons.
            final View exitDialog =View. inflate(this,R.layout.dialog_exit_application,null);
            AlertDialog.Builder exitBuilder = new AlertDialog.Builder(this).setCustomTitle(exitDialog)
                    .setPositiveButton(null, null).setNegativeButton(null, null);
            final AlertDialog dialog = exitBuilder.create();
            dialog.show();
            ((TextView) exitDialog.findViewById(R.id.exit_txt)).setText("确认是否要离开");
            TextView cancel = (TextView) exitDialog.findViewById(R.id.exit_cancel_txt);
            cancel.setTextColor(Color.BLACK);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView exit = (TextView) exitDialog.findViewById(R.id.exit_confirm_txt);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the activity, not just the dialog.
                    finish();
                }
            });
        }
        // The superclass result is returned for every item, including the home item after the
        // dialog is shown.
        return super.onOptionsItemSelected(item);
    }
}
