/*
 * Shows the full details of one advertisement, read from the fragment's arguments, by filling a
 * fixed layout with formatted labels and a photo pager. newInstance stores the advertisement under
 * ADVERTISEMENT, and onViewCreated reads it back, binds every field and wires the finance, message
 * and save buttons. Each of those buttons first passes through checkLogin. onResume then builds a
 * MyPagerAdapter over the photo list and attaches it with the circle indicator. Button visibility
 * depends on the stored user role and on whether FirebaseAuth has a current user; the Firebase
 * check runs last.
 */
package com.elrilin.websoja.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Response
import com.google.firebase.auth.FirebaseAuth
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.financie.FinancieDialogFragment
import com.elrilin.websoja.message.MessageSendDialogFragment
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.Proposal
import com.elrilin.websoja.models.TypePaymentAdvertisement
import com.elrilin.websoja.myprofile.MyProfileLoginActivity

import me.relex.circleindicator.CircleIndicator

/**
 * Implements MessageSendDialogFragment.Listener so this fragment can be handed to the message
 * dialog that the send button opens.
 */
class DetailsInfoAdsFragment : Fragment(), MessageSendDialogFragment.Listener {

    /**
     * Assigned in onViewCreated; onResume and every click handler read it, so they rely on
     * onViewCreated having run first.
     */
    private lateinit var advertisement: Advertisement

    private lateinit var pagerAdapter: MyPagerAdapter

    /**
     * Declared as a member rather than in the companion, so callers need an instance; it returns a
     * new fragment whose arguments carry the advertisement as a Parcelable.
     */
    fun newInstance(
        advertisement: Advertisement
    ): DetailsInfoAdsFragment {
        val f = DetailsInfoAdsFragment()
        val args = Bundle()
        args.putParcelable(ADVERTISEMENT,advertisement)
        f.arguments = args
        return f
    }

    /**
     * Gives one page per photo string, each rendered by ImageSlideFragment; an empty list yields
     * zero pages.
     */
    class MyPagerAdapter(fragmentManager: FragmentManager, val list :List<String>) : FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return ImageSlideFragment().newInstance(list[position])
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_details_info_ads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both !! throw if the arguments are missing or lack the ADVERTISEMENT entry, so the
        // fragment has to be created through newInstance.
        advertisement = arguments!!.getParcelable(ADVERTISEMENT)!!


        // Formats the price through the host activity and appends the unit after a slash.
        requireView().findViewById<TextView>(R.id.price).text = "${(context as? BaseActivity)?.doubleToPrice(advertisement.price)}/${advertisement.measure}"

        requireView().findViewById<TextView>(R.id.title).text = "${advertisement.geneticName} ${advertisement.varietyName} ${advertisement.className}"

        // The initial label mirrors the current favorite flag; the save handler swaps it after a
        // successful call.
        if(advertisement.isFavorite)
            requireView().findViewById<Button>(R.id.save).text = "Remover esse anúncio"
        else
            requireView().findViewById<Button>(R.id.save).text = "Salvar esse anúncio"


        requireView().findViewById<TextView>(R.id.ressel_status).text = if(advertisement.isResale) "Sim" else "Não"
        requireView().findViewById<TextView>(R.id.measure).text = advertisement.measure

        // Any value other than "multiplier" is shown as a distributor ad.
        if(advertisement.multiplierOrReseller == "multiplier"){
            requireView().findViewById<TextView>(R.id.ad_type).text = "Anúncio de Multiplicador"
        }else{
            requireView().findViewById<TextView>(R.id.ad_type).text = "Anúncio de Distribuidor"
        }


        val baseActivity = activity as? BaseActivity
        // Requires the host to be a BaseActivity with a non-null prefManager, or the !! throws.
        // Only the "farmer" role sees the finance button here, but the Firebase check further down
        // can still hide it.
        if(baseActivity?.prefManager!!.auth.role != "farmer"){
            requireView().findViewById<Button>(R.id.finance).visibility = View.GONE
        }else{
            requireView().findViewById<Button>(R.id.finance).visibility = View.VISIBLE
        }

