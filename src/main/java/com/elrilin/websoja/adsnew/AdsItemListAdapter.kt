/*
 * Backs one step of an ad-creation form with a RecyclerView: the TypeFilter given at construction
 * picks one row layout for every position, and the row count is the size of data.
 * onCreateViewHolder inflates that layout, and onBindViewHolder wires its views so that each
 * choice or typed value is pushed out through Listener rather than kept here. The only state held
 * across binds is listEscolhidos, the checked positions of list rows, and the shared
 * advertisement. The advertisement is read for zonings, measure, quantity and service prices, and
 * it is written with the chosen ad type and the fetched average price. For the ad-type list, a
 * click first runs getTaxbyType, which calls the API and reports the position to Listener only
 * after a successful response.
 */
package com.elrilin.websoja.adsnew

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adsnew.holders.AdsItemDeliveryMode
import com.elrilin.websoja.adsnew.holders.AdsItemListViewHolder
import com.elrilin.websoja.adsnew.holders.AdsItemPaymentsConditionsViewHolder
import com.elrilin.websoja.adsnew.holders.AdsItemPriceViewHolder
import com.elrilin.websoja.adsnew.holders.AdsItemQuantityViewHolder
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.AgroService
import com.elrilin.websoja.models.AgronomistTrackingService
import com.elrilin.websoja.models.Tax
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.ui.MoneyTextWatcher
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener

/**
 * Writes to advertisement go to the object passed in, so the caller sees typePaymentAdvertisement
 * and averangePrice as soon as they are set here.
 */
