/*
 * Holds a maturation stage's name, photo and id as non-null strings and parcels them in that
 * order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Maturation(
    val name: String,
    val photo: String,
    val id: String
) : GsonModel(), Parcelable {
  /**
   * The !! requires each string to be present, so a null in the parcel throws
   * NullPointerException.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!) {
  }

  /**
   * Anything that calls toString, such as a list display, shows only the name.
   */
  override fun toString(): String {
    return name
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(photo)
    parcel.writeString(id)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Maturation> {
    override fun createFromParcel(parcel: Parcel): Maturation {
      return Maturation(parcel)
    }

    override fun newArray(size: Int): Array<Maturation?> {
      return arrayOfNulls(size)
    }
  }
}
