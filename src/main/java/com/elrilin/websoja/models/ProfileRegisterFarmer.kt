/*
 * Holds a farmer's registration profile and passes it between Android components as a Parcelable.
 * The profile covers the farm, an optional awnser, personal, contact and address details, an id
 * and a password pair. writeToParcel and the private parcel constructor must write and read the
 * same fields in the same order. awnser is sent after an int presence flag, and liveInTheFarm is
 * sent as 1 or 0. CREATOR builds instances through that constructor.
 */
package com.elrilin.websoja.models

import android.os.Parcel
import android.os.Parcelable

data class ProfileRegisterFarmer (
	var farm : Farm = Farm(),
	var facebookId : String? = null,
	var awnser : Awnser? = null,
	var fullName : String = "",
	var email : String = "",
	var cpf : String = "",
	var photo : String = "",
	var role : String = "", 
	var cnpj : String = "",
	var phone : String = "",
	var mobile : String = "",
	var liveInTheFarm : Boolean = false,
	var cep : String = "",
	var street : String = "",
	var number : String = "",
	var complement : String = "",
	var district : String = "",
	var city : String = "",
	var state : String = "",
	var id : String? = null,
	var password : String? = "",
	var passwordConfirmation : String? = ""

	): GsonModel(), Parcelable {
	/**
	 * The !! reads for fullName through state hold because writeToParcel writes them from non-null
	 * properties. facebookId, id and the password pair stay nullable.
	 */
	private constructor(parcel: Parcel) : this(
		Farm.CREATOR.createFromParcel(parcel),
		parcel.readString(),
		// awnser is preceded by a presence flag
		if (parcel.readInt() != 0) Awnser.CREATOR.createFromParcel(parcel) else null,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readInt() != 0,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString(),
		parcel.readString(),
		parcel.readString()) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// farm is non-null, so it is written with no presence flag. The constructor reads it back
		// with Farm.CREATOR.
		farm.writeToParcel(parcel, 0)
		parcel.writeString(facebookId)
		// Copying the var into a local lets the null check smart-cast it.
		val awnser = this.awnser
		if (awnser != null) {
			parcel.writeInt(1)
			awnser.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(fullName)
		parcel.writeString(email)
		parcel.writeString(cpf)
		parcel.writeString(photo)
		parcel.writeString(role)
		parcel.writeString(cnpj)
		parcel.writeString(phone)
		parcel.writeString(mobile)
		parcel.writeInt(if (liveInTheFarm) 1 else 0)
		parcel.writeString(cep)
		parcel.writeString(street)
		parcel.writeString(number)
		parcel.writeString(complement)
		parcel.writeString(district)
		parcel.writeString(city)
		parcel.writeString(state)
		parcel.writeString(id)
		parcel.writeString(password)
		parcel.writeString(passwordConfirmation)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * This replaces the generated data-class toString and leaves facebookId and id out.
	 */
	override fun toString(): String {
		return "ProfileRegisterFarmer(farm=$farm, awnser=$awnser, fullName='$fullName', email='$email', cpf='$cpf', photo='$photo', role='$role', cnpj='$cnpj', phone='$phone', mobile='$mobile', liveInTheFarm=$liveInTheFarm, cep='$cep', street='$street', number='$number', complement='$complement', district='$district', city='$city', state='$state', password=$password, passwordConfirmation=$passwordConfirmation)"
	}

	companion object CREATOR : Parcelable.Creator<ProfileRegisterFarmer> {
		override fun createFromParcel(parcel: Parcel): ProfileRegisterFarmer {
			return ProfileRegisterFarmer(parcel)
		}

		/**
		 * The Parcelable framework calls this to get a null-filled array of the requested size.
		 */
		override fun newArray(size: Int): Array<ProfileRegisterFarmer?> {
			return arrayOfNulls(size)
		}
	}

}
