/*
 * Ubs is a data model for an address, a storage capacity, several yes/no options, string lists and
 * nested History and HistoryGenetic lists, and it can be passed through an Android Parcel.
 * writeToParcel flattens the fields in one fixed order, and CREATOR reads them back in exactly
 * that order to rebuild the object through the primary constructor. Nullable numbers, nullable
 * booleans and the nested lists are written behind an int presence flag, so a null value reads
 * back as null. Adding, removing or reordering a field means changing both methods the same way,
 * or every later read will be shifted.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to an empty or false value except id, which starts as null.
 */
data class Ubs(

    var userID: String? = "",
    var userName: String? = "",
    var history: MutableList<History>? = mutableListOf(),
    var historyGenetic: MutableList<HistoryGenetic>? = mutableListOf(),
    var cep: String? = "",
    var street: String? = "",
    var number: String? = "",
    var complement: String? = "",
    var district: String? = "",
    var city: String? = "",
    var state: String? = "",
    var capacity: Int? = 0,
    var bigBag: Boolean? = false,
    var climatized: Boolean? = false,
    var seedTreatment: MutableList<String>? = mutableListOf(),
    var statesOfCommercialActivity: MutableList<String>? = mutableListOf(),
    var peopleCommercial: String? = "",
    var peopleMarketing: String? = "",
    var certifications: String? = "",
    var exclusiveVariety: Boolean? = false,
    var exclusiveVarietyText: String? = "",

    var id: String? = null

): GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
        parcel.writeString(userName)
        // A present list writes 1, its size, then each element in turn, and a null list writes
        // only 0. An empty list writes 1 and 0, so it reads back as an empty list rather than
        // null.
        if (history != null) {
            parcel.writeInt(1)
            parcel.writeInt(history!!.size)
            history!!.forEach {
                // Elements have no length prefix, so the element's own writer and reader must use
                // exactly the same fields.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (historyGenetic != null) {
            parcel.writeInt(1)
            parcel.writeInt(historyGenetic!!.size)
            historyGenetic!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cep)
        parcel.writeString(street)
        parcel.writeString(number)
        parcel.writeString(complement)
        parcel.writeString(district)
        parcel.writeString(city)
        parcel.writeString(state)
        // Capacity 50 is written as 1 then 50, and a null capacity is written as a single 0.
        if (capacity != null) {
            parcel.writeInt(1)
            parcel.writeInt(capacity!!)
        } else {
            parcel.writeInt(0)
        }
        // Each nullable Boolean takes three states over two ints: true writes 1,1, false writes
        // 1,0 and null writes a single 0.
        if (bigBag != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (bigBag!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (climatized != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (climatized!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // Parcel.writeStringList records a null list as a marker, and createStringArrayList turns
        // that marker back into null.
        parcel.writeStringList(seedTreatment)
        parcel.writeStringList(statesOfCommercialActivity)
        parcel.writeString(peopleCommercial)
        parcel.writeString(peopleMarketing)
        parcel.writeString(certifications)
        if (exclusiveVariety != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (exclusiveVariety!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(exclusiveVarietyText)
        parcel.writeString(id)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable factory through an object named CREATOR, so this name must
     * stay.
     */
    companion object CREATOR : Parcelable.Creator<Ubs> {

        override fun createFromParcel(parcel: Parcel): Ubs {
            val userID = parcel.readString()
            val userName = parcel.readString()
            // A nonzero flag means a size follows, and that many History records are then read. A
            // 0 flag means the list was null, and nothing more is read for it.
            val historyList = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mutableListOf<History>().apply {
                    repeat(size) {
                        add(History.CREATOR.createFromParcel(parcel) as History)
                    }
                }
            } else null
            val historyGeneticList = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mutableListOf<HistoryGenetic>().apply {
                    repeat(size) {
                        add(HistoryGenetic.CREATOR.createFromParcel(parcel) as HistoryGenetic)
                    }
                }
            } else null
            val cep = parcel.readString()
            val street = parcel.readString()
            val number = parcel.readString()
            val complement = parcel.readString()
            val district = parcel.readString()
            val city = parcel.readString()
            val state = parcel.readString()
            // This mirrors the writer: the flag is read first, and the value is read only when the
            // flag is nonzero.
            val capacity = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else null
            // The second int becomes true only when it is nonzero, so 1,0 gives false and a lone 0
            // gives null.
            val bigBag = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else null
            val climatized = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else null
            // createStringArrayList returns an ArrayList, which meets the MutableList parameter
            // type.
            val seedTreatment = parcel.createStringArrayList()
            val statesOfCommercialActivity = parcel.createStringArrayList()
            val peopleCommercial = parcel.readString()
            val peopleMarketing = parcel.readString()
            val certifications = parcel.readString()
            val exclusiveVariety = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else null
            val exclusiveVarietyText = parcel.readString()
            val id = parcel.readString()
            // These are positional arguments, so they must follow the property declaration order.
            // Swapping two String fields would compile and silently mix up their values.
            return Ubs(
                userID,
                userName,
                historyList,
                historyGeneticList,
                cep,
                street,
                number,
                complement,
                district,
                city,
                state,
                capacity,
                bigBag,
                climatized,
                seedTreatment,
                statesOfCommercialActivity,
                peopleCommercial,
                peopleMarketing,
                certifications,
                exclusiveVariety,
                exclusiveVarietyText,
                id
            )
        }

        /**
         * This builds an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<Ubs?> {
            return arrayOfNulls(size)
        }
    }

}
