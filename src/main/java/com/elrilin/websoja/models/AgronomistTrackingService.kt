/*
 * Holds a service entry with three nullable Double prices, three nullable strings, an index and a
 * checked flag. It extends GsonModel and is Parcelable. writeToParcel and the Parcel constructor
 * must share one field order: price, typeWeight, id, name, index, checked, priceKg, priceHa.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class AgronomistTrackingService(
        var price: Double? = 0.toDouble(),
        var typeWeight: String? = "",
        var id:String? = "",
        var name : String?="",
        var index : Int = 0,
        var checked: Boolean = false,
        var priceKg: Double? = 0.0,
        var  priceHa: Double?= 0.0
) : GsonModel(), Parcelable {
    /**
     * Each nullable Double is read as a 0/1 flag and then, if present, the value. Strings are read
     * directly, since readString returns null where writeString wrote null. Any non-zero Int
     * restores checked as true.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble()) {
    }

    /**
     * For example, price=null and typeWeight="a" write 0 and then "a", with no Double for price.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (price == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(price!!)
        }
        parcel.writeString(typeWeight)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(index)
        // Writing 1 or 0 lets the constructor's != 0 test restore the Boolean.
        parcel.writeInt(if (checked) 1 else 0)
        if (priceKg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(priceKg!!)
        }
        if (priceHa == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(priceHa!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AgronomistTrackingService> {
        override fun createFromParcel(parcel: Parcel): AgronomistTrackingService {
            return AgronomistTrackingService(parcel)
        }

        override fun newArray(size: Int): Array<AgronomistTrackingService?> {
            return arrayOfNulls(size)
        }
    }
}
