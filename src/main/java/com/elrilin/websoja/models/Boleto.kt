/*
 * Carries bank-slip payment details and writes them to a Parcel field by field, with the creator
 * reading them back in the same order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Boleto  (
    val isBankSlip: Boolean = true,
    val bankSlipBarCode: String = "",
    val bankSlipUrl: String = "",
    val bankSlipDueDate: String = "",
    val value: Double = 0.0
) : GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as an int, 1 for true and 0 for false; on reading, any nonzero value
        // counts as true.
        parcel.writeInt(if (isBankSlip) 1 else 0)
        parcel.writeString(bankSlipBarCode)
        parcel.writeString(bankSlipUrl)
        parcel.writeString(bankSlipDueDate)
        parcel.writeDouble(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Boleto> {
        override fun createFromParcel(parcel: Parcel): Boleto {
            return Boleto(
                parcel.readInt() != 0,
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Boleto?> {
            return arrayOfNulls(size)
        }
    }
}
