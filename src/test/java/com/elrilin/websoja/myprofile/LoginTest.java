/*
 * Robolectric tests of the log-in screen, opened with "checkLogin" set, against a local
 * BackendServer. Accounts are made with account(), which leaves them signed out. A correct log-in
 * closes the screen and keeps the profile's name, role and token in PrefManager. A wrong password
 * or an unknown e-mail shows an error dialog, keeps the screen open and leaves no session. The
 * forgot-password button is also checked to open its screen.
 */
package com.elrilin.websoja.myprofile;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.myprofile.AccountSupport.account;
import static com.elrilin.websoja.myprofile.AccountSupport.dialogShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elrilin.websoja.R;
import com.elrilin.websoja.ui.PrefManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in from a "log in first" prompt; a wrong password keeps the user logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Starts a new BackendServer for each test, points API.URL at it and stops it afterwards.
     */
    @Rule
    public final AccountSupport.Backend backend = new AccountSupport.Backend();

    /**
     * The screen is opened with "checkLogin" true; the tests then expect it to close itself after
     * a successful log-in.
     */
    private MyProfileLoginActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyProfileLoginActivity.class).putExtra("checkLogin", true);
        return Robolectric.buildActivity(MyProfileLoginActivity.class, i).setup().get();
    }

    /**
     * Fills the e-mail and password fields and taps log in. It does not wait, so callers poll for
     * the result.
     */
    private void enter(MyProfileLoginActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) a.findViewById(R.id.edtSenha)).setText(password);
        a.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void logInKeepsTokenAndProfileAndReturns() throws Exception {
        // account() registers the farmer profile and signs out, so the log-in starts from no user.
        String uid = account(backend.server, "ana@exemplo.com", "segredo1", "Ana Souza");
        MyProfileLoginActivity a = open();
        enter(a, "ana@exemplo.com", "segredo1");
        assertTrue(idleUntil(a::isFinishing));

        PrefManager pref = new PrefManager(a);
        // The stored session takes the name and role from the backend profile, and the token
        // "idtoken." plus the uid.
        assertTrue(pref.checkLogin());
        assertEquals("Ana Souza", pref.getAuth().getFullName());
        assertEquals("farmer", pref.getAuth().getRole());
        assertEquals("idtoken." + uid, pref.getToken());
    }

    @Test
    public void wrongPasswordOrUnknownEmailShowTheErrorAndStayLoggedOut() throws Exception {
        account(backend.server, "bruno@exemplo.com", "segredo1", "Bruno Dias");
        MyProfileLoginActivity a = open();
        enter(a, "bruno@exemplo.com", "errada99");
        // Both failures are tried on the same open screen, one after the other.
        assertTrue(idleUntil(() -> dialogShows("Senha incorreta.")));
        enter(a, "outro@exemplo.com", "segredo1");
        assertTrue(idleUntil(() -> dialogShows("E-mail não cadastrado.")));
        assertFalse(a.isFinishing());
        // After both failures there is still no session, and the screen is still open.
        assertFalse(new PrefManager(a).checkLogin());
        a.findViewById(R.id.forgotPasswordButton).performClick();
        assertEquals(MyProfileForgotPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
