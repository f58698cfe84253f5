/*
 * Shows the notification list screen. On creation it opens a progress dialog and requests
 * notifications through API.NotificationList. On success it binds the returned list to the
 * recycler view through a NotificationsAdapter and shows the not_found view only when the list is
 * empty. On failure it shows an alert. Both callbacks close the dialog, and the activity acts as
 * the adapter's Listener.
 */
package com.elrilin.websoja.notifications

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.NotificationCustom
import com.elrilin.websoja.models.ReturnNotificationCustom
import kotlinx.android.synthetic.main.activity_notifications.*

class NotificationsActivity : BaseActivity(), NotificationsAdapter.Listener {
    // Implements NotificationsAdapter.Listener. The body is empty, so a call changes nothing on
    // this screen.
    override fun reload() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        title = "Notificações"

        // The dialog stays open until one of the two API callbacks hides it.
        showProgressDialog()

        API.NotificationList(this, "1",
                Response.Listener<ReturnNotificationCustom> {
                    // The notification list is taken from the response's first destructuring
                    // component.
                    val notifications = it.component1()

                    // The not_found view is visible for zero items and hidden for any other count.
                    if(notifications!!.size == 0){
                        not_found.visibility = View.VISIBLE
                    }else{
                        not_found.visibility = View.GONE
                    }

                    recyclerView.setHasFixedSize(false)
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    // The list is cast to ArrayList because the adapter removes deleted items from
                    // this same list in place.
                    recyclerView.adapter = NotificationsAdapter(this, notifications as ArrayList<NotificationCustom>, this)
                    recyclerView.adapter!!.notifyDataSetChanged()

                    hideProgressDialog()
                },
                Response.ErrorListener {
                    // If the error has no message, its toString text is shown instead.
                    alert(it.message ?: it.toString())
                    hideProgressDialog()
                })
    }
}
