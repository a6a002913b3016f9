package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.CustomFieldDefinition;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<CustomFieldDefinition> generic type for Gson despite erasure.
 */
final class ApplyForActivityReplace$7$1 extends TypeToken<ArrayList<CustomFieldDefinition>> {
    ApplyForActivityReplace$7$1(final ApplyForActivityReplace$7 applyForActivityReplace$7) {
    }
}
