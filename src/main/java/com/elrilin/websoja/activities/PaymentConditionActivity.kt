/*
 * Shows a static payment-conditions screen titled "Pagamento" with a single OK menu action that
 * closes it.
 */
package com.elrilin.websoja.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.elrilin.websoja.R

class PaymentConditionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_condition)

        supportActionBar?.title = "Pagamento"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.ok, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the OK press as handled; every other item goes to the default
            // handling.
            R.id.action_ok -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
