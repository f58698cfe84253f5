/*
 * Describes a research survey with its questions and lets it be written to and read back from a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order: each list goes
 * out as its size followed by its items, and the boolean goes out as an int.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class Research(
    var id: String? = null,
    var title: String = "",
    var description: String = "",
    var role: ArrayList<String> = arrayListOf(),
    var date: Long = 0L,
    var created: Long = 0L,
    var questions: List<Question> = arrayListOf(),
    val hasAwnser: Boolean = false
) : Parcelable {
    /**
     * Reading title and description with !! throws if a null string was written; writeToParcel
     * writes them from non-null fields, so a round trip is consistent.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        arrayListOf<String>().also { strings ->
            repeat(parcel.readInt()) {
                strings.add(parcel.readString()!!)
            }
        },
        parcel.readLong(),
        parcel.readLong(),
        arrayListOf<Question>().also { questionList ->
            repeat(parcel.readInt()) {
                // Each question is rebuilt through Question's own CREATOR, which mirrors the
                // writeToParcel call made for that item when the Research is written.
                questionList.add(Question.CREATOR.createFromParcel(parcel) as Question)
            }
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(role.size)
        role.forEach(parcel::writeString)
        parcel.writeLong(date)
        parcel.writeLong(created)
        parcel.writeInt(questions.size)
        questions.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(if (hasAwnser) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Research> {
        override fun createFromParcel(parcel: Parcel): Research {
            return Research(parcel)
        }

        override fun newArray(size: Int): Array<Research?> {
            return arrayOfNulls(size)
        }
    }
}
