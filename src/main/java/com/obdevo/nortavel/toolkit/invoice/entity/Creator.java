/*
 * Rebuilds InvoiceEntity objects from a Parcel by calling InvoiceEntity's Parcel constructor, and
 * allocates typed InvoiceEntity arrays for InvoiceEntity.CREATOR.
 */
package com.obdevo.nortavel.toolkit.invoice.entity;

import a.b_2;
import a.c.b.i;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从 Parcel 创建发票内容
 */
@b_2
public final class Creator implements Parcelable.Creator {
    Creator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        i.b(source, "source");
        return new InvoiceEntity(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an InvoiceEntity array of the requested size with every slot null.
        return new InvoiceEntity[size];
    }
}
