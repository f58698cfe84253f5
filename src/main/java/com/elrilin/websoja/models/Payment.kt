/*
 * Packs a payment choice into a Parcel as a string, an int and a string, and reads them back in
 * that order. The choice is a card id or a bank slip flag, plus an ad id.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Payment(val creditCardId : String? = "", val isBankSlip: Boolean = false, val AdId : String) : GsonModel(), Parcelable {
    /**
     * AdId is non-null, so a null string at that position makes the !! throw. writeToParcel never
     * writes a null there.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(creditCardId)
        parcel.writeInt(if (isBankSlip) 1 else 0)
        parcel.writeString(AdId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Payment> {
        override fun createFromParcel(parcel: Parcel): Payment {
            return Payment(parcel)
        }

        override fun newArray(size: Int): Array<Payment?> {
            return arrayOfNulls(size)
        }
    }
}
