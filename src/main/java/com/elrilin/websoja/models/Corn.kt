/*
 * Corn holds eight nullable Long counters, each defaulting to 0, and can be passed through an
 * Android Parcel. writeToParcel emits every field in declaration order as an int presence flag
 * and, when the value is non-null, its long. createFromParcel reads the same sequence back, so the
 * field order in both methods must stay identical. Adding, removing or reordering a field means
 * changing the constructor, the write blocks and the read arguments together.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * With the defaults, Corn() has every count at 0; a field is null only when set to null or read
 * back from a zero flag.
 */
data class Corn(
    var dekalb: Long? = 0,
    var pioneer: Long? = 0,
    var sementesAgroceres: Long? = 0,
    var morgan: Long? = 0,
    var brevant: Long? = 0,
    var syngenta: Long? = 0,
    var nidera: Long? = 0,
    var etc: Long? = 0
) : Parcelable {

    // Each nullable value is written as a presence flag followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the mutable property into a local val lets Kotlin smart-cast it to a non-null
        // Long for writeLong; the same pattern repeats for each field below.
        val dekalb = this.dekalb
        if (dekalb != null) {
            parcel.writeInt(1)
            parcel.writeLong(dekalb)
        } else {
            parcel.writeInt(0)
        }
        val pioneer = this.pioneer
        if (pioneer != null) {
            parcel.writeInt(1)
            parcel.writeLong(pioneer)
        } else {
            parcel.writeInt(0)
        }
        val sementesAgroceres = this.sementesAgroceres
        if (sementesAgroceres != null) {
            parcel.writeInt(1)
            parcel.writeLong(sementesAgroceres)
        } else {
            parcel.writeInt(0)
        }
        val morgan = this.morgan
        if (morgan != null) {
            parcel.writeInt(1)
            parcel.writeLong(morgan)
        } else {
            parcel.writeInt(0)
        }
        val brevant = this.brevant
        if (brevant != null) {
            parcel.writeInt(1)
            parcel.writeLong(brevant)
        } else {
            parcel.writeInt(0)
        }
        val syngenta = this.syngenta
        if (syngenta != null) {
            parcel.writeInt(1)
            parcel.writeLong(syngenta)
        } else {
            parcel.writeInt(0)
        }
        val nidera = this.nidera
        if (nidera != null) {
            parcel.writeInt(1)
            parcel.writeLong(nidera)
        } else {
            parcel.writeInt(0)
        }
        // This is the last of the eight blocks, and its position must match the last constructor
        // argument read in createFromParcel.
        val etc = this.etc
        if (etc != null) {
            parcel.writeInt(1)
            parcel.writeLong(etc)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Corn> {
        override fun createFromParcel(parcel: Parcel): Corn {
            // Kotlin evaluates arguments left to right, so each flag and long is read in write
            // order; a stream of 1, 5, 0, then more fields yields dekalb = 5 and pioneer = null.
            return Corn(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        /**
         * The Parcelable framework fills this null-initialised array when unparcelling arrays of
         * Corn.
         */
        override fun newArray(size: Int): Array<Corn?> {
            return arrayOfNulls(size)
        }
    }
}
