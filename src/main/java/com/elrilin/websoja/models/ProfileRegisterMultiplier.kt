/*
 * Holds the fields of a registration profile and carries them across Android Parcels with
 * hand-written code. writeToParcel writes every field in a fixed order, putting a 1/0 presence
 * flag before each nullable object, Boolean and list. Strings are written directly because
 * writeString handles null itself. CREATOR.createFromParcel reads the fields back in exactly the
 * same order and passes them to the constructor by position. Adding, removing or reordering a
 * field means changing both methods and the constructor call together, or every later read falls
 * out of step.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is nullable even though the defaults are non-null, so the parcel code must handle
 * null for each one.
 */
data class ProfileRegisterMultiplier(
        var ubs: Ubs? = Ubs(),
        var awnser: Awnser? = null,
        var fullName: String? = "",
        var email: String? = "",
        var photo: String? = "",
        var cnpj: String? = "",
        var role: String? = "",
        var blocked: Boolean? = false,
        var contacts: MutableList<Contact>? = mutableListOf(),

        var fantasyName: String? = "",
        var reason: String? = "",

        var liveInTheUBS: Boolean? = false,
        var cep: String? = "",
        var cpf: String? = "",
        var street: String? = "",
        var number: String? = "",
        var complement: String? = "",
        var district: String? = "",
        var city: String? = "",
        var state: String? = "",

        var password : String? = "",
        var passwordConfirmation : String? = ""
) : GsonModel(), Parcelable {

    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 1 followed by the Ubs's own parcel data, or 0 alone; createFromParcel checks this
        // flag before it calls Ubs.CREATOR.
        if (ubs != null) {
            dest.writeInt(1)
            ubs!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (awnser != null) {
            dest.writeInt(1)
            awnser!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(fullName)
        dest.writeString(email)
        dest.writeString(photo)
        dest.writeString(cnpj)
        dest.writeString(role)

        // A Boolean takes two ints: a presence flag, then its value. For example, true writes 1,1,
        // false writes 1,0 and null writes only 0.
        if (blocked != null) {
            var cont = 1
            dest.writeInt(cont)
            dest.writeInt(if (blocked!!) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        // Writes the flag, the count, then each Contact as a Serializable. An empty list writes
        // 1,0 and reads back as an empty list, while null writes only 0.
        if (contacts != null) {
            var cont = 1
            dest.writeInt(cont)

            dest.writeInt(contacts!!.size)

            for (u in contacts!!) {
                dest.writeSerializable(u)
            }
        } else {
            dest.writeInt(0)
        }

        dest.writeString(fantasyName)
        dest.writeString(reason)

        if (liveInTheUBS != null) {
            var cont = 1
            dest.writeInt(cont)
            dest.writeInt(if (liveInTheUBS!!) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(cep)
        dest.writeString(cpf)
        dest.writeString(street)
        dest.writeString(number)
        dest.writeString(complement)
        dest.writeString(district)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(password)
        dest.writeString(passwordConfirmation)
    }

    companion object CREATOR : Parcelable.Creator<ProfileRegisterMultiplier> {

        override fun createFromParcel(source: Parcel): ProfileRegisterMultiplier {
            // The flag read here pairs with the one written for ubs, so this read must stay first.
            val ubs = if (source!!.readInt() != 0) {
                Ubs.CREATOR.createFromParcel(source)
            } else {
                null
            }
            val awnser = if (source.readInt() != 0) {
                Awnser.CREATOR.createFromParcel(source)
            } else {
                null
            }
            val fullName = source!!.readString()
            val email = source.readString()
            val photo = source.readString()
            val cnpj = source.readString()
            val role = source.readString()
            val blocked = if (source.readInt() != 0) {
                source.readInt() != 0
            } else {
                null
            }
            // Reads the count after the flag and casts each Serializable back to Contact; the loop
            // must consume exactly as many entries as were written.
            val contacts = if (source.readInt() != 0) {
                val size = source.readInt()
                val list = ArrayList<Contact>(size)

                for (i in 0 until size) {
                    val contact = source.readSerializable() as Contact
                    list.add(contact)
                }
                list
            } else {
                null
            }

            val fantasyName = source.readString()
            val reason = source.readString()
            // Mirrors the two-int Boolean encoding used for blocked.
            val liveInTheUBS = if (source.readInt() != 0) {
                source.readInt() != 0
            } else {
                null
            }
            val cep = source.readString()
            val cpf = source.readString()
            val street = source.readString()
            val number = source.readString()
            val complement = source.readString()
            val district = source.readString()
            val city = source.readString()
            val state = source.readString()

            val password = source.readString()
            val passwordConfirmation = source.readString()

            // Arguments are positional and must follow the constructor's parameter order; two
            // swapped String fields would compile and still load the wrong values.
            return ProfileRegisterMultiplier(ubs, awnser, fullName, email, photo, cnpj, role, blocked, contacts, fantasyName, reason, liveInTheUBS, cep, cpf, street, number, complement, district, city, state, password, passwordConfirmation)
        }

        /**
         * Required by Parcelable.Creator for typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ProfileRegisterMultiplier?> {
            return arrayOfNulls(size)
        }
    }
}
