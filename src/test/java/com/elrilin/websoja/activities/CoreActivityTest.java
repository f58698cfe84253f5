package com.elrilin.websoja.activities;

import static com.elrilin.websoja.HomeTestSupport.dialogTexts;
import static com.elrilin.websoja.HomeTestSupport.layout;
import static com.elrilin.websoja.HomeTestSupport.register;
import static com.elrilin.websoja.HomeTestSupport.send;
import static com.elrilin.websoja.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.elrilin.websoja.AppWebSoja;
import com.elrilin.websoja.R;
import com.elrilin.websoja.TestSupport;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.catalog.activities.CatalogFilterActivity;
import com.elrilin.websoja.contact.ContactActivity;
import com.elrilin.websoja.message.MessageActivity;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.models.Filter;
import com.elrilin.websoja.mycards.MyCardsActivity;
import com.elrilin.websoja.myads.MyAdsActivity;
import com.elrilin.websoja.adsnew.NewAdActivity;
import com.elrilin.websoja.myprofile.MyProfileActivity;
import com.elrilin.websoja.myprofile.MyProfileLoginActivity;
import com.elrilin.websoja.notifications.NotificationsActivity;
import com.elrilin.websoja.research.activities.SurveyListActivity;
import com.elrilin.websoja.savedads.SavedAdsActivity;
import com.elrilin.websoja.search.ResultSearchAcitivity;
import com.elrilin.websoja.searchLast.LastSearchActivity;
import com.elrilin.websoja.searchSaved.SavedSearchActivity;
import com.elrilin.websoja.table.TableFilterActivity;
import com.elrilin.websoja.ui.Core;
import com.elrilin.websoja.ui.PrefManager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening the app at its launcher, the home and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start(0);
        API.URL = server.url();
        // Every test starts signed out of Firebase, which the signed-out drawer test relies on.
        FirebaseAuth.getInstance().signOut();
        Core.push_deslogado = null;
        AppWebSoja.Companion.setRouteNotification(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs a multiplier in, as the login screen leaves the app; returns its uid. */
    private String signedIn() throws Exception {
        // A random email makes each call a new Firebase user with its own uid; getResult() is read
        // at once, so the task has to be complete already.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@exemplo.com", "segredo1")
            .getResult().getUser().getUid();
        register(server.url(), uid, "Multiplier");
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        pref.setToken("idtoken." + uid);
        Auth auth = new Auth();
        // The session role is lower case, unlike the role word in the register path.
        auth.setRole("multiplier");
        pref.createLoginSession(auth);
        return uid;
    }

    private static CoreActivity launch() {
        // The action and category a launcher uses, aimed straight at CoreActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), CoreActivity.class);
        return Robolectric.buildActivity(CoreActivity.class, launcher).setup().get();
    }

    /** Taps a drawer entry; returns the screen it started, or null. */
    private static String open(Activity home, int entry) {
        home.findViewById(entry).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // tap started; null means the tap started nothing, as when a log-in dialog shows instead.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeShowsFiltersTabsBadgeAndDrawer() throws Exception {
        String uid = signedIn();
        // Two ads saved by this user; the second one's id then gets a proposal from a second user
        // registered as Farmer, which the test expects to raise the home's notification badge.
        send("POST", server.url() + "/Anuncio/Save", uid, "{\"typePaymentAdvertisement\":2,\"geneticName\":\"Aurora\",\"uf\":\"PR\",\"price\":120,\"quantity\":50}");
        String ad = send("POST", server.url() + "/Anuncio/Save", uid, "{\"typePaymentAdvertisement\":2,\"uf\":\"PR\",\"price\":1,\"quantity\":1}");
        String adId = new JSONObject(ad).getJSONObject("data").getString("id");
        register(server.url(), "bia", "Farmer");
        send("POST", server.url() + "/Message/SendProposal", "bia", "{\"adId\":\"" + adId + "\",\"proposedPrice\":1,\"proposedQuantity\":1}");

        CoreActivity home = launch();
        RecyclerView chips = home.findViewById(R.id.chips);
        TestSupport.idleUntil(() -> chips.getAdapter() != null
            && home.findViewById(R.id.hasNotifications).getVisibility() == View.VISIBLE
            && !server.devices(uid).isEmpty());

        // the filter list, the three tabs and the technology chips
        RecyclerView filters = home.findViewById(R.id.recyclerView);
        // The list has no row views to read until it is laid out.
        layout(filters);
        assertTrue(texts(filters).contains("Genética (obtentora)"));
        TabLayout tabs = home.findViewById(R.id.menu_tabs);
        assertEquals(3, tabs.getTabCount());
        // Tab 1 is the multiplier tab, whose title is a custom TextView.
        assertEquals("Multiplicador", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        layout(chips);
        assertTrue(texts(chips).startsWith("Todas\nConvencional\n"));
        // pending notification badge, push id registered
        assertEquals(View.VISIBLE, home.findViewById(R.id.hasNotifications).getVisibility());
        String deviceId = home.getSharedPreferences("onesignal", Context.MODE_PRIVATE).getString("user_id", null);
        assertTrue(server.devices(uid).contains(deviceId));

        // a tab restricts the search to multipliers
        tabs.getTabAt(1).select();
        // With tab 1 selected, the search started here carries a Filter whose multiplierOrReseller
        // is multiplier.
        home.findViewById(R.id.bt_search_core).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSearchAcitivity.class.getName(), search.getComponent().getClassName());
        assertEquals("multiplier", ((Filter) search.getParcelableExtra(ResultSearchAcitivity.Companion.getFILTER())).getMultiplierOrReseller());

        // every drawer entry opens its screen
        assertEquals("Meu Perfil", ((TextView) home.findViewById(R.id.bt_profile)).getText().toString());
        // Entries are tapped one after another on the same home; since open consumes each intent,
        // a tap that started nothing shows as null rather than as the previous screen.
        assertEquals(LastSearchActivity.class.getName(), open(home, R.id.bt_lastsearch));
        assertEquals(SavedSearchActivity.class.getName(), open(home, R.id.bt_save_search));
        assertEquals(SavedAdsActivity.class.getName(), open(home, R.id.bt_save_ads));
        assertEquals(NewAdActivity.class.getName(), open(home, R.id.bt_new_ads));
        assertEquals(MyAdsActivity.class.getName(), open(home, R.id.bt_my_ads));
        assertEquals(MyCardsActivity.class.getName(), open(home, R.id.bt_my_cards));
        assertEquals(TableFilterActivity.class.getName(), open(home, R.id.bt_price_table));
        assertEquals(CatalogFilterActivity.class.getName(), open(home, R.id.bt_catalogue));
        assertEquals(MyProfileActivity.class.getName(), open(home, R.id.bt_profile));
        assertEquals(ContactActivity.class.getName(), open(home, R.id.bt_contact));
        assertEquals(MessageActivity.class.getName(), open(home, R.id.bt_messages));
        assertEquals(SurveyListActivity.class.getName(), open(home, R.id.bt_survey));
        assertEquals(NotificationsActivity.class.getName(), open(home, R.id.bt_notifications));

        // log out: the device is unregistered, the drawer offers the log-in again
        home.findViewById(R.id.bt_logout).performClick();
        // Log-out asks for confirmation first; the positive button of the latest dialog confirms
        // it.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        TextView profile = home.findViewById(R.id.bt_profile);
        // The label changes only once log-out completes, so the wait comes before checking that
        // uid has no device left.
        TestSupport.idleUntil(() -> profile.getText().toString().equals("Fazer Login ou Cadastrar"));
        assertEquals("Fazer Login ou Cadastrar", profile.getText().toString());
        assertTrue(server.devices(uid).isEmpty());
    }

    @Test
    public void aLogOutTheServerMissesSaysSoAndKeepsTheLogin() throws Exception {
        String uid = signedIn();
        CoreActivity home = launch();
        RecyclerView chips = home.findViewById(R.id.chips);
        TestSupport.idleUntil(() -> chips.getAdapter() != null && !server.devices(uid).isEmpty());
        server.stop();
        home.findViewById(R.id.bt_logout).performClick();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        // The failure is expected to show a dialog about the connection while the drawer label
        // stays Meu Perfil, so the local session is kept.
        assertTrue(TestSupport.idleUntil(() -> dialogTexts().contains("Verifique sua conexão com a internet.")));
        assertEquals("Meu Perfil", ((TextView) home.findViewById(R.id.bt_profile)).getText().toString());
    }

    @Test
    public void loggedOutTheGuardedEntriesAskToLogIn() throws Exception {
        CoreActivity home = launch();
        // With no session the log-out entry is GONE.
        assertEquals(View.GONE, home.findViewById(R.id.bt_logout).getVisibility());
        for (int entry : new int[]{R.id.bt_lastsearch, R.id.bt_save_search, R.id.bt_save_ads, R.id.bt_new_ads,
            R.id.bt_my_ads, R.id.bt_my_cards, R.id.bt_contact, R.id.bt_messages, R.id.bt_survey, R.id.bt_notifications}) {
            // Each guarded entry starts no screen and shows the log-in dialog instead.
            assertNull(open(home, entry));
            assertTrue(dialogTexts().contains("Faça login para continuar."));
        }
        // Confirming the last of those dialogs starts the log-in screen.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals(MyProfileLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Profile and price table need no session: profile opens log-in directly and the price
        // table opens as usual.
        assertEquals(MyProfileLoginActivity.class.getName(), open(home, R.id.bt_profile));
        assertEquals(TableFilterActivity.class.getName(), open(home, R.id.bt_price_table));
    }

    /** The push stand-in hands an opened push to the app, which opens the home, which opens its screen. */
    private static CoreActivity openPush(String data) throws Exception {
        OneSignal.open(new JSONObject(data));
        // peek waits without consuming; the next line takes the intent, so later checks on the
        // application see only what follows.
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(), started.getComponent().getClassName());
        // The home is built from that very intent, so it can read the route the push carried.
        return Robolectric.buildActivity(CoreActivity.class, started).setup().get();
    }

    @Test
    public void anOpenedPushOpensTheScreenItsRouteNames() throws Exception {
        // Route 0 opens notifications even with no session.
        CoreActivity home = openPush("{\"route\":0}");
        assertEquals(NotificationsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Core.push_deslogado is expected to be cleared once the route has been handled.
        assertNull(Core.push_deslogado);

        signedIn();
        // Signed in now, route 2 opens messages, and the app's stored route is cleared afterwards.
        home = openPush("{\"route\":2}");
        assertEquals(MessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppWebSoja.Companion.getRouteNotification());
    }
}
