/*
 * Edit screen for the current staff member's phone, email and bank cards, filled in initView from
 * the Staff given through setStaff. The fragment is registered with the default EventBus between
 * onAttach and onDetach. A ClickEvent for the save button runs validateAndBuildJson and then
 * submitStaff. Removing a card submits at once, while tapping a card opens BankCardActivity, and
 * the returned card is added or replaced in onActivityResult. A successful submit writes the
 * returned staff into the cached company; a network error reloads the staff from preferences and
 * undoes local edits.
 */
package com.obdevo.yueshu.setting.traveller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.company.BankCard;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.setting.BankCardActivity;
import com.obdevo.yueshu.setting.adapter.BankCardAdapter;
import com.obdevo.yueshu.setting.event.ClickEvent;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.decoration.PlainDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StaffEditFragment extends BaseFragment {
    private Staff staff;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText customIdEdit;
    private RecyclerView bankCardView;
    /**
     * Created only in initView when staff is set; the save and remove paths read its items, so
     * setStaff must come before the view is built.
     */
    private BankCardAdapter bankCardAdapter;

    /**
     * Position of the card last opened in BankCardActivity, used to replace that card when the
     * result comes back; it is -1 until a card is tapped.
     */
    private int selectedCardIndex = -1;

    /**
     * Builds the update body from the stored staff contact data, without validating the inputs.
     */
    private JsonObject buildStaffJson() {
        JsonObject json = new JsonObject();
        json.addProperty("staffUserPhone", staff.getStaffUserPhone());
        json.addProperty("staffUserEmail", staff.getStaffUserEmail());
        if (bankCardAdapter.getItems() != null) {
            // Serializing the items to a string and parsing it back turns the card list into a
            // JsonArray tree that can be added to the body; a null item list leaves bankCardList
            // out.
            JsonArray bankCardList = gson.fromJson(gson.toJson(bankCardAdapter.getItems()), JsonArray.class);
            json.add("bankCardList", bankCardList);
        }
        return json;
    }

    /**
     * Checks the phone first and the email only if the phone passes, so at most one toast is
     * shown. Returns a body built from the typed values, or null after the toast, and a null
     * return tells onEvent not to submit.
     */
    private JsonObject validateAndBuildJson() {
        Toast prompt = null;
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !CheckUtils.isPhone(phone)) {
            prompt = Toast.makeText(getActivity(), R.string.phone_false, Toast.LENGTH_SHORT);
        } else {
            String email = emailEdit.getText().toString();
            if (TextUtils.isEmpty(email) || !CheckUtils.isEmail(email)) {
                prompt = Toast.makeText(getActivity(), R.string.email_false, Toast.LENGTH_SHORT);
            } else {
                JsonObject json  = new JsonObject();
                json.addProperty("staffUserPhone", phone);
                json.addProperty("staffUserEmail", email);
                if (bankCardAdapter.getItems() != null) {
                    JsonArray bankCardList = gson.fromJson(gson.toJson(bankCardAdapter.getItems()), JsonArray.class);
                    json.add("bankCardList", bankCardList);
                }
                return json;
            }
        }

        prompt.show();
        return null;
    }

    /**
     * Sends the body to updateStaff for the stored staff id, tracked by requestCanceller.
     */
    public void submitStaff(JsonObject staffJson) {
        requestCanceller.add(NetUtils.getInstance(getActivity()).updateStaff(staff.getStaffId(), staffJson, new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected String getRequestString() {
                return getString(R.string.save_info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request rolls the screen back. The staff is reread from the current
                // company in preferences, and the cards, email and phone are reset from it, which
                // discards local edits such as a removed card.
                staff = PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff();
                bankCardAdapter.setItems(staff.getBankCardList());
                emailEdit.setText(staff.getStaffUserEmail());
                phoneEdit.setText(staff.getStaffUserPhone());
            }

            @Override
            protected void onLogicError(int resultCode, String resultMsg, JsonElement results) {
                // Codes 1001 and 4006 send handler message 1001 and then show edit_error or
                // need_permission; other codes use the base handling.
                switch (resultCode) {
                    case 1001:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.edit_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 4006:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.need_permission, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(resultCode, resultMsg, results);
                        break;
                }
            }

            @Override
            protected void onSuccess(JsonElement jsonElement) {
                // The server's returned staff replaces the cached company's staff in preferences
                // and this fragment's staff field.
                CompanyDetail company = PreferenceUtils.getInstance(getActivity()).getCompany(staff.getCompanyId());
                staff = gson.fromJson(jsonElement, Staff.class);
                company.setStaff(staff);
                PreferenceUtils.getInstance(getActivity()).setCompany(company);
                // A fixed success toast follows the cache write.
                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_staff_edit, container, false);
        bankCardView = contentView.findViewById(R.id.rv_bank_card);
        phoneEdit = contentView.findViewById(R.id.et_phone);
        emailEdit = contentView.findViewById(R.id.et_email);
        customIdEdit = contentView.findViewById(R.id.et_custom_id);

        // Chip spacing comes from dimension resources plus 2dp converted with DensityUtils;
        // ChipsLayoutManager lays the cards out as wrapping chips.
        bankCardView.addItemDecoration(new PlainDecoration(getResources().getDimensionPixelOffset(R.dimen._10dp),
                0, getResources().getDimensionPixelOffset(R.dimen._15dp), DensityUtils.dip2px(getActivity(), 2.0F),
                getResources().getDimensionPixelOffset(R.dimen._10dp),
                getResources().getDimensionPixelOffset(R.dimen._10dp)));
        bankCardView.setLayoutManager(ChipsLayoutManager.newBuilder(getActivity()).build());

        if (staff != null) {
            // An empty phone or email becomes an empty field, and the custom id is shown in gray.
            phoneEdit.setText(TextUtils.isEmpty(staff.getStaffUserPhone()) ? "" : staff.getStaffUserPhone());
            emailEdit.setText(TextUtils.isEmpty(staff.getStaffUserEmail()) ? "" : staff.getStaffUserEmail());
            customIdEdit.setTextColor(getResources().getColor(R.color.gray));
            customIdEdit.setText(!TextUtils.isEmpty(staff.getCustomStaffId()) ? staff.getCustomStaffId() : "");

            // This onItemClick is the remove action: the card leaves the adapter and is saved at
            // once with the stored phone and email, not the typed ones. onAddClick only shows a
            // dialog that points the user to an administrator.
            bankCardAdapter = new BankCardAdapter(getActivity(), staff.getBankCardList(), new BankCardAdapter.OnBankCardClickListener() {
                @Override
                public void onItemClick(final int position) {
                    bankCardAdapter.removeItemAt(position);

                    submitStaff(buildStaffJson());
                }

                @Override
                public void onAddClick() {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.tips)
                            .setMessage("请联系公司管理员添加、修改银行卡。\n路径:公司管理端-成员管理-目标员工-进入编辑")
                            .setPositiveButton(R.string.know, null)
                            .show();
                }
            });
            // Tapping a card opens BankCardActivity with start_type 2, the card, the full list,
            // its index and the staff, and fast repeat taps are ignored. Request 229 pairs with
            // onActivityResult.
            bankCardAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!RepeatedlyClickUtils.isNotFastClick()) {
                        return;
                    }
                    selectedCardIndex = position;
                    Intent intent = new Intent(getActivity(), BankCardActivity.class);
                    intent.putExtra("delivery_entity", bankCardAdapter.getItem(position));
                    intent.putExtra("delivery_entity_sub", bankCardAdapter.getItems());
                    intent.putExtra("simple_data", selectedCardIndex);
                    intent.putExtra("not_simple_data", staff);
                    intent.putExtra("start_type", 2);
                    startActivityForResult(intent, 229);
                }
            });
            bankCardView.setAdapter(bankCardAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 229, a returned start_type of 0 appends the card; 0 is also the default when
        // the extra is absent. Any other value replaces the card at selectedCardIndex, and neither
        // path submits to the server.
        if (resultCode == Activity.RESULT_OK && requestCode == 229) {
            if (data.getIntExtra("start_type", 0) == 0) {
                bankCardAdapter.addItem((BankCard) data.getSerializableExtra("delivery_entity"));
            } else {
                bankCardAdapter.replaceItem(selectedCardIndex, (BankCard) data.getSerializableExtra("delivery_entity"));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so onEvent receives ClickEvents only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the save button id is acted on; other ids are ignored.
     */
    @Subscribe
    public void onEvent(ClickEvent event) {
        switch (event.getViewId()) {
            case R.id.fl_save:
                JsonObject staffJson = validateAndBuildJson();
                if (staffJson != null) {
                    submitStaff(staffJson);
                }
                break;
            default:
                break;
        }
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }
}
