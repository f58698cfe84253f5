/*
 * Bottom sheet with a single pay button that hands its advertisement back to the host. newInstance
 * stores the ad in the arguments but keeps the listener only in a field, so a sheet rebuilt by the
 * system has no listener, and a tap then only dismisses it.
 */
package com.elrilin.websoja.myads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrilin.websoja.R
import com.elrilin.websoja.models.Advertisement

import org.jetbrains.anko.sdk27.coroutines.onClick

class PaymentsAdsDialogFragment : BottomSheetDialogFragment() {
    private var mListener: Listener? = null
    private lateinit var advertisement: Advertisement

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payments_ads_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! needs the sheet to be created through newInstance, the only code here that fills
        // the arguments.
        advertisement = arguments?.getParcelable<Advertisement>(ADVERTISEMENT)!!
        val btPay = requireView().findViewById<Button>(R.id.pay)
        btPay.onClick {
            mListener?.payment(advertisement)
            dismiss()
        }
    }

    interface Listener {
        fun payment(advertisement: Advertisement)
    }

    companion object {
        fun newInstance(advertisement: Advertisement, listener: Listener): PaymentsAdsDialogFragment {
            return PaymentsAdsDialogFragment().also {
                it.mListener = listener
                it.arguments = Bundle().apply { putParcelable(ADVERTISEMENT, advertisement) }
            }
        }
    }
}
