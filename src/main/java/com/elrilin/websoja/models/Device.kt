/*
 * Device pairs a device id with a registration flag, extends GsonModel and is Parcelable, writing
 * and reading the two fields in matching order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Device(
    val deviceId: String,
    val isRegister: Boolean
) : GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceId)
        // Parcel is written with an int here, 1 for true and 0 for false.
        parcel.writeInt(if (isRegister) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Device> {
        override fun createFromParcel(parcel: Parcel): Device {
            return Device(
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Device?> {
            return arrayOfNulls(size)
        }
    }

}
