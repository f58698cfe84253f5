/*
 * Pairs a state ID with a long value, serializable to JSON through GsonModel and passable as a
 * Parcelable.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class ViewsOnState(
        val stateID: String,
        val value: Long
) : GsonModel(), Parcelable {
    /**
     * Reads stateID and then value, matching writeToParcel's order; the !! throws if the parcel
     * yields a null string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stateID)
        parcel.writeLong(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ViewsOnState> {
        override fun createFromParcel(parcel: Parcel): ViewsOnState {
            return ViewsOnState(parcel)
        }

        override fun newArray(size: Int): Array<ViewsOnState?> {
            return arrayOfNulls(size)
        }
    }
}
