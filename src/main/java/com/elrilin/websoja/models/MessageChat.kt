/*
 * Carries a chat record of nullable ids, names, prices, quantities and flags, and turns it into an
 * Android Parcel and back. writeToParcel writes every field in declaration order, and
 * CREATOR.createFromParcel reads them back by position in that same order. Both must change
 * together whenever a field is added, removed or reordered. Nullable numbers and booleans travel
 * as an int presence flag followed by the value, while strings are written directly.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is nullable. The defaults apply only when a caller leaves out an argument, and
 * createFromParcel passes all twenty-one by position, so a flag of 0 yields null rather than the
 * default.
 */
data class MessageChat(
    val date: Long?,
    val sellerName: String?,
    val clientId: String?,
    val clientName: String?,
    val id: String?,
    val adId: String? = "",
    val quantity: Long? = 0,
    val price: Long? = 0,
    val ratingId: String? = "",
    val sellerId: String? = "",
    val sellerPhoto: String? = "",
    val clientPhoto: String? = "",
    val proposedPrice: Long? = 0,
    val proposedQuantity: Long? = 0,
    val lastProposedPrice: Double? = 0.0,
    val geneticId: String? = "",
    val geneticName: String? = "",
    val status: Int? = 0,
    val lastMessage: String? = "",
    val canAccept: Boolean? = false,
    val hasProposal: Boolean? = false,
) : GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag: 1 followed by the long when set, 0 alone when null; for example date = 5
        // writes 1 then 5, and a null date writes just 0.
        if (date != null) {
            parcel.writeInt(1)
            parcel.writeLong(date)

        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag because writeString accepts null and readString returns it.
        parcel.writeString(sellerName)
        parcel.writeString(clientId)
        parcel.writeString(clientName)
        parcel.writeString(id)
        parcel.writeString(adId)
        if (quantity != null) {
            parcel.writeInt(1)
            parcel.writeLong(quantity)

        } else {
            parcel.writeInt(0)
        }
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeLong(price)

        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(ratingId)
        parcel.writeString(sellerId)
        parcel.writeString(sellerPhoto)
        parcel.writeString(clientPhoto)
        if (proposedPrice != null) {
            parcel.writeInt(1)
            parcel.writeLong(proposedPrice)

        } else {
            parcel.writeInt(0)
        }
        if (proposedQuantity != null) {
            parcel.writeInt(1)
            parcel.writeLong(proposedQuantity)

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
        if (canAccept != null) {
            parcel.writeInt(1)
            // After its flag, a Boolean is stored as an int: true writes 1, 1 and false writes 1,
            // 0, which the reader maps back with readInt() != 0.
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
    }

    /**
     * No file descriptors are written, so no special contents are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageChat> {
        /**
         * Each constructor argument reads from the parcel in the order writeToParcel produced, so
         * one mismatched read shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): MessageChat {
            return MessageChat(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        /**
         * Builds an array of MessageChat for unparcelling, with every slot starting as null.
         */
        override fun newArray(size: Int): Array<MessageChat?> {
            return arrayOfNulls(size)
        }
    }
}
