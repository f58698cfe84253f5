package com.elrilin.websoja.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.elrilin.websoja.R

class AmountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amount)
        supportActionBar?.title = "Quantidade"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.ok, menu)
        // Returning true makes the inflated OK item show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // OK only closes the screen; no result is set here.
            R.id.action_ok -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
