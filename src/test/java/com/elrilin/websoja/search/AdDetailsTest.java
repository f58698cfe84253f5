/*
 * Exercises the ad detail screen against a local BackendServer seeded with one seller and two ads;
 * the first ad has a single photo served from the same server. The open helper signs out,
 * optionally creates and logs in a reader of the given role, fetches the ad as that reader and
 * starts the screen with the ad as a Parcelable extra. It keeps the controller so that a test can
 * recreate the activity. The tests then check the info, seller and table tabs of the inner pager,
 * the seller's other ads, the financing sheet, the login prompt shown to visitors, and a proposal
 * that must survive both recreation and an expired token.
 */
package com.elrilin.websoja.search;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.search.AdsSupport.account;
import static com.elrilin.websoja.search.AdsSupport.ad;
import static com.elrilin.websoja.TestSupport.call;
import static com.elrilin.websoja.search.AdsSupport.details;
import static com.elrilin.websoja.search.AdsSupport.dialogShows;
import static com.elrilin.websoja.search.AdsSupport.logIn;
import static com.elrilin.websoja.search.AdsSupport.rows;
import static com.elrilin.websoja.search.AdsSupport.shows;
import static com.elrilin.websoja.search.AdsSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrilin.websoja.R;
import com.elrilin.websoja.adssaller.AdsSallerActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.fragments.DetailsInfoAdsFragment;
import com.elrilin.websoja.models.Advertisement;
import com.elrilin.websoja.myprofile.MyProfileLoginActivity;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** An ad's details, the seller's other ads, financing, a proposal. */
@RunWith(RobolectricTestRunner.class)
public class AdDetailsTest {

