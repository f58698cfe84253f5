/*
 * Holds per-state advertisement figures, namely totals, a percent and a hectare indicator, and
 * flattens them into an Android Parcel so they can pass between components.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class AdvertisementGreaterAccess(
        val totalHectareIndicator: Long = 0,
        val percent: Double = 0.0,
        val stateName: String = "",
        val stateUf: String = "",
        val total: Long = 0
) : GsonModel(), Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string read from the
     * parcel becomes empty, keeping both names non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong()
    ) {
    }

    /**
     * Changing this order requires changing the Parcel constructor the same way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(totalHectareIndicator)
        parcel.writeDouble(percent)
        parcel.writeString(stateName)
        parcel.writeString(stateUf)
        parcel.writeLong(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvertisementGreaterAccess> {
        override fun createFromParcel(parcel: Parcel): AdvertisementGreaterAccess {
            return AdvertisementGreaterAccess(parcel)
        }

        override fun newArray(size: Int): Array<AdvertisementGreaterAccess?> {
            return arrayOfNulls(size)
        }
    }
}
