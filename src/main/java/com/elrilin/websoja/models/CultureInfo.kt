/*
 * CultureInfo pairs a name, an area value and a culture id with an optional required flag, extends
 * GsonModel and is Parcelable. The three plain fields are written directly. The nullable Boolean
 * is encoded as a presence int followed by a value int, and createFromParcel decodes it in the
 * same order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class CultureInfo(
    var name: String = "",
    var ha: Double = 0.0,
    var cultureId: String = "",
    var required: Boolean? = null
) : GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeDouble(ha)
        parcel.writeString(cultureId)
        // Presence flag followed by the boolean value when set.
        val required = this.required
        if (required != null) {
            parcel.writeInt(1)
            // The Boolean is stored as 1 for true and 0 for false, after the presence flag.
            parcel.writeInt(if (required) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CultureInfo> {
        override fun createFromParcel(parcel: Parcel): CultureInfo {
            return CultureInfo(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<CultureInfo?> {
            return arrayOfNulls(size)
        }
    }
}
