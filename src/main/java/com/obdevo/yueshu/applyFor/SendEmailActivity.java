/*
 * Lets the user enter e-mail addresses and sends a form's details to them. On creation it reads
 * the start_type and simple_data extras and sets up the address list. When a current company
 * exists, it loads that company's contacts to find the unified-collection mailbox. If that mailbox
 * is found, the adapter gets its address as the default and the unified checkbox starts driving
 * the adapter. Choosing the send menu item validates the entered addresses and saves them through
 * the adapter. When no start_type was passed, it then posts the e-mail request; success posts a
 * FlagEvent on the EventBus and closes the screen.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.EmailAdapter;
import com.obdevo.yueshu.applyFor.event.FlagEvent;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.CompanyContact;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SendEmailActivity extends BaseActivity {
    private CheckBox unifiedCheckBox;
    private EmailAdapter emailAdapter;
    private TextView hintView;
    /*is default checked*/
    private boolean defaultChecked = false;
    /*单据的type*/
    private int startType;
    /*单据数据*/
    private String simpleData;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_send_email);
        Intent intent = getIntent();
        startType = intent.getIntExtra("start_type", -1);
        simpleData = intent.getStringExtra("simple_data");
        hintView = (TextView) findViewById(R.id.hint);
        unifiedCheckBox = (CheckBox) findViewById(R.id.unified);
        unifiedCheckBox.setChecked(defaultChecked);
        hintView.setVisibility(View.GONE);
        unifiedCheckBox.setVisibility(startType == -1 ? View.GONE : View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emailAdapter = new EmailAdapter(this);
        recyclerView.setAdapter(emailAdapter);
        // Without a current company no contacts are loaded, so no default address is filled in and
        // the checkbox listener is never attached.
        if (PreferenceUtils.getInstance(this).getCurrentCompany() != null)
            loadContactEmails(PreferenceUtils.getInstance(this).getCurrentCompany().getCompanyId());
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_send)
            submitEmail();
        return super.onOptionsItemSelected(item);
    }

    protected void onPause()
    {
        super.onPause();
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void loadContactEmails(String companyId)
    {
        this.subscriptions.add(NetUtils.getInstance(this).companyContact(companyId, new NetHandleSubscriber(actionHandler, this, false, true)
        {
            protected void onSuccess(JsonElement data)
            {
                ArrayList<CompanyContact> contact = gson.fromJson(data, new TypeToken<ArrayList<CompanyContact>>(){

                }.getType());
                if (!CommonUtils.INSTANCE.isListEmpty(contact))
                {
                    for ( CompanyContact companyContact : contact)
                        if ("统一收单邮箱".equals(companyContact.getInfoTitle()))
                        {
                            // The listener is attached only once a matching contact exists, so
                            // toggling the checkbox before the contacts load does nothing.
                            unifiedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                            {
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                {
                                    setAllEmailsChecked(isChecked);
                                }
                            });
                            emailAdapter.setDefaultEmail(companyContact.getContactEmail());
                            if (!defaultChecked)
                                emailAdapter.setEmail(0, companyContact.getContactEmail());
                        }
                }
            }
        }));
    }

    private void setAllEmailsChecked(boolean checked)
    {
        emailAdapter.setClearDefault(checked);
    }

    private void submitEmail()
    {
        ArrayList<String> emails = emailAdapter.getEmails();
        String hint = null;
        if (emails.size() == 0)
            hint = "至少填写一个邮件地址";
        else
        {
            // Every address is checked rather than stopping at the first bad one, and the hint
            // only records that at least one failed; e.g. three entries with one invalid still
            // yield the format message.
            for (int i = 0; i < emails.size(); i++)
                if (!CheckUtils.isEmail(emails.get(i)))
                    hint = "邮箱格式不正确";
        }
        if (hint != null)
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        else
        {
            // The addresses are saved through the adapter before any request, even when no request
            // follows.
            emailAdapter.saveEmails(emails);
            if (startType == -1)
            {
                this.subscriptions.add(NetUtils.getInstance(this).applyEmail(new NetHandleSubscriber(actionHandler, this)
                {

                    @Override
                    protected String getRequestString() {
                        return getString(R.string.loading);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data)
                    {
                        // Code 1001 and code 2007 each show their own message and send message
                        // 1001 to the handler, and then both still fall through to the default
                        // error handling.
                        if (code == 1001)
                        {
                            Toast.makeText(SendEmailActivity.this, R.string.apply_no_approver, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                        }
                        else if (code == 2007)
                        {
                            Toast.makeText(SendEmailActivity.this, R.string.cannot_fill_invoice, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                        }
                        super.onLogicError(code, msg, data);
                    }

                    @Override
                    protected void onSuccess(JsonElement data)
                    {
                        Toast.makeText(SendEmailActivity.this, "发送邮件成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new FlagEvent(Boolean.TRUE));
                        SendEmailActivity.this.finish();
                    }
                }, simpleData, emails.toArray(new String[emails.size()])));
            }
        }
    }
}
