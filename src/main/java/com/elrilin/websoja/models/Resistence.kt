/*
 * Holds an id and a name, both nullable and defaulting to empty strings, and writes them to a
 * Parcel and reads them back in id-then-name order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Resistence(
    var id: String? = "",
    var name: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }


    // Método toString
    override fun toString(): String {
        // Gives a short form such as id=7, name=X; a null field prints as the word null.
        return "id=$id, name=$name"
    }

    companion object CREATOR : Parcelable.Creator<Resistence> {
        override fun createFromParcel(parcel: Parcel): Resistence {
            return Resistence(parcel)
        }

        override fun newArray(size: Int): Array<Resistence?> {
            return arrayOfNulls(size)
        }
    }
}
