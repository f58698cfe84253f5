/*
 * Holds nine nullable Long values, each defaulting to 0, and makes them Parcelable. writeToParcel
 * writes each field in declaration order as an Int flag (0 for null, 1 for present), followed by
 * the Long only when the field is present. The Parcel constructor reads the same flag-then-value
 * pairs in the same order. CREATOR hands each parcel to that constructor.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Agrochemicals(
    var adama: Long? = 0,
    var bayer: Long? = 0,
    var basf: Long? = 0,
    var syngenta: Long? = 0,
    var corveta: Long? = 0,
    var fmc: Long? = 0,
    var ihara: Long? = 0,
    var upl: Long? = 0,
    var nufarm: Long? = 0
) : Parcelable {
    /**
     * A 0 flag yields null and reads no Long, so a null field comes back as null, not the default
     * 0. For example, adama=5 and bayer=null are read as the stream 1, 5, 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong()
    )

    /**
     * The block order must match the constructor's read order, or every later value shifts. The !!
     * is needed because a mutable var property cannot be smart-cast after its null check.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (adama == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(adama!!)
        }
        if (bayer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(bayer!!)
        }
        if (basf == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(basf!!)
        }
        if (syngenta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(syngenta!!)
        }
        if (corveta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(corveta!!)
        }
        if (fmc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(fmc!!)
        }
        if (ihara == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(ihara!!)
        }
        if (upl == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(upl!!)
        }
        if (nufarm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(nufarm!!)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Parcelable requires. The
     * framework calls createFromParcel to rebuild instances and newArray to allocate typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<Agrochemicals> {
        override fun createFromParcel(parcel: Parcel): Agrochemicals {
            return Agrochemicals(parcel)
        }

        override fun newArray(size: Int): Array<Agrochemicals?> {
            return arrayOfNulls(size)
        }
    }
}
