/*
 * Holds a full set of search criteria and serializes them to an Android Parcel so they can be
 * passed between components. The private constructor rebuilds an instance by reading values in
 * exactly the order writeToParcel writes them, with no field names or type tags in the stream.
 * Each list is stored as a count followed by its items. Nullable numbers and pms are stored as an
 * int flag, followed by the value only when the flag is 1. Android rebuilds instances through the
 * CREATOR companion.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults give a fresh filter page 1, a limit of 100 and a price range from 0.0 to 9999999.0.
 */
data class FilterSave(
    var agriculturalZonings: MutableList<AgriculturaZoning> = mutableListOf(),
    var agriculturalZoning: String? = "",
    var agroService: Double? = 0.0,
    var agronomistTrackingService: MutableList<AgronomistTrackingService> = mutableListOf(),
    var agronomistTrackingServiceList: MutableList<AgroService> = mutableListOf(),
    var classId: String? = "",
    var className: String? = "",
    var commercialUnit: String? = "",
    var delivery: String? = "",
    var geneticId: String? = "",
    var geneticName: String? = "",
    var limit: Int? = 100,
    var interestRate: Double = 0.0,
    var maturationGroup: String? = "",
    var maturationId: String? = "",
    var maturationName: String? = "",
    var measure: String = "",
    var minGermination: Long? = 0,
    var multiplierOrReseller: String? = "",
    var myProperty: String? = "",
    var name: String? = "",
    var page: Int? = 1,
    var paymentConditions: String = "",
    var pms: PmsFilter? = PmsFilter(),
    var priceMin: Double = 0.0,
    var priceMax: Double = 9999999.0,
    var productionCrop: String? = "",
    var stateId: String? = "",
    var quantity: Double = 0.0,
    var sieve: String? = "",
    var technologyId: String? = "",
    var technologyName: String? = "",
    var typePaymentAdvertisement: String? = "",
    var typesOfResistance: String?= "",
    var typesOfResistances: MutableList<Resistence> = mutableListOf(),
    var uf: String?= "",
    var userId: String? = "",
    var varietyId: String? = "",
    var varietyName: String = "",
    var stateName: String = ""
): GsonModel(), Parcelable {
    // Lists are read as a count followed by the items, matching writeToParcel.
    private constructor(parcel: Parcel) : this(
        MutableList(parcel.readInt()) { AgriculturaZoning.CREATOR.createFromParcel(parcel) as AgriculturaZoning },
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // A flag of 1 means agroService was present, so the double that follows is read. For
            // example, 2.5 is stored as 1 then 2.5.
            parcel.readDouble()
        } else {
            // A flag of 0 means nothing else was written for this field, so the next value read
            // belongs to classId's neighbours in order.
            null
        },
        MutableList(parcel.readInt()) {
            // Items are rebuilt through each type's own CREATOR, because writeToParcel wrote them
            // inline without a class header.
            AgronomistTrackingService.CREATOR.createFromParcel(parcel) as AgronomistTrackingService
        },
        MutableList(parcel.readInt()) { AgroService.CREATOR.createFromParcel(parcel) as AgroService },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // The same flag scheme applies to limit. A null limit stays null here rather than
            // falling back to the default of 100.
            parcel.readInt()
        } else {
            null
        },
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // minGermination is read as a long only when its flag is 1.
            parcel.readLong()
        } else {
            null
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // page follows the same rule as limit, so a null page survives the round trip as null.
            parcel.readInt()
        } else {
            null
        },
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // pms is rebuilt inline through PmsFilter.CREATOR only when its flag is 1.
            PmsFilter.CREATOR.createFromParcel(parcel) as PmsFilter
        } else {
            null
        },
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        MutableList(parcel.readInt()) { Resistence.CREATOR.createFromParcel(parcel) as Resistence },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    // Any field that is added, removed or reordered here must change the constructor in the same
    // way. Otherwise every later read is shifted and yields wrong values or throws.
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        val zonings = agriculturalZonings
        parcel.writeInt(zonings.count())
        zonings.forEach {
            // Each item writes itself with flags 0. An empty list writes only the count 0, and
            // MutableList(0) then reads back an empty list.
            it.writeToParcel(parcel, 0)
        }

        parcel.writeString(agriculturalZoning)

        // Since writeDouble returns Unit, the elvis branch runs only when agroService is null.
        agroService?.let {
            parcel.writeInt(1) // Mark as non-null.
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0) // Mark as null.

        val trackings = agronomistTrackingService
        parcel.writeInt(trackings.count())
        trackings.forEach {
            it.writeToParcel(parcel, 0)
        }

        val trackinglist = agronomistTrackingServiceList
        parcel.writeInt(trackinglist.count())
        trackinglist.forEach {
            it.writeToParcel(parcel, 0)
        }

        parcel.writeString(classId)
        parcel.writeString(className)
        parcel.writeString(commercialUnit)
        parcel.writeString(delivery)
        parcel.writeString(geneticId)
        parcel.writeString(geneticName)

        limit?.let {
            parcel.writeInt(1) // Mark as non-null.
            parcel.writeInt(it)
        } ?: parcel.writeInt(0) // Mark as null.

        parcel.writeDouble(interestRate)
        parcel.writeString(maturationGroup)
        parcel.writeString(maturationId)
        parcel.writeString(maturationName)
        // measure is non-null, but the constructor reads it back with !!. A null string at this
        // position would therefore throw a NullPointerException on read.
        parcel.writeString(measure)

        minGermination?.let {
            parcel.writeInt(1) // Mark as non-null.
            parcel.writeLong(it)
        } ?: parcel.writeInt(0) // Mark as null.

        parcel.writeString(multiplierOrReseller)
        parcel.writeString(myProperty)
        parcel.writeString(name)

        page?.let {
            parcel.writeInt(1) // Mark as non-null.
            parcel.writeInt(it)
        } ?: parcel.writeInt(0) // Mark as null.

        parcel.writeString(paymentConditions)

        // pms is written without a type header, so the reader must know it is a PmsFilter.
        pms?.let {
            parcel.writeInt(1) // Mark as non-null.
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0) // Mark as null.

        parcel.writeDouble(priceMin)
        parcel.writeDouble(priceMax)
        parcel.writeString(productionCrop)
        parcel.writeString(stateId)
        parcel.writeDouble(quantity)
        parcel.writeString(sieve)
        parcel.writeString(technologyId)
        parcel.writeString(technologyName)
        parcel.writeString(typePaymentAdvertisement)
        parcel.writeString(typesOfResistance)

        // Resistance items use the same count-then-items layout as the other lists.
        val resistances = typesOfResistances
        parcel.writeInt(resistances.count())
        resistances.forEach {
            it.writeToParcel(parcel, 0)
        }

        parcel.writeString(uf)
        parcel.writeString(userId)
        parcel.writeString(varietyId)
        parcel.writeString(varietyName)
        // stateName is the final value in the stream and is also read back with !!.
        parcel.writeString(stateName)
    }

    // Returns 0 because no file descriptors are written.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
    // unparcel this class.
    companion object CREATOR : Parcelable.Creator<FilterSave> {
        override fun createFromParcel(parcel: Parcel): FilterSave {
            return FilterSave(parcel)
        }

        /**
         * Slots start as null until the framework fills them.
         */
        override fun newArray(size: Int): Array<FilterSave?> {
            return arrayOfNulls(size)
        }
    }
}
