/*
 * Holds nine nullable Long fields, each defaulting to 0, and passes them between Android
 * components as a Parcelable. One value has two private fields differing only in case: getSoyTech
 * reads whichever is positive, and setSoyTech writes both. writeToParcel and
 * CREATOR.createFromParcel form a pair, so both must handle the same fields in the same order.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Soy(
    var monsoy: Long? = 0,
    var brasmax: Long? = 0,
    var nidera: Long? = 0,
    var tmg: Long? = 0,
    var embrapa: Long? = 0,
    private var soytech: Long? = 0,
    private var soyTech: Long? = 0,
    var coodetec: Long? = 0,
    var etc: Long? = 0
) : Parcelable {

    // The value may arrive under either spelling; the first positive one wins.
    fun getSoyTech(): Long {
        return (soytech ?: 0L).takeIf { it > 0L }
            ?: (soyTech ?: 0L).takeIf { it > 0L }
            ?: 0L
    }

    /**
     * Writes both spellings so getSoyTech returns the new value whichever field it checks first;
     * passing null or zero makes it return 0.
     */
    fun setSoyTech(soytech: Long?) {
        this.soytech = soytech
        soyTech = soytech
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field becomes an int marker: 1 followed by the long when non-null, or just 0 when null.
     * For example, monsoy = 5 writes 1 then 5, while monsoy = null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        monsoy?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        brasmax?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        nidera?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        tmg?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        embrapa?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        // Both spellings are written separately, so a parcel round trip keeps each one, including
        // a null in either.
        soytech?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        soyTech?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        coodetec?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        etc?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Soy> {
        override fun createFromParcel(parcel: Parcel): Soy {
            // Reads in exactly the write order; a marker of 0 gives null, not the constructor
            // default of 0.
            return Soy(
                monsoy = if (parcel.readInt() != 0) parcel.readLong() else null,
                brasmax = if (parcel.readInt() != 0) parcel.readLong() else null,
                nidera = if (parcel.readInt() != 0) parcel.readLong() else null,
                tmg = if (parcel.readInt() != 0) parcel.readLong() else null,
                embrapa = if (parcel.readInt() != 0) parcel.readLong() else null,
                soytech = if (parcel.readInt() != 0) parcel.readLong() else null,
                soyTech = if (parcel.readInt() != 0) parcel.readLong() else null,
                coodetec = if (parcel.readInt() != 0) parcel.readLong() else null,
                etc = if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<Soy?> {
            return arrayOfNulls(size)
        }
    }
}
