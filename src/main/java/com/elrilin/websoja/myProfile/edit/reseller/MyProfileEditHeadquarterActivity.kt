/*
 * Edits one Headquarter record received through the launching intent: onCreate fills the address
 * fields, the soy, corn and agrochemical count fields and the sells field from it, and the save
 * menu action copies the form back into the same object and posts it to the server. The
 * headquarter field is the only shared state; onCreate must assign it before the climatized button
 * or save() touch it. The button flips isClimatized and its radio icon together. save() overwrites
 * the object, shows a progress dialog and calls API.HeadquarterSave. Success closes the screen;
 * failure shows the error and leaves the screen open.
 */
package com.elrilin.websoja.myprofile.edit.reseller

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.api.ReturnMega
import com.elrilin.websoja.models.Headquarter
import com.elrilin.websoja.ui.MaskUtil

class MyProfileEditHeadquarterActivity : BaseActivity() {

    companion object {
        /**
         * Key under which the launching code must put a Parcelable Headquarter; onCreate reads the
         * extra with this same key.
         */
        var HEADQUARTER = "HEADQUARTER"
    }

    /**
     * Assigned once in onCreate; the click listener and save() mutate this instance in place
     * rather than a copy, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var headquarter: Headquarter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_headquarter)

        supportActionBar?.apply {
            title = "Editar Filial"
        }

        // Precondition: the extra must exist and be a Headquarter, otherwise the cast throws and
        // the activity fails to start.
        headquarter = intent.getParcelableExtra<Parcelable>(HEADQUARTER) as Headquarter

        // isClimatized must be non-null or the !! throws here. Only the true case changes the
        // icon; for false the button keeps the drawable from the layout.
        if (headquarter.isClimatized!!) {
            val form = ContextCompat.getDrawable(this, R.drawable.radio_radio_on)
            findViewById<Button>(R.id.isClimatizedButton)
                    .setCompoundDrawablesWithIntrinsicBounds(form, null, null, null)
        }

        // editText is nullable on TextInputLayout, so if the layout has no inner EditText the
        // value is silently not shown.
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.setText(headquarter.cep)
        findViewById<TextInputLayout>(R.id.addressTextInput).editText?.setText(headquarter.street)
        findViewById<TextInputLayout>(R.id.numberTextInput).editText?.setText(headquarter.number)
        findViewById<TextInputLayout>(R.id.complementTextInput).editText?.setText(headquarter.complement)
        findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.setText(headquarter.district)

        // The template turns a null group or null count into the text "null". save() parses these
        // fields back with toLongOrNull(), so that text and empty text are saved as 0.
        findViewById<EditText>(R.id.monsoyEditText).setText("${headquarter.soy?.monsoy}")
        findViewById<EditText>(R.id.brasmaxEditText).setText("${headquarter.soy?.brasmax}")
        findViewById<EditText>(R.id.nideraSoyEditText).setText("${headquarter.soy?.nidera}")
        findViewById<EditText>(R.id.tmgEditText).setText("${headquarter.soy?.tmg}")
        findViewById<EditText>(R.id.embrapaEditText).setText("${headquarter.soy?.embrapa}")
        findViewById<EditText>(R.id.soytechEditText).setText("${headquarter.soy?.getSoyTech()}")
        findViewById<EditText>(R.id.coodetecEditText).setText("${headquarter.soy?.coodetec}")
        findViewById<EditText>(R.id.ectSoyEditText).setText("${headquarter.soy?.etc}")

        findViewById<EditText>(R.id.dekalbEditText).setText("${headquarter.corn?.dekalb}")
        findViewById<EditText>(R.id.pioneerEditText).setText("${headquarter.corn?.pioneer}")
        findViewById<EditText>(R.id.sementesAgroceresEditText).setText("${headquarter.corn?.sementesAgroceres}")
        findViewById<EditText>(R.id.morganEditText).setText("${headquarter.corn?.morgan}")
        findViewById<EditText>(R.id.brevantEditText).setText("${headquarter.corn?.brevant}")
        findViewById<EditText>(R.id.syngentaCornEditText).setText("${headquarter.corn?.syngenta}")
        findViewById<EditText>(R.id.nideraCornEditText).setText("${headquarter.corn?.nidera}")
        findViewById<EditText>(R.id.ectCornEditText).setText("${headquarter.corn?.etc}")

        findViewById<EditText>(R.id.adamaEditText).setText("${headquarter.agrochemicals?.adama}")
        findViewById<EditText>(R.id.bayerEditText).setText("${headquarter.agrochemicals?.bayer}")
        findViewById<EditText>(R.id.basfEditText).setText("${headquarter.agrochemicals?.basf}")
        findViewById<EditText>(R.id.syngentaAgrochemicalsEditText).setText("${headquarter.agrochemicals?.syngenta}")
        findViewById<EditText>(R.id.cortevaEditText).setText("${headquarter.agrochemicals?.corveta}")
        findViewById<EditText>(R.id.FMCEditText).setText("${headquarter.agrochemicals?.fmc}")
        findViewById<EditText>(R.id.iharaEditText).setText("${headquarter.agrochemicals?.ihara}")
        findViewById<EditText>(R.id.UPLEditText).setText("${headquarter.agrochemicals?.upl}")
        findViewById<EditText>(R.id.NufarmEditText).setText("${headquarter.agrochemicals?.nufarm}")

        // The visible text is sells.toString() run through MaskUtil; save() reads it back through
        // unmask() before converting to Double, so both sides must stay in step.
        findViewById<EditText>(R.id.sellsTextInput).setText(MaskUtil.addMask(headquarter.sells.toString(), MaskUtil.addMaskThousands(headquarter.sells.toString())))

        // The icon and the field are switched in the same branch so the view always matches
        // isClimatized; the new value only reaches the server when save() runs.
        findViewById<Button>(R.id.isClimatizedButton).setOnClickListener {
            if (headquarter.isClimatized!!) {
                val form = ContextCompat.getDrawable(this, R.drawable.radio_radio_off)
                findViewById<Button>(R.id.isClimatizedButton)
                        .setCompoundDrawablesWithIntrinsicBounds(form, null, null, null)
                headquarter.isClimatized = false
            } else {
                val form = ContextCompat.getDrawable(this, R.drawable.radio_radio_on)
                findViewById<Button>(R.id.isClimatizedButton)
                        .setCompoundDrawablesWithIntrinsicBounds(form, null, null, null)
                headquarter.isClimatized = true
            }
        }
    }

    /**
     * The inflated survey menu supplies the action_save item that onOptionsItemSelected routes to
     * save().
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.survey, menu)
        return true
    }

    /**
     * Returns true only for the save item; every other item, such as the action bar home, is
     * passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                save()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * All form values are written into headquarter before the request is sent. If the request
     * fails, the object keeps the edited values and the screen stays open, so a second save sends
     * them again.
     */
    fun save() {
        // If editText were null, the nullable text's toString() yields the string "null", which
        // would be stored as the CEP.
        headquarter.cep = findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.text.toString()
        headquarter.street = findViewById<TextInputLayout>(R.id.addressTextInput).editText?.text.toString()
        headquarter.number = findViewById<TextInputLayout>(R.id.numberTextInput).editText?.text.toString()
        headquarter.complement = findViewById<TextInputLayout>(R.id.complementTextInput).editText?.text.toString()
        headquarter.district = findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.text.toString()

        // A null group is skipped entirely and stays null in the request. For a present group,
        // each count field holding plain digits is parsed; empty or non-digit text is saved as 0,
        // as MyProfileRegisterHeadquarterActivity saves an empty count.
        headquarter.soy?.let { it.monsoy = findViewById<EditText>(R.id.monsoyEditText)?.text?.toString()?.toLongOrNull() ?: 0L }
        headquarter.soy?.let { it.brasmax = findViewById<EditText>(R.id.brasmaxEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.soy?.let { it.nidera = findViewById<EditText>(R.id.nideraSoyEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.soy?.let { it.tmg = findViewById<EditText>(R.id.tmgEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.soy?.let { it.embrapa = findViewById<EditText>(R.id.embrapaEditText)?.text.toString().toLongOrNull() ?: 0L }
        // The SoyTech count goes through the getter/setter pair getSoyTech and setSoyTech,
        // matching how onCreate reads it.
        headquarter.soy?.let { it.setSoyTech(findViewById<EditText>(R.id.soytechEditText)?.text.toString().toLongOrNull() ?: 0L) }
        headquarter.soy?.let { it.coodetec = findViewById<EditText>(R.id.coodetecEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.soy?.let { it.etc = findViewById<EditText>(R.id.ectSoyEditText)?.text.toString().toLongOrNull() ?: 0L }

        headquarter.corn?.let { it.dekalb = findViewById<EditText>(R.id.dekalbEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.corn?.let { it.pioneer = findViewById<EditText>(R.id.pioneerEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.corn?.let { it.sementesAgroceres = findViewById<EditText>(R.id.sementesAgroceresEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.corn?.let { it.morgan = findViewById<EditText>(R.id.morganEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.corn?.let { it.brevant = findViewById<EditText>(R.id.brevantEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.corn?.let { it.syngenta = findViewById<EditText>(R.id.syngentaCornEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.corn?.let { it.nidera = findViewById<EditText>(R.id.nideraCornEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.corn?.let { it.etc = findViewById<EditText>(R.id.ectCornEditText)?.text.toString().toLongOrNull() ?: 0L }

        headquarter.agrochemicals?.let { it.adama = findViewById<EditText>(R.id.adamaEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.bayer = findViewById<EditText>(R.id.bayerEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.basf = findViewById<EditText>(R.id.basfEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.syngenta = findViewById<EditText>(R.id.syngentaAgrochemicalsEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.corveta = findViewById<EditText>(R.id.cortevaEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.fmc = findViewById<EditText>(R.id.FMCEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.ihara = findViewById<EditText>(R.id.iharaEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.upl = findViewById<EditText>(R.id.UPLEditText)?.text.toString().toLongOrNull() ?: 0L }
        headquarter.agrochemicals?.let { it.nufarm = findViewById<EditText>(R.id.NufarmEditText)?.text.toString().toLongOrNull() ?: 0L }

        headquarter.sells = unmask(findViewById<EditText>(R.id.sellsTextInput).text.toString()).toDouble()

        // Shown before the call starts; both the success and the error listener hide it, so it
        // never outlives the request.
        showProgressDialog()

        // The body is headquarter.gson() taken at this moment, so it carries every value copied in
        // above, including the climatized toggle.
        API.HeadquarterSave(this,
                headquarter.gson(),
                Response.Listener<ReturnMega> {
                    // Hides the dialog and closes the screen without setting an activity result,
                    // so the caller must reload to see the change.
                    hideProgressDialog()
                    finish()
                },
                Response.ErrorListener {
                    // The error message can be null, in which case toString() shows the text
                    // "null". The activity stays open with the user's edits intact.
                    alert(it.message.toString())
                    hideProgressDialog()
                })
    }
}
