/*
 * Exercises conversations between a seller and a buyer: the list in MessageActivity, the chat in
 * ChatActivity, and the accept, finish, cancel and price-change actions on a proposal. One
 * BackendServer serves the whole class; each test creates new users and a proposal through direct
 * HTTP calls (proposal, accepted), signs one side in with signIn, then opens screens the way the
 * app does, from the intent a list row starts. Results are checked on screen and in the
 * conversation the backend returns for that user. The static emails map ties each uid to the
 * address signIn needs.
 */
package com.elrilin.websoja.message;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.elrilin.websoja.R;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Messages (drawer "messages"): the conversation list, the chat, and a proposal's answers. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    // One server for the class: conversation ids stay unique, as their chat documents live in the
    // process-wide Firestore replacement.
    private static BackendServer server;
    /**
     * Static like the server, so addresses stay distinct across tests: user() numbers them by map
     * size, and with two users per proposal the third test's users become user5 and user6.
     */
    private static final Map<String, String> emails = new HashMap<>();
    /**
     * Both are set by proposal(); tests that read them call it first.
     */
    private String seller;
    private String buyer;

    @BeforeClass
    public static void start() {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void pointAtBackend() {
        // Set before every test, so screens built in the test reach the class's server.
        API.URL = server.url();
    }

    @Test
    public void listShowsConversationsAndOpensTheChat() throws Exception {
        String id = proposal();
        MessageActivity list = messages(buyer);
        // The buyer is new, so the only row is the conversation just proposed.
        View row = list.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0);
        assertEquals("Vendedor Silva", text(row, R.id.name));
        assertEquals("Aguardando resposta", text(row, R.id.status));
        // The answer buttons stay hidden for the buyer; the seller's row shows them.
        assertEquals(View.GONE, row.findViewById(R.id.answer).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.not_found).getVisibility());

        row.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat intent carries the Message under ChatActivity's MESSAGE key; its id must equal
        // the id SendProposal returned.
        assertEquals(id, ((com.elrilin.websoja.models.Message) intent.getParcelableExtra(ChatActivity.Companion.getMESSAGE())).getId());
    }

    @Test
    public void emptyListShowsNotFound() throws Exception {
        // A user who never takes part in a proposal, so the list has nothing to show.
        String alone = user("Sem Conversas");
        signIn(alone);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The list loads asynchronously, so the test waits for the empty-state view instead of
        // checking at once.
        assertTrue(idleUntil(() -> list.findViewById(R.id.not_found).getVisibility() == View.VISIBLE));
        assertEquals(0, list.<RecyclerView>findViewById(R.id.recyclerView).getChildCount());
    }

    @Test
    public void chatSendsALineAndShowsIt() throws Exception {
        String id = proposal();
        // The controller is kept so the test can pause and resume the chat later.
        ActivityController<ChatActivity> controller = chatController(buyer);
        ChatActivity chat = controller.get();
        assertEquals("Brasmax BMX Foco C1", chat.<TextView>findViewById(R.id.adNameLabel).getText().toString());
        assertEquals("Aguardando resposta", chat.<TextView>findViewById(R.id.statusLabel).getText().toString());

        chat.<TextView>findViewById(R.id.editText).setText("Ainda tem disponível?");
        chat.findViewById(R.id.send).performClick();
        RecyclerView lines = chat.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> lines.getChildCount() == 1));
        assertEquals("Ainda tem disponível?", text(lines.getChildAt(0), R.id.text));
        // The input field is cleared after a send.
        assertEquals("", chat.<TextView>findViewById(R.id.editText).getText().toString());
        // The backend's copy of the conversation also records the line as lastMessage.
        assertTrue(idleUntil(() -> "Ainda tem disponível?".equals(conversation(buyer, id).get("lastMessage").getAsString())));

        // After a pause and resume each new line still shows once.
        controller.pause().resume();
        chat.<TextView>findViewById(R.id.editText).setText("Entrega em março?");
        chat.findViewById(R.id.send).performClick();
        // Waiting for at least 2 and then idling again before requiring exactly 2 catches a line
        // added twice after the resume.
        assertTrue(idleUntil(() -> lines.getAdapter().getItemCount() >= 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lines.getAdapter().getItemCount());
    }

    @Test
    public void blankLineIsRefused() throws Exception {
        proposal();
        ChatActivity chat = chat(buyer);
        chat.<TextView>findViewById(R.id.editText).setText("   ");
        chat.findViewById(R.id.send).performClick();
        TextView alert = ShadowDialog.getLatestDialog().findViewById(R.id.md_text_message);
        assertEquals("Mensagem em branco.", alert.getText().toString());
        // Idles through the whole wait, so a blank line sent by mistake would have had time to
        // appear in the list.
        idleUntil(() -> false);
        assertEquals(0, chat.<RecyclerView>findViewById(R.id.recyclerView).getChildCount());
    }

    @Test
    public void sellerAcceptsAProposalFromTheList() throws Exception {
        String id = proposal();
        MessageActivity list = messages(seller);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals("Comprador Souza", text(rows.getChildAt(0), R.id.name));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.answer).getVisibility());

        rows.getChildAt(0).findViewById(R.id.accept).performClick();
        // The row stays the only one and its status switches once the accept has gone through.
        assertTrue(idleUntil(() -> rows.getChildCount() == 1 && "Em negociação".equals(text(rows.getChildAt(0), R.id.status))));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.answer).getVisibility());
        // The stored status is the numeric value of ProposalStatus.Accepted.
        assertEquals(ProposalStatus.Accepted.getValue(), conversation(seller, id).get("status").getAsInt());
    }

    @Test
    public void sellerFinishesANegotiation() throws Exception {
        String id = accepted();
        ChatActivity chat = chat(seller);
        View finish = chat.findViewById(R.id.close);
        // The finish button shows only once the chat has loaded this accepted conversation for its
        // seller.
        assertTrue(idleUntil(() -> finish.getVisibility() == View.VISIBLE));

        finish.performClick();
        // The confirmation dialog's positive button performs the finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView status = chat.findViewById(R.id.statusLabel);
        assertTrue(idleUntil(() -> "Aprovado".equals(status.getText().toString())));
        assertEquals(View.GONE, finish.getVisibility());
        assertEquals(ProposalStatus.Completed.getValue(), conversation(seller, id).get("status").getAsInt());
    }

    @Test
    public void buyerChangesTheValue() throws Exception {
        String id = accepted();
        ChatActivity chat = chat(buyer);
        TextView value = chat.findViewById(R.id.proposeValue);
        // Expected text comes from the chat's own formatter, so the test follows whatever format
        // it produces for 140.0.
        assertEquals(chat.doubleToPrice(140.0), value.getText().toString());

        value.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The input is read in cents: 15250 becomes 152.5, checked on screen and in the backend
        // below.
        DialogInputExtKt.getInputField(dialog).setText("15250");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertTrue(idleUntil(() -> chat.doubleToPrice(152.5).equals(value.getText().toString())));
        // Compared with a small tolerance, since the price is a double.
        assertEquals(152.5, conversation(buyer, id).get("proposedPrice").getAsDouble(), 0.001);
    }

    @Test
    public void buyerCancelsANegotiation() throws Exception {
        String id = accepted();
        ChatActivity chat = chat(buyer);
        View cancel = chat.findViewById(R.id.btRecusarAnunciante);
        assertTrue(idleUntil(() -> cancel.getVisibility() == View.VISIBLE));

        cancel.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Cancelling closes the chat once the backend has taken the change.
        assertTrue(idleUntil(chat::isFinishing));
        assertEquals(ProposalStatus.Cancel.getValue(), conversation(buyer, id).get("status").getAsInt());
    }

    @Test
    public void sellerCannotChangeTheValue() throws Exception {
        accepted();
        ChatActivity chat = chat(seller);
        // The latest dialog before the click; if it is still the latest after the click, no new
        // dialog opened.
        Object before = ShadowDialog.getLatestDialog();
        chat.findViewById(R.id.tvUserProposalTitle).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, chat.findViewById(R.id.ivEditValue).getVisibility());
    }

    // ------------------------------------------------------------------------------------ helpers

    /** The buyer's list, loaded, with its first row laid out. */
    private static MessageActivity messages(String uid) throws Exception {
        // The token is stored before the activity is built, so the list loads that user's
        // conversations.
        signIn(uid);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Returns only once at least one row is laid out, so callers can read getChildAt(0).
        assertTrue(idleUntil(() -> rows.getChildCount() > 0));
        return list;
    }

    /** Opens the user's newest conversation as the app does: from its row in the list. */
    private static ChatActivity chat(String uid) throws Exception {
        return chatController(uid).get();
    }

    private static ActivityController<ChatActivity> chatController(String uid) throws Exception {
        MessageActivity list = messages(uid);
        // Clicking the row only records the intent, so ChatActivity is built here from that same
        // intent.
        list.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        TextView quantity = controller.get().findViewById(R.id.quantityLabel);
        // A filled quantity label marks that the conversation's data has loaded, so callers can
        // read the chat right away.
        assertTrue(idleUntil(() -> quantity.getText().length() > 0));
        return controller;
    }

    private static String text(View row, int id) {
        return row.<TextView>findViewById(id).getText().toString();
    }

    /** A seller's free ad and a buyer's proposal for it (20 sc at 140,00); gives the conversation's id. */
    private String proposal() throws Exception {
        // New users for each proposal keep earlier tests' conversations out of these users' lists.
        seller = user("Vendedor Silva");
        buyer = user("Comprador Souza");
        // The ad's id, read from the response data, links the proposal below to it.
        JsonObject ad = call(seller, "POST", "/Anuncio/Save", "{\"typePaymentAdvertisement\":2,"
            + "\"geneticName\":\"Brasmax\",\"varietyName\":\"BMX Foco\",\"className\":\"C1\",\"price\":150.0,\"quantity\":1000,\"measure\":\"sc\"}")
            .getAsJsonObject();
        // The proposal's id, read from the response data, identifies the conversation for later
        // lookups.
        return call(buyer, "POST", "/Message/SendProposal", "{\"adId\":\"" + ad.get("id").getAsString()
            + "\",\"proposedPrice\":140.0,\"proposedQuantity\":20}").getAsJsonObject().get("id").getAsString();
    }

    /** A proposal the seller agreed to negotiate. */
    private String accepted() throws Exception {
        String id = proposal();
        // accept true makes the seller agree; the answer's data is not used.
        call(seller, "POST", "/Message/AcceptOrRecline/", "{\"id\":\"" + id + "\",\"accept\":true}");
        return id;
    }

    /** A user of the sign-in stand-in with a registered profile; gives its uid. */
    private static String user(String name) throws Exception {
        // Numbered by the size of the map, so each new user gets the next address.
        String email = "user" + (emails.size() + 1) + "@mensagens.com.br";
        // The task's result is read at once, without waiting.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "123456").getResult().getUser().getUid();
        emails.put(uid, email);
        call(uid, "POST", "/Profile/RegisterFarmer", "{\"fullName\":\"" + name + "\",\"email\":\"" + email + "\"}");
        return uid;
    }

    private static void signIn(String uid) {
        // The sign-in task is started and never waited on.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(emails.get(uid), "123456");
        new PrefManager(RuntimeEnvironment.getApplication()).setToken("idtoken." + uid);
    }

    /** The conversation as the backend now holds it for that user. */
    private static JsonObject conversation(String uid, String id) {
        // Looks only at the first page of up to 100 conversations and fails if the id is not
        // there.
        for (JsonElement m : call(uid, "GET", "/Message/Get/1/100", null).getAsJsonArray()) {
            if (id.equals(m.getAsJsonObject().get("id").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError("no conversation " + id);
    }

    /** Calls the backend as the user; gives the answer's data. */
    private static JsonElement call(String uid, String method, String path, String body) {
        try {
            // Wrapping the IOException lets conversation() run inside idleUntil conditions without
            // declaring checked exceptions.
            return answer(uid, method, path, body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement answer(String uid, String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "idtoken." + uid);
        // Only requests with a body get output enabled and a JSON content type; GET calls pass
        // null.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status getInputStream throws IOException, so a failed call reaches the test
        // as an UncheckedIOException.
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Every answer must wrap its payload in "data"; a missing one fails the test here.
            assertNotNull(answer.get("data"));
            return answer.get("data");
        }
    }
}
