/*
 * Lets the user create, edit or view one bank card from a staff member's card list, then saves the
 * whole list to the server. onCreate reads the start type, the card, the full list, the card's
 * index and the staff from intent extras, binds the views, and fills the form through initData
 * when a card was passed. Tapping the bank name or city opens a chooser screen, and its answer
 * comes back through onActivityResult. The confirm menu item, shown unless the screen is
 * read-only, runs validateForm and then saveBankCard. saveBankCard puts the card into the list,
 * sends the list, caches the returned staff and hands the card back to the caller with RESULT_OK.
 */
package com.obdevo.yueshu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.city.CityListReplace;
import com.obdevo.yueshu.company.BankCard;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

public class BankCardActivity extends BaseActivity
{
    /**
     * 0 means create, 2 means read-only, and any other value means edit, as initData's titles
     * show.
     */
    private int startType;
    /**
     * Card passed in by the caller; when null, initData is skipped and the form keeps its layout
     * state.
     */
    private BankCard deliveryEntity;

    private EditText numberEdit;
    private EditText bankNameEdit;
    private EditText holderEdit;
    private EditText cityEdit;
    private EditText branchNameEdit;

    private RadioGroup typeGroup;
    private RadioButton firstTypeButton;
    private RadioButton secondTypeButton;

    private Staff staff;

    /**
     * Full card list sent on save; saveBankCard changes it in place before sending.
     */
    private ArrayList<BankCard> bankCardList;
    /**
     * Position of the edited card in bankCardList.
     */
    private int entityIndex;

    private void initData()
    {
        // start type 2 shows the card read-only
        if (startType == 2)
        {
            typeGroup.setEnabled(false);
            secondTypeButton.setEnabled(false);
            firstTypeButton.setEnabled(false);
            numberEdit.setEnabled(false);
            holderEdit.setEnabled(false);
            bankNameEdit.setEnabled(false);
            cityEdit.setEnabled(false);
            branchNameEdit.setEnabled(false);

            setTitle(R.string.bank_detail);
        }
        else
        {
            typeGroup.setEnabled(true);
            secondTypeButton.setEnabled(true);
            firstTypeButton.setEnabled(true);
            numberEdit.setEnabled(true);
            holderEdit.setEnabled(true);
            bankNameEdit.setEnabled(true);
            cityEdit.setEnabled(true);
            branchNameEdit.setEnabled(true);

            if (startType == 0)
            {
                setTitle(R.string.bank_create);
            }
            else
            {
                setTitle(R.string.bank_edit);
            }
        }

        // Type 0 checks the first button and any other type checks the second; saveBankCard maps
        // them back to 0 and 1, so a stored type other than 0 or 1 is saved as 1.
        typeGroup.check(deliveryEntity.getType() == 0 ? R.id.wechat_radio_button : R.id.ali_radio_button);
        numberEdit.setText(deliveryEntity.getNumber());
        holderEdit.setText(deliveryEntity.getHolder());
        bankNameEdit.setText(deliveryEntity.getBankName());
        cityEdit.setText(deliveryEntity.getCity());
        branchNameEdit.setText(deliveryEntity.getBranchName());
    }

