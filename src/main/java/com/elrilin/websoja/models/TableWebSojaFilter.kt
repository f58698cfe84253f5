/*
 * Holds id and name pairs for country, micro region, state, technology, genetic, variety and
 * class, plus an optional id, and extends GsonModel. The fifteen strings go into a Parcel in one
 * fixed order. The Parcel constructor reads them back by position, so both lists must change
 * together.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class TableWebSojaFilter(
    var countryId: String = "",
    var countryName: String = "",
    var microRegionId: String = "",
    var microRegionName: String = "",
    var stateId: String = "",
    var stateName: String = "",
    var technologyId: String = "",
    var technologyName: String = "",
    var geneticId: String = "",
    var geneticName: String = "",
    var varietyId: String = "",
    var varietyName: String = "",
    var classId: String="",
    var className: String="",
    var id:String? = null,
):GsonModel(), Parcelable {
    /**
     * Reads fifteen strings in write order. The first fourteen are asserted non-null with !!, so a
     * parcel holding a null there throws NullPointerException, while id may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    /**
     * Writes each pair as id then name. Reordering here without the constructor would swap values
     * between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryId)
        parcel.writeString(countryName)
        parcel.writeString(microRegionId)
        parcel.writeString(microRegionName)
        parcel.writeString(stateId)
        parcel.writeString(stateName)
        parcel.writeString(technologyId)
        parcel.writeString(technologyName)
        parcel.writeString(geneticId)
        parcel.writeString(geneticName)
        parcel.writeString(varietyId)
        parcel.writeString(varietyName)
        parcel.writeString(classId)
        parcel.writeString(className)
        // Written last so the constructor's final, nullable read picks it up.
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TableWebSojaFilter> {
        override fun createFromParcel(parcel: Parcel): TableWebSojaFilter {
            return TableWebSojaFilter(parcel)
        }

        override fun newArray(size: Int): Array<TableWebSojaFilter?> {
            return arrayOfNulls(size)
        }
    }


}
