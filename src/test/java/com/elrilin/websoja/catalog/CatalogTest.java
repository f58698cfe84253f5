/*
 * Drives the variety catalog under Robolectric against a BackendServer started fresh for each
 * test, whose url is copied into API.URL so the app's calls reach it. Setup registers two farmers,
 * "ana" and "bia", and saves one rating each for variety vr-aur5910, at 5 and 2 stars, so every
 * detail screen starts with two ratings. Tests walk from CatalogFilterActivity's tabs to
 * CatalogListActivity, CatalogDetailActivity and OpinionActivity, taking each started screen from
 * the one before it through next(), and confirm what the server stored with direct HTTP calls.
 * farmerSignedIn must run before the first activity is built wherever a farmer session is needed.
 */
package com.elrilin.websoja.catalog;

import static com.elrilin.websoja.HomeTestSupport.clickRow;
import static com.elrilin.websoja.HomeTestSupport.dialogTexts;
import static com.elrilin.websoja.HomeTestSupport.layout;
import static com.elrilin.websoja.HomeTestSupport.next;
import static com.elrilin.websoja.HomeTestSupport.register;
import static com.elrilin.websoja.HomeTestSupport.send;
import static com.elrilin.websoja.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.elrilin.websoja.R;
import com.elrilin.websoja.TestSupport;
import com.elrilin.websoja.activities.OpinionActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.catalog.activities.CatalogDetailActivity;
import com.elrilin.websoja.catalog.activities.CatalogFilterActivity;
import com.elrilin.websoja.catalog.activities.CatalogListActivity;
import com.elrilin.websoja.catalog.fragments.GeneticFragment;
import com.elrilin.websoja.catalog.fragments.GroupMaturationFragment;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.models.Filter;
import com.elrilin.websoja.ui.PrefManager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The catalog, from the drawer's "Catálogo". */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Replaced in every test, so ratings saved by one test never show up in another.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        // API.URL is static and read by the app, so it must be set before any activity is built.
        API.URL = server.url();
        // Set up before any screen loads images, so Picasso has its provider and application
        // context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Shared start of both rating bodies; each send below appends its own value and
        // positivePoints and closes the object, so both ratings carry the same negativePoints and
        // summary.
        String rating = "{\"varietyId\":\"vr-aur5910\",\"negativePoints\":\"Nada\",\"summary\":\"Ok\",";
        // The profile is registered before the rating is sent, so the rating is saved under that
        // user.
        register(server.url(), "ana", "Farmer");
        send("POST", server.url() + "/Rating/Save", "ana", rating + "\"value\":5,\"positivePoints\":\"Germinou muito bem\"}");
        register(server.url(), "bia", "Farmer");
        send("POST", server.url() + "/Rating/Save", "bia", rating + "\"value\":2,\"positivePoints\":\"Chegou rápido\"}");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs a farmer in, as the login screen leaves the app. */
    private void farmerSignedIn() throws Exception {
        // A random address makes each call create a new account, so repeated sign-ups never
        // collide.
        String email = UUID.randomUUID() + "@exemplo.com";
        // The task's result is read at once, without waiting.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1").getResult().getUser().getUid();
        register(server.url(), uid, "Farmer");
        PrefManager pref = new PrefManager(org.robolectric.RuntimeEnvironment.getApplication());
        // Stored in the "idtoken." plus uid form that the backend calls in these tests also use as
        // their Authorization header.
        pref.setToken("idtoken." + uid);
        Auth auth = new Auth();
        // The "farmer" role in the session is what the last test lacks, and there the detail
        // screen hides its feedback button.
        auth.setRole("farmer");
        pref.createLoginSession(auth);
    }

    /**
     * Searches every fragment the manager holds, not only the selected tab, and returns that
     * page's recyclerView; an AssertionError naming the page replaces a NullPointerException when
     * it is absent.
     */
    private static RecyclerView grid(CatalogFilterActivity a, Class<? extends Fragment> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.requireView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static String shown(View list) {
        // Lays out the list first, so its rows exist as child views before texts reads them.
        layout(list);
        return texts(list);
    }

    private static CatalogDetailActivity detail(CatalogListActivity list) throws Exception {
        // Opens the first variety of the list and takes the detail screen it started.
        clickRow(list.findViewById(R.id.recyclerView), 0);
        CatalogDetailActivity d = next(list, CatalogDetailActivity.class);
        // The ratings list gets an adapter only once the screen has loaded, so callers can read
        // counts and rows right after this returns.
        TestSupport.idleUntil(() -> ((RecyclerView) d.findViewById(R.id.recyclerView)).getAdapter() != null);
        return d;
    }

    @Test
    public void filterListOpenRateAndSeeTheOpinion() throws Exception {
        farmerSignedIn();
        // setup() runs create, start and resume, so the tabs and their fragments exist before the
        // lookups below.
        CatalogFilterActivity catalog = Robolectric.buildActivity(CatalogFilterActivity.class).setup().get();

        // by maturation group
        ((TabLayout) catalog.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        clickRow(grid(catalog, GroupMaturationFragment.class), 1); // Grupo 6.1 a 6.5
        CatalogListActivity byMaturation = next(catalog, CatalogListActivity.class);
        // Waits until the list screen has loaded its varieties before reading them.
        TestSupport.idleUntil(() -> ((RecyclerView) byMaturation.findViewById(R.id.recyclerView)).getAdapter() != null);
        String varieties = shown(byMaturation.findViewById(R.id.recyclerView));
        // The listed text is the failure message, so a failing run shows what was actually listed.
        assertTrue(varieties, varieties.contains("AUR 6320 IPRO") && varieties.contains("PL 6060 RR"));

        // by genetic, then the variety's details with its ratings
        clickRow(grid(catalog, GeneticFragment.class), 0); // Genética Aurora
        CatalogListActivity byGenetic = next(catalog, CatalogListActivity.class);
        assertEquals("Genética Aurora", ((TextView) byGenetic.findViewById(R.id.name)).getText().toString());
        CatalogDetailActivity detail = detail(byGenetic);
        assertEquals("AUR 5910 RR", ((TextView) detail.findViewById(R.id.varietyName)).getText().toString());
        // Two ratings: the ones saved by ana and bia in start().
        assertEquals("Existem 2 avaliaçōes de AUR 5910 RR", ((TextView) detail.findViewById(R.id.evaluations)).getText().toString());
        RecyclerView ratings = detail.findViewById(R.id.recyclerView);
        ((TabLayout) detail.findViewById(R.id.sliding_tabs)).getTabAt(2).select(); // Negativas
        // On the Negativas tab only one rating stays, bia's two-star one, while ana's five-star
        // one moves to Positivas; the wait covers the reload after the tab change.
        TestSupport.idleUntil(() -> ratings.getAdapter().getItemCount() == 1);
        TestSupport.idleUntil(() -> shown(ratings).contains("bia Souza"));
        assertFalse(shown(ratings).contains("Germinou muito bem"));
        ((TabLayout) detail.findViewById(R.id.sliding_tabs)).getTabAt(1).select(); // Positivas
        TestSupport.idleUntil(() -> shown(ratings).contains("Germinou muito bem"));
        assertFalse(shown(ratings).contains("Chegou rápido"));

        // give an opinion
        detail.findViewById(R.id.btn_feedback_seed).performClick();
        OpinionActivity opinion = next(detail, OpinionActivity.class);
        assertEquals("AUR 5910 RR", ((TextView) opinion.findViewById(R.id.varietyName)).getText().toString());
        ((RatingBar) opinion.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) opinion.findViewById(R.id.tvFeedbackPositive)).setText("Uniforme no campo");
        ((EditText) opinion.findViewById(R.id.tvNegative)).setText("Preço alto");
        ((EditText) opinion.findViewById(R.id.tvSummary)).setText("Boa escolha");
        // The third counter follows the summary field: "Boa escolha" has 11 characters, shown
        // against the 250 limit.
        assertEquals("11 / 250", ((TextView) opinion.findViewById(R.id.tvCountChar3)).getText().toString());
        opinion.findViewById(R.id.btnSaveRating).performClick();
        // The screen closes only after the save has finished.
        TestSupport.idleUntil(opinion::isFinishing);
        assertEquals("Avaliação enviada com sucesso!", ShadowToast.getTextOfLatestToast());
        // Reads page 1 with up to 100 ratings without an Authorization header, to check that the
        // backend stored the new opinion.
        assertTrue(send("GET", server.url() + "/Rating/GetByVarietyId/vr-aur5910/1/100", null, null).contains("Uniforme no campo"));

        // back to the variety: the opinion is listed
        CatalogDetailActivity again = detail(byGenetic);
        assertEquals("Existem 3 avaliaçōes de AUR 5910 RR", ((TextView) again.findViewById(R.id.evaluations)).getText().toString());
        assertTrue(shown(again.findViewById(R.id.recyclerView)).contains("Uniforme no campo"));
    }

    /** Asking for the seller's contact: a rating's contact button opens a conversation. */
    @Test
    public void askForTheContactOfARatingsAuthor() throws Exception {
        farmerSignedIn();
        // The uid of the farmer just signed in, used to read their conversations afterwards.
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        CatalogFilterActivity catalog = Robolectric.buildActivity(CatalogFilterActivity.class).setup().get();
        clickRow(grid(catalog, GeneticFragment.class), 0);
        CatalogDetailActivity detail = detail(next(catalog, CatalogListActivity.class));
        RecyclerView ratings = detail.findViewById(R.id.recyclerView);
        // Both setup ratings must be listed before the first row's contact button is clicked.
        TestSupport.idleUntil(() -> ratings.getAdapter().getItemCount() == 2);
        layout(ratings);
        ratings.getChildAt(0).findViewById(R.id.contact).performClick();
        StringBuilder started = new StringBuilder();
        TestSupport.idleUntil(() -> {
            // Drains every intent started so far and records its short class name, repeating until
            // MessageActivity shows up, so screens started before it (CoreActivity) are kept for
            // the check below.
            for (Intent i; (i = shadowOf(detail).getNextStartedActivity()) != null; ) started.append(i.getComponent().getShortClassName()).append(' ');
            return started.toString().contains("MessageActivity");
        });
        assertTrue(started.toString(), started.toString().contains(".activities.CoreActivity"));
        String conversations = send("GET", server.url() + "/Message/Get/1/100", me, null);
        // Row order is not fixed, so the conversation's seller may be either rating author.
        assertTrue(conversations, conversations.matches("(?s).*\"sellerId\":\"(ana|bia)\".*"));
    }

    @Test
    public void opinionWithoutStarsIsRefused() throws Exception {
        farmerSignedIn();
        // The Filter is built by hand and passed as the "item" extra, so OpinionActivity opens
        // directly with this variety and skips the catalog screens.
        Filter item = new Filter();
        item.setVarietyId("vr-aur5910");
        item.setVarietyName("AUR 5910 RR");
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class,
            new Intent().putExtra("item", item).putExtra("photo", "")).setup().get();
        ((EditText) opinion.findViewById(R.id.tvFeedbackPositive)).setText("Uniforme no campo");
        // The rating bar was never touched, so the opinion has zero stars.
        opinion.findViewById(R.id.btnSaveRating).performClick();
        assertTrue(dialogTexts().contains("Forneça uma avaliação para poder enviar um feedback"));
        assertFalse(opinion.isFinishing());
        // Nothing was stored: the backend holds no rating with the typed text.
        assertFalse(send("GET", server.url() + "/Rating/GetByVarietyId/vr-aur5910/1/100", null, null).contains("Uniforme"));
    }

    @Test
    public void onlyAFarmerMayGiveAnOpinion() throws Exception {
        // No farmerSignedIn here, so no farmer session exists when the screens are built.
        CatalogFilterActivity catalog = Robolectric.buildActivity(CatalogFilterActivity.class).setup().get();
        clickRow(grid(catalog, GeneticFragment.class), 0);
        CatalogDetailActivity detail = detail(next(catalog, CatalogListActivity.class));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_feedback_seed).getVisibility());
    }
}
