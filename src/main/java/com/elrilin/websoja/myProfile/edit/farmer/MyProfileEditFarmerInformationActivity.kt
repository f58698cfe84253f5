/*
 * Shows the farmer-profile editing screen on BaseActivity: onCreate sets the layout and, only when
 * an action bar exists, its title; the toolbar menu is inflated from the survey resource, and
 * returning true displays it.
 */
package com.elrilin.websoja.myprofile.edit.farmer

import android.os.Bundle
import android.view.Menu
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity

class MyProfileEditFarmerInformationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_farmer_information)

        if(getSupportActionBar() != null) {
            getSupportActionBar()!!.setTitle("Editar Perfil")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.survey, menu)
        return true
    }
}
