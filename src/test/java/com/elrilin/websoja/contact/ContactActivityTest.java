/*
 * Tests the contact form's send action against a BackendServer started for each test. open()
 * creates a sign-in account, registers its farmer profile over plain HTTP, stores its token in
 * PrefManager and only then builds ContactActivity, so the screen starts as a signed-in user with
 * a profile. Each test types into the message field, clicks the send menu item through the
 * activity's shadow, and checks the toast or alert together with the contact messages the server
 * kept.
 */
package com.elrilin.websoja.contact;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.ui.PrefManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contact form (drawer "contact"). */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    private BackendServer server;
    private ContactActivity activity;

    /** A signed-in user with a profile, on the contact screen. */
    @Before
    public void open() throws Exception {
        server = BackendServer.start(0);
        API.URL = server.url();
        // nanoTime keeps the address new on every run, so account creation never meets an existing
        // email.
        String email = "contato" + System.nanoTime() + "@exemplo.com.br";
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "123456").getResult().getUser().getUid();
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Profile/RegisterFarmer").openConnection();
        c.setRequestMethod("POST");
        // The header in the "idtoken." plus uid form makes the registration count for this user.
        c.setRequestProperty("Authorization", "idtoken." + uid);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"fullName\":\"Maria Lima\",\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; any status other than 200 stops the setup
        // here.
        assertEquals(200, c.getResponseCode());
        // The token must be stored before the activity is built, so its send goes out as this
        // user.
        new PrefManager(RuntimeEnvironment.getApplication()).setToken("idtoken." + uid);
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sendsTheMessage() throws Exception {
        type("Gostaria de anunciar sementes de outra safra.");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // idleUntil reports whether the condition came true, so a screen that never closes fails
        // the test.
        assertTrue(idleUntil(activity::isFinishing));
        assertEquals("Mensagem enviada! Em breve entraremos em contato.", ShadowToast.getTextOfLatestToast());
        List<JsonObject> contacts = contacts();
        // Exactly one stored message, so a single click sends once.
        assertEquals(1, contacts.size());
        assertEquals("Gostaria de anunciar sementes de outra safra.", contacts.get(0).get("text").getAsString());
    }

    @Test
    public void refusesAnEmptyMessage() throws Exception {
        // Only spaces, which the form treats like an empty message.
        type("  ");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        TextView alert = ShadowDialog.getLatestDialog().findViewById(R.id.md_text_message);
        assertEquals("Preencha o campo mensagem antes de enviar!", alert.getText().toString());
        // The condition never holds, so this idles for the whole wait, giving a send that slipped
        // through time to reach the server before the checks below.
        idleUntil(() -> false);
        assertFalse(activity.isFinishing());
        assertTrue(contacts().isEmpty());
    }

    private void type(String text) {
        activity.<TextInputLayout>findViewById(R.id.textTextInputLayout).getEditText().setText(text);
    }

    /** The contact messages the backend holds (it has no route that lists them). */
    @SuppressWarnings("unchecked")
    private List<JsonObject> contacts() throws Exception {
        // setAccessible lets the test read the server's non-public list; the cast is unchecked,
        // hence the suppression.
        Field f = BackendServer.class.getDeclaredField("contacts");
        f.setAccessible(true);
        return (List<JsonObject>) f.get(server);
    }
}
