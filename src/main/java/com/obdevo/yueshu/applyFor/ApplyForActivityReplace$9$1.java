package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<ApplyForSummary> generic type for Gson despite erasure.
 */
final class ApplyForActivityReplace$9$1 extends TypeToken<ArrayList<ApplyForSummary>> {
    ApplyForActivityReplace$9$1(final ApplyForActivityReplace$9 applyForActivityReplace$9) {
    }
}
