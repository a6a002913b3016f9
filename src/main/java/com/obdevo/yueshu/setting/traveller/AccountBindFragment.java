/*
 * Shows and manages the two accounts bound to the current staff user: a primary account of type 0
 * and a secondary account of type 1. When the view is built, loadAccounts fetches every account
 * from the server and keeps one per type, and refreshAccountViews redraws both rows from the two
 * fields. The primary row opens a dialog that asks the server for a bind or change code by email.
 * The secondary row hands off to UserBindActivity and reads the outcome back in onActivityResult.
 * Two further buttons open a login screen for an account or sign out.
 */
package com.obdevo.yueshu.setting.traveller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.setting.UserBindActivity;
import com.obdevo.yueshu.setting.model.StaffAccount;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

public class AccountBindFragment extends BaseFragment implements View.OnClickListener {

    private EditText primaryAccountEdit;
    private EditText secondaryAccountEdit;
    private TextView primaryBindView;
    private TextView secondaryBindView;
    private TextView loginView;
    private TextView signOutView;
    /**
     * Account of type 0, or null while unset; its presence decides whether the primary button
     * starts the bind flow or the change flow.
     */
    private StaffAccount primaryAccount;
    /**
     * Account of type 1, filled from the server or, locally, from UserBindActivity's result with
     * only username and type set.
     */
    private StaffAccount secondaryAccount;

    /**
     * Redraws both rows from the two fields. An unset account shows the unset text and an enabled
     * bind button. A set account shows its username and a change button that is enabled only when
     * the other account is also set. For example, with a primary account and no secondary one, the
     * primary button reads change but is disabled, while the secondary button reads bind and is
     * enabled.
     */
    private void refreshAccountViews() {
        if (primaryAccount == null) {
            primaryAccountEdit.setText(R.string.unset);
            primaryBindView.setText(R.string.bind);
            primaryBindView.setEnabled(true);
        } else {
            primaryAccountEdit.setText(primaryAccount.getUsername());
            primaryBindView.setText(R.string.change);
            primaryBindView.setEnabled(secondaryAccount != null);
        }

        if (secondaryAccount == null) {
            secondaryAccountEdit.setText(R.string.unset);
            secondaryBindView.setText(R.string.bind);
            secondaryBindView.setEnabled(true);
        } else {
            secondaryAccountEdit.setText(secondaryAccount.getUsername());
            secondaryBindView.setText(R.string.change);
            secondaryBindView.setEnabled(primaryAccount != null);
        }
    }

