/*
 * Displays a fixed payment-approved layout and titles the action bar; it reads no extras and makes
 * no requests.
 */
package com.elrilin.websoja.myads

import android.os.Bundle

import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity

class PaymentsApprovedActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments_approved)
        supportActionBar?.title = "Pagamento"
    }
}
