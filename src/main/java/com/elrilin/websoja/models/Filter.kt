/*
 * Holds a set of search criteria in one mutable data class and moves it across Android Parcels.
 * writeToParcel writes each property in a fixed order, and CREATOR.createFromParcel rebuilds a
 * Filter by reading the same slots in the same order as positional constructor arguments, so the
 * two methods must be changed together. Lists are written as a count plus items, each written by
 * its element type's own writeToParcel and read back through that type's CREATOR. Nullable numbers
 * and the nested PmsFilter carry a 1 or 0 presence marker before the value.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so Filter() starts with page 1, limit 100, a price range of 0.0 to
 * 9999999.0, empty lists and a new PmsFilter. The parameter order here is the order
 * createFromParcel relies on.
 */
data class Filter (
        var agriculturalZonings: MutableList<AgriculturaZoning> = mutableListOf(),
        var agriculturalZoning: String? = "",
        var agroService: Double? = 0.0,
        var agronomistTrackingService: MutableList<AgroService> = mutableListOf(),
        var agronomistTrackingServiceList: MutableList<AgroService> = mutableListOf(),
        var classId: String? = "",
        var className: String? = "",
        var commercialUnit: String? = "",
        var delivery: String? = "",
        var geneticId: String? = "",
        var geneticName: String? = "",
        var limit: Int? = 100,
        var id: String? = "",
        var interestRate: Double = 0.0,
        var maturationGroup: String? = "",
        var maturationId: String? = "",
        var maturationName: String? = "",
        var measure: String = "",
        var minGermination: Long? = 0 ,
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
        var typesOfResistance : String? = "",
        var typesOfResistances: MutableList<Resistence> = mutableListOf(),
        var uf: String? = "",
        var userId: String? = "",
        var varietyId: String? = "",
        var varietyName: String = "",
        var stateName: String = ""
): GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Lists are written as a count followed by each item, without per-item null markers
        parcel.writeInt(agriculturalZonings.size)
        for (zoning in agriculturalZonings) {
            // No class name is recorded for each item, so the reader must use exactly the
            // AgriculturaZoning creator for this list.
            zoning.writeToParcel(parcel, 0)
        }
        parcel.writeString(agriculturalZoning)
        // The let block ends with writeDouble, which returns Unit and not null, so the elvis
        // branch runs only when agroService itself is null. For 12.5 the parcel gets 1 and then
        // 12.5; for null it gets just 0.
        agroService?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        }?:also {
            parcel.writeInt(0)
        }
        // The two service lists are written in declaration order, and swapping them here without
        // swapping the reads would silently exchange their contents.
        parcel.writeInt(agronomistTrackingService.size)
        for (service in agronomistTrackingService) {
            service.writeToParcel(parcel, 0)
        }
        parcel.writeInt(agronomistTrackingServiceList.size)
        for (service in agronomistTrackingServiceList) {
            service.writeToParcel(parcel, 0)
        }
        parcel.writeString(classId)
        parcel.writeString(className)
        parcel.writeString(commercialUnit)
        parcel.writeString(delivery)
        parcel.writeString(geneticId)
        parcel.writeString(geneticName)
        // The default limit of 100 is written as 1 followed by 100.
        limit?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:also {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        // Non-null doubles such as interestRate, priceMin, priceMax and quantity are written with
        // no marker and read back with a plain readDouble in the matching slot.
        parcel.writeDouble(interestRate)
        parcel.writeString(maturationGroup)
        parcel.writeString(maturationId)
        parcel.writeString(maturationName)
        // measure is a non-null String, so createFromParcel reads this slot with a non-null
        // assertion, as it does for paymentConditions, varietyName and stateName.
        parcel.writeString(measure)
        minGermination?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        }?:also {
            parcel.writeInt(0)
        }
        parcel.writeString(multiplierOrReseller)
        parcel.writeString(myProperty)
        parcel.writeString(name)
        page?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:also {
            parcel.writeInt(0)
        }
        parcel.writeString(paymentConditions)
        // A present PmsFilter is written inline after its marker. The reader calls
        // PmsFilter.CREATOR only when the marker is non-zero, so a null pms takes up just one int.
        pms?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:also {
            parcel.writeInt(0)
        }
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
        // The single typesOfResistance string above and this list are separate slots, each written
        // and read on its own.
        parcel.writeInt(typesOfResistances.size)
        for (resistence in typesOfResistances) {
            resistence.writeToParcel(parcel, 0)
        }
        parcel.writeString(uf)
        parcel.writeString(userId)
        parcel.writeString(varietyId)
        parcel.writeString(varietyName)
        // stateName is the last slot, so adding a property means adding its write and its read at
        // the same position in both methods.
        parcel.writeString(stateName)

    }

    // Returns 0, so the flattened form reports no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Filter> {
        /**
         * Kotlin evaluates arguments left to right, so each read consumes the next slot exactly as
         * writeToParcel produced it. MutableList(n) runs its block n times in order, reading one
         * element per call, and gives an empty list when the count is 0.
         */
        override fun createFromParcel(parcel: Parcel): Filter {
            return Filter(
                    MutableList(parcel.readInt()) { AgriculturaZoning.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    if (parcel.readInt()!=0) parcel.readDouble()  else null,
                    MutableList(parcel.readInt()) { AgroService.CREATOR.createFromParcel(parcel) },
                    MutableList(parcel.readInt()) { AgroService.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt()!=0) parcel.readInt()  else null,
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    if (parcel.readInt()!=0) parcel.readLong()  else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt()!=0) parcel.readInt()  else null,
                    parcel.readString()!!,
                    if (parcel.readInt()!=0) PmsFilter.CREATOR.createFromParcel(parcel)  else null,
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
                    MutableList(parcel.readInt()) { Resistence.CREATOR.createFromParcel(parcel) },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        /**
         * Supplies the array used when a parcel holds several Filters, with every entry null until
         * it is filled.
         */
        override fun newArray(size: Int): Array<Filter?> {
            return arrayOfNulls(size)
        }
    }
}
