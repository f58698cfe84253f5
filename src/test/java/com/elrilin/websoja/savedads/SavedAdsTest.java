/*
 * Follows one ad through the favourites flow against a local BackendServer. A seller posts an ad
 * and a farmer logs in, saves it from the search results, finds it as the only row of the saved
 * ads screen, then removes it after confirming. Each step on screen is checked against the
 * farmer's favourites as read from the backend.
 */
package com.elrilin.websoja.savedads;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.search.AdsSupport.account;
import static com.elrilin.websoja.search.AdsSupport.ad;
import static com.elrilin.websoja.TestSupport.call;
import static com.elrilin.websoja.search.AdsSupport.dialogShows;
import static com.elrilin.websoja.search.AdsSupport.logIn;
import static com.elrilin.websoja.search.AdsSupport.rows;
import static com.elrilin.websoja.search.AdsSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.models.Filter;
import com.elrilin.websoja.search.ResultSearchAcitivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** Save an ad as favourite from the results, see it in saved ads, remove it. */
@RunWith(RobolectricTestRunner.class)
public class SavedAdsTest {

    /**
     * A new server is started for each test and stopped in stop.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start(0);
        // This must be set before any activity is built, because the app reads its base URL from
        // this static field.
        API.URL = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void favouriteIsListedInSavedAdsAndRemoved() throws Exception {
        String adId = ad(server, account(server, "multiplier", "Sementes Aurora"), "\"varietyName\":\"AUR 5910\",\"price\":5");
        String farmer = account(server, "farmer", "Carla Lima");
        logIn(farmer, "farmer");

        // The results screen expects a Filter extra under the key exposed by its companion; a
        // default Filter is passed here.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultSearchAcitivity.class)
                .putExtra(ResultSearchAcitivity.Companion.getFILTER(), new Filter());
        ResultSearchAcitivity results = Robolectric.buildActivity(ResultSearchAcitivity.class, i).setup().get();
        RecyclerView found = results.findViewById(R.id.recyclerView_results);
        // Results arrive asynchronously, and the adapter is set only once they do.
        assertTrue(idleUntil(() -> found.getAdapter() != null));
        // The server is new, so the only ad in it is the one in row 0; that row's action button
        // saves the ad as a favourite.
        rows(found).getChildAt(0).findViewById(R.id.bt_action).performClick();
        assertTrue(idleUntil(() -> dialogShows("Anúncio salvo!")));
        // The favourite must be stored on the server, not only shown in the row.
        assertTrue(call(server, "GET", "/Anuncio/GetAllMyFav/1/100", farmer, null).contains(adId));

        SavedAdsActivity saved = Robolectric.buildActivity(SavedAdsActivity.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.recyclerView);
        // Waits for exactly one row, the ad saved above.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        assertTrue(shows(rows(list), "AUR 5910"));

        // On this screen the same action button removes the favourite, but only after an alert
        // dialog is confirmed.
        rows(list).getChildAt(0).findViewById(R.id.bt_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 0));
        // With no rows left, the screen shows its not-found view.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.not_found).getVisibility());
        // The removal must reach the backend as well.
        assertFalse(call(server, "GET", "/Anuncio/GetAllMyFav/1/100", farmer, null).contains(adId));
    }
}
