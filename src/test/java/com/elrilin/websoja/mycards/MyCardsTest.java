/*
 * Robolectric tests of the saved-cards screens for a farmer freshly signed up against a local
 * BackendServer. They cover adding a card through the add screen, listing it masked, and deleting
 * it after a confirmation. They also cover the refusals: a number the backend rejects, an expired
 * token, no network, and a date that is too short. fill() types into the add screen and taps add
 * without waiting, so each test waits itself for the screen to finish or for a dialog.
 * storedCards() reads the backend directly to tell whether a card was really stored.
 */
package com.elrilin.websoja.mycards;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.myads.AdsTestSupport;
import com.elrilin.websoja.ui.PrefManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server.
     */
    private BackendServer server;
    /**
     * The farmer's token, sent on the direct reads of stored cards.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // startBackend must come first: it points API.URL at the server that signUp registers
        // with.
        server = AdsTestSupport.startBackend();
        token = AdsTestSupport.signUp(server, "farmer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The cards the backend holds for the user, from the "data" array. Its size is the check that
     * a card was or was not stored.
     */
    private JsonArray storedCards() throws Exception {
        return AdsTestSupport.call(server, "GET", "/CreditCard/", token, null).getAsJsonArray("data");
    }

    /**
     * Writes into the EditText inside the TextInputLayout with this id.
     */
    private static void type(MyCardsAddActivity a, int id, String text) {
        ((TextInputLayout) a.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Keeps whatever token the screen fetched for itself.
     */
    private static MyCardsAddActivity fill(Intent intent, String number, String date) {
        return fill(intent, number, date, null);
    }

    /** Fills the add screen and sends it; a token given replaces the one the screen fetched. */
    private static MyCardsAddActivity fill(Intent intent, String number, String date, String token) {
        // The intent can be empty; the tests that open the screen directly pass new Intent().
        MyCardsAddActivity add = Robolectric.buildActivity(MyCardsAddActivity.class, intent).setup().get();
        // Idling first lets the screen finish its own token work, so the token set next is the one
        // the request uses.
        AdsTestSupport.idle();
        if (token != null) new PrefManager(add).setToken(token);
        // Name, number, date and CVV are all filled; only the number and the date vary between
        // tests.
        type(add, R.id.name, "Ana Souza");
        type(add, R.id.number, number);
        type(add, R.id.date, date);
        type(add, R.id.cvv, "123");
        // Tapping add sends the form. The method returns at once, and callers wait for the
        // outcome.
        add.findViewById(R.id.add).performClick();
        return add;
    }

    @Test
    public void addListAndDeleteACard() throws Exception {
        ActivityController<MyCardsActivity> controller = Robolectric.buildActivity(MyCardsActivity.class).setup();
        MyCardsActivity cards = controller.get();
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        // The adapter is set once the first load answers. A new account has 0 cards.
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertEquals(0, list.getAdapter().getItemCount());

        cards.findViewById(R.id.add).performClick();
        Intent next = shadowOf(cards).getNextStartedActivity();
        assertEquals(MyCardsAddActivity.class.getName(), next.getComponent().getClassName());
        MyCardsAddActivity add = fill(next, "4111111111111111", "122030");
        // As typed, the number field groups the 16 digits in fours.
        assertEquals("4111 1111 1111 1111", ((TextInputLayout) add.findViewById(R.id.number)).getEditText().getText().toString());
        // The screen finishes once the backend has stored the card.
        assertTrue(idleUntil(add::isFinishing));
        assertEquals(1, storedCards().size());

        // Pausing and resuming reloads the list. The wait needs both the adapter count and a
        // laid-out child before row 0 is read.
        controller.pause().resume();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1));
        TextView number = list.getChildAt(0).findViewById(R.id.number);
        // The list masks all but the last four digits.
        assertEquals("**** **** **** 1111", number.getText().toString());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button of the confirmation deletes the card, and the backend then
        // holds none.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 0));
        assertEquals(0, storedCards().size());
    }

    @Test
    public void aNumberTheBackendRefusesIsNotStored() throws Exception {
        fill(new Intent(), "4111111111111112", "122030");
        // The backend's refusal appears as a dialog, and no card is stored.
        assertTrue(idleUntil(() -> AdsTestSupport.dialogText().contains("Cartão inválido. Confira o número e a validade.")));
        assertEquals(0, storedCards().size());
    }

    @Test
    public void aCardSentWithAnExpiredTokenIsStoredOnTheRetry() throws Exception {
        // The token "expirado" replaces the fetched one before sending. The card still ends up
        // stored, so the screen retries after that first attempt.
        MyCardsAddActivity add = fill(new Intent(), "4111111111111111", "122030", "expirado");
        assertTrue(idleUntil(add::isFinishing));
        assertEquals(1, storedCards().size());
    }

    @Test
    public void aRefusalWhileOfflineSaysToCheckTheConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refusal shows the connection message in a dialog and in a
        // toast. The toast's text has no accent, and both are asserted as they appear.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fill(new Intent(), "4111111111111112", "122030");
        assertTrue(idleUntil(() -> AdsTestSupport.dialogText().contains("Verifique sua conexão com a internet.")));
        assertEquals("Verifique sua conexao com a internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortDateIsRefusedBeforeSending() throws Exception {
        // A four-digit date is refused on the device. One idle shows the dialog, the screen stays
        // open and nothing reaches the backend.
        MyCardsAddActivity add = fill(new Intent(), "4111111111111111", "1220");
        AdsTestSupport.idle();
        assertTrue(AdsTestSupport.dialogText().contains("Data de validade incorreta"));
        assertTrue(!add.isFinishing());
        assertEquals(0, storedCards().size());
    }
}
