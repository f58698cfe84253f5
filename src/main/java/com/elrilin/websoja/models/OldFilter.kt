/*
 * Holds a set of search filter values (prices, IDs, display names, lists of agronomy services,
 * zonings and resistances, and paging) and lets them move between Android components as a Parcel.
 * writeToParcel flattens every constructor field in declaration order. The nested Creator rebuilds
 * the object by passing positional reads straight into the constructor, so both sides share one
 * implicit layout. Nullable numbers and the PmsFilter carry a leading presence int, and each list
 * carries a leading element count. The companion CREATOR is how Android finds the Creator when
 * unparcelling.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Field order here is also the parcel order. A new field must be written and read at the same
 * position in both writeToParcel and createFromParcel, or every value after it shifts. By default
 * priceMin is 0.0 and priceMax is 999999.0, so a fresh filter spans that price range.
 */
data class OldFilter(
    var name: String? = "",
    var userId: String? = "",
    var geneticId: String? = "",
    var varietyId: String? = "",
    var classId: String? = "",
    var priceMin: Double? = 0.0,
    var interestRate: Double = 0.0,
    var priceMax: Double? = 999999.0,
    var paymentConditions: String = "",
    var uf: String? = "",
    var minGermination: Long? = 0,
    var sieve: String? = "",
    var delivery: String? = "",
    var agroService: Double = 0.0,
    var myProperty: String? = "",
    var agriculturalZoning: String? = "",
    var measure: String = "",
    var agronomistTrackingService: MutableList<AgronomistTrackingService> = mutableListOf(),
    var agronomistTrackingServiceList: MutableList<AgroService> = mutableListOf(),
    var agriculturalZonings : MutableList<AgriculturaZoning> = mutableListOf(),
    var productionCrop: String? = "",
    var commercialUnit: String? = "",
    var maturationName: String? = "",
    var maturationId: String? = "",
    var typesOfResistance: String? = "",
    var typesOfResistances: MutableList<Resistence> = mutableListOf(),
    var multiplierOrReseller: String? = "",
    var technologyId: String? = "",
    var pms: PmsFilter? = PmsFilter(),
    var stateName: String = "",
    var technologyName: String? = "",
    var geneticName: String? = "",
    var varietyName: String? = "",
    var className: String? = "",
    var page: Long? = 0,
    var limit: Long? = 0,
    var id: String? = "",
    var stateId: String? = "",
    var quantity: Double = 0.0
) : GsonModel(), Parcelable {

    // The flags argument is not used, and nested elements are always written with flags 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(userId)
        parcel.writeString(geneticId)
        parcel.writeString(varietyId)
        parcel.writeString(classId)
        // Nullable values are preceded by a presence flag (1 = present, 0 = null)
        val priceMin = this.priceMin
        // For example, priceMin = 5.0 writes int 1 followed by double 5.0, while null writes only
        // int 0, and the reader then skips the double.
        if (priceMin != null) {
            parcel.writeInt(1)
            parcel.writeDouble(priceMin)
        } else {
            parcel.writeInt(0)
        }
        // interestRate is non-nullable, so it is written raw with no presence flag, and the reader
        // uses a plain readDouble at the same position.
        parcel.writeDouble(interestRate)
        val priceMax = this.priceMax
        if (priceMax != null) {
            parcel.writeInt(1)
            parcel.writeDouble(priceMax)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(paymentConditions)
        parcel.writeString(uf)
        val minGermination = this.minGermination
        if (minGermination != null) {
            parcel.writeInt(1)
            parcel.writeLong(minGermination)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(sieve)
        parcel.writeString(delivery)
        parcel.writeDouble(agroService)
        parcel.writeString(myProperty)
        parcel.writeString(agriculturalZoning)
        parcel.writeString(measure)
        // The count goes first so the reader knows how many elements to rebuild. An empty list
        // writes only 0 and reads back as an empty list.
        parcel.writeInt(agronomistTrackingService.size)
        agronomistTrackingService.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(agronomistTrackingServiceList.size)
        agronomistTrackingServiceList.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(agriculturalZonings.size)
        agriculturalZonings.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(productionCrop)
        parcel.writeString(commercialUnit)
        parcel.writeString(maturationName)
        parcel.writeString(maturationId)
        parcel.writeString(typesOfResistance)
        parcel.writeInt(typesOfResistances.size)
        typesOfResistances.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(multiplierOrReseller)
        parcel.writeString(technologyId)
        // A null pms writes just 0, so the reader must not call PmsFilter.CREATOR in that case.
        val pms = this.pms
        if (pms != null) {
            parcel.writeInt(1)
            pms.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(stateName)
        parcel.writeString(technologyName)
        parcel.writeString(geneticName)
        parcel.writeString(varietyName)
        parcel.writeString(className)
        val page = this.page
        if (page != null) {
            parcel.writeInt(1)
            parcel.writeLong(page)
        } else {
            parcel.writeInt(0)
        }
        val limit = this.limit
        if (limit != null) {
            parcel.writeInt(1)
            parcel.writeLong(limit)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        parcel.writeString(stateId)
        // quantity is the last value written, and it matches the final readDouble in
        // createFromParcel.
        parcel.writeDouble(quantity)
    }

    // Returns 0 because none of the written values are file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OldFilter> {
        override fun createFromParcel(parcel: Parcel): OldFilter {
            // Kotlin evaluates constructor arguments left to right, so these reads consume the
            // parcel in the same order writeToParcel produced it. The !! reads belong to
            // paymentConditions, measure and stateName. Those are non-null String fields, so
            // writeToParcel never writes them as null.
            return OldFilter(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                mutableListOf<AgronomistTrackingService>().apply {
                    // This reads the count, then decodes that many elements through the element's
                    // CREATOR. It works only if each element's reader consumes exactly what its
                    // writeToParcel wrote, or the fields that follow are misread.
                    repeat(parcel.readInt()) {
                        add(AgronomistTrackingService.CREATOR.createFromParcel(parcel) as AgronomistTrackingService)
                    }
                },
                mutableListOf<AgroService>().apply {
                    repeat(parcel.readInt()) {
                        add(AgroService.CREATOR.createFromParcel(parcel) as AgroService)
                    }
                },
                mutableListOf<AgriculturaZoning>().apply {
                    repeat(parcel.readInt()) {
                        add(AgriculturaZoning.CREATOR.createFromParcel(parcel) as AgriculturaZoning)
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                mutableListOf<Resistence>().apply {
                    // The resistances list follows the same count-then-elements scheme as the
                    // three earlier lists. It sits between typesOfResistance and
                    // multiplierOrReseller, matching the write order.
                    repeat(parcel.readInt()) {
                        add(Resistence.CREATOR.createFromParcel(parcel) as Resistence)
                    }
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PmsFilter.CREATOR.createFromParcel(parcel) as PmsFilter,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble()
            )
        }

        /**
         * Returns an array of nulls for the framework to fill when unparcelling arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<OldFilter?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OldFilter> = Creator()
    }
}
