/*
 * Carries a filter entry's title, subtitle, active flag and type, and turns them into a Parcel and
 * back. writeToParcel and the Parcel constructor must keep the same field order and presence
 * flags.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class TableFilterItem(
    var title: String? = "",
    var subtitle: String? = null,
    var active: Boolean? = false,
    var type:TypeFilter? = null
) : Parcelable {
    /**
     * Reads fields in the order they were written. For active and type, a leading int of zero
     * means null; otherwise the value follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let{ parcel.readInt() != 0 },
        parcel.readInt().takeIf { it != 0 }?.let {  TypeFilter.valueOf(parcel.readString()!!) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        // Writes 1 and then the boolean as 1 or 0, so true becomes 1,1 and null becomes a single
        // 0.
        active?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // Type travels by enum name, which the reader turns back into the enum with valueOf.
        type?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TableFilterItem> {
        override fun createFromParcel(parcel: Parcel): TableFilterItem {
            return TableFilterItem(parcel)
        }

        override fun newArray(size: Int): Array<TableFilterItem?> {
            return arrayOfNulls(size)
        }
    }


}
