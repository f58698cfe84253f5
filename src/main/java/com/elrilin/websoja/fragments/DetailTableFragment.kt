/*
 * Shows price statistics for the region of one advertisement and lets the user start a message
 * about it. The advertisement travels as a Parcelable in the fragment arguments and is read back
 * in onViewCreated. Two chip buttons choose a measure, 0 or 1, and each calls fetchData, which
 * sends a filter built from the advertisement's ids to the API. On success, fetchData fills
 * country, microregion and state minimum, average and maximum labels. A progress dialog is shown
 * before each request and hidden on success, on error, or when the view is gone.
 */
package com.elrilin.websoja.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Response
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.message.MessageSendDialogFragment
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.Proposal
import com.elrilin.websoja.models.ReturnShowTable
import com.elrilin.websoja.models.TableWebSojaFilter
import com.elrilin.websoja.myprofile.MyProfileLoginActivity

import java.util.Date

import org.jetbrains.anko.find

class DetailTableFragment : Fragment(), MessageSendDialogFragment.Listener {

    companion object {
        const val ADVERTISEMENT = "ADVERTISEMENT"
    }

    lateinit var advertisement: Advertisement

    /**
     * Being a member rather than part of the companion object, this needs an existing instance to
     * call. It stores the advertisement under the same key that onViewCreated reads.
     */
    fun newInstance(advertisement: Advertisement): DetailTableFragment {
        val fragment = DetailTableFragment()
        val bundle = Bundle()
        bundle.putParcelable("ADVERTISEMENT", advertisement)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_table, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The arguments must hold a non-null advertisement under this key, or the double-bang
        // throws when the view is created.
        advertisement = arguments!!.getParcelable(ADVERTISEMENT)!!
        Log.e("advertisement", advertisement.gson())

        // Users whose stored role is "multiplier" never see the contact block. The host must be a
        // BaseActivity with a non-null prefManager.
        if((context as? BaseActivity)?.prefManager!!.auth.role == "multiplier"){
            view.find<View>(R.id.containerBaseContact).visibility = View.GONE
        }

        view.find<Button>(R.id.send).setOnClickListener {
            // The dialog opens only when checkLogin reports a logged-in user. With isCancelable
            // false, back presses and outside touches do not close it.
            if(checkLogin()){
                MessageSendDialogFragment.newInstance(advertisement, this, context as BaseActivity).let {
                    it.isCancelable = false
                    it.show(fragmentManager!!, "dialog")
                }
            }
        }

        // The two chips act as a toggle: the pressed one turns green with white text and the other
        // turns gray with black text. The kilos chip requests measure 0 and the hectare chip
        // requests measure 1.
        view.find<Button>(R.id.convertToKilos).setOnClickListener {
            view.find<Button>(R.id.convertToKilos).setBackgroundResource(R.drawable.button_border_green_chip)
            view.find<Button>(R.id.convertToHec).setBackgroundResource(R.drawable.button_border_gray_chip)
            view.find<Button>(R.id.convertToKilos).setTextColor(Color.parseColor("#FFFFFF"))
            view.find<Button>(R.id.convertToHec).setTextColor(Color.parseColor("#000000"))
            fetchData(0)
        }
        view.find<Button>(R.id.convertToHec).setOnClickListener {
            view.find<Button>(R.id.convertToKilos).setBackgroundResource(R.drawable.button_border_gray_chip)
            view.find<Button>(R.id.convertToHec).setBackgroundResource(R.drawable.button_border_green_chip)
            view.find<Button>(R.id.convertToKilos).setTextColor(Color.parseColor("#000000"))
            view.find<Button>(R.id.convertToHec).setTextColor(Color.parseColor("#FFFFFF"))
            fetchData(1)
        }
        // Simulating a click runs the first fetch with measure 0 as soon as the view exists. This
        // keeps the chip styling and the loaded data in step from the start.
        view.find<Button>(R.id.convertToKilos).performClick()
    }

    override fun send(proposal: Proposal) {}
    override fun send(quantity: Double, proposal: Double?) {}

