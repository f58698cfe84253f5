/*
 * Holds one variety's data as an immutable data class that can be turned into JSON through
 * GsonModel and passed between Android components as a Parcelable. Parcel reads are positional, so
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR links that
 * constructor to the platform.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Variety(
        val stars: Long?,
        val name: String = "",
        val geneticId: String?,
        val geneticName: String?,
        val maturationId: String?,
        val maturationName: String?,
        val technologyName: String?,
        val technologyId: String?,
        val photo: String?,
        val geneticPhoto: String?,
        val description: String?,
        val id: String?
) : GsonModel(), Parcelable {
    /**
     * Reads in writeToParcel's order: first an int flag, where 0 means stars is null and anything
     * else means a long follows, then eleven strings in parameter order; a null name falls back to
     * "".
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it == 0) null else parcel.readLong() },
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * String conversion yields only name, not the full data-class listing.
     */
    override fun toString() = name

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The int marker lets the reader tell null from a value: stars = 5 writes 1 and then 5,
        // while null writes only 0.
        if (stars != null) {
            parcel.writeInt(1)
            parcel.writeLong(stars)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(name)
        parcel.writeString(geneticId)
        parcel.writeString(geneticName)
        parcel.writeString(maturationId)
        parcel.writeString(maturationName)
        parcel.writeString(technologyName)
        parcel.writeString(technologyId)
        parcel.writeString(photo)
        parcel.writeString(geneticPhoto)
        parcel.writeString(description)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Variety> {
        override fun createFromParcel(parcel: Parcel): Variety {
            return Variety(parcel)
        }

        override fun newArray(size: Int): Array<Variety?> {
            return arrayOfNulls(size)
        }
    }
}
