package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<ApplyForSummary> generic type for Gson despite erasure.
 */
final class ApplyForSummaryListType extends TypeToken<ArrayList<ApplyForSummary>> {
    ApplyForSummaryListType(final ApplySummarySubscriber outer) {
    }
}
