/*
 * Shows the details of one of the user's own advertisements and lets the user pay for it or open
 * its indicators. The advertisement comes as a parcelable argument built by newInstance.
 * onViewCreated reads it, fills every label, builds the photo pager and starts a credit card
 * request. That request's callback fills listPayment and listCards, which the "pay now" dialog
 * reads later. Payment choices are passed on to MyAdsDetailsActivity, so the fragment must sit in
 * that activity.
 */
package com.elrilin.websoja.myads

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.fragments.ImageSlideFragment
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.CreditCard
import com.elrilin.websoja.models.ReturnCreditCard
import com.elrilin.websoja.models.TypePaymentAdvertisement
import com.elrilin.websoja.myads.indicators.AdsIndicatorsActivity
import me.relex.circleindicator.CircleIndicator

/**
 * The hosting context must be a BaseActivity, because the price and quantity formatting and the
 * card request cast to it.
 */
class DetailsInfoMyAdsFragment : Fragment() {

    private lateinit var advertisement: Advertisement
    /**
     * Labels for the payment dialog: card numbers first, in listCards order, then the fixed extra
     * options; the click handler relies on this order.
     */
    var listPayment:ArrayList<String> = arrayListOf()
    /**
     * The user's cards from the last response; a dialog index below its size selects the card at
     * that same index.
     */
    var listCards = listOf<CreditCard>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_details_info_my_ads, container, false)
    }

    /**
     * Builds a new fragment with the advertisement under ADVERTISEMENT, which onViewCreated then
     * reads back with a non-null assertion.
     */
    fun newInstance(advertisement: Advertisement): DetailsInfoMyAdsFragment {
        val fragment = DetailsInfoMyAdsFragment()
        val args = Bundle().apply {
            putParcelable(ADVERTISEMENT, advertisement)
        }
        fragment.arguments = args
        return fragment
    }

    companion object {
        const val ADVERTISEMENT = "ADVERTISEMENT"
    }

    /**
     * Feeds the photo pager, one ImageSlideFragment per string in list, in list order.
     */
    class MyPagerAdapter(fragmentManager: FragmentManager, val list:List<String>): FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return ImageSlideFragment().newInstance(list[position])
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both the arguments bundle and the advertisement are asserted non-null, so creating the
        // fragment without newInstance fails here.
        val advertisement = arguments!!.getParcelable<Advertisement>(ADVERTISEMENT)!!
        this.advertisement = advertisement

        Log.e("advertisementsssssss","${advertisement}")

        // Both lists are filled only when this response arrives, so a click on the pay button
        // before then shows an empty dialog, and a failed request leaves them empty.
        API.CreditCard(context as BaseActivity, Response.Listener<ReturnCreditCard> { it ->
            val listCardsR = it.component1()
            listCards = listCardsR!!
            for(cardT in listCardsR){
                listPayment.add(cardT.number)
            }

            // The pay button is revealed only here, inside the callback, and only when the
            // advertisement's validation and status values match one of the listed combinations.
            if (advertisement.typePaymentAdvertisement == TypePaymentAdvertisement.PostPaid.ordinal) {
                // For post-paid ads, validation 5 shows the button, as does validation 1 with a
                // proposal and status 0, or status 2 on its own.
                if (advertisement.adminValidationAd == 5 ||
                    (advertisement.adminValidationAd == 1 &&
                            advertisement.hasProposal &&
                            advertisement.status == 0) ||
                    advertisement.status == 2) {
                    getView()?.findViewById<Button>(R.id.btnPagarAgora)?.visibility = View.VISIBLE
                }

                // Post-paid ads offer cards plus the add-card entry, which stays last so the click
                // handler can find it by position.
                listPayment.add("Adicionar cartão")
            } else if (advertisement.typePaymentAdvertisement == TypePaymentAdvertisement.PrePaid.ordinal) {
                // For pre-paid ads, validation 1 with status 0 shows the button, as does status 2
                // on its own; the proposal flag is not checked.
                if ((advertisement.adminValidationAd == 1 &&
                            advertisement.status == 0) ||
                    advertisement.status == 2) {
                    getView()?.findViewById<Button>(R.id.btnPagarAgora)?.visibility = View.VISIBLE
                }

                // Example: with two cards the pre-paid list is [card1, card2, "Boleto", "Adicionar
                // cartão"], so index 2 is matched by text and index 3 as the last entry.
                listPayment.add("Boleto")
                listPayment.add("Adicionar cartão")
            }
        }, Response.ErrorListener {

        })


        // The dialog matches the "Boleto" text first, then any index inside listCards, and only
        // then the last position, which is the add-card entry.
        requireView().findViewById<Button>(R.id.btnPagarAgora).setOnClickListener {
            MaterialDialog(context!!)
                .title(text = "Forma de pagamento")
                .listItems(items = listPayment) { dialog, index, text ->
                    if (text == "Boleto") {
                        Log.i("Boleto","Boleto")
                        (activity as MyAdsDetailsActivity).boleto()
                    } else if(listCards.size-1 >= index) {
                        Log.i("cartao",listCards[index].toString())
                        (activity as MyAdsDetailsActivity).card(listCards[index])
                    }else {
                        if(index == (listPayment.size-1))
                            (activity as MyAdsDetailsActivity).addCard()
                    }
                }.show()
        }



        // The pager shows one page per photo string; the indicator below is attached to this same
        // pager.
        requireView().findViewById<ViewPager>(R.id.viewpager)?.run {
            adapter = MyPagerAdapter(childFragmentManager, advertisement.photo)
        }

        requireView().findViewById<CircleIndicator>(R.id.indicator)?.run {
            setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        }


        "${(context as BaseActivity).doubleToPrice(advertisement.price)}/${advertisement.measure}".also {
            requireView().findViewById<TextView>(R.id.price).text = it
        }

        "${advertisement.geneticName} ${advertisement.varietyName} ${advertisement.className}".also {
            requireView().findViewById<TextView>(R.id.title).text = it
        }

        requireView().findViewById<TextView>(R.id.class_category).text = advertisement.className

        "${advertisement.germination.toString()}%".also {
            requireView().findViewById<TextView>(R.id.germination).text = it
        }


        "${(activity as BaseActivity).milhar(advertisement.quantity)} ${
            advertisement.measure
        }".also {
            requireView().findViewById<TextView>(R.id.quantity).text = it
        }

        requireView().findViewById<TextView>(R.id.delivery).text =
            advertisement.delivery.toUpperCase()

        requireView().findViewById<TextView>(R.id.uf).text =
            advertisement.uf.toUpperCase()


        // Only the "Com juros" condition appends the rate, cut to an integer, so 2.9 shows as
        // "2%"; any other condition is shown as is.
        requireView().findViewById<TextView>(R.id.payment).text = if (advertisement.paymentConditions == "Com juros") {
            advertisement.paymentConditions + " ${advertisement.interestRate.toInt()}%"
        } else {
            "${advertisement.paymentConditions}"
        }

        requireView().findViewById<TextView>(R.id.revenda1).text =
            if (advertisement.isResale) "Autorizado" else "Não autorizado"


        "${(activity as BaseActivity).milhar(advertisement.quantitySold)} ${
            advertisement.measure
        }".also {
            requireView().findViewById<TextView>(R.id.quantityUse).text = it
        }

        val pms = advertisement.pms

        requireView().findViewById<TextView>(R.id.pms1).text = pms?.pmsValue

        // Unknown payment type codes keep the " - " placeholder.
        var type = " - "
        when (advertisement.typePaymentAdvertisement) {
            0 -> {
                type = "Pré pago"
            }
            1 -> {
                type = "Pós pago"
            }
            2 -> {
                type = "Gratuito"
            }
        }
        requireView().findViewById<TextView>(R.id.type1).text = type

        // Sales above the stock would give a negative remainder, so the label shows 0 instead; for
        // example, 100 minus 120 sold displays "0" with the measure.
        if(advertisement.quantity - advertisement.quantitySold < 0){
            "${0} ${advertisement.measure}".also {
                requireView().findViewById<TextView>(R.id.quantityLeft).text = it
            }
        }else{
            "${(activity as BaseActivity).milhar(advertisement.quantity - advertisement.quantitySold)} ${advertisement.measure}".also {
                requireView().findViewById<TextView>(R.id.quantityLeft).text = it
            }
        }


        requireView().findViewById<TextView>(R.id.tecnology1).text =
            advertisement.technologyName

        requireView().findViewById<TextView>(R.id.priceValue).text =
            (activity as BaseActivity).doubleToPrice(advertisement.totalValueSold)


        // Each service is written as its name, its price in brackets and a comma with a space. The
        // price is asserted non-null.
        var agroService = ""
        advertisement.agronomistTrackingService.forEach {
            agroService += it.name + " (${(context as BaseActivity).doubleToPrice(it.price!!)})" + ", "
        }
        // Cutting the last two characters removes the final comma and space; an empty service list
        // shows the "not included" text instead.
        if (advertisement.agronomistTrackingService.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.agroService).text =
                agroService.substring(0, agroService.length - 2)
        } else {
            requireView().findViewById<TextView>(R.id.agroService).text =
                "Serviço de acompanhamento não incluso"
        }

        // Zonings are joined the same way, but an empty list leaves the label as the layout sets
        // it.
        var zonning = ""
        advertisement.agriculturalZonings.forEach {
            zonning += "${it.name}, "
        }
        if (zonning != "")
            requireView().findViewById<TextView>(R.id.zonning).text =
                zonning.substring(0, zonning.length - 2)

        // Validation codes with no branch here, such as 3 or 4, keep the " - " placeholder.
        var status = " - "
        when (advertisement.adminValidationAd) {
            0 -> {
                status = "Aguardando aprovação"
            }
            1 -> {
                // An approved ad reads as awaiting payment when its status field equals the
                // ordinal of PrePaid, and as approved otherwise.
                status = if( advertisement.status == TypePaymentAdvertisement.PrePaid.ordinal) "Aguardando pagamento" else "Aprovado"
            }
            2 -> {
                status= "Recusado"
            }
            5 -> {
                status = "Publicado"
            }
            6 -> {
                status = "Em negociação"
            }
            7 -> {
                status = "Finalizado"
            }
        }
        requireView().findViewById<TextView>(R.id.status1).text = status

        requireView().findViewById<TextView>(R.id.produtionCrop).text =
            advertisement.productionCrop

        requireView().findViewById<TextView>(R.id.sieve).text =
            advertisement.sieve

        requireView().findViewById<TextView>(R.id.unitCommercial).text =
            advertisement.commercialUnit

        requireView().findViewById<TextView>(R.id.maturation).text =
            advertisement.maturationName

        // Resistances are joined the same way as zonings, and the label is left untouched when the
        // list is empty.
        var s = ""
        advertisement.typesOfResistances.forEach {
            s += it.name + ", "
        }
        if (s != "")
            requireView().findViewById<TextView>(R.id.resistency).text =
                s.substring(0, s.length - 2)


             // Opens the indicators screen, passing the same advertisement under that activity's
             // ADVERTISEMENT key.
             requireView().findViewById<Button>(R.id.indicators).setOnClickListener {
                 val intent = Intent(context, AdsIndicatorsActivity::class.java)
                 intent.putExtra(AdsIndicatorsActivity.ADVERTISEMENT, advertisement)
                 (context as BaseActivity).startActivity(intent)
             }


    }
}
