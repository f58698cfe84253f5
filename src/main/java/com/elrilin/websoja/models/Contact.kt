package com.elrilin.websoja.models

import java.io.Serializable

/**
 * A profile contact. Serializable because the register models parcel their contacts with
 * writeSerializable. completed marks a row the user has finished on the contact forms.
 */
data class Contact(
    var name: String = "",
    var email: String = "",
    var phone: String = "",
    var completed: Boolean = false
) : Serializable {

    /**
     * The same flag as completed, under the name some screens use. It has no field of its own,
     * so Gson writes the flag only once, as completed.
     */
    var isCompleted: Boolean
        get() = completed
        @JvmName("setIsCompleted")
        set(value) {
            completed = value
        }
}
