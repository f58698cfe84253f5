/*
 * Holds one user's set of choices for a research entry and converts it to and from an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel walk the fields in one fixed order:
 * researchId, userName, flag plus date, userId, flag plus count plus each Choice, flag plus the
 * nested Research, then id. A change on one side needs the same change on the other, or every
 * later field is read from the wrong position.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Awnser (
    var researchId: String? = null,
    var userName: String?  = "",
    var date: Long?  = 0,
    var userId: String?  = "",
    var choices: MutableList<Choice>?  = ArrayList(),
    var research: Research?  = Research(),
    var id: String? = null
    ) : GsonModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(researchId)
        parcel.writeString(userName)
        // A leading 1 or 0 marks whether a value follows, so a null date comes back as null rather
        // than 0.
        if (date != null) {
            parcel.writeInt(1)
            parcel.writeLong(date!!.toLong())
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(userId)
        if (choices != null) {
            parcel.writeInt(1)
            // The count goes before the elements so the reader knows how many Choice records to
            // consume; an empty list writes flag 1 and count 0.
            parcel.writeInt(choices!!.size)

            for (choice in choices!!) {
                choice.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (research != null) {
            parcel.writeInt(1)
            // Research is written inline through its own writeToParcel, so its layout becomes part
            // of this one.
            research!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Awnser> {
        override fun createFromParcel(parcel: Parcel): Awnser? {
            val researchId = parcel.readString()
            val userName = parcel.readString()
            val date: Long?
            if (parcel.readInt() != 0) {
                date = parcel.readLong()
            } else {
                date = null;
            }

            val userId = parcel.readString()

            val choices: ArrayList<Choice>?
            if (parcel.readInt() != 0) {
                val choicesSize = parcel.readInt()
                choices = ArrayList(choicesSize)
                for (i in 0 until choicesSize) {
                    choices.add(Choice.createFromParcel(parcel))
                }
            } else {
                choices = null
            }

            val research: Research?
            if (parcel.readInt() != 0) {
                research = Research.createFromParcel(parcel)
            } else {
                research = null;
            }

            val id = parcel.readString()

            return Awnser(researchId,
                userName,
                date,
                userId,
                choices,
                research,
                id)
        }

        override fun newArray(size: Int): Array<Awnser?> {
            return arrayOfNulls(size)
        }
    }
}