class AdsItemListAdapter(val context: BaseActivity, val type: TypeFilter, val data: List<String>, val listener: Listener, var advertisement: Advertisement) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. LIST is the fallback for every TypeFilter without a form row, and nothing
     * in this class changes it.
     */
    var LIST = 0
        private set
    val PAYMENTS = 1
    val MONEY = 2
    val QUANTITY = 3
    val DELIVERY = 4
    val AGRONOMICSERVICE = 5
    /**
     * Positions of list rows currently shown checked. Clicks on zoning rows and the match against
     * advertisement.agriculturalZonings fill it, and binding reads it to restore the check mark on
     * a reused holder. It holds values, so remove(position) drops the value equal to position, not
     * the entry at that index.
     */
    var listEscolhidos: MutableList<Int> = mutableListOf()
    private var listServices: MutableList<AgronomistTrackingService> = mutableListOf()


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        Log.i("data", "$data")
        // These are declared at method scope so the check click lambdas below capture them. They
        // are set only in the AGRONOMICSERVICE branch and stay 0.0 in the others.
        var PRICE: Double = 0.0
        var PRICE2: Double = 0.0
        var PRICE3: Double = 0.0
        // Every position gets the same view type, so exactly one branch below runs for all rows of
        // this adapter.
        val itemViewType: Int = getItemViewType(position)
        if (itemViewType == PAYMENTS) {
            val c = viewHolder as AdsItemPaymentsConditionsViewHolder
            // The text and the image of each option have the same effect: swap the on/off images,
            // then report both the condition label and the cash flag, true for cash and false for
            // with interest.
            c.cashTextView.setOnClickListener {
                c.cashImageView.setImageResource(R.drawable.on)
                c.taxImageView.setImageResource(R.drawable.off)
                listener.paymentsConditions("Á vista")
                listener.cash(true)
            }
            c.cashImageView.setOnClickListener {
                c.cashImageView.setImageResource(R.drawable.on)
                c.taxImageView.setImageResource(R.drawable.off)
                listener.paymentsConditions("Á vista")
                listener.cash(true)
            }
            c.taxTextView.setOnClickListener {
                c.cashImageView.setImageResource(R.drawable.off)
                c.taxImageView.setImageResource(R.drawable.on)
                listener.paymentsConditions("Com juros")
                listener.cash(false)
            }
            c.taxImageView.setOnClickListener {
                c.cashImageView.setImageResource(R.drawable.off)
                c.taxImageView.setImageResource(R.drawable.on)
                listener.paymentsConditions("Com juros")
                listener.cash(false)
            }

            c.description.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                    // Empty text is reported as an empty description, so clearing the field also
                    // clears the listener's value.
                    if(p0.length > 0){
                       listener.description(p0.toString())
                    } else {
                       listener.description("")
                    }
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })

            // Simulates a tap on cash during bind, so the form starts as cash and the listener
            // receives "Á vista" and cash(true) before any input. Every rebind resets the row to
            // cash.
            c.cashTextView.callOnClick()

            val taxafield = c.taxEditText
            // Declared before the local val named listener below, so listener.tax here still means
            // the adapter's Listener. No call is made when the extracted value is empty.
            val callback = object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                    if(extractedValue.length > 0){
                        listener.tax(extractedValue)
                    }
                }
            }

            // Shadows the adapter's listener for the rest of this branch. The reversed mask fills
            // from the right: two-digit groups split by a comma, followed by a percent sign.
            val listener = ReversedMaskTextChangedListener(
                    "[00]{,}[00]" + "{%}",
                    taxafield,
                    callback
            )
            taxafield.addTextChangedListener(listener)

        } else if (itemViewType == MONEY) {
            var c = viewHolder as AdsItemPriceViewHolder
            if (this.type == TypeFilter.PRICE) {
                c.label.setText("Preço (R$)")


                // MoneyTextWatcher is added first, so it sees each edit before the reporting
                // watcher added next.
                c.value?.addTextChangedListener(MoneyTextWatcher(c.value!!))
                c.value?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                    }

                    // Passes the field text as shown, formatting included. No call is made when
                    // the field becomes empty.
                    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                        if(p0.length > 0){
                            listener.price(p0.toString())
                        }
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }
                })

                // setText in these step handlers fires both watchers above, so each step also
                // reaches listener.price. Example: if unmask leaves 1234, priceOf gives 12.34 and
                // more5 writes doubleToPrice(17.34).
                c?.more5?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The field holds money-formatted text, so its digits are read as cents
                        // and an empty field counts as zero.
                        c.value.setText(context.doubleToPrice(priceOf(c.value.text) + 5))
                    }
                })

                c?.more10?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        c.value.setText(context.doubleToPrice(priceOf(c.value.text) + 10))
                    }
                })

                c?.more20?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        c.value.setText(context.doubleToPrice(priceOf(c.value.text) + 20))
                    }
                })

                c?.more50?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        c.value.setText(context.doubleToPrice(priceOf(c.value.text) + 50))
                    }
                })
            }
        } else if (itemViewType == QUANTITY) {
            // The spinner reports the label itself, picked from data2 by index, so these strings
            // are exactly what Listener.measure receives.
            val data2 = listOf("Sacos de 40 KG", "HA")
            var c = viewHolder as AdsItemQuantityViewHolder
            c.spinner.adapter = ArrayAdapter(
                    context,
                    android.R.layout.simple_dropdown_item_1line, data2)
            c.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    listener.measure(data2[p2])
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }

            }


            val qtd = c.qtdEditText
            // Reports the mask's extracted value only when it is non-empty, so clearing the field
            // makes no call.
            val callback = object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                    if(extractedValue.length > 0){
                        listener.quantity(extractedValue)
                    }
                }
            }

            // Shadows the adapter's listener from here on. The reversed mask fills from the right,
            // in up to five three-digit groups separated by dots.
            val listener = ReversedMaskTextChangedListener(
                    "[000]{.}[000]{.}[000]{.}[000]{.}[000]",
                    qtd,
                    callback
            )
            qtd.addTextChangedListener(listener)

        } else if (itemViewType == DELIVERY) {
            var c = viewHolder as AdsItemDeliveryMode
            // cif and fob each have a text and an image with the same effect: swap the images and
            // report the mode as lower-case "cif" or "fob".
            c.cifTextView.setOnClickListener {
                c.cifImageView.setImageResource(R.drawable.on)
                c.fobImageView.setImageResource(R.drawable.off)
                listener.deliveryMode("cif")
            }
            c.fobTextView.setOnClickListener {
                c.cifImageView.setImageResource(R.drawable.off)
                c.fobImageView.setImageResource(R.drawable.on)
                listener.deliveryMode("fob")
            }
            c.cifImageView.setOnClickListener {
                c.cifImageView.setImageResource(R.drawable.on)
                c.fobImageView.setImageResource(R.drawable.off)
                listener.deliveryMode("cif")
            }
            c.fobImageView.setOnClickListener {
                c.cifImageView.setImageResource(R.drawable.off)
                c.fobImageView.setImageResource(R.drawable.on)
                listener.deliveryMode("fob")
            }

            // Defaults to fob on every bind, reporting deliveryMode("fob") right away.
            c.fobTextView.callOnClick()
        } else if (itemViewType == AGRONOMICSERVICE) {
            // The service layout shares the AdsItemDeliveryMode holder class with the delivery
            // layout, so both layouts must provide the views each branch reads.
            var c = viewHolder as AdsItemDeliveryMode
            c.edttext1.addTextChangedListener(MoneyTextWatcher(c.edttext1))
            c.edttext2.addTextChangedListener(MoneyTextWatcher(c.edttext2))
            c.edttext3.addTextChangedListener(MoneyTextWatcher(c.edttext3))

            // Each service's checked state lives in these locals, captured by the click lambdas,
            // so every new bind starts all three services unchecked.
            var check1: Boolean = false
            var check2: Boolean = false
            var check3: Boolean = false
            // Each service price is its unit price (per KG or per HA) times the advertised quantity
            if (advertisement.measure == "KG") {
                // Requires at least three entries in agronomistTrackingServiceList, each with a
                // non-null priceKg or priceHa for the measure in use; otherwise this branch
                // throws. Example: quantity 200 with measure "KG" and priceKg 0.25 gives PRICE
                // 50.0.
                PRICE = advertisement.quantity * advertisement.agronomistTrackingServiceList[0].priceKg!!
            } else {
                PRICE = advertisement.quantity * advertisement.agronomistTrackingServiceList[0].priceHa!!
            }
            // The fields are filled before any reporting watcher is attached, so these prices
            // reach Listener only when a service is checked.
            c.edttext1.setText(context.doubleToPrice(PRICE))

            if (advertisement.measure == "KG") {
                PRICE2 = advertisement.quantity * advertisement.agronomistTrackingServiceList[1].priceKg!!
            } else {
                PRICE2 = advertisement.quantity * advertisement.agronomistTrackingServiceList[1].priceHa!!
            }

            if (advertisement.measure == "KG") {
                PRICE3 = advertisement.quantity * advertisement.agronomistTrackingServiceList[2].priceKg!!
            } else {
                PRICE3 = advertisement.quantity * advertisement.agronomistTrackingServiceList[2].priceHa!!
            }
            c.edttext3.setText(context.doubleToPrice(PRICE))
            c.edttext2.setText(context.doubleToPrice(PRICE2))
            c.edttext3.setText(context.doubleToPrice(PRICE3))

            // The reporting watcher last attached to each field, kept so the next click can remove
            // it. Without the removal, each toggle would add another watcher and every edit would
            // report once per click.
            var watcher1: TextWatcher? = null
            var watcher2: TextWatcher? = null
            var watcher3: TextWatcher? = null
            // Each click builds a new service object. Unchecking sends one with only checked set
            // to false. Checking fills the name, measure, 1-based index 1, the id from list entry
            // 0 and the computed PRICE. Either way the object is reported in the 0-based slot 0.
            c.check1.setOnClickListener {
                var agronomistTrackingService = AgronomistTrackingService()
                if (check1) {
                    check1 = false
                    agronomistTrackingService.checked = false
                    c.check1.setImageResource(R.drawable.off)
                    c.edttext1.isEnabled = false

                } else {
                    c.check1.setImageResource(R.drawable.on)
                    c.edttext1.isEnabled = true
                    agronomistTrackingService.name = c.txt1.text.toString()

                    agronomistTrackingService.typeWeight = advertisement.measure
                    agronomistTrackingService.index = 1
                    agronomistTrackingService.id =
                            advertisement.agronomistTrackingServiceList[0].id
                    agronomistTrackingService.price = PRICE
                    agronomistTrackingService.checked = true
                    check1 = true
                }

                // Swaps in a watcher bound to this click's object, so later edits update and
                // report it. Example: text that unmasks to 7550 sets the price to 75.5; text that
                // does not parse sets 0.0.
                watcher1?.let { c.edttext1.removeTextChangedListener(it) }
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                        agronomistTrackingService.price =
                            (MaskUtil.unmask(p0.toString()).toDoubleOrNull() ?: 0.0) / 100
                        listener.agroService(agronomistTrackingService, 0)
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }
                }
                c.edttext1.addTextChangedListener(watcher)
                watcher1 = watcher

                // Also reported once per click, so the toggle reaches the listener even without an
                // edit.
                listener.agroService(agronomistTrackingService, 0)
            }

            // Same flow as check1 for the second service: id from entry 1, PRICE2, index 2,
            // reported in slot 1.
            c.check2.setOnClickListener {
                var agronomistTrackingService = AgronomistTrackingService()
                if (check2) {
                    check2 = false
                    agronomistTrackingService.checked = false
                    c.check2.setImageResource(R.drawable.off)
                    c.edttext2.isEnabled = false

                } else {
                    c.check2.setImageResource(R.drawable.on)
                    c.edttext2.isEnabled = true
                    agronomistTrackingService.name = c.txt2.text.toString()
                    agronomistTrackingService.typeWeight = advertisement.measure
                    agronomistTrackingService.index = 2
                    agronomistTrackingService.id =
                            advertisement.agronomistTrackingServiceList[1].id
                    agronomistTrackingService.price = PRICE2
                    agronomistTrackingService.checked = true
                    check2 = true
                }

                watcher2?.let { c.edttext2.removeTextChangedListener(it) }
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                        agronomistTrackingService.price =
                            (MaskUtil.unmask(p0.toString()).toDoubleOrNull() ?: 0.0) / 100
                        listener.agroService(agronomistTrackingService, 1)
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }
                }
                c.edttext2.addTextChangedListener(watcher)
                watcher2 = watcher

                listener.agroService(agronomistTrackingService, 1)
            }
            // Same flow for the third service: id from entry 2, PRICE3, index 3, reported in slot
            // 2. Its watcher trims the text before unmasking.
            c.check3.setOnClickListener {
                var agronomistTrackingService = AgronomistTrackingService()
                if (check3) {
                    check3 = false
                    agronomistTrackingService.checked = false
                    c.check3.setImageResource(R.drawable.off)
                    c.edttext3.isEnabled = false

                } else {
                    c.check3.setImageResource(R.drawable.on)
                    c.edttext3.isEnabled = true
                    agronomistTrackingService.name = c.txt3.text.toString()
                    agronomistTrackingService.typeWeight = advertisement.measure
                    agronomistTrackingService.index = 3
                    agronomistTrackingService.id =
                            advertisement.agronomistTrackingServiceList[2].id
                    agronomistTrackingService.price = PRICE3
                    agronomistTrackingService.checked = true
                    check3 = true
                }

                watcher3?.let { c.edttext3.removeTextChangedListener(it) }
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                        agronomistTrackingService.price =
                            (MaskUtil.unmask(p0.toString().trim()).toDoubleOrNull() ?: 0.0) / 100
                        listener.agroService(agronomistTrackingService, 2)
                    }

                    override fun afterTextChanged(p0: Editable?) {
                    }
                }
                c.edttext3.addTextChangedListener(watcher)
                watcher3 = watcher


                listener.agroService(agronomistTrackingService, 2)
            }
        } else {
            var c = viewHolder as AdsItemListViewHolder
            // Hidden first because holders are reused; the loop below shows it only if this
            // position is in listEscolhidos.
            c.imgCheck.visibility = View.GONE
            Log.i("name", "${advertisement.agriculturalZonings}")
            for (i in listEscolhidos) {
                if (i == position) {
                    c.imgCheck.visibility = View.VISIBLE
                }
            }

            // Rows whose label matches a zoning already on the advertisement are shown checked and
            // recorded. This runs on every bind, but a position is recorded only once.
            if (advertisement.agriculturalZonings.isNotEmpty()) {
                for (i in advertisement.agriculturalZonings) {
                    // The match uses exact string equality with data[position]. While a name stays
                    // on the advertisement, each later bind checks and records its row again, even
                    // after a click has unchecked it.
                    if (i.name == data[position]) {
                        c.imgCheck.visibility = View.VISIBLE
                        if (!listEscolhidos.contains(position)) {
                            listEscolhidos.add(position)
                        }
                    }
                }
            }
            c.label.setText(data[position])
            // A click does one of three things, depending on type. For the ad-type list it stores
            // the position as typePaymentAdvertisement and leaves reporting to getTaxbyType. For
            // zonings it toggles the mark and the position's membership in listEscolhidos, then
            // reports. For any other list it reports at once.
            c.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Log.i("tupe", "${type}")
                    if (type != TypeFilter.AGRICULTURAL_ZONING) {
                        if (type == TypeFilter.TYPES_OF_ADS) {
                            advertisement.typePaymentAdvertisement = position
                            getTaxbyType(position)
                        } else {
                            listener.list(position)
                        }

                    } else {
                        if (c.imgCheck.visibility == View.VISIBLE) {
                            c.imgCheck.visibility = View.GONE
                            listEscolhidos.remove(position)
                        } else {
                            c.imgCheck.visibility = View.VISIBLE
                            listEscolhidos.add(position)
                        }
                        listener.list(position)
                    }

                }
            })
        }
    }

    /**
     * One row per data entry for every type, form rows included.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each holder creation hides the activity's progress dialog.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context.hideProgressDialog()
        return if (viewType == PAYMENTS) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ads_payments_conditions, parent, false)
            AdsItemPaymentsConditionsViewHolder(v)
        } else if (viewType == MONEY) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ads_add_money, parent, false)
            AdsItemPriceViewHolder(v)
        } else if (viewType == QUANTITY) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ads_quantity, parent, false)
            AdsItemQuantityViewHolder(v)
        } else if (viewType == DELIVERY) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ads_delivery_mode, parent, false)
            AdsItemDeliveryMode(v)
        } else if (viewType == AGRONOMICSERVICE) {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ads_service, parent, false)
            AdsItemDeliveryMode(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ads_list, parent, false)
            AdsItemListViewHolder(v)
        }

    }

    /**
     * Depends only on type, never on position.
     */
    override fun getItemViewType(position: Int): Int {
        return when (this.type) {
            TypeFilter.QUANTITY -> QUANTITY
            TypeFilter.DELIVERY_MODE -> DELIVERY
            TypeFilter.PAYMENT_CONDITIONS -> PAYMENTS
            TypeFilter.AGRONOMIC_SERVICE -> AGRONOMICSERVICE
            TypeFilter.PRICE -> MONEY
            else -> {
                LIST
            }
        }
    }

    /**
     * Turns money-formatted text into a Double: the result of MaskUtil.unmask is parsed and
     * divided by 100, and text that does not parse counts as 0.0.
     */
    private fun priceOf(text: CharSequence): Double {
        return (MaskUtil.unmask(text.toString()).toDoubleOrNull() ?: 0.0) / 100
    }

    /**
     * Looks up the average price for the chosen ad type. The weight type sent is 0 for measure
     * "KG" and 1 for anything else, and position is passed as the ad type. The dialog is hidden on
     * both outcomes.
     */
    fun getTaxbyType(position: Int) {
        context.showProgressDialog()
        var type = if (advertisement.measure != "KG")
            1
        else
            0

        API.taxByTypeAndWeight(context.getToken(), context, type, position, object : Response.Listener<ReturnMega> {
            // response.data is converted to a Tax by serialising it to JSON and parsing that back.
            // Its value becomes advertisement.averangePrice before listener.list(position) runs,
            // so the listener can read the new price.
            override fun onResponse(response: ReturnMega?) {
                context.hideProgressDialog()
                val gson = Gson()
                val tax = gson.fromJson(gson.toJson(response?.data), Tax::class.java)
                advertisement.averangePrice = tax.value
                Log.i("price", "${advertisement.averangePrice}")
                listener.list(position)

            }

        }, object : Response.ErrorListener {
            // On error only the dialog is hidden. list is not called, although the click has
            // already set typePaymentAdvertisement.
            override fun onErrorResponse(error: VolleyError?) {
                context.hideProgressDialog()
            }

        })
    }

    /**
     * Receives every value the rows produce; the adapter itself stores only zoning selections, the
     * ad type and the average price. list gets a row position, agroService gets a 0-based slot,
     * and the text callbacks get field text or mask-extracted values as strings.
     */
    interface Listener {
        fun list(position: Int)
        fun measure(measure: String)
        fun price(price: String)
        fun deliveryMode(mode: String)
        fun quantity(quantity: String)
        fun agroService(agroService: AgronomistTrackingService, index: Int)
        fun paymentsConditions(payments: String)
        fun cash(cash: Boolean)
        fun tax(tax: String)
        fun description(description: String)
    }
}
