/*
 * Pairs a question id with its selected option strings and parcels both, using the Parcel
 * string-list helpers so the list length travels with the data.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Choice (
    var questionId: String?,
    var options: MutableList<String> = ArrayList()
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionId)
        parcel.writeStringList(options)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Choice> {
        override fun createFromParcel(parcel: Parcel): Choice {
            // Reads in write order: the id first, then the list.
            return Choice(parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<Choice?> {
            return arrayOfNulls(size)
        }
    }
}
