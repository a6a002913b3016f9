/*
 * Loads the custom field definitions for the application form and shows those for travel
 * applications. Successful data is filtered to definitions whose document type is APPLY_TRAVEL. If
 * any remain, the document section is made visible and a CustomFieldAdapter is built over them,
 * restoring the entity's saved field instances. getCustomDocumentComplete(true) is called after
 * success and also on logic error 2007, so the activity learns that the load has ended either way;
 * onStart does nothing here.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.CustomFieldAdapter;
import com.obdevo.yueshu.applyFor.model.CustomFieldDefinition;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.view.decoration.ItemSpacingDecoration;

import java.util.ArrayList;

final class CustomFieldsSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    /**
     * Argument enableOutput is ignored; false is always passed to the base subscriber.
     */
    CustomFieldsSubscriber(final ApplyForActivityReplace activity, final Handler handler, final Context context, final boolean enableOutput) {
        super(handler, context, false);
        this.activity = activity;
    }

    @Override
    protected final void onLogicError(final int code, final String message, final JsonElement data) {
        // Code 2007 reports completion before the base error handling runs.
        if (code == 2007) {
            this.activity.getCustomDocumentComplete(true);
        }
        super.onLogicError(code, message, data);
    }

    @Override
    protected final void onSuccess(@Nullable final JsonElement jsonElement) {
        final ArrayList<CustomFieldDefinition> definitions = this.activity.gson.fromJson(jsonElement, new CustomFieldDefinitionListType(this).getType());
        final ArrayList<CustomFieldDefinition> travelDefinitions = new ArrayList<CustomFieldDefinition>();
        // A null or JSON-null element gives a null list, which is replaced by an empty one, so the
        // loop runs zero times and no section is shown.
        for (final CustomFieldDefinition definition : definitions != null ? definitions : new ArrayList<CustomFieldDefinition>()) {
            if ("APPLY_TRAVEL".equals(definition.getDocumentType())) {
                travelDefinitions.add(definition);
            }
        }
        if (travelDefinitions.size() > 0) {
            this.activity.documentContainer.setVisibility(View.VISIBLE);
            this.activity.documentTitle.setVisibility(View.VISIBLE);
            this.activity.documentRecycler.setVisibility(View.VISIBLE);
            this.activity.documentRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
            final ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration();
            // The spacing uses the dp12 dimension converted to pixels.
            itemSpacingDecoration.setSpacing(this.activity.getResources().getDimensionPixelSize(R.dimen.dp12));
            this.activity.documentRecycler.addItemDecoration(itemSpacingDecoration);
            // The adapter is stored on the activity, where other code, such as the approval reset
            // warning, reads it.
            this.activity.documentAdapter = new CustomFieldAdapter<CustomFieldDefinition>(this.activity, travelDefinitions);
            // Saved instances are restored before the adapter is attached, so the first bind shows
            // them; this is skipped when the instance list is empty.
            if (!CommonUtils.INSTANCE.isListEmpty(this.activity.applyEntity.getCustomFieldInstances())) {
                this.activity.documentAdapter.restoreSelections(this.activity.applyEntity.getCustomFieldInstances());
            }
            this.activity.documentRecycler.setAdapter(this.activity.documentAdapter);
        }
        this.activity.getCustomDocumentComplete(true);
    }

    @Override
    public final void onStart() {
    }
}
