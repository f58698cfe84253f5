/*
 * Bottom sheet where the user enters a quantity and a percentage for an advertisement and
 * registers them as a finance request. newInstance puts the advertisement in the arguments and
 * keeps the activity in a field; onViewCreated reads both back, attaches reversed input masks to
 * the two fields and wires the send button. The click handler strips the masks, rejects empty or
 * non-positive values, then posts a Finance and closes the sheet only on success.
 */
package com.elrilin.websoja.financie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.Response
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.Advertisement
import com.elrilin.websoja.models.Finance
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.ReversedMaskTextChangedListener
import kotlinx.android.synthetic.main.fragment_financie_dialog.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class FinancieDialogFragment : BottomSheetDialogFragment() {
    private lateinit var mContext: BaseActivity
    private lateinit var advertisement: Advertisement

    companion object {
        fun newInstance(advertisement: Advertisement,context: BaseActivity):FinancieDialogFragment{
            val f = FinancieDialogFragment()
            // The activity is held only in memory, not in the arguments, so a fragment the system
            // recreates lacks it; onViewCreated covers that case.
            f.mContext = context
            val args = Bundle()
            args.putParcelable(ADVERTISEMENT, advertisement)
            f.arguments = args
            return f
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_financie_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        advertisement=arguments!!.getParcelable(ADVERTISEMENT)!!
        // Falls back to the host activity when newInstance did not set the field, as after
        // recreation; the cast throws if the host is not a BaseActivity.
        if (!::mContext.isInitialized) mContext = activity as BaseActivity
        qtd.hint = advertisement.measure
        var listener: MaskedTextChangedListener? = null
        // Reversed masks fill from the right, grouping digits in threes with dots and ending with
        // the fixed " %" suffix.
        listener = ReversedMaskTextChangedListener(
            "[000]{.}[000]{.}[000]{.}[000]{.}[000]{ %}",
            percentage,
            object : MaskedTextChangedListener.ValueListener{
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String
                ) {
                    var length = extractedValue.length
                }
            }
        )

        percentage.addTextChangedListener(listener)

        // Same grouping as the percentage mask, but the suffix is the advertisement's measure,
        // which is also shown as the quantity hint.
        val measure = "[000]{.}[000]{.}[000]{.}[000]{.}[000]{ ${advertisement.measure}}"

        listener = ReversedMaskTextChangedListener(
            measure,
            qtd,
            object : MaskedTextChangedListener.ValueListener{
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String
                ) {
                    var length = extractedValue.length
                }
            }
        )

        qtd.addTextChangedListener(listener)

        send.onClick{
            val sValue = unmask(qtd.text.toString())

            if(sValue.length == 0){
                mContext.alert("Quantidade em branco.")
                return@onClick
            }else if(sValue.toFloat()<=0){
                mContext.alert("Quantidade não pode ser zero.")
                return@onClick
            }

            val sPercent = unmask(percentage.text.toString())

            if(sPercent.length == 0){
                mContext.alert("Porcentagem em branco.")
                return@onClick
            }else if(sPercent.toFloat()<=0){
                mContext.alert("Porcentagem não pode ser zero.")
                return@onClick
            }

            mContext.showProgressDialog()

            // Sends the digit-only strings, so a typed "1.250" reaches the request as "1250";
            // advertisement.id must be non-null or this throws.
            val finance = Finance(advertisement.id!!,unmask(qtd.text.toString()),unmask(percentage.text.toString()))

            API.FinanceRegister(context as BaseActivity, finance.gson(), Response.Listener {

                var message = it.message!!

                mContext.alert(message)

                mContext.hideProgressDialog()

                dismiss()
            }, Response.ErrorListener {
                var message = it.message ?: it.toString()

                mContext.alert(message)

                mContext.hideProgressDialog()

            })
        }
    }

    /**
     * Removes every non-digit character, so "1.250 %" becomes "1250" and a field holding only mask
     * characters becomes empty.
     */
    fun unmask(sText: String): String {
        return sText.replace("[^0-9]*".toRegex(), "")
    }

}
