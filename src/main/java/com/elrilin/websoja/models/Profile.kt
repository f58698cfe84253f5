/*
 * Holds one user profile as a mutable data class of identity, business, contact, residence and
 * address fields.
 */
package com.elrilin.websoja.models

/**
 * Every property sits in the constructor, so the generated equals and hashCode use all of them;
 * changing any one changes the hash.
 */
data class Profile(var blocked: Boolean, var firebaseId: String?, var fullName: String, var email: String, var cpf: String?, var photo: String?,
                    var role: String?, var cnpj: String?, var reason: String?,
                    var fantasyName: String?, var contacts: MutableList<Contact>,
                    var liveInTheUBS: Boolean?, var liveInTheHeadquarter: Boolean?,
                    var phone: String?,
                    var mobile: String?, var liveInTheFarm: Boolean?, var cep: String,
                    var street: String, var number: String?, var complement: String?, var district: String?,
                    var city: String?, var state: String?, var id: String?)
    : GsonModel()
