/*
 * FullFilters holds a large set of optional query-style values, lists of nested models and a price
 * range, extends GsonModel, and can be passed between Android components as a Parcelable.
 * writeToParcel writes every property in declaration order. CREATOR.createFromParcel reads them
 * back in exactly that order, passing them straight into the constructor. Nested lists and the
 * PmsFilter value are written by their own writeToParcel and rebuilt by their own CREATOR. The two
 * methods share no state but must stay aligned field by field, so adding, removing or reordering a
 * property needs matching edits on both sides.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every parameter has a default, so FullFilters() gives empty lists, empty strings, zero numbers
 * and a price range of 0.0 to 9999999.0. stateName and quantity are the only non-null scalars, so
 * the parcel format writes them without presence flags.
 */
data class FullFilters (
    var agriculturalZonings:List<AgriculturaZoning>  = arrayListOf(),
    var agroService: Double? = 0.0 ,
    var agronomistTrackingService:List<AgronomistTrackingService>  = arrayListOf(),
    var classId: String? = "",
    var className: String? = "",
    var commercialUnit: String? = "",
    var delivery: String? = "",
    var geneticId: String? = "",
    var geneticName: String? = "",
    var limit: Long? = 0,
    var maturationGroup: String? = "",
    var maturationId: String? = "",
    var maturationName: String? = "",
    var measure: String? = "",
    var minGermination: Long? = 0,
    var multiplierOrReseller: String? = "",
    var myProperty: String? = "",
    var name: String? = "",
    var page: Long? = 0,
    var paymentConditions: String? = "",
    var pms: PmsFilter? = PmsFilter(),
    var priceMin: Double? =0.0,
    var priceMax: Double? =9999999.0,
    var productionCrop: String? = "",
    var stateId: String? = "",
    var stateName: String =  "" ,
    var quantity: Double =  0.0 ,
    var sieve: String? = "",
    var technologyId: String? = "",
    var technologyName: String? = "",
    var typePaymentAdvertisement: String? = "",
    var typesOfResistance: String? = "",
    var typesOfResistances:List<Resistence> = arrayListOf(),
    var uf: String? = "",
    var userId: String? = "",
    var varietyId: String? = "",
    var varietyName: String? = ""
) : GsonModel(),Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FullFilters> = object : Parcelable.Creator<FullFilters> {
            // Lists are read as a count followed by each element; nullable values carry a 0/1 presence flag
            override fun createFromParcel(parcel: Parcel) = FullFilters(
                List(parcel.readInt()) { AgriculturaZoning.CREATOR.createFromParcel(parcel) as AgriculturaZoning },
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                List(parcel.readInt()) { AgronomistTrackingService.CREATOR.createFromParcel(parcel) as AgronomistTrackingService },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) PmsFilter.CREATOR.createFromParcel(parcel) as PmsFilter else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString() ?: "",
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                List(parcel.readInt()) { Resistence.CREATOR.createFromParcel(parcel) as Resistence },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // requires for typed-array unparcelling.
            override fun newArray(size: Int): Array<FullFilters?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returning 0 declares that no special objects such as file descriptors are in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is ignored, and nested writeToParcel calls always receive 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The element count goes first so the reader's List(size) knows how many elements to
        // rebuild; an empty list writes just 0 and nothing else.
        parcel.writeInt(this.agriculturalZonings.size)
        this.agriculturalZonings.forEach{
            it.writeToParcel(parcel,0)
        }
        // The property is copied into a local val so the null check smart-casts it. A non-null
        // value writes 1 and then the double. Null writes only 0, for example, and the reader then
        // returns null without consuming a double.
        val agroService = this.agroService
        if (agroService != null) {
            parcel.writeInt(1)
            parcel.writeDouble(agroService)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(this.agronomistTrackingService.size)
        this.agronomistTrackingService.forEach{
            it.writeToParcel(parcel,0)
        }
        // writeString encodes null itself, so nullable strings need no separate presence flag
        // here.
        parcel.writeString(this.classId)
        parcel.writeString(this.className)
        parcel.writeString(this.commercialUnit)
        parcel.writeString(this.delivery)
        parcel.writeString(this.geneticId)
        parcel.writeString(this.geneticName)
        // limit, minGermination and page use the same 1/0 flag scheme but with writeLong, matching
        // readLong on the reading side.
        val limit = this.limit
        if (limit != null) {
            parcel.writeInt(1)
            parcel.writeLong(limit)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.maturationGroup)
        parcel.writeString(this.maturationId)
        parcel.writeString(this.maturationName)
        parcel.writeString(this.measure)
        val minGermination = this.minGermination
        if (minGermination != null) {
            parcel.writeInt(1)
            parcel.writeLong(minGermination)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.multiplierOrReseller)
        parcel.writeString(this.myProperty)
        parcel.writeString(this.name)
        val page = this.page
        if (page != null) {
            parcel.writeInt(1)
            parcel.writeLong(page)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.paymentConditions)
        // The presence flag is written before delegating to PmsFilter.writeToParcel; reading
        // depends on this flag-then-body order.
        val pms = this.pms
        if (pms != null) {
            parcel.writeInt(1)
            pms.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // priceMin and priceMax are flagged independently, so one side of the range can be null
        // while the other is present.
        val priceMin = this.priceMin
        if (priceMin != null) {
            parcel.writeInt(1)
            parcel.writeDouble(priceMin)
        } else {
            parcel.writeInt(0)
        }
        val priceMax = this.priceMax
        if (priceMax != null) {
            parcel.writeInt(1)
            parcel.writeDouble(priceMax)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.productionCrop)
        parcel.writeString(this.stateId)
        // stateName is non-null but still goes through writeString; the reader's ?: "" keeps it
        // non-null either way.
        parcel.writeString(this.stateName)
        // quantity is a non-null Double, so it is written raw with no flag and must be read the
        // same way.
        parcel.writeDouble(this.quantity)
        parcel.writeString(this.sieve)
        parcel.writeString(this.technologyId)
        parcel.writeString(this.technologyName)
        parcel.writeString(this.typePaymentAdvertisement)
        parcel.writeString(this.typesOfResistance)

        // The element count is written before the elements, like the other two lists.
        parcel.writeInt(this.typesOfResistances.size)
        this.typesOfResistances.forEach{
            it.writeToParcel(parcel,0)
        }

        // These four strings are the last values written, and CREATOR reads them last as the final
        // constructor arguments.
        parcel.writeString(this.uf)
        parcel.writeString(this.userId)
        parcel.writeString(this.varietyId)
        parcel.writeString(this.varietyName)
    }
}
