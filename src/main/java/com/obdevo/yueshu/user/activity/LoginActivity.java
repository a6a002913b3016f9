/*
 * Hosts the login screen and chooses its fragment from intent extras. Without a start_type extra
 * it shows the full LoginFragment. Otherwise it shows SimpleLoginFragment with the passed
 * simple_data. A back press from the simple screen switches to the full login instead of leaving.
 */
package com.obdevo.yueshu.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.user.account.LoginFragment;
import com.obdevo.yueshu.user.fragment.SimpleLoginFragment;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.List;

public class LoginActivity extends BaseActivity {


    private boolean notSimpleData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        BaseFragment fragment = null;

        // -1 only means the extra is absent; any supplied value, including 0, selects the simple
        // fragment.
        int type = getIntent().getIntExtra("start_type", -1);
        notSimpleData = getIntent().getBooleanExtra("not_simple_data", true);

        if (type == -1) {
            fragment = new LoginFragment();
        } else {
            fragment = new SimpleLoginFragment();
            //带数据进入的
            Bundle bundle = new Bundle();
            // Always passes 0 to the fragment, whatever start_type the intent carried.
            bundle.putInt("start_type", 0);
            bundle.putString("simple_data", getIntent().getStringExtra("simple_data"));
            fragment.setArguments(bundle);
        }

        replace(fragment, R.id.container);

    }

    @Override
    public void onBackPressed() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Re-evaluated only while the flag is true. On the first back press from
        // SimpleLoginFragment it stays true and LoginFragment replaces it. The next press finds
        // LoginFragment first, clears the flag and leaves normally.
        if (notSimpleData && !CommonUtils.INSTANCE.isListEmpty(fragments)) {
            notSimpleData = fragments.get(0) instanceof SimpleLoginFragment;
        }
        if (notSimpleData) {
            replace(new LoginFragment(), R.id.container);
        } else {
            super.onBackPressed();
        }
    }
}
