package com.obdevo.nortavel.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.DocumentItem;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<DocumentItem> generic type for Gson despite erasure.
 */
final class ApplyForActivityReplace$7$1 extends TypeToken<ArrayList<DocumentItem>> {
    ApplyForActivityReplace$7$1(final ApplyForActivityReplace$7 applyForActivityReplace$7) {
    }
}
