/*
 * Company-level definition of a custom form field: besides the id, name, order and values held by
 * CustomFieldInstance, it fixes the field type, whether it is required, the owning company and
 * document type, and creation and update stamps, all final and set once in the constructor.
 */
package com.obdevo.yueshu.applyFor.model;

import java.util.ArrayList;

public final class CustomFieldDefinition extends CustomFieldInstance {
    private final FieldType fieldType;
    private final boolean required;
    private final String companyId;
    private final String documentType;
    private final String createdAt;
    private final String updatedAt;

    /**
     * The four shared values go to the superclass, which leaves them mutable through its final
     * setters; the six added here cannot change after construction.
     */
    public CustomFieldDefinition(String fieldId, String companyId, String documentType, String fieldName, FieldType fieldType, ArrayList<String> fieldValues, boolean required, int orderNum, String createdAt, String updatedAt) {
        super(fieldId, fieldName, orderNum, fieldValues);
        this.fieldType = fieldType;
        this.required = required;
        this.companyId = companyId;
        this.documentType = documentType;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public final String getCompanyId() {
        return this.companyId;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final String getDocumentType() {
        return this.documentType;
    }

    public final FieldType getFieldType() {
        return this.fieldType;
    }

    /**
     * Named getRequired rather than isRequired; the value is fixed by the constructor.
     */
    public final boolean getRequired() {
        return this.required;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }
}
