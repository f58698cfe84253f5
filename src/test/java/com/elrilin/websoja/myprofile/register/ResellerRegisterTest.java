package com.elrilin.websoja.myprofile.register;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.myprofile.AccountSupport.call;
import static com.elrilin.websoja.myprofile.AccountSupport.dialogShows;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.click;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.next;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.rows;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.text;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.activities.CoreActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.myprofile.MyProfileLoginActivity;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep1Acitivty;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep2Acitivty;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep3Acitivty;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep4Acitivty;
import com.elrilin.websoja.ui.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;

/** Job 20: register as a reseller, from the login screen through steps 1 to 4. */
@RunWith(RobolectricTestRunner.class)
public class ResellerRegisterTest {

    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start(0);
        API.URL = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    private MyProfileRegisterResselerNewStep1Acitivty step1() throws Exception {
        MyProfileLoginActivity login = Robolectric.buildActivity(MyProfileLoginActivity.class).setup().get();
        click(login, R.id.registerButton);
        MyProfileRegisterActivity choose = next(login, MyProfileRegisterActivity.class);
        click(choose, R.id.resellerButton);
        MyProfileRegisterResselerNewStep1Acitivty s1 = next(choose, MyProfileRegisterResselerNewStep1Acitivty.class);
        type(s1, R.id.reasonTextInput, "Agro Revenda Ltda");
        type(s1, R.id.fantasyNameTextInput, "Agro Revenda");
        type(s1, R.id.cnpjTextInput, "11444777000161");
        type(s1, R.id.emailTextInput, "revenda@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmTextInput, "segredo1");
        return s1;
    }

    @Test
    public void registerAsReseller() throws Exception {
        MyProfileRegisterResselerNewStep1Acitivty s1 = step1();
        RecyclerView contacts = rows(s1, R.id.recyclerView);
        ((EditText) contacts.getChildAt(0).findViewById(R.id.edtName_contact)).setText("Marta");
        type(contacts.getChildAt(0), R.id.phone_contact_form, "1932324545");
        click(s1, R.id.nextButton);

        MyProfileRegisterResselerNewStep2Acitivty s2 = next(s1, MyProfileRegisterResselerNewStep2Acitivty.class);
        type(s2, R.id.CEPTextInput, "13010000");
        assertTrue(idleUntil(() -> "Campinas".equals(text(s2, R.id.citySpinner))));
        type(s2, R.id.numberTextInput, "900");
        type(s2, R.id.monsoyEditText, "70");
        type(s2, R.id.tmgEditText, "30");
        type(s2, R.id.sellsTextInput, "25000");
        click(s2, R.id.nextButton);

        MyProfileRegisterResselerNewStep3Acitivty s3 = next(s2, MyProfileRegisterResselerNewStep3Acitivty.class);
        s3.onOptionsItemSelected(new RoboMenuItem(R.id.action_skipe));

        MyProfileRegisterResselerNewStep4Acitivty s4 = next(s3, MyProfileRegisterResselerNewStep4Acitivty.class);
        click(s4, R.id.saveButton);
        next(s4, CoreActivity.class);

        // Step 4 registers under the account signed in when it opened (its "user").
        String uid = s4.getUser().getUid();
        PrefManager pref = new PrefManager(s4);
        assertTrue(pref.checkLogin());
        assertEquals("reseller", pref.getAuth().getRole());
        String profile = call(server, "GET", "/Profile/Detail", uid, null);
        assertTrue(profile, profile.contains("\"fullName\":\"Agro Revenda Ltda\"") && profile.contains("Marta"));
        String hq = call(server, "GET", "/Headquarter/GetByUserId/" + uid + "/1/10", uid, null);
        assertTrue(hq, hq.contains("Campinas") && hq.contains("\"monsoy\":70"));
    }

    @Test
    public void step1RefusesAMissingContact() throws Exception {
        MyProfileRegisterResselerNewStep1Acitivty s1 = step1();
        click(s1, R.id.nextButton);
        assertTrue(dialogShows("Adicione um nome para o contato."));
        assertNull(shadowOf(s1).getNextStartedActivity());
    }
}
