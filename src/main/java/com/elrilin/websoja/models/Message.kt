/*
 * Message holds one seller–client conversation record: parties, ad, quantities, prices, proposal
 * and status. It extends GsonModel and implements Parcelable so it can travel between Android
 * components. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order to rebuild an equal object. Each nullable number or boolean is
 * preceded by an int flag, because Parcel has no null form for primitives; strings are written
 * directly.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * createFromParcel passes arguments by position, so a new field must be added at the same place
 * here, in writeToParcel and in createFromParcel. Default values apply only to code-built objects:
 * the parcel path passes every argument explicitly, so a null stays null.
 */
data class Message(
    val date: Long,
    val sellerName: String?,
    val clientId: String?,
    val clientName: String?,
    val id: String?,
    val adId: String? = "",
    val quantity: Long? = 0L,
    val price: Double? = 0.0,
    val ratingId: String? = "",
    val sellerId: String? = "",
    val sellerPhoto: String? = "",
    val clientPhoto: String? = "",
    val proposedPrice: Double? = 0.0,
    val proposedQuantity: Double? = 0.0,
    val lastProposedPrice: Double? = 0.0,
    val geneticId: String? = "",
    val geneticName: String? = "",
    val status: Int? = 0,
    val lastMessage: String? = "",
    val canAccept: Boolean? = false,
    val hasProposal: Boolean? = false,
    var sendPush: Boolean? = false,
    var isSeller: Boolean? = false
) : GsonModel(), Parcelable {

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the wire format, and reading any field out of order shifts
     * every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(date)
        parcel.writeString(sellerName)
        parcel.writeString(clientId)
        parcel.writeString(clientName)
        parcel.writeString(id)
        parcel.writeString(adId)
        // Flag pattern: quantity 5 writes int 1 then long 5, while null writes only int 0, so the
        // reader must test the flag before reading a value.
        if (quantity != null) {
            parcel.writeInt(1)
            parcel.writeLong(quantity)
        } else {
            parcel.writeInt(0)
        }
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeDouble(price)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(ratingId)
        parcel.writeString(sellerId)
        parcel.writeString(sellerPhoto)
        parcel.writeString(clientPhoto)
        if (proposedPrice != null) {
            parcel.writeInt(1)
            parcel.writeDouble(proposedPrice)
        } else {
            parcel.writeInt(0)
        }
        if (proposedQuantity != null) {
            parcel.writeInt(1)
            parcel.writeDouble(proposedQuantity)
        } else {
            parcel.writeInt(0)
        }
        if (lastProposedPrice != null) {
            parcel.writeInt(1)
            parcel.writeDouble(lastProposedPrice)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(geneticId)
        parcel.writeString(geneticName)
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(lastMessage)
        // A boolean takes two ints, presence then value: false writes 1 then 0, and null writes a
        // single 0.
        if (canAccept != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (canAccept) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (hasProposal != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hasProposal) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // The local copy is needed because sendPush is a var, and Kotlin will not smart-cast a
        // mutable property to non-null.
        val sendPush = this.sendPush
        if (sendPush != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (sendPush) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        val isSeller = this.isSeller
        if (isSeller != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isSeller) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Android finds the reader through a static field named CREATOR, which this named companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<Message> {
        /**
         * Each argument consumes its flag and value in the order writeToParcel produced them.
         */
        override fun createFromParcel(parcel: Parcel): Message {
            return Message(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        /**
         * Used when Android unparcels arrays of Message; each slot starts as null.
         */
        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }
}
