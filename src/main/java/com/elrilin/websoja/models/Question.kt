package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One survey question. type picks the input (selectSingleOption, radioSingleOption,
 * radioMutipleOption, simpleAnswer, simpleImageAnswer); options are the choices of the option
 * types and file the picture of simpleImageAnswer.
 */
data class Question(
    var questionId: String? = null,
    var title: String? = "",
    var type: String? = "",
    var options: MutableList<String>? = mutableListOf(),
    var file: String? = null
) : Parcelable {

    /**
     * Written in constructor order; createFromParcel reads them back in the same order.
     * writeStringList carries a null list itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionId)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeStringList(options)
        parcel.writeString(file)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            return Question(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }
}