        // The send container is hidden for multipliers only.
        if(baseActivity?.prefManager!!.auth.role == "multiplier"){
            requireView().findViewById<LinearLayout>(R.id.containerSend).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.containerSend).visibility = View.VISIBLE
        }

        // observation must be non-null; when it is empty the description keeps its layout default
        // visibility and text.
        if(advertisement.observation!!.isNotEmpty()){
            requireView().findViewById<TextView>(R.id.descricao).text = advertisement.observation
            requireView().findViewById<TextView>(R.id.descricao).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.class_category).text = advertisement.className

        requireView().findViewById<TextView>(R.id.germination).text = "${advertisement.germination}%"

        requireView().findViewById<TextView>(R.id.quantity).text = "${advertisement.quantity} ${advertisement.measure}"

        requireView().findViewById<TextView>(R.id.delivery).text = advertisement.delivery!!.toUpperCase()

        requireView().findViewById<TextView>(R.id.uf).text = advertisement.uf!!.toUpperCase()

        // Appends the interest only for "Com juros", truncated to an integer; a rate of 2.7 gives
        // "Com juros 2%".
        requireView().findViewById<TextView>(R.id.payment).text = "${advertisement.paymentConditions}${if (advertisement.paymentConditions == "Com juros") " ${advertisement.interestRate.toInt()}%" else ""}"

        requireView().findViewById<TextView>(R.id.tecnology).text = advertisement.technologyName

        var agroService = ""
        // Each item adds "name (price), ", and the final two characters are trimmed off below; two
        // services give "A (x), B (y)".
        for (item in advertisement.agronomistTrackingService)
            agroService += "${item.name} (${(context as BaseActivity).doubleToPrice(item.price!!)})" + ", "
        if(advertisement.agronomistTrackingService.isNotEmpty())
            requireView().findViewById<TextView>(R.id.agroService).text = agroService.substring(0,agroService.length - 2)
        else
            requireView().findViewById<TextView>(R.id.agroService).text = "Serviço de acompanhamento não incluso"

        var zoning = ""
        for (item in advertisement.agriculturalZonings)
            zoning += "${item.name}" + ", "
        // With no zonings the field keeps whatever the layout defines.
        if(advertisement.agriculturalZonings.isNotEmpty())
            requireView().findViewById<TextView>(R.id.zonning).text = zoning.substring(0,zoning.length - 2)

        requireView().findViewById<TextView>(R.id.produtionCrop).text = advertisement.productionCrop

        requireView().findViewById<TextView>(R.id.sieve).text = advertisement.sieve

        requireView().findViewById<TextView>(R.id.unitCommercial).text = advertisement.commercialUnit

        requireView().findViewById<TextView>(R.id.maturation).text = advertisement.maturationName


        // Maps the validation code to a label. Code 1 splits further: if status equals the PrePaid
        // ordinal it shows as awaiting payment, otherwise as approved. Codes 3 and 4 fall through
        // to " - ".
        val status = when (advertisement.adminValidationAd) {
            0 -> "Aguardando aprovação"
            1 -> if (advertisement.status == TypePaymentAdvertisement.PrePaid.ordinal) "Aguardando pagamento" else "Aprovado"
            2 -> "Recusado"
            5 -> "Publicado"
            6 -> "Em negociação"
            7 -> "Finalizado"
            else -> " - "
        }
        requireView().findViewById<TextView>(R.id.status).text = status


        var resistence = ""
        for (item in advertisement.typesOfResistances)
            resistence += "${item.name}" + ", "
        if(advertisement.typesOfResistances.isNotEmpty())
            requireView().findViewById<TextView>(R.id.resistency).text = resistence.substring(0,resistence.length - 2)

        requireView().findViewById<TextView>(R.id.pms).text = advertisement.pms?.pmsValue

        requireView().findViewById<TextView>(R.id.revenda).text = if(advertisement.isResale) "Autorizado" else "Não autorizado"

        requireView().findViewById<TextView>(R.id.valor).text = (context as BaseActivity).doubleToPrice(advertisement.price)

        // 0, 1 and 2 map to prepaid, postpaid and free; anything else shows " - ".
        val type = when (advertisement.typePaymentAdvertisement) {
                    0 -> "Pré pago"
                    1 -> "Pós pago"
                    2 -> "Gratuito"
                    else -> " - "
                }
        requireView().findViewById<TextView>(R.id.type).text = type

        requireView().findViewById<Button>(R.id.finance).setOnClickListener {
            if (checkLogin())
               // The financing dialog opens only when checkLogin returns true.
               FinancieDialogFragment.newInstance(advertisement, context as BaseActivity).show(fragmentManager!!,"dialog")
        }

        requireView().findViewById<Button>(R.id.send).setOnClickListener {
            if (checkLogin())
                // Passes this fragment as the listener, and isCancelable = false keeps a back
                // press or an outside tap from dismissing the dialog.
                MessageSendDialogFragment.newInstance(advertisement, this, context as BaseActivity).apply {
                    isCancelable = false
                }.show(fragmentManager!!,"dialog")
        }

        requireView().findViewById<Button>(R.id.save).setOnClickListener {
            Log.i("advertsiment",advertisement.toString())
          if (checkLogin()) {
              (context as BaseActivity).showProgressDialog()
              // The button text and the flag change only in the success listener; the error path
              // just alerts and closes the progress dialog.
              API.AdvertisementSaveAsFavorite((context as BaseActivity),advertisement.id, Response.Listener { mega ->
                  (context as BaseActivity).alert(mega.message!!)
                  (context as BaseActivity).hideProgressDialog()

                  // The new label is picked from the flag's old value, before the flip below.
                  if(advertisement.isFavorite)
                      requireView().findViewById<Button>(R.id.save).text = "Salvar esse anúncio"
                  else
                      requireView().findViewById<Button>(R.id.save).text = "Remover esse anúncio"

                  // Keeps the local flag in step with the server toggle so the next tap shows the
                  // right label.
                  advertisement.isFavorite = !advertisement.isFavorite
              }, Response.ErrorListener { e ->
                  (context as BaseActivity).alert(e.message ?: e.toString())
                  (context as BaseActivity).hideProgressDialog()
              })
          }
        }

        // Runs after the role checks, so a missing Firebase user hides all three buttons even if
        // the role made finance visible.
        val firebaseAuth = FirebaseAuth.getInstance()
        if(firebaseAuth.currentUser == null){
            requireView().findViewById<Button>(R.id.finance).visibility = View.GONE
            requireView().findViewById<Button>(R.id.send).visibility = View.GONE
            requireView().findViewById<Button>(R.id.save).visibility = View.GONE
        }
    }

    /**
     * Returns true when prefManager reports a login. Otherwise it shows a confirm dialog whose
     * agree action opens MyProfileLoginActivity with the checkLogin extra, and returns false so
     * the caller skips its action.
     */
    fun checkLogin(): Boolean {
        if(!(context as BaseActivity).prefManager!!.checkLogin()){
            (context as BaseActivity).setTheme(R.style.AppTheme_Chat)
            val  builder =  MaterialDialog(context as BaseActivity)
            builder.title(R.string.app_name)
            builder.message(R.string.your_message_login)
            builder.positiveButton(R.string.agree)
            builder.negativeButton(R.string.disagree)
            // This second positiveButton call attaches the click action that starts the login
            // screen.
            builder.positiveButton(R.string.agree) {
                val i = Intent(builder.context, MyProfileLoginActivity::class.java)
                i.putExtra("checkLogin",true)
                builder.context.startActivity(i)
            }
           builder.show()
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume from the current photo list, using childFragmentManager so the
        // image pages are nested in this fragment.
        pagerAdapter = MyPagerAdapter(childFragmentManager, advertisement.photo)

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // The safe call leaves the pager working without an indicator when the layout has no view
        // with that id.
        requireView().findViewById<CircleIndicator>(R.id.indicator)?.setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
    }

    override fun send(quantity: Double, proposal: Double?) {

    }

    override fun send(proposal: Proposal) {

    }

    companion object{
        /**
         * Bundle key shared by newInstance and onViewCreated for the advertisement.
         */
        const val ADVERTISEMENT ="ADVERTISEMENT"
    }
}
