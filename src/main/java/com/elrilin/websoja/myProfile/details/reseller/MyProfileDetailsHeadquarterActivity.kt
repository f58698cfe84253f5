/*
 * A read-only detail screen for one headquarter record. The record arrives as a Parcelable extra
 * under the HEADQUARTER key and is cast once in onCreate. onCreate then makes every address field
 * and every per-brand field non-focusable and fills each from the record. The options menu's
 * action_send item reopens the same record in MyProfileEditHeadquarterActivity under the same key.
 * That is the only way the record leaves this screen.
 */
package com.elrilin.websoja.myprofile.details.reseller

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.Headquarter
import com.elrilin.websoja.myprofile.edit.reseller.MyProfileEditHeadquarterActivity
import com.elrilin.websoja.ui.MaskUtil

class MyProfileDetailsHeadquarterActivity : BaseActivity() {

    companion object {
        /**
         * One key string serves two purposes: reading the incoming extra in onCreate and writing
         * the outgoing extra in onOptionsItemSelected. Both screens therefore agree on where the
         * record lives in the Intent.
         */
        var HEADQUARTER = "HEADQUARTER"
    }

    /**
     * Set only in onCreate and read later by the menu handler. Reading it before onCreate has run
     * throws, because the property is lateinit.
     */
    lateinit var headquarter: Headquarter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_details_headquarter)
        supportActionBar?.title = "Editar Sede"

        // The launching Intent must carry a Headquarter under HEADQUARTER. If the extra is
        // missing, the cast of null to the non-null type throws. If it holds another Parcelable
        // type, the cast fails as well.
        headquarter = intent.getParcelableExtra<Parcelable>(HEADQUARTER) as Headquarter


        // Turning off focus turns each field into a display. The field cannot receive focus, so it
        // cannot be typed into, even though it is still an input widget.
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.isFocusable = false
        findViewById<TextInputLayout>(R.id.addressTextInput).editText?.isFocusable = false
        findViewById<TextInputLayout>(R.id.numberTextInput).editText?.isFocusable = false
        findViewById<TextInputLayout>(R.id.complementTextInput).editText?.isFocusable = false
        findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.isFocusable = false
        val monsoyEditText = findViewById<EditText>(R.id.monsoyEditText)
        monsoyEditText.isFocusable = false
        val brasmaxEditText = findViewById<EditText>(R.id.brasmaxEditText)
        brasmaxEditText.isFocusable = false
        val nideraSoyEditText = findViewById<EditText>(R.id.nideraSoyEditText)
        nideraSoyEditText.isFocusable = false

        val tmgEditText = findViewById<EditText>(R.id.tmgEditText)
        tmgEditText.isFocusable = false

        val embrapaEditText = findViewById<EditText>(R.id.embrapaEditText)
        embrapaEditText.isFocusable = false

        val soytechEditText = findViewById<EditText>(R.id.soytechEditText)
        soytechEditText.isFocusable = false

        val coodetecEditText = findViewById<EditText>(R.id.coodetecEditText)
        coodetecEditText.isFocusable = false

        val ectSoyEditText = findViewById<EditText>(R.id.ectSoyEditText)
        ectSoyEditText.isFocusable = false

        val dekalbEditText = findViewById<EditText>(R.id.dekalbEditText)
        dekalbEditText.isFocusable = false

        val pioneerEditText = findViewById<EditText>(R.id.pioneerEditText)
        pioneerEditText.isFocusable = false

        val sementesAgroceresEditText = findViewById<EditText>(R.id.sementesAgroceresEditText)
        sementesAgroceresEditText.isFocusable = false

        val morganEditText = findViewById<EditText>(R.id.morganEditText)
        morganEditText.isFocusable = false

        val brevantEditText = findViewById<EditText>(R.id.brevantEditText)
        brevantEditText.isFocusable = false

        val syngentaCornEditText = findViewById<EditText>(R.id.syngentaCornEditText)
        syngentaCornEditText.isFocusable = false

        val nideraCornEditText = findViewById<EditText>(R.id.nideraCornEditText)
        nideraCornEditText.isFocusable = false

        val ectCornEditText = findViewById<EditText>(R.id.ectCornEditText)
        ectCornEditText.isFocusable = false

        val adamaEditText = findViewById<EditText>(R.id.adamaEditText)
        adamaEditText.isFocusable = false

        val bayerEditText = findViewById<EditText>(R.id.bayerEditText)
        bayerEditText.isFocusable = false

        val basfEditText = findViewById<EditText>(R.id.basfEditText)
        basfEditText.isFocusable = false

        val syngentaAgrochemicalsEditText = findViewById<EditText>(R.id.syngentaAgrochemicalsEditText)
        syngentaAgrochemicalsEditText.isFocusable = false

        val cortevaEditText = findViewById<EditText>(R.id.cortevaEditText)
        cortevaEditText.isFocusable = false

        val fmcEditText = findViewById<EditText>(R.id.FMCEditText)
        fmcEditText.isFocusable = false

        val iharaEditText = findViewById<EditText>(R.id.iharaEditText)
        iharaEditText.isFocusable = false

        val uplEditText = findViewById<EditText>(R.id.UPLEditText)
        uplEditText.isFocusable = false

        val nufarmEditText = findViewById<EditText>(R.id.NufarmEditText)
        nufarmEditText.isFocusable = false

        val sellsEditText = findViewById<EditText>(R.id.sellsTextInput)
        sellsEditText.isFocusable = false

        // The safe call on editText skips setText when a TextInputLayout has no child EditText. In
        // that case the field simply stays empty.
        findViewById<TextInputLayout>(R.id.CEPTextInput).editText?.setText(headquarter.cep)
        findViewById<TextInputLayout>(R.id.addressTextInput).editText?.setText(headquarter.street)
        findViewById<TextInputLayout>(R.id.numberTextInput).editText?.setText(headquarter.number)
        findViewById<TextInputLayout>(R.id.complementTextInput).editText?.setText(headquarter.complement)
        findViewById<TextInputLayout>(R.id.neighborhoodTextInput).editText?.setText(headquarter.district)

        // When soy is null, the safe-call chain yields null. Kotlin's toString on a null value
        // returns the literal text "null", and that text is what these fields display. The same
        // holds for the corn and agrochemicals blocks below.
        monsoyEditText.setText(headquarter.soy?.monsoy.toString())
        brasmaxEditText.setText(headquarter.soy?.brasmax.toString())
        nideraSoyEditText.setText(headquarter.soy?.nidera.toString())
        tmgEditText.setText(headquarter.soy?.tmg.toString())
        embrapaEditText.setText(headquarter.soy?.embrapa.toString())
        soytechEditText.setText(headquarter.soy?.getSoyTech().toString())
        coodetecEditText.setText(headquarter.soy?.coodetec.toString())
        ectSoyEditText.setText(headquarter.soy?.etc.toString())

        dekalbEditText.setText(headquarter.corn?.dekalb.toString())
        pioneerEditText.setText(headquarter.corn?.pioneer.toString())
        sementesAgroceresEditText.setText(headquarter.corn?.sementesAgroceres.toString())
        morganEditText.setText(headquarter.corn?.morgan.toString())
        brevantEditText.setText(headquarter.corn?.brevant.toString())
        syngentaCornEditText.setText(headquarter.corn?.syngenta.toString())
        nideraCornEditText.setText(headquarter.corn?.nidera.toString())
        ectCornEditText.setText(headquarter.corn?.etc.toString())

        adamaEditText.setText(headquarter.agrochemicals?.adama.toString())
        bayerEditText.setText(headquarter.agrochemicals?.bayer.toString())
        basfEditText.setText(headquarter.agrochemicals?.basf.toString())
        syngentaAgrochemicalsEditText.setText(headquarter.agrochemicals?.syngenta.toString())
        cortevaEditText.setText(headquarter.agrochemicals?.corveta.toString())
        fmcEditText.setText(headquarter.agrochemicals?.fmc.toString())
        iharaEditText.setText(headquarter.agrochemicals?.ihara.toString())
        uplEditText.setText(headquarter.agrochemicals?.upl.toString())
        nufarmEditText.setText(headquarter.agrochemicals?.nufarm.toString())
        // The sells value is turned into a string twice. One copy goes to addMask as the raw text.
        // The other goes through addMaskThousands, and that result is passed as the second
        // argument. The grouping rule itself lives in MaskUtil.
        sellsEditText.setText(
            MaskUtil.addMask(
                headquarter.sells.toString(), MaskUtil.addMaskThousands(headquarter.sells.toString())
            )
        )
    }

    /**
     * Inflates the edit menu resource. Returning true tells the framework to display it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit, menu)
        return true
    }

    /**
     * Returns true when action_send is handled here. Every other item id is passed to the
     * superclass, which decides whether it is consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_send -> {
                // This activity is not finished before the edit screen starts, so it stays on the
                // back stack. Its fields are filled only in onCreate. Returning from the edit
                // screen therefore shows the values loaded at creation unless the activity is
                // recreated.
                val i = Intent(this, MyProfileEditHeadquarterActivity::class.java)
                // The record goes out under the same HEADQUARTER key it was read from. It was
                // received as a Parcelable, so it can be put back as a Parcelable extra.
                i.putExtra(HEADQUARTER, headquarter)
                startActivity(i)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
