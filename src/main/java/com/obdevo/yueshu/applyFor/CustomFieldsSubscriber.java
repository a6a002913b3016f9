package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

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
     * Argument b is ignored; false is always passed to the base subscriber.
     */
    CustomFieldsSubscriber(final ApplyForActivityReplace activity, final Handler handler, final Context context, final boolean b) {
        super(handler, context, false);
        this.activity = activity;
    }

    @Override
    protected final void onLogicError(final int n, final String s, final JsonElement jsonElement) {
        // Code 2007 still marks custom document loading as complete, then the usual error handling
        // runs.
        if (n == 2007) {
            this.activity.getCustomDocumentComplete(true);
        }
        super.onLogicError(n, s, jsonElement);
    }

    @Override
    protected final void onSuccess(@Nullable final JsonElement jsonElement) {
        final ArrayList<CustomFieldDefinition> list = (ArrayList<CustomFieldDefinition>)this.activity.gson.fromJson(jsonElement, new CustomFieldDefinitionListType(this).getType());
        final ArrayList<CustomFieldDefinition> list2 = new ArrayList<CustomFieldDefinition>();
        for (final CustomFieldDefinition documentItem : list != null ? list : new ArrayList<CustomFieldDefinition>()) {
            // Only APPLY_TRAVEL documents are shown; other document types are dropped.
            if ("APPLY_TRAVEL".equals(documentItem.getDocumentType())) {
                list2.add(documentItem);
            }
        }
        // With no matching documents the section keeps its current visibility and no adapter is
        // created.
        if (list2.size() > 0) {
            this.activity.documentContainer.setVisibility(0);
            this.activity.documentTitle.setVisibility(0);
            this.activity.documentRecycler.setVisibility(0);
            this.activity.documentRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
            final ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration();
            itemSpacingDecoration.setSpacing(this.activity.getResources().getDimensionPixelSize(R.dimen.dp12));
            this.activity.documentRecycler.addItemDecoration(itemSpacingDecoration);
            this.activity.documentAdapter = new CustomFieldAdapter<CustomFieldDefinition>(this.activity, list2);
            // Existing field values from applyEntity are loaded into the adapter before it is
            // attached.
            if (!CommonUtils.INSTANCE.isListEmpty(this.activity.applyEntity.getCustomFieldInstances())) {
                this.activity.documentAdapter.restoreSelections(this.activity.applyEntity.getCustomFieldInstances());
            }
            this.activity.documentRecycler.setAdapter(this.activity.documentAdapter);
        }
        // Completion is signalled on every success, whether or not any documents were shown.
        this.activity.getCustomDocumentComplete(true);
    }

    @Override
    public final void onStart() {
    }
}
