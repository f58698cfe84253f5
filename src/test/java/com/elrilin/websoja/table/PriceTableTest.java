/*
 * Checks the price table flow. Each filter on TableFilterActivity is chosen through its own list
 * screen, then TableActivity opens with the prices that the BackendServer computes. Before each
 * test four free ads are posted as a seller and the filter screen is built. choose() plays one
 * row's round trip: it opens the list, taps a position and hands the result back. Later lists
 * depend on earlier picks, genetic before variety and state before microregion.
 */
package com.elrilin.websoja.table;

import static com.elrilin.websoja.HomeTestSupport.clickRow;
import static com.elrilin.websoja.HomeTestSupport.dialogTexts;
import static com.elrilin.websoja.HomeTestSupport.layout;
import static com.elrilin.websoja.HomeTestSupport.next;
import static com.elrilin.websoja.HomeTestSupport.register;
import static com.elrilin.websoja.HomeTestSupport.send;
import static com.elrilin.websoja.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.elrilin.websoja.R;
import com.elrilin.websoja.TestSupport;
import com.elrilin.websoja.api.API;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The price table, from the drawer's "Tabela de preços". */
@RunWith(RobolectricTestRunner.class)
public class PriceTableTest {

    private BackendServer server;
    /**
     * The filter screen, built once per test after the ads are posted.
     */
    private TableFilterActivity filters;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        API.URL = server.url();
        register(server.url(), "seller", "Multiplier");
        // Shared start of the first three ads. They share technology, genetic, variety and class,
        // so they differ only in state, measure and price.
        String ad = "{\"typePaymentAdvertisement\":2,\"technologyId\":\"tc-rr\",\"geneticId\":\"gn-aurora\","
            + "\"varietyId\":\"vr-aur5910\",\"classId\":\"cl-c1\",";
        send("POST", server.url() + "/Anuncio/Save", "seller", ad + "\"uf\":\"PR\",\"measure\":\"KG\",\"price\":100,"
            + "\"agriculturalZonings\":[{\"id\":\"zn-pr-1\"}]}");
        // SP, per kilo, at 140. It counts toward the country figures but not the Paraná ones.
        send("POST", server.url() + "/Anuncio/Save", "seller", ad + "\"uf\":\"SP\",\"measure\":\"KG\",\"price\":140}");
        // PR, per hectare, at 300. It is left out of the kilo table and is the only price in the
        // hectare one.
        send("POST", server.url() + "/Anuncio/Save", "seller", ad + "\"uf\":\"PR\",\"measure\":\"HA\",\"price\":300,"
            + "\"agriculturalZonings\":[{\"id\":\"zn-pr-1\"}]}");
        // Another variety at 999 with no genetic. The genetic and variety filters keep it out of
        // every figure.
        send("POST", server.url() + "/Anuncio/Save", "seller", "{\"typePaymentAdvertisement\":2,\"technologyId\":\"tc-rr\","
            + "\"varietyId\":\"vr-pl6060\",\"uf\":\"PR\",\"measure\":\"KG\",\"price\":999}");
        filters = Robolectric.buildActivity(TableFilterActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the filter row, picks the item at position in the list screen and brings the choice back. */
    private void choose(int row, int position) throws Exception {
        clickRow(filters.findViewById(R.id.recyclerView), row);
        TableFilterListActivity list = next(filters, TableFilterListActivity.class);
        clickRow(list.findViewById(R.id.list), position);
        // The list must finish as soon as a row is tapped. Its result code and intent are then
        // delivered to the filter screen as the answer to the request it started.
        assertTrue(list.isFinishing());
        shadowOf(filters).receiveResult(shadowOf(filters).getNextStartedActivityForResult().intent,
            shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenFiltersShowTheTableTheBackendComputes() throws Exception {
        choose(0, 1); // Tecnologia: RR
        choose(1, 0); // Genética: Genética Aurora
        choose(2, 0); // Variedade: AUR 5910 RR
        choose(3, 1); // Classe: C1
        choose(4, 0); // Estado: Paraná
        choose(5, 0); // Microregião: Região Sojícola 1 (PR)
        RecyclerView rows = filters.findViewById(R.id.recyclerView);
        layout(rows);
        assertTrue(texts(rows).contains("AUR 5910 RR"));

        filters.findViewById(R.id.bt_validate).performClick();
        TableActivity table = next(filters, TableActivity.class);
        // Waits until the table's average is filled before any figure is read.
        TestSupport.idleUntil(() -> text(table, R.id.avg).length() > 0);

        // Per kilo with all filters set, the country prices are 100 (PR) and 140 (SP). That gives
        // an average of 120, a minimum of 100 and a maximum of 140. Paraná and the PR zoning hold
        // only the 100 ad.
        assertEquals("R$ 120", text(table, R.id.avg));
        assertEquals("R$ 100", text(table, R.id.countryMin));
        assertEquals("R$ 140", text(table, R.id.countryMax));
        assertEquals("R$ 100", text(table, R.id.stateAvg));
        assertEquals("Região Sojícola 1 (PR)", text(table, R.id.microregionName));
        assertEquals("R$ 100", text(table, R.id.microregionAvg));
        // The update date is expected to be today, formatted as day/month/year.
        assertEquals("Última atualização: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(table, R.id.date));

        // Switching to hectares must leave only the 300 ad, so both the average and the
        // microregion maximum become 300.
        table.findViewById(R.id.convertToHec).performClick();
        TestSupport.idleUntil(() -> text(table, R.id.avg).equals("R$ 300"));
        assertEquals("R$ 300", text(table, R.id.microregionMax));
    }

    @Test
    public void incompleteFilterIsRefused() throws Exception {
        // Only the technology is chosen. Validate must refuse with a dialog and start no table.
        choose(0, 1);
        filters.findViewById(R.id.bt_validate).performClick();
        assertTrue(dialogTexts().contains("Favor preencher todos os itens do filtro"));
        assertNull(shadowOf(filters).getNextStartedActivity());
    }

    @Test
    public void varietyNeedsAGeneticAndZoningAState() throws Exception {
        // Tapping the variety row before any genetic is chosen gives a dialog and no list screen.
        clickRow(filters.findViewById(R.id.recyclerView), 2);
        assertTrue(dialogTexts().contains("Favor selecionar Genética (obtentora)"));
        assertNull(shadowOf(filters).getNextStartedActivity());

        // Tapping the microregion row before any state is chosen does open the list screen. That
        // screen shows a toast and finishes itself.
        clickRow(filters.findViewById(R.id.recyclerView), 5);
        TableFilterListActivity list = next(filters, TableFilterListActivity.class);
        assertEquals("Primeiro selecione Estado", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
