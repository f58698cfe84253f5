/*
 * Shows one row per TableFilterItem for a shared Advertisement. Each row reports whether its field
 * is set and lets the user clear that field or pick a value. Rows of type RESALE get a switch
 * layout; every other row gets a title, subtitle and content layout with close and send icons. The
 * bind step reads the advertisement to choose what each row shows. The close icon, the row tap and
 * the resale switch write back into that same object, then hand off to the Listener or start
 * AdsItemListActivity. The adapter never calls a notify method itself, so rows change on screen
 * only when the host rebinds them.
 */
package com.elrilin.websoja.adapters

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.adsnew.AdsItemListActivity
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.Pms
import com.elrilin.websoja.models.Resistence
import com.elrilin.websoja.models.TableFilterItem
import com.elrilin.websoja.models.TypeFilter
import com.elrilin.websoja.models.TypePaymentAdvertisement

/**
 * The context is used for more than inflation: it supplies doubleToPrice, prefManager, string
 * resources, the dialogs and startActivityForResult. The advertisement is a var, so the host can
 * swap in another object; handlers created earlier read the property when they run, so they always
 * act on the current object.
 */
class ItemTableFilterAdapter(
        val context: BaseActivity,
        val data: Array<TableFilterItem>,
        val listener: Listener,
        var advertisement: Advertisement
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These are the two view-type codes returned by getItemViewType. TITLE is never reassigned
     * here, so it stays 0, and RESALE is 1.
     */
    var TITLE = 0
        private set
    val RESALE = 1

    override fun getItemCount(): Int = data.size

    /**
     * Only RESALE gets the switch layout. Any other code, TITLE included, gets the regular layout,
     * and the casts in onBindViewHolder depend on that pairing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == RESALE) {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_table_filter_resale, parent, false)
            return ViewHolderResale(view)
        } else {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_table_filter, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * Regular rows do three things in order: install the close handler, reset the holder to the
     * unset look and then apply the field's set state, and install the row tap handler. Resale
     * rows only configure the switch.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // The row tap handler captures this item and position at bind time, while the close
        // handler looks its row up again at click time.
        val item = data[position]

        if (getItemViewType(position) == TITLE) {


            // This cast holds because onCreateViewHolder returns ViewHolder for every non-RESALE
            // view type.
            val holder = viewHolder as ViewHolder
            holder.title.text = item.title

            // A new handler replaces the old one on every bind. It reads the type through
            // holder.adapterPosition, so it acts on the row the holder shows at click time, not on
            // the position it was first bound to.
            holder.close.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (data[holder.adapterPosition].type) {

                        // Paired fields are reset together so the id test in the bind step sees
                        // the field as unset and the stale name is not shown again.
                        TypeFilter.GENETICS_BREEDER -> {
                            advertisement.geneticName = ""
                            advertisement.geneticId = ""
                        }

                        TypeFilter.VARIETY_CULTIVA -> {
                            advertisement.varietyId = ""
                            advertisement.varietyName = ""
                        }

                        TypeFilter.CLASS_CATEGORY -> {
                            advertisement.classId = ""
                            advertisement.className = ""
                        }

                        TypeFilter.PRICE -> {
                            advertisement.price = 0.0
                        }

                        TypeFilter.PRODUCTION_SITE -> {
                            advertisement.uf = ""
                        }

                        TypeFilter.GERMINATION_PERCENTAGE -> {
                            advertisement.germination = 0
                        }

                        TypeFilter.DELIVERY_MODE -> {
                            advertisement.delivery = ""
                        }

                        TypeFilter.AGRONOMIC_SERVICE -> {
                            // The bind step tests only the size of agronomistTrackingService, so
                            // clearing that list is what makes the row show as unset; agroService
                            // is zeroed alongside it.
                            advertisement.agroService = 0.0
                            advertisement.agronomistTrackingService.clear()
                        }

                        TypeFilter.AGRICULTURAL_ZONING -> {
                            advertisement.agriculturalZonings = emptyList()
                        }

                        TypeFilter.PRODUCTION_HARVEST -> {
                            advertisement.productionCrop = ""
                        }

                        TypeFilter.SIEVE -> {
                            advertisement.sieve = ""
                        }

                        TypeFilter.COMMERCIALIZATION_UNIT -> {
                            advertisement.commercialUnit = ""
                        }

                        TypeFilter.MATURATION -> {
                            advertisement.maturationId = ""
                            advertisement.maturationName = ""
                        }

                        // Both the text form and the list are reset. The bind step tests only the
                        // list, which is emptied in place rather than replaced.
                        TypeFilter.TYPES_OF_RESISTANCE -> {
                            advertisement.typesOfResistance = ""
                            (advertisement.typesOfResistances as ArrayList<Resistence>).clear()
                        }

                        TypeFilter.QUANTITY -> {
                            advertisement.quantity = 0.0
                        }

                        TypeFilter.PAYMENT_CONDITIONS -> {
                            advertisement.paymentConditions = ""
                        }

                        TypeFilter.RESALE -> {
                            advertisement.isResale = false
                        }

                        TypeFilter.TECHNOLOGY -> {
                            advertisement.technologyId = ""
                            advertisement.technologyName = ""
                        }

                        TypeFilter.PMS -> {
                            // A new Pms object takes the old one's place. The bind step then tests
                            // this new object's pmsValue length.
                            advertisement.pms = Pms()
                        }

                        TypeFilter.TYPES_OF_ADS-> {
                            // In the TYPES_OF_ADS bind branch, -1 is the only non-null value
                            // treated as unset.
                            advertisement.typePaymentAdvertisement = -1
                        }

                        else -> {
                        }
                    }

                    // The listener is called after every branch, including the empty else branch
                    // where nothing changed. The host gets the changed advertisement and decides
                    // how to refresh.
                    listener.clear(advertisement)
                }
            })


            // Each branch changes the views only when its field counts as set: a non-empty id or
            // text, a positive number, or a non-empty list. When the field is unset, the views
            // keep the unset state applied just below.
            holder.subTitle.text = ""
            // Holders are recycled, so these resets are needed. Without them, a holder last bound
            // to a set row would keep its close icon and old content text when it shows an unset
            // row.
            holder.subTitle.visibility = View.GONE
            holder.content.text = ""
            holder.content.visibility = View.GONE
            holder.close.visibility = View.GONE
            holder.send.visibility = View.VISIBLE
            when (item.type) {

                TypeFilter.GENETICS_BREEDER -> {
                    val is_data_column_valid = advertisement.geneticId.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.geneticName
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.VARIETY_CULTIVA -> {
                    val is_data_column_valid = advertisement.varietyId.length > 0

                    if (is_data_column_valid) {
                        holder.subTitle.visibility = View.VISIBLE
                        // The subtitle pairs the technology name with the variety. If
                        // technologyName is empty, it reads just "Tecnologia ".
                        holder.subTitle.text = "Tecnologia ${advertisement.technologyName}"
                        holder.content.text = advertisement.varietyName
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.CLASS_CATEGORY -> {
                    val is_data_column_valid = advertisement.classId.length > 0
                    if (is_data_column_valid) {
                        holder.content.text = advertisement.className
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.PRICE -> {
                    val is_data_column_valid = advertisement.price > 0
                    if (is_data_column_valid) {
                        // BaseActivity.doubleToPrice turns the Double into the display text; only
                        // positive prices get here.
                        holder.content.text = context.doubleToPrice(advertisement.price)
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.PRODUCTION_SITE -> {
                    val is_data_column_valid = advertisement.uf.length > 0
                    if (is_data_column_valid) {
                        holder.content.text = advertisement.uf
                        val s_uf = advertisement.stateId
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.GERMINATION_PERCENTAGE -> {
                    val is_data_column_valid = advertisement.germination > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.germination.toString()
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.DELIVERY_MODE -> {
                    val is_data_column_valid = advertisement.delivery.length > 0

                    if (is_data_column_valid) {
                        // Only the displayed text is upper-cased; the stored delivery value stays
                        // as it was.
                        holder.content.text = advertisement.delivery.toUpperCase()

                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.AGRONOMIC_SERVICE -> {
                    val is_data_column_valid = advertisement.agronomistTrackingService.size > 0

                    if (is_data_column_valid) {
                        Log.i("lista services", advertisement.agronomistTrackingService.toString())
                        // This shows a count, not the service names. For example, three entries
                        // display "Serviços: 3".
                        holder.content.text = "Serviços: ${advertisement.agronomistTrackingService.size}"
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.AGRICULTURAL_ZONING -> {

                    Log.i("zoanings", advertisement.agriculturalZonings.toString())

                    val is_data_column_valid = !advertisement.agriculturalZonings.isEmpty()

                    if (is_data_column_valid) {
                        var s = ""
                        for (z in advertisement.agriculturalZonings) {
                            s += z.name + ", "
                        }

                        // Each name is followed by ", ", so the last two characters are cut off.
                        // For names A and B, s is "A, B, " (6 chars) and substring(0, 4) gives "A,
                        // B". The non-empty check above ensures s has at least those two
                        // characters.
                        holder.content.text = s.substring(0, s.length - 2)
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.PRODUCTION_HARVEST -> {
                    val is_data_column_valid = advertisement.productionCrop.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.productionCrop
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.SIEVE -> {
                    val is_data_column_valid = advertisement.sieve.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.sieve
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.COMMERCIALIZATION_UNIT -> {
                    val is_data_column_valid = advertisement.commercialUnit.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.commercialUnit
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.MATURATION -> {
                    Log.i("maturation", advertisement.maturationName)
                    val is_data_column_valid = advertisement.maturationId.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.maturationName
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.TYPES_OF_RESISTANCE -> {
                    val is_data_column_valid = !advertisement.typesOfResistances.isEmpty()

                    if (is_data_column_valid) {
                        var s = ""
                        for (r in advertisement.typesOfResistances) {
                            s += r.name + ", "
                        }

                        // This uses the same ", " join and trim as the zoning branch. Resistances
                        // X and Y display "X, Y".
                        holder.content.text = s.substring(0, s.length - 2)
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.QUANTITY -> {
                    Log.i("quantidade", advertisement.quantity.toString())
                    val is_data_column_valid = advertisement.quantity > 0

                    if (is_data_column_valid) {
                        holder.subTitle.visibility = View.GONE
                        // The format_milhar resource formats the quantity, then every comma in the
                        // result becomes a dot. A comma grouping separator therefore shows as a
                        // dot.
                        holder.content.text = context
                                .getString(R.string.format_milhar, advertisement.quantity)
                                .replace(",", ".")

                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE


                    }
                }

                TypeFilter.PAYMENT_CONDITIONS -> {
                    Log.i("taxa", "${advertisement.interestRate}")
                    val is_data_column_valid = advertisement.paymentConditions.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.paymentConditions
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.TECHNOLOGY -> {
                    val is_data_column_valid = advertisement.technologyId.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.technologyName
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.PMS -> {
                    // The row counts as set when the current Pms has a non-empty pmsValue.
                    val is_data_column_valid = advertisement.pms?.pmsValue!!.length > 0

                    if (is_data_column_valid) {
                        holder.content.text = advertisement.pms?.pmsValue
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                TypeFilter.TYPES_OF_ADS -> {


                    // typePaymentAdvertisement is compared with null, so it is nullable. Both null
                    // and any value other than -1 count as set, and the value is matched against
                    // TypePaymentAdvertisement ordinals. A value that matches none of the three
                    // leaves the content empty but still shows the close icon.
                    if (advertisement.typePaymentAdvertisement == null ||
                            advertisement.typePaymentAdvertisement != -1) {
                        var text = ""

                        if (advertisement.typePaymentAdvertisement == TypePaymentAdvertisement.Free.ordinal) {
                            text = "Gratuito"
                        } else if (advertisement.typePaymentAdvertisement == TypePaymentAdvertisement.PrePaid.ordinal) {
                            text = "Pré-pago"
                            holder.subTitle.visibility = View.VISIBLE
                        } else if (advertisement.typePaymentAdvertisement == TypePaymentAdvertisement.PostPaid.ordinal) {
                            text = "Pós-pago"
                            holder.subTitle.visibility = View.VISIBLE
                        }

                        holder.content.text = text
                        // The average-price subtitle text is always written here. It is shown only
                        // for PrePaid and PostPaid, because the reset above left it GONE and only
                        // those branches make it visible.
                        holder.subTitle.text = "Preço médio: ${context.doubleToPrice(advertisement.averangePrice!!)}"
                        holder.content.visibility = View.VISIBLE
                        holder.close.visibility = View.VISIBLE
                        holder.send.visibility = View.GONE
                    }
                }

                else -> {
                }
            }

            // Types from GERMINATION_PERCENTAGE through TYPES_OF_RESISTANCE in the first when go
            // to the listener with the bound position. All other types go through the checks
            // below, and if those pass, open AdsItemListActivity.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Each return leaves onClick, so these six types skip the checks and the
                    // activity launch below.
                    when (item.type) {
                        TypeFilter.GERMINATION_PERCENTAGE -> {
                            listener.AdsItemListDialogFragment(position)
                            return
                        }

                        TypeFilter.PRODUCTION_HARVEST -> {
                            listener.AdsItemListDialogFragment(position)
                            return
                        }

                        TypeFilter.SIEVE -> {
                            listener.AdsItemListDialogFragment(position)
                            return
                        }

                        TypeFilter.COMMERCIALIZATION_UNIT -> {
                            listener.AdsItemListDialogFragment(position)
                            return
                        }

                        TypeFilter.MATURATION -> {
                            listener.AdsItemListDialogFragment(position)
                            return
                        }

                        TypeFilter.TYPES_OF_RESISTANCE -> {
                            listener.AdsItemListDialogFragment(position)
                            return
                        }

                        else -> {
                        }
                    }


                    // A variety cannot be picked until a genetics id is set. The checks are tried
                    // in order, and only the first match shows its dialog.
                    if (advertisement.geneticId.isNullOrEmpty() && item.type == TypeFilter.VARIETY_CULTIVA) {
                        MaterialDialog(context).show {
                            title(text = "WebSoja")
                            message(text = "Favor selecionar Genética (obtentora)")
                            positiveButton(text = "OK")
                        }
                    } else if (item.type == TypeFilter.TYPES_OF_ADS && advertisement.quantity <= 0) {
                        MaterialDialog(context).show {
                            title(text = "WebSoja")
                            message(text = "Favor selecionar Quantidade")
                            positiveButton(text = "OK")
                        }
                    } else if (item.type == TypeFilter.AGRONOMIC_SERVICE && advertisement.quantity <= 0) {
                        MaterialDialog(context).show {
                            title(text = "WebSoja")
                            message(text = "Favor selecionar Quantidade")
                            positiveButton(text = "OK")
                        }
                    } else {
                        // The picker gets the filter type name and the advertisement. Its result
                        // returns to the host activity's onActivityResult with request code 200.
                        val i = Intent(context, AdsItemListActivity::class.java)
                        // The extra carries the enum constant's name, or null when the item has no
                        // type.
                        i.putExtra(AdsItemListActivity.TYPE, item.type?.name)
                        i.putExtra(AdsItemListActivity.ADVERTISEMENT, advertisement)
                        context.startActivityForResult(i, 200)
                    }
                }
            })
        } else if (getItemViewType(position) == RESALE) {

            val resale = viewHolder as ViewHolderResale
            // The role decides the switch: a multiplier can toggle it freely, a reseller is locked
            // to off, and any other role is locked to on. The last two branches also write that
            // value into the advertisement as a side effect of binding.
            if (context.prefManager!!.auth.role == "multiplier") {

                // The checked state is set before the new listener is attached. Any listener still
                // attached from an earlier bind writes to the same current advertisement property.
                resale.switch.isChecked = advertisement.isResale

                resale.switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                        advertisement.isResale = isChecked
                    }
                })

            } else if (context.prefManager!!.auth.role == "reseller") {
                resale.switch.isChecked = false
                resale.switch.isEnabled = false
                // Binding this row forces isResale to false, so a reseller's advertisement ends up
                // not resale even if it was true before.
                advertisement.isResale = false

            } else {
                resale.switch.isChecked = true
                resale.switch.isEnabled = false
                advertisement.isResale = true
            }
        }
    }

    /**
     * Only TypeFilter.RESALE items get the RESALE view type; every other item, including one with
     * a null type, gets TITLE.
     */
    override fun getItemViewType(position: Int): Int {
        if (data[position].type == TypeFilter.RESALE) {
            return RESALE
        }
        return TITLE
    }

    /**
     * The close icon is the only view here that gets a click handler. The send icon only has its
     * visibility toggled, and row taps go through itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val subTitle: TextView = itemView.findViewById(R.id.subTitle)
        val content: TextView = itemView.findViewById(R.id.content)
        val close: ImageView = itemView.findViewById(R.id.closeImage)
        val send: ImageButton = itemView.findViewById(R.id.sendImage)
    }

    /**
     * Used only for RESALE rows; the switch gets its state and, for multipliers, a listener in
     * onBindViewHolder.
     */
    class ViewHolderResale(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val switch: Switch = itemView.findViewById(R.id.resale)
    }

    /**
     * The adapter calls back to the host through this interface. AdsItemListDialogFragment
     * receives the bound position of a tapped row of one of the six picker types. clear receives
     * the advertisement after a close tap has reset its fields.
     */
    interface Listener {

        fun AdsItemListDialogFragment(position: Int)

        fun clear(advertisement: Advertisement)
    }


}
