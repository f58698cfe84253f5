/*
 * Displays a Boleto received through the intent extra keyed by BOLETO: its value, due date and bar
 * code. A button lets the user copy the bar code to the clipboard. onCreate has to run first
 * because it looks up the clipboard service and reads boleto. copyText depends on both.
 */
package com.elrilin.websoja.myads

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Boleto
import org.jetbrains.anko.sdk27.coroutines.onClick

class PaymentsBoletoDetailsActivity: BaseActivity() {

    /**
     * Found in onCreate and nullable, so copyText quietly skips the clipboard write if the service
     * lookup returned null.
     */
    private var myClipboard: ClipboardManager? = null
    /**
     * Holds the most recent clip that copyText built.
     */
    private var myClip: ClipData? = null


    companion object {
        /**
         * Key under which the starting intent must carry the Boleto as a Parcelable extra.
         */
        var BOLETO = "BOLETO"
    }

    /**
     * Set in onCreate from the intent extra. Reading it before that, for example by calling
     * copyText early, throws UninitializedPropertyAccessException.
     */
    lateinit var boleto: Boleto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.elrilin.websoja.R.layout.activity_payments_boleto_details)
        supportActionBar?.title = "Pagamento"


        myClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?

        boleto = intent.getParcelableExtra<Parcelable>(BOLETO) as Boleto

        findViewById<TextView>(com.elrilin.websoja.R.id.value).apply {
            // Shows whatever text money builds from boleto.value.
            text = money(boleto.value)
        }

        findViewById<TextView>(com.elrilin.websoja.R.id.dateLimit).apply {
            text = boleto.bankSlipDueDate
        }

        findViewById<TextView>(com.elrilin.websoja.R.id.barCode).apply {
            text = boleto.bankSlipBarCode
        }

        // Each tap copies the bar code again and shows a toast.
        findViewById<Button>(com.elrilin.websoja.R.id.copy).onClick {
            copyText()
        }

    }

    fun copyText() {
        // Plain-text clip labelled "text", holding the bar code string shown in barCode.
        val clip = ClipData.newPlainText("text", boleto.bankSlipBarCode)
        myClip = clip
        myClipboard?.setPrimaryClip(clip)

        Toast.makeText(this,  "Copiado!", Toast.LENGTH_SHORT).show()
    }
}
