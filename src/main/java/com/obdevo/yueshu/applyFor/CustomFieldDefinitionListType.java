package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.CustomFieldDefinition;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<CustomFieldDefinition> generic type for Gson despite erasure.
 */
final class CustomFieldDefinitionListType extends TypeToken<ArrayList<CustomFieldDefinition>> {
    CustomFieldDefinitionListType(final CustomFieldsSubscriber outer) {
    }
}
