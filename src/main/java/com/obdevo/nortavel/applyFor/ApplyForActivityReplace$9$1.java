package com.obdevo.nortavel.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.ApplyInfo;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<ApplyInfo> generic type for Gson despite erasure.
 */
final class ApplyForActivityReplace$9$1 extends TypeToken<ArrayList<ApplyInfo>> {
    ApplyForActivityReplace$9$1(final ApplyForActivityReplace$9 applyForActivityReplace$9) {
    }
}
