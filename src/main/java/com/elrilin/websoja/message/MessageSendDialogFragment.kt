/*
 * A bottom sheet that shows an advertisement's name and unit price, collects a quantity and a
 * proposed price, and sends them as a proposal message. The advertisement travels in the arguments
 * bundle, while the listener and the activity are set as fields. Pressing send checks both inputs
 * locally first. It then loads the buyer's profile and, inside that callback, the seller's
 * profile, so both are known when the Message is built and posted.
 */
package com.elrilin.websoja.message

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.android.volley.Response
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.Message
import com.elrilin.websoja.models.Profile
import com.elrilin.websoja.models.Proposal
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.ui.MoneyTextWatcher
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener

import org.jetbrains.anko.sdk27.coroutines.onClick

import java.util.Date

/**
 * Bundle key under which newInstance stores the advertisement and onViewCreated reads it back.
 */
const val ADVERTISEMENT = "ADVERTISEMENT"

class MessageSendDialogFragment : BottomSheetDialogFragment() {

    /**
     * Two callbacks a host can supply: one takes a quantity with an optional price, the other a
     * whole Proposal.
     */
    interface Listener {
        fun send(quantity: Double, proposal: Double?)
        fun send(proposal: Proposal)
    }

    companion object {

        /**
         * Only the advertisement goes into the arguments, so only it survives recreation;
         * mListener stays null on a sheet the system rebuilds, while mContext is set again in
         * onAttach.
         */
        fun newInstance(advertisement: Advertisement, listener: Listener,
                        context: BaseActivity)
                : MessageSendDialogFragment =
            MessageSendDialogFragment().apply {
                mListener = listener
                mContext = context
                arguments = Bundle().apply {
                    putParcelable(ADVERTISEMENT, advertisement)
                }
            }

    }

    private var mListener: Listener? = null

    private lateinit var advertisement: Advertisement
    private lateinit var mContext: BaseActivity

    // A sheet the system restores after a rotation is made without newInstance, so the activity
    // is also taken here.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mContext = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_send_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The arguments must carry the advertisement, or the !! throws; this runs before any other
        // use of the field.
        advertisement = arguments!!.getParcelable(ADVERTISEMENT)!!

        val nameLabel = requireView().findViewById<TextView>(R.id.nameLabel)
        nameLabel.text = advertisement.advertisementName

        val priceMesure = requireView().findViewById<TextView>(R.id.priceMesure)
        // Shows the formatted price followed by "/" and the unit, e.g. "/kg" appended for a
        // measure of "kg".
        priceMesure.text = "${mContext.doubleToPrice(advertisement!!.price)}/${advertisement!!.measure}"

        val priceSeller = requireView().findViewById<TextView>(R.id.priceSeller)
        priceSeller.text = mContext.doubleToPrice(advertisement!!.price)

        val qtd = requireView().findViewById<EditText>(R.id.qtd)
        qtd.hint = "1 ${advertisement!!.measure}"

        val txtQtd = requireView().findViewById<TextView>(R.id.txtQtd)
        txtQtd.text = "Quantidade que deseja comprar (${advertisement!!.measure})"

        val proposalValue = requireView().findViewById<EditText>(R.id.proposalValue)
        // The money watcher formats the proposal as the user types; its digits are later divided
        // by 100 in the message.
        proposalValue.addTextChangedListener(MoneyTextWatcher(proposalValue))

        // The reversed mask fills from the right in groups of three digits joined by dots, up to
        // 21 digits, so typing 1234 shows "1.234"; the value listener ignores every change.
        val qtdWatcher = ReversedMaskTextChangedListener(
                "[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]{.}[000]",
                qtd,
                object : MaskedTextChangedListener.ValueListener {
                    override fun onTextChanged(maskFilled: Boolean, extractedValue: String) {
                    }
                }
        )
        // Same view as qtd above; the watcher is attached here.
        val qtdField = requireView().findViewById<EditText>(R.id.qtd)
        qtdField.addTextChangedListener(qtdWatcher)

        val send = requireView().findViewById<Button>(R.id.send)
        send.onClick {

            val qtd = requireView().findViewById<EditText>(R.id.qtd)
            // Checks run in order, blank fields first and then zero values; each failure alerts
            // and returns before any network call.
            if (qtd.text.toString().length == 0) {
                mContext.alert("Quantidade em branco.")
                return@onClick
            }

            val proposalValue = requireView().findViewById<EditText>(R.id.proposalValue)
            if (proposalValue.text.toString().length == 0) {
                mContext.alert("Proposta em branco.")
                return@onClick
            }

            val qtdValue = MaskUtil.unmask(qtd.text.toString())
            // toInt() needs the unmasked digits to fit in an Int; longer input throws
            // NumberFormatException.
            if (qtdValue.toInt() <= 0) {
                mContext.alert("Quantidade não pode valer zero.")
                return@onClick
            }
            val proposalDigits = MaskUtil.unmask(proposalValue.text.toString())
            // The proposal digits count cents, so "0,01" unmasks to 1 and passes.
            if (proposalDigits.toInt() <= 0) {
                mContext.alert("Proposta não pode valer zero.")
                return@onClick
            }

            // The overload without a user id supplies the buyer side of the message; the seller
            // lookup below uses advertisement.userId.
            API.ProfileDetails(
                    mContext,
                    Response.Listener { profile2 ->

                        val clientProfile = profile2.component1()

                        API.ProfileDetails(
                                mContext,
                                advertisement.userId,
                                Response.Listener { response ->

                                    val profile: Profile? = response.component1()

                                    // The !! on the buyer's firebaseId, the ad id and the seller's
                                    // firebaseId throw inside the callback if any is null. A
                                    // proposal of "12,50" becomes 1250 / 100 = 12.5, and a
                                    // quantity of "1.234" becomes 1234.0.
                                    val message =
                                            Message(
                                                    Date().getTime(),
                                                    profile?.fullName,
                                                    clientProfile?.firebaseId!!,
                                                    clientProfile.fullName,
                                                    null,
                                                    adId = advertisement.id!!,
                                                    sellerId = profile?.firebaseId!!,
                                                    // the money mask keeps the cents as digits
                                                    proposedPrice = (MaskUtil.unmask(proposalValue.text.toString()).toDouble()) / 100,
                                                    proposedQuantity = MaskUtil.unmask(qtd.text.toString()).toDouble(),
                                                    geneticId = advertisement.geneticId,
                                                    geneticName = advertisement.geneticName,
                                                    status = ProposalStatus.Request.value
                                            )

                                    // The progress dialog covers only the proposal post; the two
                                    // profile lookups run without it.
                                    mContext.showProgressDialog()
                                    API.MessageSendProposal(
                                            mContext,
                                            message.gson(),
                                            Response.Listener {
                                                // On success the server's message is shown and the
                                                // sheet closes; on error it stays open with the
                                                // typed values.
                                                mContext!!.alert(it.message!!)

                                                dismiss()

                                                mContext.hideProgressDialog()
                                            },
                                            Response.ErrorListener {
                                                mContext!!.alert(it.message!!)
                                                mContext.hideProgressDialog()
                                            }
                                    )



                                },
                                Response.ErrorListener {
                                    // A failed profile lookup only alerts; no progress dialog was
                                    // shown yet, so none is hidden.
                                    mContext!!.alert(it.message!!)
                                })

                    },
                    Response.ErrorListener {
                        mContext!!.alert(it.message!!)
                    })
        }

        val cancel = requireView().findViewById<Button>(R.id.cancel)
        // Closes the sheet without sending anything.
        cancel.onClick {
            dismiss()
        }
    }

}