    /**
     * Fetches every account of the user and tracks the request in requestCanceller; a failed
     * request closes the hosting activity.
     */
    private void loadAccounts() {
        requestCanceller.add(NetUtils.getInstance(getActivity()).getAllAccounts(new NetHandleSubscriber(handler, getActivity()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getActivity().finish();
            }

            @Override
            protected void onSuccess(JsonElement jsonElement) {
                ArrayList<StaffAccount> accounts = gson.fromJson(jsonElement, new TypeToken<ArrayList<StaffAccount>>() {
                }.getType());
                // only the first account of each type is kept
                SparseArray<StaffAccount> accountSparseArray = new SparseArray<>();
                StaffAccount account;
                for (int i = 0; i < accounts.size(); i++) {
                    account = accounts.get(i);
                    if (accountSparseArray.get(account.getType()) == null) {
                        accountSparseArray.put(account.getType(), accounts.get(i));
                    }
                }
                // Only types 0 and 1 are read, and any other type is ignored. A type missing from
                // the response leaves the matching field as it was rather than clearing it. For
                // example, [type 1 "a", type 0 "b", type 1 "c"] gives primary "b" and secondary
                // "a".
                if (accountSparseArray.get(0) != null) {
                    primaryAccount = accountSparseArray.get(0);
                    primaryAccountEdit.setText(primaryAccount.getUsername());
                }
                if (accountSparseArray.get(1) != null) {
                    secondaryAccount = accountSparseArray.get(1);
                    secondaryAccountEdit.setText(secondaryAccount.getUsername());
                }

                // Applies the button texts and enabled states, which the setText calls above do
                // not cover.
                refreshAccountViews();
            }
        }));
    }

    /**
     * Asks the server to send a code for binding a new email (bindEmail true, account is the typed
     * address) or for changing the primary account (false, account is its current username). On
     * success a hint dialog tells the user about the code. The account fields are not changed
     * here, so the refresh redraws the same state.
     */
    private void bindAccount(boolean bindEmail, String account) {
        requestCanceller.add(NetUtils.getInstance(getActivity()).bindPin(bindEmail, account, new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement jsonElement) {
                handler.sendEmptyMessage(1001);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.hint)
                        .setMessage(R.string.bind_email_code_hint)
                        .setPositiveButton(R.string.definite, null)
                        .show();
                refreshAccountViews();
            }

            @Override
            protected void onLogicError(int resultCode, String resultMsg, JsonElement results) {
                // Codes 2007 and 2013 send handler message 1001, as onSuccess does, then show
                // their own toasts; every other code goes to the base handling.
                switch (resultCode) {
                    case 2007:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.phone_frozen_hint, Toast.LENGTH_SHORT).show();
                        break;
                    case 2013:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.cell_phone_number_registed, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(resultCode, resultMsg, results);
                        break;
                }
            }
        }));
    }

    /**
     * In bind mode the dialog holds an email field wrapped in a LinearLayout, so the horizontal
     * margins set through LinearLayout.LayoutParams take effect. In change mode it only shows a
     * message, and the code is requested for the current primary username.
     */
    private void showBindDialog(final boolean bindEmail) {
        final LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.dialog_horizontal_margin), 0,
                getResources().getDimensionPixelOffset(R.dimen.dialog_horizontal_margin), 0);
        input.setLayoutParams(params);
        linearLayout.addView(input);
        // The dialog is not cancelable, so only its buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(bindEmail ? R.string.bind_email : R.string.change_email)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An address that fails CheckUtils.isEmail shows a toast and sends no
                        // request.
                        if (bindEmail) {
                            String email = input.getText().toString();
                            if (!CheckUtils.isEmail(email)) {
                                Toast.makeText(getActivity(), R.string.email_false, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                bindAccount(true, email);
                            }
                        } else {
                            // Change mode relies on primaryAccount being set, which holds because
                            // onClick picks this mode only when it is non-null.
                            bindAccount(false, primaryAccount.getUsername());
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        if (bindEmail) {
            builder.setView(linearLayout);
        } else {
            builder.setMessage(R.string.modification_email_code_hint);
        }
        builder.show();
    }

    /**
     * Both account fields are made non-focusable so they act as displays. loadAccounts runs last
     * because its callbacks write to the views found above.
     */
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_account_bind, container, false);
        primaryAccountEdit = contentView.findViewById(R.id.et_main_account);
        secondaryAccountEdit = contentView.findViewById(R.id.et_sub_account);
        primaryBindView = contentView.findViewById(R.id.tv_main_bind);
        secondaryBindView = contentView.findViewById(R.id.tv_sub_bind);
        loginView = contentView.findViewById(R.id.tv_sub_login);
        signOutView = contentView.findViewById(R.id.tv_sign_out);

        secondaryAccountEdit.setFocusable(false);
        primaryAccountEdit.setFocusable(false);
        primaryBindView.setOnClickListener(this);
        secondaryBindView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        signOutView.setOnClickListener(this);
        loadAccounts();
    }

    /**
     * Handles only request 216, which the secondary button starts, and requires a result-OK
     * Intent. Its boolean simple_data extra tells whether binding succeeded. On success, a local
     * type-1 account is built from the delivery_entity username without reloading from the server.
     * On failure, the secondary account is cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 216) {
            boolean success = data.getBooleanExtra("simple_data", false);
            if (success) {
                secondaryAccount = new StaffAccount();
                secondaryAccount.setUsername(data.getStringExtra("delivery_entity"));
                secondaryAccount.setType(1);
            } else {
                secondaryAccount = null;
            }
            refreshAccountViews();
        }
    }

    /**
     * Clicks that RepeatedlyClickUtils reports as too fast are dropped.
     */
    @Override
    public void onClick(View v) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                // An existing primary account opens the change flow; otherwise the email bind flow
                // opens.
                case R.id.tv_main_bind:
                    if (primaryAccount != null) {
                        showBindDialog(false);
                    } else {
                        showBindDialog(true);
                    }
                    break;
                case R.id.tv_sub_bind:
                    Intent bind = new Intent(getActivity(), UserBindActivity.class);
                    // Passes start_type 4 plus the current username when a secondary account
                    // exists, and start_type -1 for a fresh bind.
                    if (secondaryAccount != null) {
                        bind.putExtra("start_type", 4);
                        bind.putExtra("simple_data", secondaryAccount.getUsername());
                    } else {
                        bind.putExtra("start_type", -1);
                    }
                    startActivityForResult(bind, 216);
                    break;
                case R.id.tv_sub_login:
                    Intent viceLogin = new Intent(getActivity(), LoginActivity.class);
                    viceLogin.putExtra("start_type", 3);
                    // Login prefers the secondary account and falls back to the primary one; with
                    // neither set, nothing is started.
                    StaffAccount account = secondaryAccount == null ? primaryAccount : secondaryAccount;
                    if (account == null) {
                        break;
                    }
                    viceLogin.putExtra("simple_data", account.getUsername());
                    viceLogin.putExtra("not_simple_data", false);
                    startActivity(viceLogin);
                    break;
                case R.id.tv_sign_out:
                    // Sign out is passed to NetUtils with this fragment's handler and activity.
                    NetUtils.getInstance(getActivity()).signOut(handler, getActivity());
                    break;
                default:
                    break;
            }
        }
    }
}
