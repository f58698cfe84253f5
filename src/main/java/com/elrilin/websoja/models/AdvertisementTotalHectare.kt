/*
 * Wraps a single hectare total and carries it across an Android Parcel as one double.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class AdvertisementTotalHectare(
        val totalHectareIndicator: Double = 0.0
) : GsonModel(), Parcelable {
    /**
     * Reads back the only value writeToParcel writes, so any added field must be written and read
     * in the same position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(totalHectareIndicator)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvertisementTotalHectare> {
        override fun createFromParcel(parcel: Parcel): AdvertisementTotalHectare {
            return AdvertisementTotalHectare(parcel)
        }

        override fun newArray(size: Int): Array<AdvertisementTotalHectare?> {
            return arrayOfNulls(size)
        }
    }
}
