/*
 * Stores a dated quantity and lets it travel through an Android Parcel, writing each nullable
 * field as an int presence flag followed by its value.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class History(
    var date: Long? = 0,
    var quantity: Double? = 0.0
) : GsonModel(), Parcelable {
  /**
   * Each read checks the flag first, and a 0 gives null without consuming a value. For example, a
   * null date with quantity 2.5 is stored as 0, 1, 2.5.
   */
  constructor(parcel: Parcel) : this(
      if (parcel.readInt() != 0) parcel.readLong() else null,
      if (parcel.readInt() != 0) parcel.readDouble() else null) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    date?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    } ?: parcel.writeInt(0)
    quantity?.let {
      parcel.writeInt(1)
      parcel.writeDouble(it)
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<History> {
    override fun createFromParcel(parcel: Parcel): History {
      return History(parcel)
    }

    override fun newArray(size: Int): Array<History?> {
      return arrayOfNulls(size)
    }
  }
}
