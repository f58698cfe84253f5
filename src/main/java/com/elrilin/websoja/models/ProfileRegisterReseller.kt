/*
 * Holds a reseller's registration profile and converts it to and from an Android Parcel.
 * writeToParcel and the private Parcel constructor must stay in lockstep. Strings are written
 * directly. Each nullable nested object, Boolean and list is preceded by an int flag, 1 when
 * present and 0 for null. CREATOR is what Android uses to rebuild instances.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class ProfileRegisterReseller (
    var facebookID: String? = "",
    var headquarter: Headquarter? = Headquarter(),
    var awnser: Awnser? = null,
    var fullName: String? = "",
    var email: String? = "",
    var photo: String? = "",
    var cnpj: String? = "",
    var role: String? = "",
    var blocked: Boolean? = false,
    var contacts: List<Contact>? = mutableListOf<Contact>(),
    var fantasyName: String? = "",
    var reason: String? = "",
    var password: String? = "",
    var passwordConfirmation: String? = "") : GsonModel(), Parcelable {

    class Creator : Parcelable.Creator<ProfileRegisterReseller> {
        override fun createFromParcel(parcel: Parcel) = ProfileRegisterReseller(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ProfileRegisterReseller>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.facebookID)
        // The flag tells the reader whether to call Headquarter.CREATOR or to leave the field
        // null.
        if (this.headquarter != null) {
            parcel.writeInt(1)
            this.headquarter!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.awnser != null) {
            parcel.writeInt(1)
            this.awnser!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.fullName)
        parcel.writeString(this.email)
        parcel.writeString(this.photo)
        parcel.writeString(this.cnpj)
        parcel.writeString(this.role)
        // A non-null blocked takes two ints: true writes 1 then 1, false writes 1 then 0, and null
        // writes a single 0.
        if (this.blocked != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (this.blocked!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (this.contacts != null) {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many readSerializable
            // calls to make. For example, two contacts write 1, 2, then two serialized entries.
            parcel.writeInt(this.contacts!!.size)
            this.contacts!!.map {
                parcel.writeSerializable(it)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.fantasyName)
        parcel.writeString(this.reason)
        parcel.writeString(this.password)
        parcel.writeString(this.passwordConfirmation)
    }

    /**
     * Arguments are evaluated left to right, so these reads must follow the same order as the
     * writes in writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) Headquarter.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Awnser.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) {
            (0 until parcel.readInt()).map {
                // A count of zero yields an empty mutable list, which is distinct from the null
                // branch.
                parcel.readSerializable() as Contact
            }.toMutableList()
        } else {
            null
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )
}
