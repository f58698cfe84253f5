/*
 * Checks form fields, either by calling a callback or by returning a Boolean. The CPF and CNPJ
 * checks strip the mask, check the digit count and then ask the API. They report the result
 * asynchronously through Volley listeners and show alerts on the activity.
 */
package com.elrilin.websoja.utilities

import android.content.Context
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.ui.MaskUtil
import org.jetbrains.anko.alert

class ValidationUtils {
    companion object {
        /**
         * If the unmasked text is not exactly 11 characters, no request is made and the callback
         * is never called.
         */
        fun isCPFValid(activity: BaseActivity, cpfContent: String, callback: (isCPF: Boolean, message: String) -> Unit) {
            if (MaskUtil.unmask(cpfContent).length == 11) {
                API.ProfileValidCPF(activity, MaskUtil.unmask(cpfContent),
                    Response.Listener<ReturnMega>() { response ->
                        callback(true, response.message ?: "")
                    }, Response.ErrorListener() { er ->
                        activity.alert(activity.getString(R.string.app_name), activity.getString(R.string.error_cpf))
                        // On any request error the callback gets false along with the error_cpf
                        // string, not the server's message.
                        callback(false, activity.getString(R.string.error_cpf))
                    })
            }
        }

        fun isCNPJValid(activity: BaseActivity, cnpjContent: String,callback: (isCNPJ: Boolean, message: String) -> Unit) {
            if (MaskUtil.unmask(cnpjContent).length == ContantsUtils.minCNPJLenght) {
                // On success this also shows the server message in an alert, after calling the
                // callback.
                API.ProfileValidCNPJ(activity, MaskUtil.unmask(cnpjContent),
                    Response.Listener<ReturnMega>() { response ->
                        callback(true, response.message ?: "")
                        (activity as Context).alert(response.message ?: "", activity.getString(R.string.app_name)).show()
                    }, Response.ErrorListener() { er ->
                        activity.alert(activity.getString(R.string.app_name), er.message ?: "")
                        // A null error message becomes an empty string here.
                        callback(false,er.message ?: "")
                    })
            }
        }

        fun isCEPLenghtValid(cepContent: String, callback: (isCEP: Boolean) -> Unit) {
            // The length counts the unmasked characters, so "12345-678" gives 8 and passes.
            callback(MaskUtil.unmask(cepContent).length == 8)
        }

        fun isFieldValid(text: String,minlenght :Int = 1, callback: (isValid: Boolean) -> Unit) {
            // Trimming first means "  " fails the default minimum of 1.
            callback(text.trim().length >= minlenght)
        }

        fun isFieldBlank(text: String, callback: (isBlank: Boolean) -> Unit) {
            // Only plain spaces are removed, so tabs or newlines make the field not blank.
            callback(text.replace(" ","").length == 0)
        }

        fun isFieldBlank(text: String): Boolean {
            return text.replace(" ","").length == 0
        }

        /**
         * This overload uses toInt, so "2.5" gives false, while the Boolean overload below gives
         * true for the same text.
         */
        fun isANumber(text: String, callback: (isNumber: Boolean) -> Unit) {
            var isAnumber :Boolean = false
            try {
                text.toInt()
                isAnumber = true
            }catch (e: NumberFormatException){
            }
            callback(isAnumber)
        }

        fun isANumber(text: String):Boolean {
            var isAnumber :Boolean = false
            try {
                text.toDouble()
                isAnumber = true
            }catch (e: NumberFormatException){
            }
            return isAnumber
        }
    }
}
