/*
 * Carries a farm both as JSON (through GsonModel.gson) and as a Parcelable between screens. The
 * parcel constructor and writeToParcel must keep the same fields in the same order with the same
 * types, so a new field has to go into both at the same position. The non-null strings are read
 * back with !!, which holds because their types keep writeToParcel from writing null. Cultures
 * travel as a count followed by each CultureInfo's own parcel data, and id comes last.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A farmer's farm. id is null for a farm not saved yet; /Farm/Save updates the farm with that id
 * or adds a new one.
 */
data class Farm(
    var name: String = "",
    var phone: String? = "",
    var email: String? = "",
    var cep: String = "",
    var street: String? = "",
    var number: String? = "",
    var complement: String? = "",
    var district: String = "",
    var city: String = "",
    var state: String = "",
    var microregion: String? = "",
    var altitude: Double = 0.0,
    var logistic: String? = "",
    var restrictions: String? = "",
    var inscription: String? = "",
    var cultureInfo: MutableList<CultureInfo> = mutableListOf(),
    var id: String? = null
) : GsonModel(), Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        mutableListOf<CultureInfo>().also { list ->
            repeat(parcel.readInt()) {
                // Each culture consumes exactly what its own writeToParcel wrote, so reading
                // resumes right after it; a count of 2 gives two createFromParcel calls before id
                // is read.
                list.add(CultureInfo.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(cep)
        parcel.writeString(street)
        parcel.writeString(number)
        parcel.writeString(complement)
        parcel.writeString(district)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(microregion)
        parcel.writeDouble(altitude)
        parcel.writeString(logistic)
        parcel.writeString(restrictions)
        parcel.writeString(inscription)
        // The count goes first, then each culture inline, read back with CultureInfo.CREATOR.
        parcel.writeInt(cultureInfo.size)
        cultureInfo.forEach { it.writeToParcel(parcel, 0) }
        // Last, after the cultures, to match the constructor's final readString; a null id for an
        // unsaved farm comes back null.
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator by the name CREATOR; newArray returns an array of the requested
     * size holding only nulls.
     */
    companion object CREATOR : Parcelable.Creator<Farm> {
        override fun createFromParcel(parcel: Parcel): Farm {
            return Farm(parcel)
        }

        override fun newArray(size: Int): Array<Farm?> {
            return arrayOfNulls(size)
        }
    }
}
