package com.obdevo.yueshu.toolkit.ticketinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.BillingInfo;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

/**
 * 页面：票务信息（当前公司的开票信息），可分享
 */
public class TicketInfoActivity extends BaseActivity {

    private BillingInfo billingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_info);
        setTitle(R.string.text_ticket_info, true);
        CompanyDetail company = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (company != null && !CommonUtils.INSTANCE.isListEmpty(company.getBillingInfoList())) {
            billingInfo = company.getBillingInfoList().get(0);
        }
        if (billingInfo == null) {
            findViewById(R.id.layout_ticket_info_content).setVisibility(View.GONE);
            findViewById(R.id.layout_ticket_info_empty).setVisibility(View.VISIBLE);
            return;
        }
        ((EditText) findViewById(R.id.et_ticket_info_name)).setText(billingInfo.getName());
        ((EditText) findViewById(R.id.et_ticket_info_num)).setText(billingInfo.getTaxNumber());
        ((EditText) findViewById(R.id.et_ticket_info_addr)).setText(billingInfo.getAddress());
        ((EditText) findViewById(R.id.et_ticket_info_phone)).setText(billingInfo.getPhone());
        ((EditText) findViewById(R.id.et_ticket_info_bank)).setText(billingInfo.getBank());
        ((EditText) findViewById(R.id.et_ticket_info_bank_num)).setText(billingInfo.getBankAccount());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (billingInfo != null) {
            menu.add(Menu.NONE, R.id.ticket_info_share, 0, "分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ticket_info_share) {
            String text = "名称：" + textOf(billingInfo.getName())
                    + "\n税号：" + textOf(billingInfo.getTaxNumber())
                    + "\n地址：" + textOf(billingInfo.getAddress())
                    + "\n电话：" + textOf(billingInfo.getPhone())
                    + "\n开户行：" + textOf(billingInfo.getBank())
                    + "\n账号：" + textOf(billingInfo.getBankAccount());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getString(R.string.all_share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String textOf(String value) {
        return value == null ? "" : value;
    }
}
