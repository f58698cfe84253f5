/*
 * Holds a headquarter record (owner, climatization flag, sales total, nested Soy, Corn and
 * Agrochemicals objects, and an address) so it can be passed through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. Each nullable
 * non-string field is preceded by an int presence flag.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Headquarter(
  var userID: String? = null,
  var userName: String? = "",
  var isClimatized: Boolean? = false,
  var sells: Double = 0.0,
  var soy: Soy? = Soy(),
  var corn: Corn? = Corn(),
  var agrochemicals: Agrochemicals? = Agrochemicals(),
  var cep: String? = "",
  var street: String? = "",
  var number: String? = "",
  var complement: String? = "",
  var district: String? = "",
  var city: String? = "",
  var state: String? = "",
  var id: String? = null
)  : GsonModel(), Parcelable {
  /**
   * Reads the fields back in exactly the order writeToParcel wrote them. A flag of 0 yields null
   * without consuming a value, so one flag out of step shifts every later read.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
      parcel.readDouble(),if(parcel.readInt() != 0) Soy.CREATOR.createFromParcel(parcel) else null,
      if(parcel.readInt() != 0) Corn.CREATOR.createFromParcel(parcel) else null,
      if(parcel.readInt() != 0)  Agrochemicals.CREATOR.createFromParcel(parcel) else null,
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(userID)
    parcel.writeString(userName)
    // A Boolean takes two ints, a presence flag and then the value: true writes 1,1, false writes
    // 1,0 and null writes only 0.
    isClimatized?.let {
      parcel.writeInt(1)
      parcel.writeInt(if(it) 1 else 0)
    } ?: parcel.writeInt(0)
    // sells is non-null, so it is written without a presence flag.
    parcel.writeDouble(sells)
    // Each nested object is written inline after a 1 flag and is rebuilt on read through its own
    // CREATOR.
    soy?.let {
      parcel.writeInt(1)
      it.writeToParcel(
          parcel,
          0
      )
    } ?: parcel.writeInt(0)
    corn?.let {
      parcel.writeInt(1)
      it.writeToParcel(
          parcel,
          0
      )
    } ?: parcel.writeInt(0)
    agrochemicals?.let {
      parcel.writeInt(1)
      it.writeToParcel(
          parcel,
          0
      )
    } ?: parcel.writeInt(0)
    // The strings need no flag, because writeString and readString carry null themselves.
    parcel.writeString(cep)
    parcel.writeString(street)
    parcel.writeString(number)
    parcel.writeString(complement)
    parcel.writeString(district)
    parcel.writeString(city)
    parcel.writeString(state)
    parcel.writeString(id)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The creator the Parcelable contract uses to rebuild Headquarter instances and allocate arrays
   * of them.
   */
  companion object CREATOR : Parcelable.Creator<Headquarter> {
    override fun createFromParcel(parcel: Parcel): Headquarter {
      return Headquarter(parcel)
    }

    override fun newArray(size: Int): Array<Headquarter?> {
      return arrayOfNulls(size)
    }
  }
}
