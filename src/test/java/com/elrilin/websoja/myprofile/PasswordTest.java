/*
 * Drives the forgot-password and change-password screens under Robolectric against the per-test
 * backend rule, typing into their fields and firing their menu actions directly. Each test first
 * seeds one account with AccountSupport.account and then checks the dialog that each attempt
 * raises. The change test also signs in and stores a login session before the screen's lifecycle
 * runs, and afterwards asks FirebaseAuth which password is accepted.
 */
package com.elrilin.websoja.myprofile;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.myprofile.AccountSupport.account;
import static com.elrilin.websoja.myprofile.AccountSupport.dialogShows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.elrilin.websoja.R;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Forgot password and change password, through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * A new backend for each test; its server field is where accounts are seeded and is what the
     * AccountSupport helpers are given.
     */
    @Rule
    public final AccountSupport.Backend backend = new AccountSupport.Backend();

    @Test
    public void forgotPasswordSendsTheResetForAKnownEmailOnly() throws Exception {
        account(backend.server, "esqueci@exemplo.com", "segredo1", "Rita Lima");
        MyProfileForgotPasswordActivity a = Robolectric.buildActivity(MyProfileForgotPasswordActivity.class).setup().get();

        ((EditText) a.findViewById(R.id.edtEmailForgotPassword)).setText("ninguem@exemplo.com");
        // Calls the menu handler directly with a fake item carrying the send id, instead of
        // tapping a toolbar.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        // An address with no account must raise the not-registered dialog; the same screen is then
        // reused with the seeded address.
        assertTrue(idleUntil(() -> dialogShows("E-mail não cadastrado.")));

        ((EditText) a.findViewById(R.id.edtEmailForgotPassword)).setText("esqueci@exemplo.com");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        assertTrue(idleUntil(() -> dialogShows("Email enviado")));
    }

    @Test
    public void changePasswordChecksTheOldOneAndKeepsTheNewOne() throws Exception {
        account(backend.server, "troca@exemplo.com", "segredo1", "Caio Reis");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("troca@exemplo.com", "segredo1");
        ActivityController<MyProfileChangePasswordActivity> c = Robolectric.buildActivity(MyProfileChangePasswordActivity.class);
        MyProfileChangePasswordActivity a = c.get();
        Auth me = new Auth();
        me.setEmail("troca@exemplo.com");
        // The session is stored after the activity instance exists but before setup() drives its
        // lifecycle, so it is already in place when onCreate runs.
        new PrefManager(org.robolectric.RuntimeEnvironment.getApplication()).createLoginSession(me);
        c.setup();

        ((EditText) a.findViewById(R.id.edtSenhaAtual)).setText("errada99");
        ((EditText) a.findViewById(R.id.edtNovaSenha)).setText("novasenha2");
        ((EditText) a.findViewById(R.id.edtSenhaConfirm)).setText("novasenha2");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Runs queued main-thread work so the wrong current password has been answered before the
        // dialog is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows("Senha atual incorreta."));
        assertFalse(a.isFinishing());
        // The refused change must leave the account on its old password, so the new one cannot
        // sign in yet.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("troca@exemplo.com", "novasenha2").isSuccessful());

        ((EditText) a.findViewById(R.id.edtSenhaAtual)).setText("segredo1");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(idleUntil(() -> dialogShows("Senha atualizada com sucesso!")));
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("troca@exemplo.com", "novasenha2").isSuccessful());
    }
}
