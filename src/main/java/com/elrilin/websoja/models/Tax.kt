/*
 * Holds a tax record with a numeric value, two integer type codes and an id, and moves it through
 * Android Parcels. writeToParcel and CREATOR.createFromParcel must keep the same field order and
 * flag scheme, or reads shift onto the wrong fields.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Tax(
    var value: Double? = 0.0,
    var typeTax: Int? = 0,
    var typePaymentAdvertisement: Int? = 0,
    var id: String? = "",
): GsonModel(), Parcelable {

    override fun toString(): String {
        return "value='" + value + ", typeTax='" + typeTax +
            ", typePaymentAdvertisement='" + typePaymentAdvertisement + "', id='" + id + "'"
    }

    override fun describeContents(): Int = 0

    /**
     * Writes 1 plus the field for a non-null value, or 0 alone for null. For example, value null
     * and typeTax 3 write 0, 1, 3.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (value != null) {
            parcel.writeInt(1)
            parcel.writeDouble(value!!)
        } else {
            parcel.writeInt(0)
        }
        if (typeTax != null) {
            parcel.writeInt(1)
            parcel.writeInt(typeTax!!)
        } else {
            parcel.writeInt(0)
        }
        if (typePaymentAdvertisement != null) {
            parcel.writeInt(1)
            parcel.writeInt(typePaymentAdvertisement!!)
        } else {
            parcel.writeInt(0)
        }
        // id needs no flag because writeString and readString carry null themselves.
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<Tax> {
        // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
        override fun createFromParcel(parcel: Parcel
        ) = Tax(
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString()
        )

        /**
         * Gives an array of the requested size with every slot starting as null.
         */
        override fun newArray(size: Int): Array<Tax?> {
            return arrayOfNulls(size)
        }
    }
}
