/*
 * Kinds of custom field a CustomFieldDefinition can declare.
 */
package com.obdevo.yueshu.applyFor.model;

public enum FieldType {
    INPUT, RADIO_BOX, CHECK_BOX
}
