/*
 * Renders the editable rows of one search filter in a RecyclerView and forwards each user choice
 * to a Listener instead of keeping it. The filter type passed in fixes one view type for all rows,
 * so onCreateViewHolder inflates a single layout kind and onBindViewHolder wires that kind's
 * click, text or spinner handlers, with getItemCount taken from data. Payment, price, measure and
 * agronomic service choices reach the listener as strings, numbers or AgroService copies, while
 * plain list rows report only their position. The filter property is only read here, to copy
 * agronomic service entries.
 */
package com.elrilin.websoja.search

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.RecyclerView

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adsnew.holders.AdsItemDeliveryMode
import com.elrilin.websoja.adsnew.holders.AdsItemListViewHolder
import com.elrilin.websoja.adsnew.holders.AdsItemPaymentsConditionsViewHolder
import com.elrilin.websoja.adsnew.holders.AdsItemPriceViewHolder
import com.elrilin.websoja.adsnew.holders.AdsItemQuantityViewHolder
import com.elrilin.websoja.models.AgroService
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.ui.MoneyTextWatcher

/**
 * Every row shares the view type derived from type, so for PRICE each entry of data yields one
 * price row, and for any unmapped type each entry becomes a tappable text row showing that string.
 */
class SearchFilterItemListAdapter(
        val context: BaseActivity,
        val type: TypeFilter,
        val data: List<String>,
        val listener: Listener,
        var filter: Filter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // View types, chosen from the filter type
    var LIST = 0
        /**
         * LIST is the fallback returned for every filter type without its own branch in
         * getItemViewType; only code inside the class can change it.
         */
        private set
    /**
     * These values are compared against viewType in onCreateViewHolder and getItemViewType, so
     * each must stay distinct from the others and from LIST.
     */
    val PAYMENTS = 1
    val MONEY = 2
    val QUANTITY = 3
    val DELIVERY = 4
    val AGRONOMICSERVICE = 5

    /**
     * Callbacks through which the caller receives each selection; the adapter keeps none of the
     * chosen values itself.
     */
    interface Listener {
        fun list(position: Int)
        fun paymentsConditions(payments: String)
        fun tax(tax: String)
        fun cash(cash: Boolean)
        fun price(price: Long)
        fun deliveryMode(mode: String)
        fun quantity(quantity: String)
        fun measure(measure: String)
        fun agroService(agroService: AgroService, index: Int)
    }


    /**
     * Reads the price field as a whole number: empty text counts as 0, so pressing +5 on a blank
     * field shows 5; any other text is parsed with toLong.
     */
    fun getValue(money: AdsItemPriceViewHolder): Long {
        var value = money.value.text.toString()
        when {
            value.length == 0 -> {
                return 0
            }
            else -> {
                return value.toLong()
            }
        }
    }

    /**
     * Branches on the row's view type and casts the holder to the class onCreateViewHolder made
     * for that type; if the two methods disagreed, the cast here would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            (getItemViewType(position) == PAYMENTS) -> {
                val payments = (holder as AdsItemPaymentsConditionsViewHolder)
                // The label and the icon of each option behave the same, so tapping either one
                // switches the on/off images and reports the payment text and the cash flag
                // together.
                payments.cashTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        payments.cashImageView.setImageResource(R.drawable.on)
                        payments.taxImageView.setImageResource(R.drawable.off)
                        listener.paymentsConditions("A vista")
                        listener.cash(true)
                    }

                })
                payments.cashImageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        payments.cashImageView.setImageResource(R.drawable.on)
                        payments.taxImageView.setImageResource(R.drawable.off)
                        listener.paymentsConditions("A vista")
                        listener.cash(true)
                    }

                })
                // Choosing the second option sends the other payment text with cash set to false,
                // the mirror of the first option.
                payments.taxTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        payments.cashImageView.setImageResource(R.drawable.off)
                        payments.taxImageView.setImageResource(R.drawable.on)
                        listener.paymentsConditions("Com juros")
                        listener.cash(false)
                    }

                })
                payments.taxImageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        payments.cashImageView.setImageResource(R.drawable.off)
                        payments.taxImageView.setImageResource(R.drawable.on)
                        listener.paymentsConditions("Com juros")
                        listener.cash(false)
                    }

                })
                // The tax field gets a MoneyTextWatcher but is then hidden along with the
                // description and value labels, so only the two option toggles remain visible.
                payments.taxEditText?.addTextChangedListener(MoneyTextWatcher(payments.taxEditText!!))
                payments.taxEditText?.visibility = View.GONE
                payments.description.visibility = View.GONE
                payments.txtValor.visibility = View.GONE
                payments.txtDescricao.visibility = View.GONE
                // Simulates a tap on the cash label at the end of every bind, so each bound row
                // starts on the first option and the listener receives the cash choice again, even
                // if the user had picked the other option before the row was rebound.
                payments.cashTextView.callOnClick()
            }
            (getItemViewType(position) == MONEY) -> {
                val money = (holder as AdsItemPriceViewHolder)
                when (type) {
                    TypeFilter.PRICE -> {
                        money.label.text = "Preço (R$)"
                        (money.value?.tag as? TextWatcher)?.let { money.value?.removeTextChangedListener(it) }
                        val priceWatcher = object : TextWatcher {
                            override fun afterTextChanged(s: Editable) {

                            }

                            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                            }

                            // Reports the parsed text on every change; empty text is skipped, so
                            // clearing the field leaves the listener with the last price it
                            // received.
                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                if (s.length > 0) {
                                    listener.price(s.toString().toLong())
                                }
                            }

                        }
                        money.value?.addTextChangedListener(priceWatcher)
                        // Kept in the tag so the next bind of this holder can find and remove it.
                        money.value?.tag = priceWatcher
                        money.more5?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Adds to the current value through getValue and writes the sum
                                // back; setText fires the watcher above, so a field holding 12
                                // shows 17 and calls listener.price(17).
                                money.value.setText("${getValue(money) + 5}")
                            }
                        })

                        money.more10?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                money.value.setText("${getValue(money) + 10}")
                            }
                        })

                        money.more20?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                money.value.setText("${getValue(money) + 20}")
                            }
                        })

                        money.more50?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                money.value.setText("${getValue(money) + 50}")
                            }
                        })
                    }
                    else -> {
                    }
                }
            }
            (getItemViewType(position) == QUANTITY) -> {
                // The spinner entries and the strings passed to listener.measure come from this
                // same list, so the selected position indexes it directly.
                val points = listOf("Sacos de 40 Kg", "HA")
                val quantity = (holder as AdsItemQuantityViewHolder)
                quantity.spinner.adapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, points)
                quantity.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // This position is the spinner's selection, not the row's, because the
                        // parameter shadows the bind position.
                        listener.measure(points[position])
                    }
                }
                // The holder's container is hidden on every bind, while the spinner adapter and
                // its listener are still set.
                quantity.container.visibility = View.GONE
            }
            (getItemViewType(position) == DELIVERY) -> {
                val delivery = (holder as AdsItemDeliveryMode)
                delivery.cifTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        delivery.cifImageView.setImageResource(R.drawable.on)
                        delivery.fobImageView.setImageResource(R.drawable.off)
                        listener.deliveryMode("cif")
                    }

                })

                delivery.fobTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        delivery.cifImageView.setImageResource(R.drawable.off)
                        delivery.fobImageView.setImageResource(R.drawable.on)
                        listener.deliveryMode("fob")
                    }
                })

                delivery.cifImageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        delivery.cifImageView.setImageResource(R.drawable.on)
                        delivery.fobImageView.setImageResource(R.drawable.off)
                        listener.deliveryMode("cif")
                    }
                })

                delivery.fobImageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        delivery.cifImageView.setImageResource(R.drawable.off)
                        delivery.fobImageView.setImageResource(R.drawable.on)
                        listener.deliveryMode("fob")
                    }

                })
                delivery.fobTextView.callOnClick()
            }
            (getItemViewType(position) == AGRONOMICSERVICE) -> {
                // Agronomic service rows reuse the delivery mode holder class, inflated from the
                // service layout in onCreateViewHolder, and use its check, edit and price fields.
                val service = (holder as AdsItemDeliveryMode)
                // These flags live in this bind's closures, so each bind starts with all three
                // boxes unchecked, matching the off images set below, and a recycled holder
                // forgets earlier choices.
                var isOneChecked = false
                var isTwoChecked = false
                var isThreChecked = false
                service.check1.setImageResource(R.drawable.off)
                service.check2.setImageResource(R.drawable.off)
                service.check3.setImageResource(R.drawable.off)
                service.edttext1.visibility = View.GONE
                service.edttext2.visibility = View.GONE
                service.edttext3.visibility = View.GONE
                service.txtPreco1.visibility = View.GONE
                service.txtPreco2.visibility = View.GONE
                service.txtPreco3.visibility = View.GONE

                service.check1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A fresh AgroService is built on each tap: unchecking sends it empty with
                        // slot index 0, while checking copies the fields of entry 0 from the
                        // filter's list and marks the copy checked, so the filter's own entry is
                        // not modified here. Checking needs an entry at index 0 in
                        // agronomistTrackingServiceList.
                        var s = AgroService()
                        if (isOneChecked) {
                            isOneChecked = false
                            service.check1.setImageResource(R.drawable.off)
                            listener.agroService(s, 0)
                        } else {
                            isOneChecked = true
                            service.check1.setImageResource(R.drawable.on)
                            // The edit field is enabled but stays hidden, since its visibility was
                            // set to GONE at bind time.
                            service.edttext1.setEnabled(true)
                            s!!.name = filter!!.agronomistTrackingServiceList[0].name
                            s!!.id = filter!!.agronomistTrackingServiceList[0].id
                            s!!.priceHa = filter!!.agronomistTrackingServiceList[0].priceHa
                            s!!.priceKg = filter!!.agronomistTrackingServiceList[0].priceKg
                            s!!.created = filter!!.agronomistTrackingServiceList[0].created
                            s!!.checked = true
                            listener.agroService(s, 0)
                        }

                    }

                })

                // Same toggle as the first box, bound to index 1 of the filter's service list,
                // which must then hold at least two entries.
                service.check2.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var s = AgroService()
                        if (isTwoChecked) {
                            isTwoChecked = false
                            service.check2.setImageResource(R.drawable.off)
                            listener.agroService(s, 1)
                        } else {
                            isTwoChecked = true
                            service.check2.setImageResource(R.drawable.on)
                            service.edttext2.setEnabled(true)
                            s!!.name = filter!!.agronomistTrackingServiceList[1].name
                            s!!.id = filter!!.agronomistTrackingServiceList[1].id
                            s!!.priceHa = filter!!.agronomistTrackingServiceList[1].priceHa
                            s!!.priceKg = filter!!.agronomistTrackingServiceList[1].priceKg
                            s!!.created = filter!!.agronomistTrackingServiceList[1].created
                            s!!.checked = true
                            listener.agroService(s, 1)
                        }
                    }

                })

                // Same toggle for index 2; checking needs three entries in the list.
                service.check3.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var s = AgroService()
                        if (isThreChecked) {
                            isThreChecked = false
                            service.check3.setImageResource(R.drawable.off)
                            listener.agroService(s, 2)
                        } else {
                            isThreChecked = true
                            service.check3.setImageResource(R.drawable.on)
                            service.edttext3.setEnabled(true)
                            s!!.name = filter!!.agronomistTrackingServiceList[2].name
                            s!!.id = filter!!.agronomistTrackingServiceList[2].id
                            s!!.priceHa = filter!!.agronomistTrackingServiceList[2].priceHa
                            s!!.priceKg = filter!!.agronomistTrackingServiceList[2].priceKg
                            s!!.created = filter!!.agronomistTrackingServiceList[2].created
                            s!!.checked = true
                            listener.agroService(s, 2)
                        }
                    }

                })

            }
            else -> {
                // Default rows show the string at this position and report only the position, so
                // the caller maps it back to data.
                val list = (holder as AdsItemListViewHolder)
                list.label.text = data[position]
                list.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener.list(position)
                    }
                })
            }
        }
    }

    /**
     * One row per entry of data, whatever the view type, so an empty list shows no rows even for
     * the price or payment types.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Hides the activity's progress dialog each time a row holder is created, then inflates the
     * layout for the requested view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context.hideProgressDialog()
        when {
            (viewType == PAYMENTS) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_payments_conditions, parent, false)
                return AdsItemPaymentsConditionsViewHolder(view)
            }
            (viewType == MONEY) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_add_money, parent, false)
                return AdsItemPriceViewHolder(view)
            }
            (viewType == QUANTITY) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_quantity, parent, false)
                return AdsItemQuantityViewHolder(view)
            }
            (viewType == DELIVERY) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_delivery_mode, parent, false)
                return AdsItemDeliveryMode(view)
            }
            (viewType == AGRONOMICSERVICE) -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_service, parent, false)
                return AdsItemDeliveryMode(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_list, parent, false)
                return AdsItemListViewHolder(view)
            }
        }
    }

    /**
     * Depends only on type and never on position: for example TypeFilter.PRICE maps to MONEY (2)
     * for every row, and types without a branch fall back to LIST.
     */
    override fun getItemViewType(position: Int): Int {
        return when (type) {
            TypeFilter.QUANTITY -> {
                QUANTITY
            }
            TypeFilter.PAYMENT_CONDITIONS -> {
                PAYMENTS
            }
            TypeFilter.PRICE -> {
                MONEY
            }
            TypeFilter.AGRONOMIC_SERVICE -> {
                AGRONOMICSERVICE
            }
            else -> {
                LIST
            }
        }
    }
}
