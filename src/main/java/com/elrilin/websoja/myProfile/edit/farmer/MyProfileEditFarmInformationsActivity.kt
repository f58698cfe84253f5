/*
 * Shows the farm-data editing screen: onCreate sets its layout and, only when an action bar
 * exists, its title, and onCreateOptionsMenu fills the toolbar from the survey menu resource.
 */
package com.elrilin.websoja.myprofile.edit.farmer

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import com.elrilin.websoja.R

class MyProfileEditFarmInformationsActivity : AppCompatActivity() {

    companion object {
        var FARM: String = "FARM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile_edit_farm_informations)

        if(getSupportActionBar() != null) {
            getSupportActionBar()!!.setTitle("Editar dados da fazenda ")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        getMenuInflater().inflate(R.menu.survey, menu)
        // Returning true lets the menu be displayed.
        return true
    }
}
