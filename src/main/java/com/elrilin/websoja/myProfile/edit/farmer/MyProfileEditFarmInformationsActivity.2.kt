package com.elrilin.websoja.myprofile.edit.farmer

class MyProfileEditFarmInformationsActivity {

    companion object {
        /**
         * Intent extra key for a farm, the same value as MyProfileEditFarmActivity.FARM.
         */
        var FARM: String = "FARM"
    }
}
