/*
 * Shows one farm's details read-only: the farm arrives as a parcelable extra under FARM, its
 * fields fill the text views, and its cultures fill a list through
 * MyProfileDetailsFarmCulturesAdapter. The edit menu action sends the current farm to
 * MyProfileEditFarmActivity with request code 200. When that screen returns RESULT_OK with data,
 * the farm is replaced from a JSON string under the same key and data() redraws everything. The
 * farm field is the only state, so getBundle must run before data for the views to show the passed
 * farm rather than an empty one.
 */
package com.elrilin.websoja.myprofile.details.farmer

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Farm
import com.elrilin.websoja.myprofile.edit.farmer.MyProfileEditFarmActivity
import com.elrilin.websoja.ui.MaskUtil
import com.elrilin.websoja.utilities.ContantsUtils
import kotlinx.android.synthetic.main.activity_my_porifle_details_farm.*

class MyProfileDetailsFarmActivity : BaseActivity() {

    // Starts as an empty Farm so it is never null, and is replaced by getBundle and by
    // onActivityResult.
    private var farm = Farm()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_porifle_details_farm)

        supportActionBar?.title = "Dados da fazenda"

        getBundle()
        data()
    }

    fun getBundle() {
        if (intent.hasExtra(FARM)) {
            farm = intent.getParcelableExtra(FARM) as Farm
        } else {
            finish()
        }
    }

    fun data() {
        name.text = farm.name
        // The stored phone is unmasked, then masked again by its length: a value whose length
        // equals ContantsUtils.minPhoneLenght gets mask_phone, and any other length gets
        // mask_cellphone.
        unmask(farm.phone.toString())
                .let {
                    mobilePhone.text = when (it.length) {
                        ContantsUtils.minPhoneLenght -> MaskUtil.addMask(it, getString(R.string.mask_phone))
                        else -> MaskUtil.addMask(it, getString(R.string.mask_cellphone))
                    }
                }

        email.text = farm.email
        cep.text = farm.cep
        street.text = farm.street
        number.text = farm.number
        complement.text = farm.complement
        district.text = farm.district
        city.text = farm.city
        state.text = farm.state
        microregion.text = farm.microregion
        altitude.text = milhar(farm.altitude)

        logistic.text = farm.logistic
        inscription.text = farm.inscription

        // A new adapter is built on each call, so a redraw after an edit lists the returned
        // cultures; setHasFixedSize(false) lets the list size follow its rows.
        list.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(context)
            adapter = MyProfileDetailsFarmCulturesAdapter(this@MyProfileDetailsFarmActivity, farm.cultureInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.let {
            when (resultCode to requestCode) {
                // Both the result code and the request code 200 from onOptionsItemSelected must
                // match; other pairs and null data are ignored.
                RESULT_OK to 200 -> {
                    farm = Gson().fromJson(it.getStringExtra(FARM), Farm::class.java)
                    data()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) =
            when (item.itemId) {
                R.id.action_send -> {
                    val intent = Intent(this, MyProfileEditFarmActivity::class.java)
                    intent.putExtra(MyProfileEditFarmActivity.FARM, farm)
                    // This 200 must equal the request code checked in onActivityResult.
                    startActivityForResult(intent, 200)
                    true
                }

                else -> super.onOptionsItemSelected(item)
            }

    companion object {
        var FARM = "FARM"
    }
}
