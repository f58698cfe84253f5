/*
 * Walks each registration path from the login screen through every step activity under
 * Robolectric, filling fields, waiting on address lookups and server checks, and finally reading
 * back what the backend stored. The helpers at the end carry the shared mechanics: open reaches a
 * role's first step, type and text see through TextInputLayout wrappers, typeAndLeave and pick
 * replace focus loss and drop-down taps, rows forces a RecyclerView to bind its rows, and next
 * takes the intent a step started and builds the following activity from it. The success paths
 * chain these in order, since each step exists only once next has built it from the previous
 * step's intent.
 */
package com.elrilin.websoja.myprofile.register;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.TestSupport.call;
import static com.elrilin.websoja.myprofile.AccountSupport.dialogShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.elrilin.websoja.activities.CoreActivity;
import com.elrilin.websoja.myprofile.AccountSupport;
import com.elrilin.websoja.myprofile.MyProfileLoginActivity;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep1Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep2Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep3Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep4Acitivty;
import com.elrilin.websoja.myprofile.register.farmer.MyProfileRegisterFarmerNewStep5Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep1Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep2Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep3Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep4Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep5Acitivty;
import com.elrilin.websoja.myprofile.register.multiplier.MyProfileRegisterMultiplierNewStep6Acitivty;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep1Acitivty;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep2Acitivty;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep3Acitivty;
import com.elrilin.websoja.myprofile.register.reseller.MyProfileRegisterResselerNewStep4Acitivty;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Register as a farmer (steps 1 to 5), a multiplier (1 to 6) or a reseller (1 to 4),
 * from the login screen; each ends with the profile in the backend and the user logged in. A step 1
 * left with an empty field or an invalid document does not go on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * A new backend for each test; the profiles and records the steps save are read back from its
     * server at the end.
     */
    @Rule
    public final AccountSupport.Backend backend = new AccountSupport.Backend();

    @Test
    public void registerAsFarmer() throws Exception {
        var s1 = open(R.id.farmerButton, MyProfileRegisterFarmerNewStep1Acitivty.class);
        type(s1, R.id.fullNameTextInput, "Joana Prado");
        type(s1, R.id.cpfTextInput, "52998224725");
        // Waits for step 1's CPF check to finish before going on; the result is not asserted here,
        // and the later steps only run if it passed.
        idleUntil(s1::isValidCpf);
        type(s1, R.id.phone1TextInput, "41987654321");
        type(s1, R.id.emailTextInput, "joana@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmationTextInput, "segredo1");
        click(s1, R.id.nextButton);

        var s2 = next(s1, MyProfileRegisterFarmerNewStep2Acitivty.class);
        // Leaving the CEP field starts the address lookup, which fills the profile's city and the
        // street field.
        typeAndLeave(s2, R.id.cepTextInput, "80010000");
        assertTrue(idleUntil(() -> s2.getProfile().getCity().equals("Curitiba")));
        assertEquals("Rua das Araucárias", text(s2, R.id.addressTextInput));
        type(s2, R.id.numberTextInput, "100");
        click(s2, R.id.nextButton);

        // The farmer path goes from step 2 to step 4, and step 3 comes after it.
        var s4 = next(s2, MyProfileRegisterFarmerNewStep4Acitivty.class);
        type(s4, R.id.farmRegisterTextInput, "Fazenda Boa Vista");
        type(s4, R.id.phoneTextInput, "4133334444");
        type(s4, R.id.emailTextInput, "fazenda@exemplo.com");
        typeAndLeave(s4, R.id.cepTextInput, "85801000");
        // Step 4's CEP fills a city of its own, separate from the owner's address in step 2.
        assertTrue(idleUntil(() -> s4.getCityName().equals("Cascavel")));
        type(s4, R.id.numberTextInput, "7");
        type(s4, R.id.IETextInput, "123456789");
        click(s4, R.id.nextButton);

        // The survey step may be skipped.
        var s3 = next(s4, MyProfileRegisterFarmerNewStep3Acitivty.class);
        // Selecting action_skipe by its menu id starts step 5 without any survey field filled.
        s3.onOptionsItemSelected(new RoboMenuItem(R.id.action_skipe));

        var s5 = next(s3, MyProfileRegisterFarmerNewStep5Acitivty.class);
        click(s5, R.id.saveButton);
        // Saving finishes the registration and opens the main screen; reaching it is the check,
        // and the activity itself is not used.
        next(s5, CoreActivity.class);

        // After saving, the current user is the newly created account, whose uid keys the backend
        // reads below.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        PrefManager pref = new PrefManager(s5);
        // The saved login session must carry the name typed in step 1.
        assertTrue(pref.checkLogin());
        assertEquals("Joana Prado", pref.getAuth().getFullName());
        // Reads the stored profile straight from the backend for this uid; the assertion message
        // prints the whole body when the match fails.
        String profile = call(backend.server, "GET", "/Profile/Detail", uid, null);
        assertTrue(profile, profile.contains("\"role\":\"farmer\"") && profile.contains("\"city\":\"Curitiba\""));
        String farms = call(backend.server, "GET", "/Farm/GetByUserId/" + uid + "/1/10", uid, null);
        // The farm from step 4 is stored as a record of its own under the user, with the looked-up
        // city.
        assertTrue(farms, farms.contains("Fazenda Boa Vista") && farms.contains("Cascavel"));
    }

    @Test
    public void farmerStep1RefusesAnEmptyNameAndAnInvalidCpf() throws Exception {
        var s1 = open(R.id.farmerButton, MyProfileRegisterFarmerNewStep1Acitivty.class);
        type(s1, R.id.cpfTextInput, "52998224725");
        type(s1, R.id.phone1TextInput, "41987654321");
        type(s1, R.id.emailTextInput, "vazio@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmationTextInput, "segredo1");
        click(s1, R.id.nextButton);
        // The empty name keeps step 1 from starting any activity.
        assertNull(shadowOf(s1).getNextStartedActivity());

        type(s1, R.id.fullNameTextInput, "Joana Prado");
        // This CPF differs from the accepted one only in its last digit, and step 1 must refuse it
        // with a dialog.
        type(s1, R.id.cpfTextInput, "52998224724");
        click(s1, R.id.nextButton);
        assertTrue(dialogShows("CPF inválido ou em uso"));
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    /**
     * Opens the multiplier's step 1 and fills every field but the CPF, with the given CNPJ plus a
     * name and phone in the first contact row; callers decide whether and how to go on.
     */
    private static MyProfileRegisterMultiplierNewStep1Acitivty multiplierStep1(String cnpj) throws Exception {
        var s1 = open(R.id.multiplierButton, MyProfileRegisterMultiplierNewStep1Acitivty.class);
        type(s1, R.id.reasonTextInput, "Sementes Horizonte Ltda");
        type(s1, R.id.fantasyNameTextInput, "Horizonte");
        type(s1, R.id.cnpjTextInput, cnpj);
        type(s1, R.id.emailTextInput, "horizonte@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmTextInput, "segredo1");
        // The contact list has to be laid out before its first row exists to type into.
        RecyclerView contacts = rows(s1, R.id.recyclerView);
        ((EditText) contacts.getChildAt(0).findViewById(R.id.edtName_contact)).setText("Paulo");
        // The phone field sits inside the row, so the View overload of type is used.
        type(contacts.getChildAt(0), R.id.phone_contact_form, "4133335555");
        return s1;
    }

    @Test
    public void registerAsMultiplier() throws Exception {
        var s1 = multiplierStep1("11222333000181");
        // Waits for the CNPJ check's dialog before pressing next; its result is not asserted.
        idleUntil(() -> dialogShows("CNPJ válido."));
        click(s1, R.id.nextButton);

        var s2 = next(s1, MyProfileRegisterMultiplierNewStep2Acitivty.class);
        // Leaving the CEP field runs the lookup that fills the city field.
        typeAndLeave(s2, R.id.CEPTextInput, "86010000");
        assertTrue(idleUntil(() -> "Londrina".equals(text(s2, R.id.citySpinner))));
        type(s2, R.id.numberTextInput, "55");
        click(s2, R.id.nextButton);

        var s3 = next(s2, MyProfileRegisterMultiplierNewStep3Acitivty.class);
        // Unlike step 2, typing alone is enough here for the lookup to fill the address.
        type(s3, R.id.CEPTextInput, "78890000");
        assertTrue(idleUntil(() -> text(s3, R.id.addressTextInput).equals("Avenida das Colheitas")));
        // The UBS state is picked by hand; the looked-up city then comes preselected.
        idleUntil(() -> s3.findViewById(R.id.stateSpinner).isEnabled());
        pick(s3, R.id.stateSpinner, "Mato Grosso");
        assertTrue(idleUntil(() -> "Sorriso".equals(text(s3, R.id.citySpinner))));
        type(s3, R.id.numberTextInput, "12");
        type(s3, R.id.anualCapacityTextInput, "50000");
        click(s3, R.id.radio_basf);
        click(s3, R.id.nextButton);

        var s4 = next(s3, MyProfileRegisterMultiplierNewStep4Acitivty.class);
        RecyclerView sold = s4.findViewById(R.id.recyclerSojaComercializada);
        // The sold-soy list fills asynchronously; its five rows must exist before they are laid
        // out and typed into.
        assertTrue(idleUntil(() -> sold.getAdapter().getItemCount() == 5));
        rows(s4, R.id.recyclerSojaComercializada);
        // Puts 1000 in the edtSacas field of each of the five rows.
        for (int i = 0; i < 5; i++) ((EditText) sold.getChildAt(i).findViewById(R.id.edtSacas)).setText("1000");
        type(s4, R.id.monsoyTextEdit, "60");
        type(s4, R.id.tmgEditText, "40");
        // Ticks the checkbox in the first row of the second list, which also has to be laid out
        // first.
        rows(s4, R.id.recyclerView).getChildAt(0).findViewById(R.id.UFselectedcheckbox).performClick();
        type(s4, R.id.comercialTeamTextInput, "4");
        type(s4, R.id.marketingTeamTextInput, "2");
        click(s4, R.id.nextButton);

        var s5 = next(s4, MyProfileRegisterMultiplierNewStep5Acitivty.class);
        // The skip action starts step 6 without this step's fields filled.
        s5.onOptionsItemSelected(new RoboMenuItem(R.id.action_skipe));

        var s6 = next(s5, MyProfileRegisterMultiplierNewStep6Acitivty.class);
        click(s6, R.id.saveButton);
        next(s6, CoreActivity.class);

        PrefManager pref = new PrefManager(s6);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The role saved in the login session follows the button picked on the register screen.
        assertEquals("multiplier", pref.getAuth().getRole());
        String profile = call(backend.server, "GET", "/Profile/Detail", uid, null);
        // The profile's street differs from the address step 3 looked up for the UBS, so the
        // profile and the UBS keep separate addresses.
        assertTrue(profile, profile.contains("\"fantasyName\":\"Horizonte\"") && profile.contains("\"street\":\"Avenida dos Cafezais\""));
        String ubs = call(backend.server, "GET", "/UBS/GetByUserId/" + uid + "/1/10", uid, null);
        // The UBS record keeps the city picked in step 3 and the capacity typed there, stored as a
        // number.
        assertTrue(ubs, ubs.contains("Sorriso") && ubs.contains("\"capacity\":50000"));
    }

    @Test
    public void multiplierStep1RefusesAnInvalidCnpj() throws Exception {
        // This CNPJ differs from the one registerAsMultiplier uses only in its last digit; step 1
        // must refuse it.
        var s1 = multiplierStep1("11222333000182");
        click(s1, R.id.nextButton);
        assertTrue(dialogShows("CNPJ inválido ou em uso"));
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    @Test
    public void multiplierStep1TakesACpfWithoutACnpj() throws Exception {
        // An empty CNPJ, with a CPF typed afterwards, must still let step 1 go on.
        var s1 = multiplierStep1("");
        type(s1, R.id.cpfTextInput1, "52998224725");
        // next() goes on once the CPF's check with the server has answered.
        assertTrue(idleUntil(() -> {
            click(s1, R.id.nextButton);
            // peekNextStartedActivity leaves the intent queued so next() below can still take it;
            // clicking again on every round retries until the check has answered.
            return shadowOf(s1).peekNextStartedActivity() != null;
        }));
        next(s1, MyProfileRegisterMultiplierNewStep2Acitivty.class);
    }

    @Test
    public void registerAsReseller() throws Exception {
        var s1 = open(R.id.resellerButton, MyProfileRegisterResselerNewStep1Acitivty.class);
        type(s1, R.id.reasonTextInput, "Agro Revenda Ltda");
        type(s1, R.id.fantasyNameTextInput, "Agro Revenda");
        type(s1, R.id.cnpjTextInput, "11444777000161");
        type(s1, R.id.emailTextInput, "revenda@exemplo.com");
        type(s1, R.id.passwordTextInput, "segredo1");
        type(s1, R.id.passwordConfirmTextInput, "segredo1");
        RecyclerView contacts = rows(s1, R.id.recyclerView);
        ((EditText) contacts.getChildAt(0).findViewById(R.id.edtName_contact)).setText("Marta");
        type(contacts.getChildAt(0), R.id.phone_contact_form, "1932324545");
        click(s1, R.id.nextButton);

        var s2 = next(s1, MyProfileRegisterResselerNewStep2Acitivty.class);
        // Typing the CEP alone fills the city here, as in the multiplier's step 3.
        type(s2, R.id.CEPTextInput, "13010000");
        assertTrue(idleUntil(() -> "Campinas".equals(text(s2, R.id.citySpinner))));
        type(s2, R.id.numberTextInput, "900");
        type(s2, R.id.monsoyEditText, "70");
        type(s2, R.id.tmgEditText, "30");
        type(s2, R.id.sellsTextInput, "25000");
        click(s2, R.id.nextButton);

        var s3 = next(s2, MyProfileRegisterResselerNewStep3Acitivty.class);
        // The skip action starts step 4 without this step's fields filled.
        s3.onOptionsItemSelected(new RoboMenuItem(R.id.action_skipe));

        var s4 = next(s3, MyProfileRegisterResselerNewStep4Acitivty.class);
        click(s4, R.id.saveButton);
        next(s4, CoreActivity.class);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        PrefManager pref = new PrefManager(s4);
        assertTrue(pref.checkLogin());
        assertEquals("reseller", pref.getAuth().getRole());
        String profile = call(backend.server, "GET", "/Profile/Detail", uid, null);
        // A reseller's fullName is the company name typed in step 1, and the contact row is saved
        // with the profile.
        assertTrue(profile, profile.contains("\"fullName\":\"Agro Revenda Ltda\"") && profile.contains("Marta"));
        String hq = call(backend.server, "GET", "/Headquarter/GetByUserId/" + uid + "/1/10", uid, null);
        // The headquarter record holds step 2's looked-up city and its monsoy share as a number.
        assertTrue(hq, hq.contains("Campinas") && hq.contains("\"monsoy\":70"));
    }

    // ------------------------------------------------------------------ helpers

    /** From the login screen's "register" link, the role's button opens its step 1. */
    private static <T extends Activity> T open(int role, Class<T> step1) throws InterruptedException {
        // Each call builds a new login screen, so every path starts from the same place.
        MyProfileLoginActivity login = Robolectric.buildActivity(MyProfileLoginActivity.class).setup().get();
        click(login, R.id.registerButton);
        MyProfileRegisterActivity choose = next(login, MyProfileRegisterActivity.class);
        click(choose, role);
        return next(choose, step1);
    }

    private static void type(Activity a, int id, String text) {
        // Searches from the decor view so that one lookup works both for activity fields and for
        // views inside list rows.
        type(a.getWindow().getDecorView(), id, text);
    }

    private static void type(View in, int id, String text) {
        View v = in.findViewById(id);
        // An id may point at a TextInputLayout or straight at an EditText; for a layout its inner
        // EditText takes the text, and any other view type fails the cast.
        EditText e = v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (EditText) v;
        e.setText(text);
    }

    /** Types into a field and leaves it, as the CEP fields look the address up on losing focus. */
    private static void typeAndLeave(Activity a, int id, String text) {
        type(a, id, text);
        // Assumes the id is a TextInputLayout, as every CEP field passed here is.
        EditText e = ((TextInputLayout) a.findViewById(id)).getEditText();
        // Calls the focus listener by hand with hasFocus false, since setText alone does not move
        // focus away.
        e.getOnFocusChangeListener().onFocusChange(e, false);
    }

    /** Picks an entry of a state or city field's list, as a tap on its drop-down does. */
    private static void pick(Activity a, int id, String name) {
        AutoCompleteTextView field = a.findViewById(id);
        // onItemClick needs an AdapterView holding the same adapter, so a throwaway ListView wraps
        // the field's adapter; the position is passed as the id too.
        ListView list = new ListView(a);
        list.setAdapter((ListAdapter) field.getAdapter());
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on each entry's toString, so the first entry with exactly that text is
            // picked.
            if (list.getItemAtPosition(i).toString().equals(name)) {
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        // A name missing from the list fails the test instead of leaving the field unchanged.
        throw new AssertionError(name + " is not in the list");
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Falls back to TextView, which also covers EditText and AutoCompleteTextView fields such
        // as the city spinners.
        return v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText().getText().toString() : ((TextView) v).getText().toString();
    }

    /** Lays a list out so all its rows are bound. */
    private static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Measuring and laying out by hand makes the RecyclerView create and bind its rows; the
        // 5000-pixel height leaves room for the rows the tests touch, so getChildAt finds them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /** Waits for the step to start the next screen, and opens it as the app would. */
    private static <T extends Activity> T next(Activity from, Class<T> to) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so once one is kept the check
        // short-circuits instead of polling again and losing it.
        assertTrue("no next step from " + from.getClass().getSimpleName(),
                idleUntil(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertNotNull(started[0]);
        // A step that starts a different screen fails here, with the class it did start as the
        // message.
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(to.getName()));
        // Builds the next activity from the intent the step started, so its extras reach the new
        // screen's lifecycle.
        return Robolectric.buildActivity(to, started[0]).setup().get();
    }
}
