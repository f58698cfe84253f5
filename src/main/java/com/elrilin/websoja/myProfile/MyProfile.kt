/*
 * Lists the profile screen's row types; int() and itemViewType both return the ordinal, so
 * reordering constants changes every view-type number.
 */
package com.elrilin.websoja.myprofile

enum class MyProfile {
    MY_PROFILE,
    MY_PROFILE_RESELLER_COMERCIAL,
    MY_PROFILE_RESELLER_HEADQUARTER,
    MY_PROFILE_RESELLER_ADD,
    MY_PROFILE_MULTIPLIER_COMERCIAL,
    MY_PROFILE_MULTIPLIER_UBS,
    MY_PROFILE_MULTIPLIER_ADD,
    MY_PROFILE_FARMER_DATA,
    MY_PROFILE_FARMER_FARM,
    MY_PROFILE_FARMER_ADD;

    fun int(): Int = ordinal

    val itemViewType: Int get() = ordinal
}
