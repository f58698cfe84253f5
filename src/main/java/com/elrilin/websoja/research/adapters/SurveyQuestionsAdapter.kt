/*
 * Shows a list of survey questions in a RecyclerView and passes each answer change, with the
 * question's position, to one Listener. getItemViewType turns each question's type string into an
 * int code. onCreateViewHolder inflates the matching layout and holder for that code, and
 * onBindViewHolder fills in the title, options or image and attaches the input callbacks. Text
 * watchers are kept per holder, so a recycled holder drops its old watcher before it gets a new
 * one. The multiple-option holder reports back through this adapter's onSelected, which relays to
 * the Listener.
 */
package com.elrilin.websoja.research.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Question
import com.elrilin.websoja.research.holders.RadioMultipleOptionViewHolder
import com.elrilin.websoja.research.holders.RadioSigleOptionViewHolder
import com.elrilin.websoja.research.holders.SelectSingleOptionViewHolder
import com.elrilin.websoja.research.holders.SimpleAnswerViewHolder
import com.elrilin.websoja.research.holders.SimpleImageAnswerViewHolder
import com.elrilin.websoja.utilities.ValidationUtils

/**
 * Implements the multiple-option holder's Listener so that holder can report checks through
 * onSelected.
 */
class SurveyQuestionsAdapter(val context: BaseActivity, listener: Listener?, val data: List<Question>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RadioMultipleOptionViewHolder.Listener {
    /**
     * Every callback checks this for null, so with no listener all input is silently ignored.
     */
    private var mListener: Listener? = null
    /**
     * Keyed by holder instance and holding the watcher last added to that holder's field. Without
     * it, a recycled EditText would pile up watchers and also report its text under every position
     * it was earlier bound to.
     */
    private val simpleAnswerWatchers = HashMap<RecyclerView.ViewHolder, TextWatcher>()

    /**
     * The codes start at 1. A type that getItemViewType does not recognise gets the default from
     * super, which onCreateViewHolder sends to its fallback simple-answer layout.
     */
    private val SELECT_SINGLE_OPTION = 1
    private val RADIO_SINGLE_OPTION = 2
    private val RADIO_MULTIPLE_OPTION = 3
    private val SIMPLE_ANSWER = 4
    private val SIMPLE_IMAGE_ANSWER = 5

    init {
        mListener = listener
    }

    /**
     * Each listener below captures the position at bind time, and every callback reports that
     * value.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val question = data[position]
        val type = getItemViewType(position)
        if (type == SELECT_SINGLE_OPTION) {
            val holder = viewHolder as SelectSingleOptionViewHolder
            holder.question!!.text = question.title
            // Option-based questions need non-null options, or the !! throws.
            holder.populate(context, question.options!!)
            // Setting this replaces the listener from any earlier bind. It reports the index of
            // the chosen option, and a Spinner may also call it when it first sets its initial
            // selection.
            holder.spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {}

                override fun onItemSelected(parent: AdapterView<*>, view: View?, option: Int, id: Long) {
                    if (mListener != null) {
                        mListener!!.onSelectSingleOption(option, position)
                    }
                }
            }
        } else if (type == RADIO_SINGLE_OPTION) {
            val holder = viewHolder as RadioSigleOptionViewHolder
            holder.question!!.text = question.title
            holder.add(context, question.options!!)
            // Reports the checked button's label text rather than its index. Setting it replaces
            // any listener left from a previous bind.
            holder.radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    val radioButton = group.findViewById<View>(checkedId) as RadioButton
                    val option: String = radioButton.text.toString()
                    if (mListener != null) {
                        mListener!!.onRadioSingleOption(option,position)
                    }
                }
            })
        } else if (type == RADIO_MULTIPLE_OPTION) {
            val holder = viewHolder as RadioMultipleOptionViewHolder
            holder.question!!.text = question.title
            holder.add(context, question.options!!)
            // The holder keeps the position and this adapter so its own callback can carry the
            // position back to onSelected.
            holder.questionPosition = position
            holder.listener = this
        } else if (type == SIMPLE_ANSWER) {
            val holder = viewHolder as SimpleAnswerViewHolder
            holder.question!!.text = question.title
            // Removes the watcher this holder got at its last bind before a new one is added for
            // the new position.
            simpleAnswerWatchers[holder]?.let { holder.answer?.editText?.removeTextChangedListener(it) }
            val watcher: TextWatcher = object: TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    var isempty:Boolean = false
                    // isempty stays false unless the callback sets it before the listener call
                    // below runs.
                    ValidationUtils.isFieldBlank(s.toString()) { isBlank ->
                        isempty = isBlank
                    }
                    if (mListener != null) {
                        mListener!!.onSimpleAnswer(s.toString(),position,isempty)

                    }
                }

            }
            holder.answer?.editText?.addTextChangedListener(watcher)
            simpleAnswerWatchers[holder] = watcher
        } else if (type == SIMPLE_IMAGE_ANSWER) {
            val holder = viewHolder as SimpleImageAnswerViewHolder
            holder.question!!.text = question.title
            // Loads the question's file into the holder's image again on every bind.
            val image = Glide.with(context).load(question.file)
            image.into(holder.image!!)
            simpleAnswerWatchers[holder]?.let { holder.answer?.editText?.removeTextChangedListener(it) }
            val watcher: TextWatcher = object: TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (mListener != null) {
                        // Reads the field's whole text, which holds the same content as s.
                        // Emptiness comes from the length alone, so " " counts as not empty, while
                        // the simple-answer branch uses ValidationUtils for this.
                        val answer = holder.answer?.editText?.text
                        mListener!!.onSimpleImageAnswer(answer.toString(),position,s.toString().length == 0)

                    }
                }

            }
            holder.answer?.editText?.addTextChangedListener(watcher)
            simpleAnswerWatchers[holder] = watcher
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Any code other than the five known ones inflates survey_input as a plain simple answer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == SELECT_SINGLE_OPTION) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.select_single_option_input, parent, false)
            SelectSingleOptionViewHolder(view)
        } else if (viewType == RADIO_SINGLE_OPTION) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.radio_simple_option_input, parent, false)
            RadioSigleOptionViewHolder(view)
        } else if (viewType == RADIO_MULTIPLE_OPTION) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.radio_multiple_option_input, parent, false)
            RadioMultipleOptionViewHolder(view)
        } else if (viewType == SIMPLE_ANSWER) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.survey_input, parent, false)
            SimpleAnswerViewHolder(view)
        } else if (viewType == SIMPLE_IMAGE_ANSWER) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.simple_image_answer_input, parent, false)
            SimpleImageAnswerViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.survey_input, parent, false)
            SimpleAnswerViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The strings must match exactly, case included, spelled just as written here.
        when (data.get(position).type) {
            "selectSingleOption" -> return SELECT_SINGLE_OPTION
            "radioSingleOption" -> return RADIO_SINGLE_OPTION
            "radioMutipleOption" -> return RADIO_MULTIPLE_OPTION
            "simpleAnswer" -> return SIMPLE_ANSWER
            "simpleImageAnswer" -> return SIMPLE_IMAGE_ANSWER
        }
        return super.getItemViewType(position)
    }

    /**
     * Relays the multiple-option holder's event. Note that the listener takes option first, then
     * position.
     */
    override fun onSelected(position: Int, option: Int, isChecked: Boolean) {
        if (mListener != null) {
            mListener!!.onRadioMultipleOption(option, position, isChecked)
        }
    }

    /**
     * Every method receives the position of the question that changed. The isempty flags tell the
     * receiver whether the typed answer counts as empty.
     */
    interface Listener {
        fun onSelectSingleOption(option: Int, position: Int)
        fun onRadioSingleOption(text: String,position: Int)
        fun onRadioMultipleOption(option: Int, position: Int, isChecked: Boolean)
        fun onSimpleAnswer(text: String,position: Int, isempty: Boolean)
        fun onSimpleImageAnswer(text: String,position: Int, isempty: Boolean)
    }
}
