/*
 * Pairs an optional seller id with an optional rating id, and lets the pair be written to and read
 * back from a Parcel while also extending GsonModel.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class RequestContact(val sellerId: String?,
                          val ratingId: String?): GsonModel(),
    Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them, seller first; a null that was
     * written comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(),
         parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sellerId)
        parcel.writeString(ratingId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequestContact> {
        override fun createFromParcel(parcel: Parcel): RequestContact {
            return RequestContact(parcel)
        }

        override fun newArray(size: Int): Array<RequestContact?> {
            return arrayOfNulls(size)
        }
    }


}
