/*
 * Bottom sheet that lets the user pay with a saved card, pay by boleto, or add a new card. Build
 * it with newInstance, which stores the listener and puts the advertisement and card list into the
 * arguments. onViewCreated reads those back with !!, so a fragment made any other way throws. Card
 * taps come in from PaymentsMethodsAdapter through card(). Every choice dismisses the sheet and
 * then forwards the event to mListener.
 */
package com.elrilin.websoja.myads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrilin.websoja.R
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.CreditCard
import org.jetbrains.anko.sdk27.coroutines.onClick

class PaymentsMethodsDialogFragment : BottomSheetDialogFragment(), PaymentsMethodsAdapter.Listener{

    /**
     * Kept only in this field, not in the arguments, so a fragment recreated by the system has it
     * null and the ?. calls below do nothing.
     */
    private var mListener: Listener? = null
    private lateinit var advertisement: Advertisement
    private lateinit var cards: ArrayList<CreditCard>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payments_methods_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both values come from the Bundle filled by newInstance. A missing key throws
        // NullPointerException here.
        advertisement =  arguments!!.getParcelable<Advertisement>("ADVERTISEMENT")!!
        cards =  arguments!!.getParcelableArrayList(CARDS)!!


        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .apply {
                setHasFixedSize(false)
                layoutManager = LinearLayoutManager(context)
                // The fragment acts as the adapter's Listener, so row taps arrive at card() below.
                adapter = PaymentsMethodsAdapter(context, cards, this@PaymentsMethodsDialogFragment)
            }

        // The sheet closes before the host is told, so the host can open its next screen over a
        // dismissed sheet.
        requireView().findViewById<TextView>(R.id.boleto).onClick {
            dismiss()
            mListener?.boleto()
        }


        requireView().findViewById<TextView>(R.id.add).onClick {
            dismiss()
            mListener?.addCard()
        }

    }

    /**
     * Passes the tapped card on unchanged, after closing the sheet.
     */
    override fun card(creditCard: CreditCard) {
        dismiss()
        mListener?.card(creditCard)
    }

    companion object {

        /**
         * The listener is set straight on the instance. The advertisement and cards go into the
         * arguments under "ADVERTISEMENT" and CARDS.
         */
        fun newInstance(advertisement: Advertisement, cards: ArrayList<CreditCard>, listener: Listener): PaymentsMethodsDialogFragment {
            return PaymentsMethodsDialogFragment().apply {
                mListener = listener
                arguments = Bundle().apply {
                    putParcelable("ADVERTISEMENT", advertisement)
                    putParcelableArrayList(CARDS, cards)
                }
            }
        }
    }


    /**
     * Implemented by the host. Exactly one method is called for each choice made in the sheet.
     */
    interface Listener {
        fun boleto()
        fun card(creditCard: CreditCard)
        fun addCard()
    }
}
