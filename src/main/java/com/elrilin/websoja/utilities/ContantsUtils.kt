/*
 * Holds shared limits, role strings and the 27 two-letter codes in allStatesList in one companion
 * object. Every setter except roleReseller's is private, so other code reads these values as
 * constants.
 */
package com.elrilin.websoja.utilities

public class ContantsUtils {
    companion object {

        var minCepLenght :Int = 9
            private set
        var minPhoneLenght :Int = 10
            private set
        /**
         * ValidationUtils compares this with the unmasked CNPJ length before it calls the API.
         */
        var minCNPJLenght :Int = 14
            private set
        var minPasswordLenght :Int = 6
            private set
        var roleFarmer :String = "farmer"
            private set
        var roleMultiplier :String = "multiplier"
            private set
        var roleReseller :String = "reseller"
        val allStatesList = listOf<String>(
          "AC","AL","AP","AM","BA","CE","DF","ES","GO","MA","MT","MS","MG","PR","PB","PA","PE","PI","RN","RS","RJ","RO","RR","SC","SE","SP","TO"
        )
    }


}
