package com.elrilin.websoja.myprofile.register;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.myprofile.AccountSupport.call;
import static com.elrilin.websoja.myprofile.AccountSupport.dialogShows;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.click;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.next;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.pick;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.rows;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.text;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.type;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.typeAndLeave;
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
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep1Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep2Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep3Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep4Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep5Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep6Acitivty;
import com.elrilin.websoja.ui.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;

/** Job 19: register as a multiplier, from the login screen through steps 1 to 6. */
@RunWith(RobolectricTestRunner.class)
public class MultiplierRegisterTest {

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

    private MyProfileRegisterMultiplierNewStep1Acitivty step1(String cnpj) throws Exception {
        MyProfileLoginActivity login = Robolectric.buildActivity(MyProfileLoginActivity.class).setup().get();
        click(login, R.id.registerButton);
        MyProfileRegisterActivity choose = next(login, MyProfileRegisterActivity.class);
        click(choose, R.id.multiplierButton);
        MyProfileRegisterMultiplierNewStep1Acitivty s1 = next(choose, MyProfileRegisterMultiplierNewStep1Acitivty.class);
        type(s1, R.id.reasonTextInput, "Sementes Horizonte Ltda");
        type(s1, R.id.fantasyNameTextInput, "Horizonte");
        type(s1, R.id.cnpjTextInput, cnpj);
        type(s1, R.id.emailTextInput, "horizonte@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmTextInput, "segredo1");
        RecyclerView contacts = rows(s1, R.id.recyclerView);
        ((EditText) contacts.getChildAt(0).findViewById(R.id.edtName_contact)).setText("Paulo");
        type(contacts.getChildAt(0), R.id.phone_contact_form, "4133335555");
        return s1;
    }

    @Test
    public void registerAsMultiplier() throws Exception {
        MyProfileRegisterMultiplierNewStep1Acitivty s1 = step1("11222333000181");
        idleUntil(() -> dialogShows("CNPJ válido."));
        click(s1, R.id.nextButton);

        MyProfileRegisterMultiplierNewStep2Acitivty s2 = next(s1, MyProfileRegisterMultiplierNewStep2Acitivty.class);
        typeAndLeave(s2, R.id.CEPTextInput, "86010000");
        assertTrue(idleUntil(() -> "Londrina".equals(text(s2, R.id.citySpinner))));
        type(s2, R.id.numberTextInput, "55");
        click(s2, R.id.nextButton);

        MyProfileRegisterMultiplierNewStep3Acitivty s3 = next(s2, MyProfileRegisterMultiplierNewStep3Acitivty.class);
        type(s3, R.id.CEPTextInput, "78890000");
        assertTrue(idleUntil(() -> text(s3, R.id.addressTextInput).equals("Avenida das Colheitas")));
        // The UBS state is picked by hand; the looked-up city then comes preselected.
        idleUntil(() -> ((android.widget.AutoCompleteTextView) s3.findViewById(R.id.stateSpinner)).isEnabled());
        pick(s3, R.id.stateSpinner, "Mato Grosso");
        assertTrue(idleUntil(() -> "Sorriso".equals(text(s3, R.id.citySpinner))));
        type(s3, R.id.numberTextInput, "12");
        type(s3, R.id.anualCapacityTextInput, "50000");
        click(s3, R.id.radio_basf);
        click(s3, R.id.nextButton);

        MyProfileRegisterMultiplierNewStep4Acitivty s4 = next(s3, MyProfileRegisterMultiplierNewStep4Acitivty.class);
        RecyclerView sold = s4.findViewById(R.id.recyclerSojaComercializada);
        assertTrue(idleUntil(() -> sold.getAdapter().getItemCount() == 5));
        rows(s4, R.id.recyclerSojaComercializada);
        for (int i = 0; i < 5; i++) ((EditText) sold.getChildAt(i).findViewById(R.id.edtSacas)).setText("1000");
        type(s4, R.id.monsoyTextEdit, "60");
        type(s4, R.id.tmgEditText, "40");
        rows(s4, R.id.recyclerView).getChildAt(0).findViewById(R.id.UFselectedcheckbox).performClick();
        type(s4, R.id.comercialTeamTextInput, "4");
        type(s4, R.id.marketingTeamTextInput, "2");
        click(s4, R.id.nextButton);

        MyProfileRegisterMultiplierNewStep5Acitivty s5 = next(s4, MyProfileRegisterMultiplierNewStep5Acitivty.class);
        s5.onOptionsItemSelected(new RoboMenuItem(R.id.action_skipe));

        MyProfileRegisterMultiplierNewStep6Acitivty s6 = next(s5, MyProfileRegisterMultiplierNewStep6Acitivty.class);
        click(s6, R.id.saveButton);
        next(s6, CoreActivity.class);

        // Step 6 registers under the account signed in when it opened (its "user").
        PrefManager pref = new PrefManager(s6);
        String uid = s6.getUser().getUid();
        assertEquals("multiplier", pref.getAuth().getRole());
        String profile = call(server, "GET", "/Profile/Detail", uid, null);
        assertTrue(profile, profile.contains("\"fantasyName\":\"Horizonte\"") && profile.contains("\"street\":\"Avenida dos Cafezais\""));
        String ubs = call(server, "GET", "/UBS/GetByUserId/" + uid + "/1/10", uid, null);
        assertTrue(ubs, ubs.contains("Sorriso") && ubs.contains("\"capacity\":50000"));
    }

    @Test
    public void step1RefusesAnInvalidCnpj() throws Exception {
        MyProfileRegisterMultiplierNewStep1Acitivty s1 = step1("11222333000182");
        click(s1, R.id.nextButton);
        assertTrue(dialogShows("CNPJ inválido ou em uso"));
        assertNull(shadowOf(s1).getNextStartedActivity());
    }
}
