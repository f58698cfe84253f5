/*
 * Holds a genetic's name, photo and id and makes it Parcelable so it can travel in intents and
 * bundles. The parcel constructor reads the three strings in the order writeToParcel writes them.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Genetic(
    val name: String,
    val photo: String,
    val id: String
) : Parcelable {
  /**
   * All three fields are non-null, so a null string in the parcel throws at the !! instead of
   * building a Genetic.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!) {
  }

  /**
   * Written in the order the parcel constructor reads them: name, photo, id.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(photo)
    parcel.writeString(id)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Genetic> {
    override fun createFromParcel(parcel: Parcel): Genetic {
      return Genetic(parcel)
    }

    override fun newArray(size: Int): Array<Genetic?> {
      return arrayOfNulls(size)
    }
  }
}
