/*
 * A screen that collects a card holder name, number, expiry and CVV, checks them, and registers
 * the card through API.CreditCardRegister. onCreate reads the ADVERTISEMENT extra into comeNewAd
 * and attaches input masks, and tapping add runs save. save stops at the first failed check, then
 * shows a progress dialog and sends the card. The success callback finishes the screen and the
 * error callback shows an alert; both hide the dialog.
 */
package com.elrilin.websoja.mycards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.CreditCard
import com.elrilin.websoja.ui.MaskUtil
import kotlinx.android.synthetic.main.activity_my_cards_add.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyCardsAddActivity : BaseActivity() {
    /**
     * Set once in onCreate from the intent extra, and read in save's success callback to decide
     * whether a result is returned.
     */
    var comeNewAd = false

    companion object{
        var ADVERTISEMENT = "ADVERTISEMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_cards_add)
        supportActionBar?.title = "Adicionar cartão"

        comeNewAd = intent.getBooleanExtra(ADVERTISEMENT, false)

        number.editText?.addTextChangedListener(MaskUtil.insert("#### #### #### ####", number.editText))
        date.editText?.addTextChangedListener(MaskUtil.insert("##/####", date.editText))
        cvv.editText?.addTextChangedListener(MaskUtil.insert("###", cvv.editText))

        add.onClick { save() }
    }

    fun save(){
        // Checks run in a fixed order and each failure alerts and returns, so at most one message
        // shows per tap.
        if(name.editText!!.text.toString().isEmpty()){
            alert("Nome do titular em branco.")
            return
        }
        if(number.editText!!.text.length == 0){
            alert("Número do cartão em branco.")
            return
        }
        if(number.editText!!.text.length < 16){
            alert("Número cartão está incorreto")
            return
        }
        if(date.editText!!.text.length == 0){
            alert("Data de validade em branco.")
            return
        }
        // The expected format "01/2020" is exactly seven characters.
        if(date.editText!!.text.length < 7){
            alert("Data de validade incorreta. Formato esperado 01/2020.")
            return
        }
        if(cvv.editText!!.text.length == 0){
            alert("CVV em branco.")
            return
        }
        if(cvv.editText!!.text.length < 3){
            alert("CVV em inválido.")
            return
        }
        showProgressDialog()
        // For "01/2020" the split gives "01" and "2020", which become month 1 and year 2020 as
        // Longs.
        val split = date.editText!!.text.toString().split("/")
        val card = CreditCard(name.editText!!.text.toString(), number.editText!!.text.toString(),
            split[0].toLong(), cvv.editText!!.text.toString(),
            split[1].toLong(), "", null)
        // The request runs asynchronously; until a callback fires, the progress dialog stays
        // visible.
        API.CreditCardRegister(this, card.gson(), Response.Listener<ReturnMega> {
            // When started with ADVERTISEMENT true, a RESULT_OK result is set and the screen
            // closes. Otherwise it closes without setting a result.
            if (comeNewAd) {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
            hideProgressDialog()
        }, Response.ErrorListener {
            // An error without a message shows a generic text.
            if(it.message == getString(R.string.invalid_card)){
                alert(getString(R.string.invalid_card_pt_br))
            }else{
                alert(it.message ?: "Não foi possível adicionar o cartão.")
            }

            hideProgressDialog()
        })
    }
}
