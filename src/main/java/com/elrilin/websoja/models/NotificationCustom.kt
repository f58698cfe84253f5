/*
 * Moves a notification record between Android components by flattening it into a Parcel and
 * rebuilding it field by field. Nullable numbers go out as a flag, 1 or 0, followed by the value
 * only when the flag is 1. Strings rely on writeString's own null handling. The Parcel constructor
 * must read in exactly the order writeToParcel writes.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class NotificationCustom(val created: Long?, val referenceId: String?, val profileId: String?, val content: String?, val adValue: Double?, val dateRead: Long?, val typeNotification: Int?, val route: Int?, val id: String?) : GsonModel(), Parcelable {
    /**
     * A flag of 0 yields null without reading a value. For example, a null created leaves a single
     * int, so the next read is referenceId.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block ends in writeLong, which returns Unit rather than null, so the elvis
        // branch runs only when created itself is null.
        created?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(referenceId)
        parcel.writeString(profileId)
        parcel.writeString(content)
        adValue?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        }?: parcel.writeInt(0)
        dateRead?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        typeNotification?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        route?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationCustom> {
        override fun createFromParcel(parcel: Parcel): NotificationCustom {
            return NotificationCustom(parcel)
        }

        override fun newArray(size: Int): Array<NotificationCustom?> {
            return arrayOfNulls(size)
        }
    }
}
