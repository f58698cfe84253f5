/*
 * Drives the notification screens end to end against a local BackendServer. Before each test a
 * seller gets one ad, a farmer sends a proposal on it and asks for the seller's contact, and the
 * seller is logged in, so the seller has two notifications. One test lists them, opens the contact
 * notification in the details screen and follows the proposal notification to the message screen.
 * The other test deletes a notification through its confirmation dialog. Each check on screen is
 * paired with a read of the backend through call, made as the seller.
 */
package com.elrilin.websoja.notifications;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.search.AdsSupport.account;
import static com.elrilin.websoja.search.AdsSupport.ad;
import static com.elrilin.websoja.TestSupport.call;
import static com.elrilin.websoja.search.AdsSupport.logIn;
import static com.elrilin.websoja.search.AdsSupport.rows;
import static com.elrilin.websoja.search.AdsSupport.shows;
import static com.elrilin.websoja.search.AdsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.message.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

/** Notifications: list, open one (its date and text), the screen a proposal leads to, delete. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * A new server is started for each test and stopped in stop, so no notification carries over
     * from one test to the next.
     */
    private BackendServer server;
    /**
     * The seller's uid, used to read the backend as the account whose notifications are listed.
     */
    private String seller;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        // The app takes its API base from this static field, so it must point at this server
        // before any activity is built.
        API.URL = server.url();
        seller = account(server, "multiplier", "Sementes Aurora");
        String adId = ad(server, seller, "\"varietyName\":\"AUR 5910\",\"price\":5");
        String farmer = account(server, "farmer", "Carla Lima");
        call(server, "POST", "/Message/SendProposal", farmer, "{\"adId\":\"" + adId + "\",\"proposedPrice\":4,\"proposedQuantity\":100}");
        call(server, "POST", "/Message/RequestContact/", farmer, "{\"sellerId\":\"" + seller + "\",\"ratingId\":\"r1\"}");
        // Only the seller gets an app session; the farmer's requests go straight to the server by
        // uid.
        logIn(seller, "multiplier");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits for the asynchronous load to set the adapter, then lays the list out so that
     * getChildAt returns rows instead of null.
     */
    private RecyclerView list(NotificationsActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        return rows(list);
    }

    @Test
    public void listOpensANotificationAndAProposalsScreen() throws Exception {
        NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = list(a);
        assertEquals(2, list.getAdapter().getItemCount());
        View contact = list.getChildAt(0), proposal = list.getChildAt(1);
        assertTrue(shows(contact, "Carla Lima pediu o seu contato."));
        assertTrue(shows(proposal, "Ver proposta"));
        // Listing the notifications must already have marked both as read on the backend, so no
        // entry is left with a null dateRead.
        assertFalse(call(server, "GET", "/Notification/List/1", seller, null).contains("\"dateRead\":null"));

        contact.findViewById(R.id.container).performClick();
        Intent open = started(a);
        // The details screen is built from the very intent the row click started, so it gets
        // exactly the extras the list passes.
        NotificationsDetailsActivity details = Robolectric.buildActivity(NotificationsDetailsActivity.class, open).setup().get();
        assertEquals("Carla Lima pediu o seu contato.", ((TextView) details.findViewById(R.id.messageLabel)).getText().toString());
        // The date label is expected in dd/MM/yyyy form and equal to today, the day setup sent the
        // contact request.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), ((TextView) details.findViewById(R.id.dateLabel)).getText().toString());

        proposal.findViewById(R.id.container).performClick();
        // A proposal notification leads to the message screen rather than to the details screen.
        assertEquals(MessageActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void deletingANotificationAsksFirstThenRemovesIt() throws Exception {
        NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = list(a);
        // The trash icon only opens a confirmation dialog; nothing is deleted until the positive
        // button is pressed.
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
        // The row goes away only after the backend delete returns, so the item count is polled.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        // The contact notification's text must be gone from the seller's notifications on the
        // backend as well.
        assertFalse(call(server, "GET", "/Notification/List/1", seller, null).contains("pediu o seu contato"));
    }
}