    private boolean validateForm()
    {
        // Checks run in order and only the first failure is toasted; city and branch are optional,
        // so they are never checked.
        int hintResId;
        String cardNumber = numberEdit.getText().toString();

        if (TextUtils.isEmpty(cardNumber))
        {
            hintResId = R.string.bank_card_number_hint;
        }
        else if (cardNumber.length() < 12 || cardNumber.length() > 20)
        {
            // Length bounds are inclusive: 12 to 20 characters pass, so an 11-character number is
            // rejected.
            hintResId = R.string.bank_card_number_hint_length;
        }
        else if (TextUtils.isEmpty(holderEdit.getText()))
        {
            hintResId = R.string.bank_card_owner_hint;
        }
        else if (TextUtils.isEmpty(bankNameEdit.getText()))
        {
            hintResId = R.string.bank_card_name_hint;
        }
        else
        {
            return true;
        }

        Toast.makeText(this, hintResId, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void saveBankCard()
    {
        // A fresh card is built from the form, so the card passed in by the caller is never
        // changed.
        BankCard bankCardNew = new BankCard();
        bankCardNew.setType(typeGroup.getCheckedRadioButtonId() == R.id.wechat_radio_button ? 0 : 1);
        bankCardNew.setBankName(bankNameEdit.getText().toString());
        bankCardNew.setHolder(holderEdit.getText().toString());
        bankCardNew.setNumber(numberEdit.getText().toString());
        bankCardNew.setCity(cityEdit.getText().toString());
        bankCardNew.setBranchName(branchNameEdit.getText().toString());

        // index -1 means a new card is appended
        if(entityIndex == -1){
            bankCardList.add(bankCardNew);
            // Pointing the index at the new slot makes a repeated save replace this card rather
            // than append it again; e.g. a list of 3 grows to 4 and entityIndex becomes 3.
            entityIndex = bankCardList.size() - 1;
        }else {
            bankCardList.set(entityIndex,bankCardNew);
        }

        JsonObject params = new JsonObject();
        params.addProperty("staffUserPhone", staff.getStaffUserPhone());
        params.addProperty("staffUserEmail", staff.getStaffUserEmail());
        // The gson round trip turns the card list into a JsonArray so it can be nested inside
        // params.
        params.add("bankCardList", gson.fromJson(gson.toJson(bankCardList), JsonArray.class));

        subscriptions.add(
                NetUtils.getInstance(this).updateStaff(staff.getStaffId(), params, new NetHandleSubscriber(actionHandler, this)
                {
                    @Override
                    protected String getRequestString()
                    {
                        return getString(R.string.back_update_staff_info);
                    }

                    @Override
                    protected void onLogicError(int code, String message, JsonElement data)
                    {
                        // Codes 1001 and 4006 both send message 1001 to actionHandler, each with
                        // its own toast; every other code falls back to the inherited handling.
                        switch (code)
                        {
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(BankCardActivity.this, R.string.msg_no_permission, Toast.LENGTH_SHORT).show();
                                break;

                            case 4006:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(BankCardActivity.this, R.string.user_exist, Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                super.onLogicError(code, message, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data)
                    {
                        // The response body is parsed as the updated Staff and stored in the
                        // cached company for that staff's company id.
                        CompanyDetail companyDetail = PreferenceUtils.getInstance(BankCardActivity.this).getCompany(staff.getCompanyId());
                        companyDetail.setStaff(gson.fromJson(data, Staff.class));
                        PreferenceUtils.getInstance(BankCardActivity.this).setCompany(companyDetail);

                        // The caller gets back the start type and the card that was saved.
                        Intent intent = new Intent();
                        intent.putExtra("start_type", startType);
                        intent.putExtra("delivery_entity",bankCardNew);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK answers are used, so backing out of a chooser leaves the field unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Request 204 is the bank chooser; its name arrives under "simple_data".
                case 204:
                    bankNameEdit.setText(data.getStringExtra("simple_data"));
                    break;

                // Request 205 is the city list, which answers under the same key.
                case 205:
                    cityEdit.setText(data.getStringExtra("simple_data"));
                    break;
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank);

        // A missing start type defaults to 0 (create) and a missing index to -1 (append).
        startType = getIntent().getIntExtra("start_type", 0);
        deliveryEntity = (BankCard) getIntent().getSerializableExtra("delivery_entity");
        bankCardList = (ArrayList<BankCard>)getIntent().getSerializableExtra("delivery_entity_sub");
        entityIndex = getIntent().getIntExtra("simple_data",-1);
        staff = (Staff) getIntent().getSerializableExtra("not_simple_data");

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        typeGroup = (RadioGroup) findViewById(R.id.type_group);

        numberEdit = (EditText) findViewById(R.id.number_edit_text);
        holderEdit = (EditText) findViewById(R.id.holder_edit_text);

        bankNameEdit = (EditText) findViewById(R.id.bank_name_edit_text);

        cityEdit = (EditText) findViewById(R.id.city_edit_text);
        branchNameEdit = (EditText) findViewById(R.id.branch_name_edit_text);

        firstTypeButton = (RadioButton) findViewById(R.id.wechat_radio_button);
        secondTypeButton = (RadioButton) findViewById(R.id.ali_radio_button);


        if (deliveryEntity != null)
        {
            initData();
        }

        // The watcher is added after initData, so filling in a stored number does not overwrite
        // the stored bank name. Later edits do: each change replaces the bank name with the name
        // CommonUtils derives from the number, and clearing the number clears the name.
        numberEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!TextUtils.isEmpty(s))
                {
                    bankNameEdit.setText(CommonUtils.INSTANCE.getBankName(s.toString(), BankCardActivity.this));
                }
                else
                {
                    bankNameEdit.setText("");
                }
            }
        });


        View.OnTouchListener onTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every touch is consumed, so the field never gets focus or a keyboard. The
                // chooser opens only on ACTION_DOWN, outside read-only mode, and when the tap is
                // not too fast after the last one.
                if (event.getAction() == MotionEvent.ACTION_DOWN && startType != 2)
                {
                    if (RepeatedlyClickUtils.isNotFastClick())
                    {
                        Intent intent = new Intent(BankCardActivity.this, ChooseBankActivity.class);
                        startActivityForResult(intent, 204);
                        return true;
                    }
                }

                return true;
            }
        };

        // Set on both the field and its label, so tapping either opens the chooser unless read-only.
        findViewById(R.id.bank_name_edit_text).setOnTouchListener(onTouchListener);
        findViewById(R.id.bank_name).setOnTouchListener(onTouchListener);


        View.OnTouchListener onCityListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN && startType != 2)
                {
                    if (RepeatedlyClickUtils.isNotFastClick())
                    {
                        Intent intent = new Intent(BankCardActivity.this, CityListReplace.class);
                        // Start type 1 is passed to the city list, which answers under request
                        // code 205.
                        intent.putExtra("start_type", 1);
                        startActivityForResult(intent, 205);
                        return true;
                    }
                }

                return true;
            }
        };

        findViewById(R.id.city_edit_text).setOnTouchListener(onCityListener);
        findViewById(R.id.city_name).setOnTouchListener(onCityListener);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The confirm item exists only outside read-only mode, so a viewed card cannot be saved.
        if (startType != 2)
        {
            getMenuInflater().inflate(R.menu.menu_confirm, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_confirm:
                // Saving happens only after every required field has passed validation.
                if (validateForm())
                {
                    saveBankCard();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
