/*
 * Shows one of the user's own ads and drives its payment and deletion. When it opens, an ad with
 * no payment date gets the pay sheet, and every resume reloads the ad from the API and swaps in a
 * details fragment. Paying chains the sheets: the pay sheet calls payment, which loads the saved
 * cards and opens the methods sheet, and that sheet's card or boleto choice posts a payment
 * request. These steps share the advertisement field, which each reload replaces, and the
 * isPaiment flag lets only one payment request run at a time.
 */
package com.elrilin.websoja.myads

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.CreditCard
import com.elrilin.websoja.models.Payment
import com.elrilin.websoja.models.ReturnAdvertisementSingle
import com.elrilin.websoja.models.ReturnBoleto
import com.elrilin.websoja.models.ReturnCreditCard
import com.elrilin.websoja.mycards.MyCardsAddActivity

class MyAdsDetailsActivity : BaseActivity(), PaymentsAdsDialogFragment.Listener, PaymentsMethodsDialogFragment.Listener {
    companion object {
        /**
         * Extra key under which callers pass the Advertisement parcelable; inside this class it
         * shadows the package-level constant, which has the same value.
         */
        var ADVERTISEMENT = "ADVERTISEMENT"
    }

    lateinit var advertisement: Advertisement
    var isPaiment = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_ads_details)
        supportActionBar?.title = getString(R.string.detail_ad)

        advertisement = intent.getParcelableExtra(ADVERTISEMENT) as Advertisement

        Log.e("advertisement", advertisement.gson())

        // Unpaid ads get the payment sheet straight away
        if (advertisement.datePayment == null) {
            // Removes any sheet left under the same tag, such as one restored after recreation,
            // and commitNow applies that before show, so the new sheet is not stacked on an old
            // one.
            supportFragmentManager.findFragmentByTag("dialog")?.let {
                supportFragmentManager.beginTransaction().remove(it).commitNow()
            }
            PaymentsAdsDialogFragment.newInstance(advertisement, this).show(supportFragmentManager, "dialog")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the front, so the details refresh after paying,
        // viewing a boleto or adding a card.
        API.AdvertisementDetails(this, advertisement.id, Response.Listener<ReturnAdvertisementSingle> {
            val itAdvertisement = it.component1()
            // Keeps the fresh copy so later payment and delete calls use the reloaded id.
            advertisement = itAdvertisement!!
            supportFragmentManager.beginTransaction()
                .replace(com.google.android.material.R.id.content, DetailsInfoMyAdsFragment().newInstance(itAdvertisement))
                .commit()
        }, Response.ErrorListener {
            alert(it.message!!)
            hideProgressDialog()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ads_details, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_more -> {
                options()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun payment(advertisement: Advertisement) {
        API.CreditCard(this, Response.Listener<ReturnCreditCard> {
            val itCreditCard = it.component1()
            // Reuses the "dialog" tag, and this activity is the listener that receives card,
            // boleto and addCard from the sheet.
            PaymentsMethodsDialogFragment.newInstance(
                advertisement,
                (itCreditCard as ArrayList<CreditCard>?)!!,
                this
            ).show(supportFragmentManager, "dialog")
        }, Response.ErrorListener {
            alert(it.message!!)
            hideProgressDialog()
        })
    }

    override fun card(creditCard: CreditCard) {
        // Blocks double taps while a request is pending; both callbacks clear it, so a failed
        // attempt can be retried.
        if (isPaiment) {
            isPaiment = false
            showProgressDialog()
            API.AdvertisementPayment(
                this,
                Payment(creditCard.id, false, advertisement.id!!).gson(),
                Response.Listener<ReturnBoleto> {
                    isPaiment = true
                    // The screen finishes only after the user closes the confirmation.
                    alertConfirm(it.message!!) { finish() }
                    hideProgressDialog()
                },
                Response.ErrorListener {
                    isPaiment = true
                    alert(it.message!!)
                    hideProgressDialog()
                }
            )
        }
    }

    override fun boleto() {
        if (isPaiment) {
            isPaiment = false
            showProgressDialog()
            API.AdvertisementPayment(
                this,
                Payment(null, true, advertisement.id!!).gson(),
                Response.Listener<ReturnBoleto> {
                    val boleto = it.component1()
                    isPaiment = true
                    // Unlike the card path, this screen stays open, and coming back to it triggers
                    // the reload in onResume.
                    Intent(this, PaymentsBoletoDetailsActivity::class.java).also { intent ->
                        intent.putExtra(PaymentsBoletoDetailsActivity.BOLETO, boleto)
                        startActivity(intent)
                        hideProgressDialog()
                    }
                },
                Response.ErrorListener {
                    isPaiment = true
                    alert(it.message!!)
                    hideProgressDialog()
                }
            )
        }
    }

    override fun addCard() {
        Intent(this, MyCardsAddActivity::class.java).also {
            intent = it
            // Request code 300 marks the result coming back from the card-add screen.
            startActivityForResult(intent, 300)
        }
    }

    fun options() {
        MaterialDialog(this).show {
            listItems(res = R.array.items_details) { _, _, text ->
                when (text) {
                    "Deletar anúncio" -> {
                        // Deletion runs only after a positive answer, and a refusal does nothing.
                        alertChoice("Deseja realmente excluir este anúncio") {
                            if (it) deleteAd()
                        }
                    }
                    "Cancelar" -> {
                        print("")
                    }
                }
            }
        }
    }

    fun deleteAd() {
        // Success closes the screen without reading the response body.
        API.AdvertisementDelete(this, advertisement.id, Response.Listener<ReturnMega> {
            finish()
            hideProgressDialog()
        }, Response.ErrorListener {
            alert(it.message!!)
            hideProgressDialog()
        })
    }
}
