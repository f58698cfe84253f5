/*
 * Drives the ad search end to end under Robolectric, against a BackendServer started fresh for
 * each test on a free loopback port. Each test seeds ads through AdsSupport, opens the home screen
 * as a logged-in farmer and sets filters through the home list's rows. Most filters open a sheet
 * kept under the fragment tag "dialog". The test then runs the search and checks both the Filter
 * parcel that is sent and the results screen. The helpers must run in order: tapFilter opens a
 * sheet, tapInSheet or tapRow fills it, and save closes it before the next row is tapped, because
 * sheet only looks up the one fragment with that tag.
 */
package com.elrilin.websoja.search;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.search.AdsSupport.account;
import static com.elrilin.websoja.search.AdsSupport.ad;
import static com.elrilin.websoja.search.AdsSupport.dialogShows;
import static com.elrilin.websoja.search.AdsSupport.logIn;
import static com.elrilin.websoja.search.AdsSupport.rows;
import static com.elrilin.websoja.search.AdsSupport.shows;
import static com.elrilin.websoja.search.AdsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.activities.CoreActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.models.Filter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Billing;

/** Search ads from the home screen's filters (lists, single and multiple choices, price range). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * One server per test. It is stopped in stop(), so the next test starts with nothing seeded
     * and on a new port.
     */
    private BackendServer server;
    /**
     * Id of the pre-paid ad. The first test keeps it so it can confirm that ad's payment partway
     * through.
     */
    private String prePaid;

    @Before
    public void start() throws Exception {
        // Port 0 asks for any free port. API.URL is set right after, so the app's requests in this
        // test go to this server.
        server = BackendServer.start(0);
        API.URL = server.url();
        // All four ads belong to this seller, so the farmer who searches is never their owner.
        String seller = account(server, "multiplier", "Sementes Aurora");
        // Of these three ads, the first test's filter (sieve 5,5 - 5,9, resistance rs-cisto, price
        // 4,00 to 6,00) is expected to keep only AUR 5910. AUR 6210 costs 9, above the maximum,
        // and AUR 7110 carries sieve 6,0 - 6,4.
        ad(server, seller, "\"varietyName\":\"AUR 5910\",\"price\":5,\"typesOfResistances\":[{\"id\":\"rs-cisto\",\"name\":\"Nematoide de cisto\"}]");
        ad(server, seller, "\"varietyName\":\"AUR 6210\",\"price\":9");
        ad(server, seller, "\"varietyName\":\"AUR 7110\",\"price\":5,\"sieve\":\"6,0 - 6,4\"");
        // Pre-paid and matching the search below: listed only once its payment is confirmed.
        prePaid = ad(server, seller, "\"typePaymentAdvertisement\":0,\"varietyName\":\"AUR 5920\",\"price\":5,"
                + "\"typesOfResistances\":[{\"id\":\"rs-cisto\",\"name\":\"Nematoide de cisto\"}]");
    }

    @After
    public void stop() {
        server.stop();
    }

    private CoreActivity home() throws Exception {
        // The farmer is logged in before the home is built. setup() runs create, start and resume,
        // and idling the main looper then lets the work they posted finish before anything is
        // tapped.
        logIn(account(server, "farmer", "Carla Lima"), "farmer");
        CoreActivity home = Robolectric.buildActivity(CoreActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the home screen's filter row at that position. */
    private static void tapFilter(CoreActivity home, int position) {
        // findViewHolderForAdapterPosition gives null for a position without a laid-out row. So
        // the position must have a row in the laid-out list, or the click throws a
        // NullPointerException.
        RecyclerView list = rows(home.findViewById(R.id.recyclerView));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The row of the open filter sheet that shows the text, tapped. */
    private static void tapInSheet(CoreActivity home, String text) throws Exception {
        // The sheet's list fills later. Waiting for a non-empty adapter keeps tapRow from scanning
        // an empty list and failing.
        assertTrue(idleUntil(() -> sheet(home) != null && ((RecyclerView) sheet(home).findViewById(R.id.list)).getAdapter() != null
                && ((RecyclerView) sheet(home).findViewById(R.id.list)).getAdapter().getItemCount() > 0));
        tapRow(sheet(home).findViewById(R.id.list), text);
    }

    private static void tapRow(RecyclerView list, String text) {
        rows(list);
        // Only the attached children are scanned, so a row outside the laid-out area is reported
        // as missing. The first row that shows the text is the one clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void save(CoreActivity home) throws Exception {
        sheet(home).findViewById(R.id.saveButton).performClick();
        // Waiting until the fragment or its view is gone keeps the next tapFilter from finding
        // this sheet as the new one.
        assertTrue(idleUntil(() -> sheet(home) == null));
    }

    private static View sheet(CoreActivity home) {
        // Every filter sheet is expected under the tag "dialog". Null means no sheet is open.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("dialog");
        return f == null ? null : f.getView();
    }

    @Test
    public void searchWithFiltersListsTheMatchingAds() throws Exception {
        CoreActivity home = home();

        // Row 5 starts a separate list screen for a result instead of a sheet. Its activity is
        // therefore built from the started intent, PR is tapped there, and its result is handed
        // back to the home by hand.
        tapFilter(home, 5); // UF: a list screen answering with the filter
        Intent pick = started(home);
        assertEquals(SearchFilterItemListActivity.class.getName(), pick.getComponent().getClassName());
        SearchFilterItemListActivity states = Robolectric.buildActivity(SearchFilterItemListActivity.class, pick).setup().get();
        RecyclerView list = states.findViewById(R.id.list);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        tapRow(list, "PR");
        // Tapping a row must set the result and finish the list screen. receiveResult then plays
        // the home's onActivityResult with that result intent.
        assertTrue(states.isFinishing());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(states).getResultIntent());

        // Each sheet is closed with save before the next row is tapped, since sheet only finds the
        // fragment tagged "dialog".
        tapFilter(home, 13); // sieve: single choice
        tapInSheet(home, "5,5 - 5,9");
        save(home);
        tapFilter(home, 16); // resistances: multiple choice
        tapInSheet(home, "Nematoide de cisto");
        save(home);
        tapFilter(home, 4); // price range
        assertTrue(idleUntil(() -> sheet(home) != null));
        // The price sheet holds two lists, min and max. Picking 4,00 and 6,00 sets the range that
        // the search sends.
        tapRow(sheet(home).findViewById(R.id.min), "4,00");
        tapRow(sheet(home).findViewById(R.id.max), "6,00");
        save(home);
        // The UF choice shows back on the home's list as the state name followed by the UF.
        assertTrue(shows(rows(home.findViewById(R.id.recyclerView)), "Paraná PR"));

        home.findViewById(R.id.bt_search_core).performClick();
        Intent search = started(home);
        // The search starts the results screen with the Filter parcel under FILTER. The sieve and
        // the first resistance id are checked in the parcel before the same intent is replayed.
        Filter sent = search.getParcelableExtra(ResultSearchAcitivity.Companion.getFILTER());
        assertEquals("5,5 - 5,9", sent.getSieve());
        assertEquals("rs-cisto", sent.getTypesOfResistances().get(0).getId());
        ResultSearchAcitivity results = Robolectric.buildActivity(ResultSearchAcitivity.class, search).setup().get();
        RecyclerView found = results.findViewById(R.id.recyclerView_results);
        assertTrue(idleUntil(() -> found.getAdapter() != null));
        // One ad is found. The pre-paid AUR 5920 meets the same filters but is left out while it
        // is unpaid.
        assertEquals("1 anúncios encontrados", ((TextView) results.findViewById(R.id.result_count)).getText().toString());
        assertTrue(shows(rows(found), "AUR 5910"));
        assertFalse(shows(found, "AUR 5920"));
        rows(found).getChildAt(0).performClick();      // an ad without photos opens its details
        assertEquals(DetailAdsActivity.class.getName(), started(results).getComponent().getClassName());

        // The first results screen is not reloaded. A second screen is built from the same intent
        // after Billing.confirm, and it must now list AUR 5920.
        Billing.confirm(server, prePaid);
        ResultSearchAcitivity again = Robolectric.buildActivity(ResultSearchAcitivity.class, search).setup().get();
        RecyclerView foundAgain = again.findViewById(R.id.recyclerView_results);
        assertTrue(idleUntil(() -> foundAgain.getAdapter() != null));
        assertTrue(shows(rows(foundAgain), "AUR 5920"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyState() throws Exception {
        // There is no login and no home here. The results screen is started directly with a sieve
        // that no seeded ad carries.
        Filter filter = new Filter();
        filter.setSieve("8,0 - 8,4");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResultSearchAcitivity.class)
                .putExtra(ResultSearchAcitivity.Companion.getFILTER(), filter);
        ResultSearchAcitivity results = Robolectric.buildActivity(ResultSearchAcitivity.class, i).setup().get();
        RecyclerView found = results.findViewById(R.id.recyclerView_results);
        assertTrue(idleUntil(() -> found.getAdapter() != null));
        assertEquals(0, found.getAdapter().getItemCount());
        // The count line is still shown, with zero.
        assertEquals("0 anúncios encontrados", ((TextView) results.findViewById(R.id.result_count)).getText().toString());
    }

    @Test
    public void priceRangeRefusesAMinimumNotBelowTheMaximum() throws Exception {
        CoreActivity home = home();
        tapFilter(home, 4);
        assertTrue(idleUntil(() -> sheet(home) != null));
        // A minimum of 8,00 above a maximum of 6,00 must be refused by a dialog on save. For that
        // reason the sheet is not waited on to close.
        tapRow(sheet(home).findViewById(R.id.min), "8,00");
        tapRow(sheet(home).findViewById(R.id.max), "6,00");
        sheet(home).findViewById(R.id.saveButton).performClick();
        assertTrue(dialogShows("Valor mínimo deve ser inferior ao máximo."));
    }

    @Test
    public void varietyWaitsForAGenetic() throws Exception {
        CoreActivity home = home();
        // Row 1 picks the variety. With no genetic chosen first, the home shows a dialog and
        // starts no screen.
        tapFilter(home, 1);
        assertTrue(dialogShows("Favor selecionar Genética (obtentora)"));
        assertNull(started(home));
    }
}
