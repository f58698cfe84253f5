/*
 * Displays a plain payment-waiting screen with the action bar titled "Pagamento". It reads no
 * intent data and has no actions.
 */
package com.elrilin.websoja.myads

import android.os.Bundle
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity

class PaymentsWaitingConfirmationActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payments_waiting_confirmation)
        supportActionBar?.title = "Pagamento"
    }
}
