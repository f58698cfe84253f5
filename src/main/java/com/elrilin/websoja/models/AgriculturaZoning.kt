/*
 * Holds a zoning entry's uf, id and name strings and moves them through an Android Parcel in that
 * order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class AgriculturaZoning(val uf: String, val id: String, val name: String) : GsonModel(), Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them; a mismatch would assign
     * values to the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uf)
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AgriculturaZoning> {
        override fun createFromParcel(parcel: Parcel): AgriculturaZoning {
            return AgriculturaZoning(parcel)
        }

        override fun newArray(size: Int): Array<AgriculturaZoning?> {
            return arrayOfNulls(size)
        }
    }
}
