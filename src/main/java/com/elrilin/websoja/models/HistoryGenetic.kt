/*
 * Records a dated quantity of a named genetic for Parcel transfer. The nullable date and quantity
 * each get an int flag before their value, while the two strings are written directly.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class HistoryGenetic(
    var date: Long? = 0,
    var geneticID: String? = "",
    var geneticName: String? = "",
    var quantity: Long? = 0
) : GsonModel(), Parcelable {
  /**
   * Reads in the order date, geneticID, geneticName, quantity, matching writeToParcel. Changing
   * the order on either side misreads the stream.
   */
  constructor(parcel: Parcel) : this(
      if (parcel.readInt() != 0) parcel.readLong() else null,
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() != 0) parcel.readLong() else null) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    date?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    } ?: parcel.writeInt(0)
    parcel.writeString(geneticID)
    parcel.writeString(geneticName)
    // quantity is a Long here, unlike the Double in History, so it is written with writeLong.
    quantity?.let {
      parcel.writeInt(1)
      parcel.writeLong(it)
    } ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<HistoryGenetic> {
    override fun createFromParcel(parcel: Parcel): HistoryGenetic {
      return HistoryGenetic(parcel)
    }

    override fun newArray(size: Int): Array<HistoryGenetic?> {
      return arrayOfNulls(size)
    }
  }
}
