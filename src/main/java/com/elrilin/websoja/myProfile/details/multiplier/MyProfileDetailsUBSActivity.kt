/*
 * Displays a Ubs that the launching Intent carries under the UBS extra key, and offers a menu
 * action that passes the same object to MyProfileEditUBSActivity. onCreate sets only the layout
 * and title. onResume reads the extra into the lateinit ubs field and fills the views.
 * onOptionsItemSelected reads that field, which onResume sets before the user can pick a menu
 * item.
 */
package com.elrilin.websoja.myprofile.details.multiplier

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Ubs
import com.elrilin.websoja.myprofile.edit.multiplier.MyProfileEditUBSActivity
import kotlinx.android.synthetic.main.activity_my_profile_details_ubs.*

class MyProfileDetailsUBSActivity : BaseActivity() {

    // Key that callers use to put the Ubs extra into the Intent that starts this screen.
    companion object {
        var UBS = "UBS"
    }

    private lateinit var ubs: Ubs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_profile_details_ubs)
        supportActionBar?.setTitle("Dados UBS")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.edit, menu)

        return true
    }

    override fun onResume() {
        super.onResume()

        ubs = intent.getParcelableExtra<Parcelable>(UBS) as Ubs
        Log.i("ubs", ubs.toString())

        CEPTextView.text = ubs.cep

        addressTextView.text = ubs.street

        numberTextView.text = ubs.number

        complementTextView.text = ubs.complement

        neighborhoodTextView.text = ubs.district

        cityTextView.text = ubs.city

        stateTextView.text = ubs.state

        // The commas in milhar's result become dots before the unit suffix is added, so a result
        // of "12,500" is shown as "12.500 (sacas 40kg)".
        capacityTextView.text = "${milhar(ubs.capacity!!).replace(",", ".")} (sacas 40kg)"

        // A list's toString gives "[a, b]", and removing both brackets leaves "a, b" for display.
        seedTreatmentTextView.text = (ubs.seedTreatment as ArrayList<String>).toString().replace("]", "").replace("[", "")

        if (ubs.climatized!!)
            btnClimatizado.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0)
        else
            btnClimatizado.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (ubs.bigBag!!)
            btnBigBag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0)
        else
            btnBigBag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_send -> {
                val intent = Intent(this, MyProfileEditUBSActivity::class.java)
                // The edit screen receives the Ubs under its own UBS key, and finish() removes
                // this screen from the back stack.
                intent.putExtra(MyProfileEditUBSActivity.UBS, ubs as Parcelable)
                startActivity(intent)
                finish()
                true
            }
            else -> {
                // Any other menu item gets the default handling.
                super.onOptionsItemSelected(item)
            }
        }
    }

}
