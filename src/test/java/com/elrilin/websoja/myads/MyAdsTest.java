/*
 * Robolectric tests of a seller's own ads, run against a local BackendServer. Before each test a
 * new server starts, a multiplier account signs up, and one ad is saved with payment type 0. The
 * tests then drive the ads list, the ad details, the indicators screen and the payment sheets, and
 * check each outcome twice: on screen, and by asking the backend directly through stored(). The
 * helpers build on each other: details() opens the details screen from the stored ad, sheet()
 * waits for the fragment tagged "dialog", and paymentMethods() goes from the pay sheet to the
 * sheet of payment methods.
 */
package com.elrilin.websoja.myads;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.elrilin.websoja.R;
import com.elrilin.websoja.models.Advertisement;
import com.elrilin.websoja.myads.indicators.AdsIndicatorsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A window of 400dp by 3000dp leaves room for the tall details layout and for the list rows that
 * the tests find by id or by child index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MyAdsTest {
    /**
     * A new server for each test; tearDown stops it.
     */
    private BackendServer server;
    /**
     * The signed-up multiplier's token, "idtoken." followed by the uid; it is sent on every direct
     * backend call.
     */
    private String token;
    /**
     * The backend id of the one ad saved in setUp.
     */
    private String id;

    /**
     * The order matters. startBackend sets API.URL before signUp posts the profile, and saveAd
     * needs the token that signUp returns. The tests expect this ad to read as awaiting payment.
     */
    @Before
    public void setUp() throws Exception {
        server = AdsTestSupport.startBackend();
        token = AdsTestSupport.signUp(server, "multiplier");
        id = AdsTestSupport.saveAd(server, token, 0).get("id").getAsString();
    }

    /**
     * Stops the server that setUp started for this test.
     */
    @After
    public void tearDown() {
        // Without this stop, each test would leave its server running.
        server.stop();
    }

    /**
     * The ad as the backend holds it now. It builds the details intent and is checked after each
     * payment.
     */
    private JsonObject stored() throws Exception {
        return AdsTestSupport.call(server, "GET", "/Anuncio/Details/" + id, token, null).getAsJsonObject("data");
    }

    /**
     * Throws ClassCastException when the view with this id is not a TextView, and
     * NullPointerException when the id is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fails the assertion if the adapter never produces a child before idleUntil gives up;
     * otherwise returns the first row.
     */
    private static View row(RecyclerView list) throws Exception {
        assertTrue(idleUntil(() -> list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    /** My ad's details, opened with the intent the app uses. */
    private MyAdsDetailsActivity details() throws Exception {
        // Gson turns the stored JSON into the Advertisement model, which goes under the extra key
        // that the activity itself exposes.
        Intent intent = new Intent().putExtra(MyAdsDetailsActivity.Companion.getADVERTISEMENT(),
                new Gson().fromJson(stored(), Advertisement.class));
        MyAdsDetailsActivity details = Robolectric.buildActivity(MyAdsDetailsActivity.class, intent).setup().get();
        // status1 may not exist right after setup(), so the checks on the details views wait for
        // it.
        assertTrue(idleUntil(() -> details.findViewById(R.id.status1) != null));
        return details;
    }

    /**
     * The bottom sheet is a DialogFragment tagged "dialog". Its view exists only once the fragment
     * transaction has run, so the wait covers both the fragment and its view.
     */
    private static View sheet(MyAdsDetailsActivity details) throws Exception {
        assertTrue(idleUntil(() -> details.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")).getView() != null));
        return ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")).requireView();
    }

    /** The unpaid ad's "pay" sheet, then the sheet of payment methods it opens. */
    private View paymentMethods(MyAdsDetailsActivity details) throws Exception {
        // The first sheet of an unpaid ad is the pay sheet.
        View pay = sheet(details);
        pay.findViewById(R.id.pay).performClick();
        // The methods sheet replaces the pay sheet under the same "dialog" tag. Without waiting
        // for the type to change, sheet() could return the old pay sheet's view.
        assertTrue(idleUntil(() -> details.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PaymentsMethodsDialogFragment));
        return sheet(details);
    }

    @Test
    public void listDetailsIndicatorsAndDelete() throws Exception {
        // A second user, registered as a farmer in PR with 250 ha, acts as a viewer.
        String viewer = "idtoken.vizinho";
        AdsTestSupport.call(server, "POST", "/Profile/RegisterFarmer", viewer,
                "{\"fullName\":\"Beto Lima\",\"email\":\"beto@exemplo.com.br\",\"state\":\"PR\",\"farm\":{\"cultureInfo\":[{\"ha\":250}]}}");
        // One view from the registered viewer and one with no token. Later checks expect 2 views
        // in all: 1 from a registered user, 1 from an unregistered one, with 250 hectares summed.
        AdsTestSupport.call(server, "GET", "/Anuncio/SetViewAd/" + id, viewer, null);
        AdsTestSupport.call(server, "GET", "/Anuncio/SetViewAd/" + id, null, null);

        // The list shows the ads of the signed-up multiplier, which is just the one saved in
        // setUp.
        ActivityController<MyAdsActivity> mine = Robolectric.buildActivity(MyAdsActivity.class).setup();
        RecyclerView list = mine.get().findViewById(R.id.recyclerView);
        View row = row(list);
        // The title joins the saved genetic, variety and class names with spaces: "Genética
        // Aurora" + "AUR 5910 RR" + "C1".
        assertEquals("Genética Aurora AUR 5910 RR C1", text(row, R.id.title));
        assertEquals("Aguardando pagamento", text(row, R.id.status));
        row.performClick();
        // getNextStartedActivity consumes the intent. The test then opens the details through
        // details(), not from this intent.
        assertEquals(MyAdsDetailsActivity.class.getName(), shadowOf(mine.get()).getNextStartedActivity().getComponent().getClassName());

        MyAdsDetailsActivity details = details();
        assertEquals("Aguardando pagamento", text(details.getWindow().getDecorView(), R.id.status1));
        assertEquals("Pré pago", text(details.getWindow().getDecorView(), R.id.type1));
        assertEquals("Ferrugem asiática", text(details.getWindow().getDecorView(), R.id.resistency));

        details.findViewById(R.id.indicators).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        // The indicators screen is built from the exact intent the indicators button started.
        AdsIndicatorsActivity indicators = Robolectric.buildActivity(AdsIndicatorsActivity.class, next).setup().get();
        assertEquals("2 usuários", text(indicators.getWindow().getDecorView(), R.id.views));
        assertEquals("1 cadastrados", text(indicators.getWindow().getDecorView(), R.id.usersRegistersCount));
        assertEquals("1 não cadastrados", text(indicators.getWindow().getDecorView(), R.id.usersNotRegistersCount));
        // The counts can be read at once, but the hectare sum appears later, so it is polled.
        assertTrue(idleUntil(() -> text(indicators.getWindow().getDecorView(), R.id.hectaresSum).equals("250 hectares de terra somados")));
        View state = row(indicators.findViewById(R.id.recyclerView));
        assertEquals("PR", text(state, R.id.state));
        // The registered viewer is the only one with a state, so PR holds 1 of 1, which is 100%.
        assertEquals("100%", text(state, R.id.porcentage));

        // The "more" menu opens a list dialog, and choose() taps its "Deletar anúncio" row.
        shadowOf(details).clickMenuItem(R.id.action_more);
        AdsTestSupport.choose("Deletar anúncio");
        // Idling lets the confirmation MaterialDialog appear, so getLatestDialog returns it and
        // not the list.
        AdsTestSupport.idle();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertTrue(idleUntil(details::isFinishing));
        // Page 1 of size 100 of the user's ads is empty once the deletion is confirmed.
        assertEquals(0, AdsTestSupport.call(server, "GET", "/Anuncio/GetAllMy/1/100", token, null).getAsJsonArray("data").size());
        // Pausing and resuming reloads the list, which now shows the not-found view.
        mine.pause().resume();
        assertTrue(idleUntil(() -> mine.get().findViewById(R.id.not_found).getVisibility() == View.VISIBLE));
    }

    @Test
    public void payByBoletoShowsTheBoletoAndTheAdStaysUnpaid() throws Exception {
        MyAdsDetailsActivity details = details();
        // Choosing the bank slip sends the request; the boleto screen opens only once it answers,
        // so the test peeks before it consumes the intent.
        paymentMethods(details).findViewById(R.id.boleto).performClick();
        assertTrue(idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null));
        Intent next = shadowOf(details).getNextStartedActivity();
        PaymentsBoletoDetailsActivity boleto = Robolectric.buildActivity(PaymentsBoletoDetailsActivity.class, next).setup().get();
        assertEquals("R$ 180", text(boleto.getWindow().getDecorView(), R.id.value));
        assertTrue(text(boleto.getWindow().getDecorView(), R.id.barCode).startsWith("34191"));

        JsonObject ad = stored();
        assertTrue(ad.get("payWithBankSlip").getAsBoolean());
        // The barcode on screen must equal the one the backend stored, and datePayment stays null
        // because issuing a slip does not pay the ad.
        assertEquals(text(boleto.getWindow().getDecorView(), R.id.barCode), ad.get("bankSlipBarCode").getAsString());
        assertEquals("Boleto emitido, aguardando pagamento.", ad.get("responsePayment").getAsString());
        assertTrue(ad.get("datePayment").isJsonNull());
    }

    @Test
    public void payByCardWaitsForTheCardCompany() throws Exception {
        // The card is registered straight with the backend, so the methods sheet lists one card
        // row.
        AdsTestSupport.call(server, "POST", "/CreditCard/Register/", token,
                "{\"name\":\"Ana Souza\",\"number\":\"5555555555554444\",\"expMonth\":12,\"expYear\":2030,\"cvv\":\"123\"}");
        MyAdsDetailsActivity details = details();
        // Tapping the first card row pays with it, and the app's dialog then says the payment
        // waits for the card company.
        row(paymentMethods(details).findViewById(R.id.recyclerView)).performClick();
        assertTrue(idleUntil(() -> AdsTestSupport.dialogText().contains("Pagamento enviado. Aguardando confirmação da operadora do cartão.")));

        JsonObject ad = stored();
        // The backend links the card through an id starting with "card". datePayment stays null
        // while the payment is unconfirmed.
        assertTrue(ad.get("creditCardId").getAsString().startsWith("card"));
        assertEquals("Aguardando confirmação da operadora do cartão.", ad.get("responsePayment").getAsString());
        assertTrue(ad.get("datePayment").isJsonNull());
    }
}
