/*
 * Holds an id and pmsValue pair that round-trips through a Parcel as two strings, id first. Its
 * toString gives a quoted one-line form.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Pms(var id: String? = "", var pmsValue: String? = "") : GsonModel(), Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pmsValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * String concatenation renders a null field as the text null. For example, Pms(null, "5")
     * gives id='null', pmsValue='5'.
     */
    override fun toString(): String {
        return "id='" + id + "', pmsValue='" + pmsValue + "'"
    }


    companion object CREATOR : Parcelable.Creator<Pms> {
        override fun createFromParcel(parcel: Parcel): Pms {
            return Pms(parcel)
        }

        override fun newArray(size: Int): Array<Pms?> {
            return arrayOfNulls(size)
        }
    }
}
