/*
 * Shows the details of one variety received by intent, lets the user rate it, and posts the rating
 * to the server. onCreate first wires the save button and the character counters, then reads the
 * intent extras into filter and photoUrl, then fills the header views from them. fethData relies
 * on initBundle having set filter first. On save, validateFields must return null before sendData
 * builds a Rating from the form, serializes it with Gson and hands it to API.RatingSave.
 */
package com.elrilin.websoja.activities

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Response
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Filter
import com.elrilin.websoja.models.Rating
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_opinion.*

class OpinionActivity : BaseActivity() {
    // Set only from the "item" extra; without that extra the read in fethData throws, because the
    // lateinit property was never assigned.
    lateinit var filter: Filter
    // Stays at its default when the intent carries no "photo" extra.
    private var photoUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opinion)

        initActions()
        initBundle()
        fethData()
    }

    private fun sendData() {
        val userId = firebaseId()
        val varietyId = filter.varietyId.toString()
        val varietyName = filter.varietyName
        // rating is a Float and toLong truncates it, so 3.5 stars is sent as 3.
        val ratingValue = ratingBar.rating.toLong()
        val feedbackPositive = tvFeedbackPositive.text.toString()
        val feedbackNegative = tvNegative.text.toString()
        val feedbackDate = getTimeStamp()
        val summary = tvSummary.text.toString()
        val rating =
            Rating(userId, varietyId, varietyName, ratingValue, feedbackPositive, feedbackNegative, feedbackDate, summary, null)
        // On success the server's message is shown and the screen closes. On error the message is
        // shown and the form stays open, so the user can send again.
        API.RatingSave(getToken(), this, Gson().toJson(rating), Response.Listener<ReturnMega> { response ->
            hideProgressDialog()
            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
            finish()
        }, Response.ErrorListener {
            hideProgressDialog()
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
        })

    }

    private fun initActions() {
        supportActionBar?.title = getString(R.string.title_opinion)

        btnSaveRating.setOnClickListener {
            // validateFields returns the first failing message. A non-null message goes to alert;
            // a null result falls through to sendData.
            validateFields()?.let { alert(it) } ?: run { sendData() }
        }

        textCount()
    }

    private fun textCount() {
        tvFeedbackPositive.addTextChangedListener(addCountWatcher(tvCountChar1))
        tvNegative.addTextChangedListener(addCountWatcher(textView21))
        tvSummary.addTextChangedListener(addCountWatcher(tvCountChar3))
    }

    // Each change rewrites the given label with the current length, e.g. 12 characters show "12 /
    // 250". The 250 is only displayed here; this code does not cap the input.
    private fun addCountWatcher(textlabel: TextView): TextWatcher {
        return object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textlabel.text = "${s.length} / 250"
            }

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        }
    }

    private fun initBundle() {
        if (intent.hasExtra("item")) {
            // The cast throws ClassCastException if the extra is some other Parcelable.
            filter = intent.getParcelableExtra<Parcelable>("item") as Filter
        }

        if (intent.hasExtra("photo")) {
            photoUrl = intent.getStringExtra("photo")!!
        }
    }

    private fun fethData() {
        varietyName.text = filter.varietyName
        technologyName.text = filter.technologyName
        Picasso.get().load(Uri.parse(photoUrl)).placeholder(R.drawable.no_image).into(varietyPhoto)
        tvGenetic.text = filter.geneticName
        tvToday.text = getCurrentDate()
    }

    fun validateFields(): String? {

        // This uses the same truncation as sendData, so anything below one full star (e.g. 0.5)
        // counts as no rating.
        if (ratingBar.rating.toLong() <= 0) {
            return "Forneça uma avaliação para poder enviar um feedback"
        }

        // The checks run in this order and stop at the first empty field. Text that is only spaces
        // is not empty, so it passes.
        if (tvFeedbackPositive.text.isEmpty()) {
            return "Campo Pontos positivos não pode ficar em branco"
        }

        if (tvNegative.text.isEmpty()) {
            return "Campo Pontos negativos não pode ficar em branco"
        }

        if (tvSummary.text.isEmpty()) {
            return "Campo Resumo não pode ficar em branco"
        }

        return null


    }
}
