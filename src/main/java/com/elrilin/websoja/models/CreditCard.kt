/*
 * CreditCard holds card details and an optional id, extends GsonModel and is Parcelable.
 * writeToParcel writes the fields in declaration order, and createFromParcel must read them in
 * that same order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class CreditCard(
    val name: String = "",
    val number: String = "",
    val expMonth: Long = 0L,
    val cvv: String = "",
    val expYear: Long = 0L,
    val flag: String = "",
    val id: String?
) : GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(number)
        parcel.writeLong(expMonth)
        parcel.writeString(cvv)
        parcel.writeLong(expYear)
        parcel.writeString(flag)
        // id is the only nullable field; writeString accepts null, so a missing id survives the
        // round trip.
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreditCard> {
        override fun createFromParcel(parcel: Parcel): CreditCard {
            // The !! on the first four strings asserts they were written non-null, which the
            // non-null properties guarantee; id is read without it so null is kept.
            return CreditCard(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CreditCard?> {
            return arrayOfNulls(size)
        }
    }
}
