/*
 * Shows the registration screen, where each of three buttons opens step 1 of a separate sign-up
 * flow: reseller, farmer or multiplier. No data goes with the new screen. This screen stays on the
 * back stack, so pressing back in a flow returns here.
 */
package com.elrilin.websoja.myprofile.register

import android.os.Bundle
import android.widget.Button
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep1Acitivty
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep1Acitivty
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep1Acitivty
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyProfileRegisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_register)

        supportActionBar?.setTitle("Cadastro")

        // Each button is looked up by its id in activity_my_profile_register, and each click
        // handler only starts its flow's first activity.
        val reseller = findViewById<Button>(R.id.resellerButton)

        reseller.onClick {
            startActivity<MyProfileRegisterResselerNewStep1Acitivty>()
        }

        val farmer = findViewById<Button>(R.id.farmerButton)

        farmer.onClick {
            startActivity<MyProfileRegisterFarmerNewStep1Acitivty>()
        }

        val multipier = findViewById<Button>(R.id.multiplierButton)

        multipier.onClick {
            startActivity<MyProfileRegisterMultiplierNewStep1Acitivty>()
        }


    }
}