    /**
     * Each call shows the progress dialog at once. Every response path must hide it, including the
     * one where the view was destroyed before the reply arrived.
     */
    fun fetchData(measure: Int) {

        (context as BaseActivity).showProgressDialog()

        // The filter mixes a fixed id and country with the advertisement's region, technology,
        // genetic, variety and class ids. agriculturalZoning must be non-null, or this throws
        // before any request is sent.
        TableWebSojaFilter(
            "5af4b42b630dabd8fd6d4a4a",
            "Brasil",
            advertisement.microRegionId,
            advertisement.agriculturalZoning!!,
            advertisement.stateId,
            "",
            advertisement.technologyId,
            "",
            advertisement.geneticId,
            "",
            advertisement.varietyId,
            "",
            advertisement.classId,
            "",
            null
        ).also { filter ->
            API.TableShowTable(context as? BaseActivity, measure, filter.gson(), Response.Listener<ReturnShowTable> { (table) ->
                if (view == null) { (context as? BaseActivity)?.hideProgressDialog(); return@Listener }

                // The table and every min, avg and max value are forced non-null. A response
                // missing any of them throws, and the progress dialog stays open.
                view!!.find<TextView>(R.id.countryName).text = filter.countryName
                view!!.find<TextView>(R.id.countryMin).text = (context as? BaseActivity)?.doubleToPrice(table?.minCountry!!)
                view!!.find<TextView>(R.id.countryAvg).text = (context as? BaseActivity)?.doubleToPrice(table?.avgCountry!!)
                view!!.find<TextView>(R.id.countryMax).text = (context as? BaseActivity)?.doubleToPrice(table?.maxCountry!!)

                // When the name is empty, the label keeps whatever text the layout already holds.
                if(filter.microRegionName.isNotEmpty())
                    view!!.find<TextView>(R.id.microregionName).text = filter.microRegionName
                view!!.find<TextView>(R.id.microregionMin).text = (context as? BaseActivity)?.doubleToPrice(table?.minMicroRegion!!)
                view!!.find<TextView>(R.id.microregionAvg).text = (context as? BaseActivity)?.doubleToPrice(table?.avgMicroRegion!!)
                view!!.find<TextView>(R.id.microregionMax).text = (context as? BaseActivity)?.doubleToPrice(table?.maxMicroRegion!!)

                if(filter.stateName.isNotEmpty())
                    view!!.find<TextView>(R.id.stateName).text = filter.stateName
                view!!.find<TextView>(R.id.stateMin).text = (context as? BaseActivity)?.doubleToPrice(table?.minState!!)
                view!!.find<TextView>(R.id.stateAvg).text = (context as? BaseActivity)?.doubleToPrice(table?.avgState!!)
                view!!.find<TextView>(R.id.stateMax).text = (context as? BaseActivity)?.doubleToPrice(table?.maxState!!)

                // The date comes from the device clock when the response arrives, not from the
                // table data.
                view!!.find<TextView>(R.id.date).text = "Última atualização: ${DateTimeUtils.formatWithPattern(Date(), "dd/MM/yyyy")}"

                // This summary field repeats the country average shown above.
                view!!.find<TextView>(R.id.avg).text = (context as? BaseActivity)?.doubleToPrice(table?.avgCountry!!)

                (context as? BaseActivity)?.hideProgressDialog()

            }, Response.ErrorListener {
                (context as? BaseActivity)?.hideProgressDialog()
            })
        }
    }

    /**
     * Returns true only when prefManager reports a login. Otherwise it shows the dialog and
     * returns false at once, without waiting for the user's choice. Choosing agree opens
     * MyProfileLoginActivity with the checkLogin extra set to true. The theme is set first, so the
     * dialog built after it uses that style.
     */
    private fun checkLogin(): Boolean {
        (context as BaseActivity).prefManager!!.let{ prefManager ->
            return if (!prefManager.checkLogin()) {
                (context as BaseActivity).setTheme(R.style.AppTheme_Chat)
                MaterialDialog(context as BaseActivity).show {
                    title(R.string.app_name)
                    message(R.string.your_message_login)
                    positiveButton(R.string.agree)
                    negativeButton(R.string.disagree)
                    positiveButton(R.string.agree) {
                        val intent = Intent(context, MyProfileLoginActivity::class.java).putExtra("checkLogin", true)
                        context.startActivity(intent)
                    }
                }
                false
            } else {
                true
            }
        }
    }
}
