/*
 * Checks the screens that reuse past filters, the last searches and the saved searches, against a
 * BackendServer started fresh for each test with a farmer already logged in. Searches start the
 * results screen straight from a Filter that holds only a sieve, as the home's search does. The
 * history screens are built afterward, so they load what the backend recorded. Each history list
 * is checked by re-running its first row, which must start the results screen with the same sieve.
 * Saved searches are also read back from the backend through GET /Filters/GetAllMy/1/100.
 */
package com.elrilin.websoja.searchSaved;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.search.AdsSupport.account;
import static com.elrilin.websoja.TestSupport.call;
import static com.elrilin.websoja.search.AdsSupport.dialogShows;
import static com.elrilin.websoja.search.AdsSupport.logIn;
import static com.elrilin.websoja.search.AdsSupport.rows;
import static com.elrilin.websoja.search.AdsSupport.shows;
import static com.elrilin.websoja.search.AdsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.models.Filter;
import com.elrilin.websoja.search.ResultSearchAcitivity;
import com.elrilin.websoja.searchLast.LastSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Last searches (list, run again); saved searches (save the filter, list, run, delete). */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private BackendServer server;
    /**
     * The farmer's account id. It is also passed to call(), so the backend checks are made as this
     * user.
     */
    private String farmer;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        API.URL = server.url();
        farmer = account(server, "farmer", "Carla Lima");
        // Every test runs as this logged-in farmer, even though no home screen is built.
        logIn(farmer, "farmer");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs a search for the sieve, as the home screen's "search" does. */
    private ResultSearchAcitivity search(String sieve) throws Exception {
        Filter filter = new Filter();
        filter.setSieve(sieve);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultSearchAcitivity.class)
                .putExtra(ResultSearchAcitivity.Companion.getFILTER(), filter);
        ResultSearchAcitivity results = Robolectric.buildActivity(ResultSearchAcitivity.class, i).setup().get();
        // Returns only once the results list has an adapter, so the next step can rely on the
        // screen having loaded.
        assertTrue(idleUntil(() -> ((RecyclerView) results.findViewById(R.id.recyclerView_results)).getAdapter() != null));
        return results;
    }

    private static void runAgain(RecyclerView list, android.app.Activity from, String sieve) {
        // Only the first row's search button is used, since each test leaves exactly one row in
        // the list.
        rows(list).getChildAt(0).findViewById(R.id.bt_search).performClick();
        Intent again = started(from);
        assertEquals(ResultSearchAcitivity.class.getName(), again.getComponent().getClassName());
        Filter f = again.getParcelableExtra(ResultSearchAcitivity.Companion.getFILTER());
        assertEquals(sieve, f.getSieve());
    }

    @Test
    public void lastSearchesListTheSearchesMadeAndRunOneAgain() throws Exception {
        search("5,5 - 5,9");
        LastSearchActivity last = Robolectric.buildActivity(LastSearchActivity.class).setup().get();
        RecyclerView list = last.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        // Exactly one entry is expected: the server is new for this test and only one search was
        // run.
        assertEquals(1, list.getAdapter().getItemCount());
        runAgain(list, last, "5,5 - 5,9");
    }

    @Test
    public void savedSearchIsListedRunAndDeleted() throws Exception {
        ResultSearchAcitivity results = search("6,0 - 6,4");
        results.findViewById(R.id.bt_save_search).performClick();
        // The save button opens a dialog that asks for a name, and that dialog is the latest one
        // shown.
        AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.searchEditText)).setText("Peneira grossa");
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> dialogShows("Busca salva com sucesso!")));
        // Page 1 with a size of 100 covers all of this farmer's saved filters. The name must
        // appear in the backend's answer, not only on screen.
        assertTrue(call(server, "GET", "/Filters/GetAllMy/1/100", farmer, null).contains("Peneira grossa"));

        SavedSearchActivity saved = Robolectric.buildActivity(SavedSearchActivity.class).setup().get();
        RecyclerView list = saved.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertTrue(shows(rows(list), "Peneira grossa"));
        runAgain(list, saved, "6,0 - 6,4");

        // Delete asks for confirmation in an alert, and only its positive button removes the
        // search. After that the list must drop to zero rows and the backend must no longer return
        // the name.
        list.getChildAt(0).findViewById(R.id.bt_excluir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 0));
        assertFalse(call(server, "GET", "/Filters/GetAllMy/1/100", farmer, null).contains("Peneira grossa"));
    }

    @Test
    public void aSearchIsNotSavedWithoutAName() throws Exception {
        ResultSearchAcitivity results = search("6,0 - 6,4");
        results.findViewById(R.id.bt_save_search).performClick();
        AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is clicked while the name is still empty.
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText name = named.findViewById(R.id.searchEditText);
        // The refusal appears as an error on the name field. The sieve must then be absent from
        // the backend's saved filters.
        assertTrue(idleUntil(() -> name.getError() != null));
        assertEquals("Campo obrigatório", name.getError().toString());
        assertFalse(call(server, "GET", "/Filters/GetAllMy/1/100", farmer, null).contains("6,0 - 6,4"));
    }
}