    private BackendServer server;
    private String seller;
    private String adId;
    /**
     * Set by open; proposalReachesTheSeller recreates the activity through this controller.
     */
    private ActivityController<DetailAdsActivity> controller;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        API.URL = server.url();
        // Picasso gets its context from this provider, so the provider is registered before the
        // screen loads the photo.
        Robolectric.setupContentProvider(PicassoProvider.class);
        seller = account(server, "multiplier", "Sementes Aurora");
        // The photo URL points at this server, so the photo pager has a single page.
        adId = ad(server, seller, "\"varietyName\":\"AUR 5910\",\"price\":150,\"photo\":[\"" + server.url() + "/File/foto.jpg\"]");
        // A second ad gives the seller two ads for the other-ads list.
        ad(server, seller, "\"varietyName\":\"AUR 6210\",\"price\":170");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the ad as a result row does, with the reader logged in as the role given (null: logged out). */
    private DetailAdsActivity open(String role) throws Exception {
        // Clears the Firebase user that the account calls leave signed in, so a null role really
        // opens the screen logged out.
        FirebaseAuth.getInstance().signOut();
        String reader = role == null ? null : account(server, role, "Carla Lima");
        if (reader != null) logIn(reader, role);
        // The ad is read as the reader, or as a visitor when reader is null, and passed to the
        // screen the way a result row would pass it.
        Advertisement ad = details(server, reader, adId);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailAdsActivity.class)
                .putExtra(DetailAdsActivity.Companion.getADVERTISEMENT(), (Parcelable) ad).putExtra("id", adId);
        controller = Robolectric.buildActivity(DetailAdsActivity.class, i).setup();
        DetailAdsActivity a = controller.get();
        // Returns once the save view can be found, polling while the screen loads.
        assertTrue(idleUntil(() -> a.findViewById(R.id.save) != null));
        return a;
    }

    /** The view of the page or dialog fragment of that class. */
    private static View page(DetailAdsActivity a, Class<?> kind) {
        // Returns the view of the first attached fragment that is an instance of kind; the result
        // is null if there is no such fragment or if it has no view yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (kind.isInstance(f)) return f.getView();
        return null;
    }

    private static View dialog(DetailAdsActivity a) {
        // The financing and proposal sheets are found by the tag "dialog"; this returns null until
        // one of them is shown.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("dialog");
        return f == null ? null : f.getView();
    }

    @Test
    public void detailsShowInfoSellerTableAndPhotosAndCountTheView() throws Exception {
        DetailAdsActivity a = open("farmer");
        View root = a.getWindow().getDecorView();
        // The title joins the ad's genetic name, variety and class, and the price is shown with a
        // comma decimal and the measure.
        assertTrue(shows(root, "Aurora AUR 5910 Básica"));
        assertTrue(shows(root, "150,00/KG"));
        // The single photo URL gives the photo pager exactly one page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());

        ((ViewPager) a.findViewById(R.id.viewpager_detail)).setCurrentItem(1);
        assertTrue(idleUntil(() -> shows(root, "Ver outros anúncios de Sementes Aurora")));
        ((ViewPager) a.findViewById(R.id.viewpager_detail)).setCurrentItem(2);
        assertTrue(idleUntil(() -> shows(root, "160,00")));

        // Reading the details as the seller must return a view count of 1 after the farmer has
        // opened the ad.
        assertEquals(Long.valueOf(1), details(server, seller, adId).getViewResgistred());
    }

    @Test
    public void sellersOtherAdsOpenFromTheSellerTab() throws Exception {
        DetailAdsActivity a = open("farmer");
        ((ViewPager) a.findViewById(R.id.viewpager_detail)).setCurrentItem(1);
        assertTrue(idleUntil(() -> shows(a.getWindow().getDecorView(), "Ver outros anúncios")));
        // The ads view on the seller tab starts the seller's ads screen.
        a.findViewById(R.id.ads).performClick();
        Intent next = started(a);
        assertEquals(AdsSallerActivity.class.getName(), next.getComponent().getClassName());

        AdsSallerActivity list = Robolectric.buildActivity(AdsSallerActivity.class, next).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> rv.getAdapter() != null));
        // Both of the seller's ads are listed, including the one being viewed.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(shows(rows(rv), "AUR 6210"));
    }

    @Test
    public void financingRefusesEmptyFieldsThenIsSent() throws Exception {
        DetailAdsActivity a = open("farmer");
        // This opens the financing sheet as a dialog fragment.
        a.findViewById(R.id.finance).performClick();
        assertTrue(idleUntil(() -> dialog(a) != null));
        View sheet = dialog(a);
        // Sending with empty fields stops at the blank quantity message.
        sheet.findViewById(R.id.send).performClick();
        assertTrue(dialogShows("Quantidade em branco."));

        ((EditText) sheet.findViewById(R.id.qtd)).setText("500");
        ((EditText) sheet.findViewById(R.id.percentage)).setText("30");
        // With a quantity of 500 and a percentage of 30, the request goes out and the confirmation
        // dialog follows.
        sheet.findViewById(R.id.send).performClick();
        assertTrue(idleUntil(() -> dialogShows("Pedido de financiamento enviado")));
    }

    @Test
    public void proposalAsksALoggedOutUserToLogInFirst() throws Exception {
        // With no reader there is no account and no session, and the details are read as a
        // visitor.
        DetailAdsActivity a = open(null);
        page(a, DetailsInfoAdsFragment.class).findViewById(R.id.send).performClick();
        assertTrue(dialogShows("Faça login para continuar."));
        // Confirming the prompt starts the login screen, and its checkLogin extra must be true.
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_positive).performClick();
        Intent login = started(a);
        assertEquals(MyProfileLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("checkLogin", false));
    }

    @Test
    public void proposalReachesTheSeller() throws Exception {
        DetailAdsActivity a = open("farmer");
        page(a, DetailsInfoAdsFragment.class).findViewById(R.id.send).performClick();
        assertTrue(idleUntil(() -> dialog(a) != null));
        // the screen turned: the sheet the system restores sends as well
        DetailAdsActivity turned = controller.recreate().get();
        assertTrue(idleUntil(() -> dialog(turned) != null));
        // The fields are filled in the restored sheet, so the send runs from the recreated screen.
        View sheet = dialog(turned);
        ((EditText) sheet.findViewById(R.id.qtd)).setText("200");
        ((EditText) sheet.findViewById(R.id.proposalValue)).setText("14000");
        // an expired token is refreshed and the lookups sent again
        new PrefManager(turned).setToken("expirado");
        // The send must still succeed after the token was replaced just above.
        sheet.findViewById(R.id.send).performClick();
        assertTrue(idleUntil(() -> dialogShows("Proposta enviada")));
        // The seller's messages on the backend must hold the proposal, with a proposedPrice of 140
        // coming from the values typed.
        assertTrue(call(server, "GET", "/Message/Get/1/100", seller, null).contains("\"proposedPrice\":140"));
    }
}
