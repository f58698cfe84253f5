/*
 * Describes an agro service with a name, per-kilogram and per-hectare prices, a created value and
 * a checked flag, and serializes it to an Android Parcel, marking each nullable number so null
 * survives the round trip.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class AgroService(var created: Long? = 0,
                       var name :String? = "",
                       var priceKg: Double? = 0.toDouble(),
                       var priceHa: Double? = 0.toDouble(),
                       var id: String? = "",
                       var checked: Boolean = false) : GsonModel(), Parcelable {

    /**
     * Each nullable number is preceded by an int: nonzero means the value follows, zero means null
     * and nothing follows; checked is stored as 1 or 0.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readString(),
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: created = 5 writes 1 then 5; created = null writes only 0.
        created?. let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(name)
        priceKg?. let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        priceHa?. let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
        parcel.writeInt(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AgroService> {
        override fun createFromParcel(parcel: Parcel): AgroService {
            return AgroService(parcel)
        }

        override fun newArray(size: Int): Array<AgroService?> {
            return arrayOfNulls(size)
        }
    }
}
