/*
 * Shows the date and content of a single notification. The notification arrives as a parcelable
 * extra under the NOTIFICATION key, which is the key NotificationsAdapter uses when it opens this
 * screen. The date is converted and formatted the same way as in the list rows.
 */
package com.elrilin.websoja.notifications

import android.os.Bundle
import com.github.thunder413.datetimeutils.DateTimeUnits
import com.github.thunder413.datetimeutils.DateTimeUtils
import com.elrilin.websoja.R
import com.elrilin.websoja.activities.BaseActivity
import com.elrilin.websoja.models.NotificationCustom
import kotlinx.android.synthetic.main.activity_notifications_details.*

class NotificationsDetailsActivity : BaseActivity() {

    private lateinit var notification: NotificationCustom

    companion object {
        /**
         * The intent extra key. The sender and this screen must use the same string.
         */
        var NOTIFICATION: String = "NOTIFICATION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_details)
        title = "Notificações"

        // The screen must be started with this extra, because a missing value fails the cast.
        notification = intent.getParcelableExtra<NotificationCustom>(NOTIFICATION) as NotificationCustom

        // The conversion uses seconds and the dd/MM/yyyy pattern, so the date matches the one
        // shown in the list.
        val date = DateTimeUtils.formatDate(notification.created!!, DateTimeUnits.SECONDS)
        dateLabel!!.text = DateTimeUtils.formatWithPattern(date, "dd/MM/yyyy")
        messageLabel.text = notification.content
    }
}
