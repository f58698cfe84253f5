/*
 * Holds an id and name pair that round-trips through a Parcel as two strings, id first, read back
 * in the same order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class PmsFilter(var id: String? = "", var name: String? = "") : GsonModel(), Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name is printed under the label pmsValue, the same layout Pms uses. A null name prints
     * as the text null, as in id='3', pmsValue='null'.
     */
    override fun toString(): String {
        return "id='" + id + "', pmsValue='" + name + "'"
    }


    companion object CREATOR : Parcelable.Creator<PmsFilter> {
        override fun createFromParcel(parcel: Parcel): PmsFilter {
            return PmsFilter(parcel)
        }

        override fun newArray(size: Int): Array<PmsFilter?> {
            return arrayOfNulls(size)
        }
    }
}
