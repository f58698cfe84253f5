package com.elrilin.websoja.myprofile.register;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.myprofile.AccountSupport.call;
import static com.elrilin.websoja.myprofile.AccountSupport.dialogShows;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.click;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.next;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.text;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.type;
import static com.elrilin.websoja.myprofile.register.RegisterSupport.typeAndLeave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrilin.websoja.R;
import com.elrilin.websoja.activities.CoreActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.myprofile.MyProfileLoginActivity;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep1Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep2Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep3Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep4Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep5Acitivty;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;

/** Job 18: register as a farmer, from the login screen through steps 1 to 5. */
@RunWith(RobolectricTestRunner.class)
public class FarmerRegisterTest {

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

    private MyProfileRegisterFarmerNewStep1Acitivty step1() throws Exception {
        MyProfileLoginActivity login = Robolectric.buildActivity(MyProfileLoginActivity.class).setup().get();
        click(login, R.id.registerButton);
        MyProfileRegisterActivity choose = next(login, MyProfileRegisterActivity.class);
        click(choose, R.id.farmerButton);
        return next(choose, MyProfileRegisterFarmerNewStep1Acitivty.class);
    }

    @Test
    public void registerAsFarmer() throws Exception {
        MyProfileRegisterFarmerNewStep1Acitivty s1 = step1();
        type(s1, R.id.fullNameTextInput, "Joana Prado");
        type(s1, R.id.cpfTextInput, "52998224725");
        idleUntil(s1::isValidCpf);
        type(s1, R.id.phone1TextInput, "41987654321");
        type(s1, R.id.emailTextInput, "joana@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmationTextInput, "segredo1");
        click(s1, R.id.nextButton);

        MyProfileRegisterFarmerNewStep2Acitivty s2 = next(s1, MyProfileRegisterFarmerNewStep2Acitivty.class);
        typeAndLeave(s2, R.id.cepTextInput, "80010000");
        assertTrue(idleUntil(() -> s2.getProfile().getCity().equals("Curitiba")));
        assertEquals("Rua das Araucárias", text(s2, R.id.addressTextInput));
        type(s2, R.id.numberTextInput, "100");
        click(s2, R.id.nextButton);

        MyProfileRegisterFarmerNewStep4Acitivty s4 = next(s2, MyProfileRegisterFarmerNewStep4Acitivty.class);
        type(s4, R.id.farmRegisterTextInput, "Fazenda Boa Vista");
        type(s4, R.id.phoneTextInput, "4133334444");
        type(s4, R.id.emailTextInput, "fazenda@exemplo.com");
        typeAndLeave(s4, R.id.cepTextInput, "85801000");
        assertTrue(idleUntil(() -> s4.getCityName().equals("Cascavel")));
        type(s4, R.id.numberTextInput, "7");
        type(s4, R.id.IETextInput, "123456789");
        click(s4, R.id.nextButton);

        // The survey step may be skipped.
        MyProfileRegisterFarmerNewStep3Acitivty s3 = next(s4, MyProfileRegisterFarmerNewStep3Acitivty.class);
        s3.onOptionsItemSelected(new RoboMenuItem(R.id.action_skipe));

        MyProfileRegisterFarmerNewStep5Acitivty s5 = next(s3, MyProfileRegisterFarmerNewStep5Acitivty.class);
        click(s5, R.id.saveButton);
        next(s5, CoreActivity.class);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        PrefManager pref = new PrefManager(s5);
        assertTrue(pref.checkLogin());
        assertEquals("Joana Prado", pref.getAuth().getFullName());
        String profile = call(server, "GET", "/Profile/Detail", uid, null);
        assertTrue(profile, profile.contains("\"role\":\"farmer\"") && profile.contains("\"city\":\"Curitiba\""));
        String farms = call(server, "GET", "/Farm/GetByUserId/" + uid + "/1/10", uid, null);
        assertTrue(farms, farms.contains("Fazenda Boa Vista") && farms.contains("Cascavel"));
    }

    @Test
    public void step1RefusesAnEmptyNameAndAnInvalidCpf() throws Exception {
        MyProfileRegisterFarmerNewStep1Acitivty s1 = step1();
        type(s1, R.id.cpfTextInput, "52998224725");
        type(s1, R.id.phone1TextInput, "41987654321");
        type(s1, R.id.emailTextInput, "vazio@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmationTextInput, "segredo1");
        click(s1, R.id.nextButton);
        assertNull(shadowOf(s1).getNextStartedActivity());

        type(s1, R.id.fullNameTextInput, "Joana Prado");
        type(s1, R.id.cpfTextInput, "52998224724");
        click(s1, R.id.nextButton);
        assertTrue(dialogShows("CPF inválido ou em uso"));
        assertNull(shadowOf(s1).getNextStartedActivity());
    }
}
