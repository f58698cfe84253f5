/*
 * Robolectric tests of the My Profile area against a local BackendServer restarted for each test.
 * signUp() creates a signed-in account whose profile is registered through the app's own API
 * calls, with one farm, UBS or headquarter according to the role. It also keeps a BaseActivity in
 * app, whose context and token later reads such as profile() use. The tests drive the profile
 * list, the address, farm, company, branch and UBS screens, and log-out. They check the results on
 * screen and by reading back through API calls. Layout helpers measure lists at a fixed width so
 * that rows off screen also get views.
 */
package com.elrilin.websoja.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.elrilin.websoja.R;
import com.elrilin.websoja.TestSupport;
import com.elrilin.websoja.activities.BaseActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.models.CultureInfo;
import com.elrilin.websoja.models.Farm;
import com.elrilin.websoja.models.Profile;
import com.elrilin.websoja.models.ReturnProfile;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.models.ReturnHeadquarter;
import com.elrilin.websoja.models.ReturnUbs;
import com.elrilin.websoja.models.Ubs;
import com.elrilin.websoja.myprofile.add.multiplier.MyProfileAddUBSActivity;
import com.elrilin.websoja.myprofile.add.reseller.MyProfileRegisterHeadquarterActivity;
import com.elrilin.websoja.myprofile.details.farmer.MyProfileDetailsFarmActivity;
import com.elrilin.websoja.myprofile.details.farmer.MyProfileDetailsFarmerActivity;
import com.elrilin.websoja.myprofile.details.multiplier.MyProfileDetailsMultiplierActivity;
import com.elrilin.websoja.myprofile.details.multiplier.MyProfileDetailsUBSActivity;
import com.elrilin.websoja.myprofile.details.reseller.MyProfileDetailsResellerActivity;
import com.elrilin.websoja.myprofile.edit.MyProfileEditFarmerAddressActivity;
import com.elrilin.websoja.myprofile.edit.farmer.MyProfileEditFarmActivity;
import com.elrilin.websoja.ui.PrefManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** My profile: lists by role, edit screens, add a branch, log out; against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Started in start() for each test. Some tests stop it early to make the app's requests fail.
     */
    private BackendServer server;
    /**
     * Set by signUp(). profile() and the UBS and headquarter lookups depend on it, so they work
     * only after a signUp() call.
     */
    private BaseActivity app;

    /**
     * API.URL must point at the new server before any screen or API call runs.
     */
    @Before
    public void start() {
        server = BackendServer.start(0);
        API.URL = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A new account, signed in and registered as the register screens leave it (role, one place). */
    private void signUp(String role, String place) throws Exception {
        // A random e-mail keeps accounts apart when one test signs up several times.
        String email = UUID.randomUUID() + "@exemplo.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1");
        app = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The BaseActivity obtains the new user's token asynchronously, and the register call
        // below needs it.
        TestSupport.idleUntil(() -> !app.getToken().isEmpty());
        // The role decides which key the place object goes under: farmer gives "farm", multiplier
        // gives "ubs", any other role gives "headquarter".
        String key = role.equals("farmer") ? "farm" : role.equals("multiplier") ? "ubs" : "headquarter";
        String body = "{\"fullName\":\"Teste\",\"email\":\"" + email + "\",\"cpf\":\"\",\"cnpj\":\"\",\"mobile\":\"41999990000\","
            + "\"phone\":\"4133330000\",\"liveInTheFarm\":false,\"liveInTheUBS\":false,\"state\":\"Paraná\",\"city\":\"Curitiba\","
            + "\"contacts\":[],\"" + key + "\":" + place + "}";
        // Both listeners store into the same reference, so the wait ends on either an answer or an
        // error. Only the arrival of a response is asserted.
        AtomicReference<Object> answer = new AtomicReference<>();
        Response.Listener<com.elrilin.websoja.api.ReturnMega> ok = answer::set;
        Response.ErrorListener err = answer::set;
        if (role.equals("farmer")) API.ProfileRegisterFarmer(app, body, ok, err);
        else if (role.equals("multiplier")) API.ProfileRegisterMultiplier(app, body, ok, err);
        else API.ProfileRegisterReseller(app, body, ok, err);
        assertTrue(TestSupport.idleUntil(() -> answer.get() != null));
    }

    /**
     * Reads the profile back through the app's API call. The error listener ignores failures, so
     * on an error nothing is set and getData() is called on null.
     */
    private Profile profile() throws Exception {
        AtomicReference<ReturnProfile> answer = new AtomicReference<>();
        API.ProfileDetails(app, answer::set, e -> { });
        TestSupport.idleUntil(() -> answer.get() != null);
        return answer.get().getData();
    }

    private static EditText field(android.app.Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getEditText();
    }

    /** Picks an entry of a state or city list as a tap on it would. */
    private static void choose(AutoCompleteTextView view, String name) {
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(name)) {
                ListView list = new ListView(view.getContext());
                list.setAdapter(adapter);
                view.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /**
     * A missing adapter counts as "not offered", so this can be polled before the list loads.
     */
    private static boolean offers(AutoCompleteTextView view, String name) {
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(name)) return true;
        }
        return false;
    }

    /**
     * An exact width of 1080 px, shared by the helpers that measure lists and screens.
     */
    private static final int W = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);

    /** My profile's rows once loaded: the label of each, in order. */
    private static List<String> rows(MyProfileActivity a, int count) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
        list.measure(W, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.labelTextView)).getText().toString());
        }
        return out;
    }

    /** Lays a screen out whole, as scrolling through it would show every row of its lists. */
    private static View laidOut(android.app.Activity a) {
        View content = a.findViewById(android.R.id.content);
        content.measure(W, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        return content;
    }

    /**
     * Returns the first exact match, depth first. With no match, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        return found.get(0);
    }

    /** Taps row i of my profile and gives the screen it opens. */
    private static Intent tap(MyProfileActivity a, int i) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        View row = list.getChildAt(i);
        View button = row.findViewById(R.id.itemButton) != null ? row.findViewById(R.id.itemButton) : row.findViewById(R.id.addButton);
        button.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    /** The texts the last dialog shows (the app's alerts). */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Taps the button of the last dialog that reads text. */
    private static void press(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * Collects every TextView whose text equals the given one, in depth-first order.
     */
    private static void find(View v, String text, List<View> out) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void editAddressFillsFromZipCodeLoadsCitiesAndSaves() throws Exception {
        // The farm's CEP and city are registered, so the screen opens on Curitiba.
        signUp("farmer", "{\"name\":\"Fazenda Boa Vista\",\"cep\":\"80010-000\",\"city\":\"Curitiba\",\"district\":\"Centro\"}");
        MyProfileEditFarmerAddressActivity a = Robolectric.buildActivity(MyProfileEditFarmerAddressActivity.class).setup().get();
        AutoCompleteTextView states = a.findViewById(R.id.stateSpinner), cities = a.findViewById(R.id.citySpinner);
        assertTrue(TestSupport.idleUntil(() -> "Curitiba".equals(cities.getText().toString())));

        // Typing a CEP without its hyphen fills in the street and the city, and the field is
        // rewritten as "86010-000".
        field(a, R.id.cepTextInput).setText("86010000");
        assertTrue(TestSupport.idleUntil(() -> "Londrina".equals(cities.getText().toString())));
        assertEquals("Avenida dos Cafezais", field(a, R.id.street).getText().toString());
        assertEquals("86010-000", field(a, R.id.cepTextInput).getText().toString());

        // Typing "Sã" filters the states. Choosing São Paulo then reloads the cities, so Campinas
        // must be offered before it can be chosen.
        states.setText("Sã");
        assertTrue(TestSupport.idleUntil(() -> offers(states, "São Paulo")));
        choose(states, "São Paulo");
        assertTrue(TestSupport.idleUntil(() -> offers(cities, "Campinas")));
        choose(cities, "Campinas");
        field(a, R.id.number).setText("120");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(a::isFinishing));

        // The saved profile takes the street from the CEP lookup and the number, city and state
        // that were typed or chosen.
        Profile p = profile();
        assertEquals("Avenida dos Cafezais", p.getStreet());
        assertEquals("120", p.getNumber());
        assertEquals("Campinas", p.getCity());
        assertEquals("São Paulo", p.getState());

        // A new details screen loads its address from the backend, so the street is polled.
        MyProfileDetailsFarmerActivity details = Robolectric.buildActivity(MyProfileDetailsFarmerActivity.class).setup().get();
        TextView street = details.findViewById(R.id.street), city = details.findViewById(R.id.city);
        assertTrue(TestSupport.idleUntil(() -> "Avenida dos Cafezais".equals(street.getText().toString())));
        assertEquals("Campinas", city.getText().toString());
    }

    @Test
    public void addressIsNotSavedWithoutNumberOrServer() throws Exception {
        // Only the farm's name is given. The state shown comes from the "Paraná" in signUp's body.
        signUp("farmer", "{\"name\":\"Fazenda Boa Vista\"}");
        MyProfileEditFarmerAddressActivity a = Robolectric.buildActivity(MyProfileEditFarmerAddressActivity.class).setup().get();
        AutoCompleteTextView states = a.findViewById(R.id.stateSpinner);
        assertTrue(TestSupport.idleUntil(() -> "Paraná".equals(states.getText().toString())));
        field(a, R.id.cepTextInput).setText("80010000");
        assertTrue(TestSupport.idleUntil(() -> "Rua das Araucárias".equals(field(a, R.id.street).getText().toString())));
        // With no number, saving shows "Numero em branco." and the stored street stays empty.
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(dialogText().contains("Numero em branco."));
        assertEquals("", profile().getStreet());
        // nor while the server is out of reach: the screen says so and stays open
        field(a, R.id.number).setText("120");
        // Once the server is stopped, the same save fails with the connection message, and the
        // screen does not finish.
        server.stop();
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(() -> dialogText().contains("Verifique sua conexão com a internet.")));
        assertFalse(a.isFinishing());
    }

    @Test
    public void editedFarmKeepsItsAddressAndEachCultureAfterScrolling() throws Exception {
        // The place includes the full CURITIBA address, so the screen's city loads as Curitiba.
        signUp("farmer", "{\"name\":\"Fazenda Boa Vista\"," + CURITIBA + "}");
        Farm farm = new Farm();
        farm.setName("Fazenda Boa Vista");
        farm.setPhone("4133330000");
        farm.setEmail("fazenda@exemplo.com");
        farm.setCep("80010-000");
        farm.setStreet("Estrada da Fazenda");
        farm.setNumber("1");
        farm.setDistrict("Rural");
        farm.setCity("Curitiba");
        farm.setState("Paraná");
        farm.setInscription("9012345678");
        // Six cultures, with areas 100, 0, 30, 0, 0 and 0 ha. Only culture 0 gets the fixed id and
        // a true fourth argument.
        double[] areas = {100, 0, 30, 0, 0, 0};
        List<CultureInfo> cultures = new ArrayList<>();
        for (int i = 0; i < areas.length; i++) cultures.add(new CultureInfo("Cultura " + i, areas[i], i == 0 ? "5c582c8e17858915a40752cd" : "c" + i, i == 0));
        farm.setCultureInfo(cultures);
        Intent edit = new Intent(app, MyProfileEditFarmActivity.class).putExtra(MyProfileEditFarmActivity.Companion.getFARM(), farm);
        MyProfileEditFarmActivity a = Robolectric.buildActivity(MyProfileEditFarmActivity.class, edit).setup().get();
        TextView city = a.findViewById(R.id.spinnerCity);
        assertTrue(TestSupport.idleUntil(() -> "Curitiba".equals(city.getText().toString())));

        // a short list scrolled down and up twice: its holders show other rows, each as its own
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // At a height of 150 px only a few rows are on screen at once, so scrolling recycles their
        // holders.
        list.measure(W, View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 150);
        // Four passes of 40 steps of 100 px, going down, up, down, up. Each step checks every
        // visible row.
        for (int k = 0; k < 4; k++) for (int i = 0; i < 40; i++) {
            list.scrollBy(0, k % 2 == 0 ? 100 : -100);
            for (int j = 0; j < list.getChildCount(); j++) {
                int row = list.getChildAdapterPosition(list.getChildAt(j));
                // Position 0 is not a culture row. Culture i sits at position i + 1.
                if (row == 0) continue;
                EditText name = list.getChildAt(j).findViewById(R.id.edtTextCultura1), area = list.getChildAt(j).findViewById(R.id.valueEditText2);
                assertEquals("Cultura " + (row - 1), name.getText().toString());
                // Areas above zero show as whole numbers, others as empty: position 1 shows "100",
                // position 3 shows "30", and the rest show "".
                assertEquals(areas[row - 1] > 0 ? String.valueOf((int) areas[row - 1]) : "", area.getText().toString());
                // The text is red (0xffff0000) only at position 1, culture 0. A recycled holder
                // must not carry the color or text of another row.
                assertEquals(row == 1, name.getCurrentTextColor() == 0xffff0000);
            }
        }

        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(a::isFinishing));
        // The screen returns the edited farm as JSON in its result intent. The street and all six
        // areas come back unchanged.
        Farm saved = new Gson().fromJson(shadowOf(a).getResultIntent().getStringExtra(MyProfileDetailsFarmActivity.Companion.getFARM()), Farm.class);
        assertEquals("Estrada da Fazenda", saved.getStreet());
        for (int i = 0; i < areas.length; i++) assertEquals(areas[i], saved.getCultureInfo().get(i).getHa(), 0);
    }

    /**
     * A full Curitiba address with district "Centro". The profile list shows it as the row "Centro
     * - Curitiba".
     */
    private static final String CURITIBA = "\"cep\":\"80010-000\",\"street\":\"Rua das Araucárias\",\"number\":\"1\","
        + "\"district\":\"Centro\",\"city\":\"Curitiba\",\"state\":\"Paraná\"";

    @Test
    public void profileListsDataByRoleAndOpensEachScreen() throws Exception {
        // Each case lists the role, its place, the label of the add row, and then the screens
        // opened by rows 0, 1 and 2.
        List<String[]> cases = Arrays.asList(
            new String[]{"farmer", "{\"name\":\"Fazenda Boa Vista\"," + CURITIBA + "}", "Adicionar Fazenda",
                MyProfileDetailsFarmerActivity.class.getName(), MyProfileDetailsFarmActivity.class.getName(), MyProfileEditFarmActivity.class.getName()},
            new String[]{"multiplier", "{\"capacity\":1000," + CURITIBA + "}", "Adicionar UBS",
                MyProfileDetailsMultiplierActivity.class.getName(), MyProfileDetailsUBSActivity.class.getName(), MyProfileAddUBSActivity.class.getName()},
            new String[]{"reseller", "{\"sells\":1000," + CURITIBA + "}", "Adicionar Filial",
                MyProfileDetailsResellerActivity.class.getName(), MyProfileRegisterHeadquarterActivity.class.getName(),
                MyProfileRegisterHeadquarterActivity.class.getName()});
        for (String[] c : cases) {
            // Each case signs up a fresh account in the same test, so app and the current user
            // change with every pass.
            signUp(c[0], c[1]);
            MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            // Every role lists three rows: "Comercial", the place as district and city, and the
            // role's add row.
            assertEquals(Arrays.asList("Comercial", "Centro - Curitiba", c[2]), rows(a, 3));
            assertEquals(c[3], screen(tap(a, 0)));
            assertEquals(c[4], screen(tap(a, 1)));
            assertEquals(c[5], screen(tap(a, 2)));
        }
    }

    @Test
    public void companyDataEditedFromTheDetailsIsSaved() throws Exception {
        // Runs once for a multiplier and once for a reseller, each with its own CNPJ.
        for (String[] c : new String[][] {{"multiplier", "11.222.333/0001-81"}, {"reseller", "11.444.777/0001-61"}}) {
            signUp(c[0], "{" + CURITIBA + "}");
            // Sets the company data straight in the backend, with the uid as the token, before any
            // screen loads.
            TestSupport.call(server, "POST", "/Profile/Update", FirebaseAuth.getInstance().getCurrentUser().getUid(),
                "{\"reason\":\"Sementes Sul Ltda\",\"fantasyName\":\"Sementes Sul\",\"cnpj\":\"" + c[1] + "\","
                    + "\"contacts\":[{\"name\":\"Ana\",\"email\":\"\",\"phone\":\"(41) 99999-0000\"}]}");
            // The latest dialog is captured now, so the reseller check waits for a new one.
            Dialog before = ShadowDialog.getLatestDialog();
            Class<? extends android.app.Activity> detailsScreen = c[0].equals("multiplier")
                ? MyProfileDetailsMultiplierActivity.class : MyProfileDetailsResellerActivity.class;
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            rows(profile, 3);
            Intent comercial = tap(profile, 0);
            assertEquals(detailsScreen.getName(), screen(comercial));
            ActivityController<? extends android.app.Activity> details = Robolectric.buildActivity(detailsScreen, comercial).setup();
            details.get().findViewById(R.id.editProfile).performClick();
            Intent open = shadowOf(details.get()).getNextStartedActivity();
            // The edit screen's class is taken from the started intent, since the two roles open
            // different screens.
            Class<? extends android.app.Activity> editScreen = Class.forName(screen(open)).asSubclass(android.app.Activity.class);
            android.app.Activity edit = Robolectric.buildActivity(editScreen, open).setup().get();
            EditText fantasy = field(edit, R.id.fantasyNameTextInput);
            assertTrue(TestSupport.idleUntil(() -> "Sementes Sul".equals(fantasy.getText().toString())));
            // The reseller's screen checks the user's own CNPJ as it loads; the multiplier's takes the stored one as checked.
            if (c[0].equals("reseller"))
                assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && dialogText().contains("CNPJ válido.")));
            fantasy.setText("Sementes do Sul");
            shadowOf(edit).clickMenuItem(R.id.action_save);
            assertTrue(TestSupport.idleUntil(edit::isFinishing));
            // Pausing and resuming the details screen reloads it, and it then shows the saved
            // fantasy name.
            details.pause().resume();
            TextView shown = details.get().findViewById(R.id.fantasyNameTextView);
            assertTrue(TestSupport.idleUntil(() -> "Sementes do Sul".equals(shown.getText().toString())));
            // The reseller case stops here. The multiplier case reopens the edit screen with the
            // same intent.
            if (c[0].equals("reseller")) continue;
            android.app.Activity again = Robolectric.buildActivity(editScreen, open).setup().get();
            assertTrue(TestSupport.idleUntil(() -> "Sementes do Sul".equals(field(again, R.id.fantasyNameTextInput).getText().toString())));
            // This CNPJ differs from the stored one only in its last digit. Saving it shows the
            // refusal, and the screen stays open.
            field(again, R.id.cnpjTextInput).setText("11.222.333/0001-82");
            shadowOf(again).clickMenuItem(R.id.action_save);
            assertTrue(dialogText().contains("CNPJ inválido ou em uso"));
            assertFalse(again.isFinishing());
        }
    }

    @Test
    public void addedBranchShowsInMyProfile() throws Exception {
        signUp("reseller", "{\"sells\":1000," + CURITIBA + "}");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        rows(profile, 3);
        MyProfileRegisterHeadquarterActivity a =
            Robolectric.buildActivity(MyProfileRegisterHeadquarterActivity.class, tap(profile, 2)).setup().get();
        EditText cep = field(a, R.id.CEPTextInput), number = field(a, R.id.numberTextInput);
        // Focus moves from the CEP field to the number field after the CEP is typed, as a user
        // would move between them. The wait for the lookup comes after this.
        cep.requestFocus();
        cep.setText("86010000");
        number.requestFocus();
        AutoCompleteTextView cities = a.findViewById(R.id.citySpinner);
        assertTrue(TestSupport.idleUntil(() -> "Londrina".equals(cities.getText().toString())));
        assertEquals("Avenida dos Cafezais", field(a, R.id.addressTextInput).getText().toString());
        number.setText("200");
        ((EditText) a.findViewById(R.id.monsoyEditText)).setText("100");
        ((EditText) a.findViewById(R.id.sellsTextInput)).setText("5000");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(a::isFinishing));

        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The new branch adds the row "Centro - Londrina" before the add row, making four rows.
        assertEquals(Arrays.asList("Comercial", "Centro - Curitiba", "Centro - Londrina", "Adicionar Filial"), rows(again, 4));
        AtomicReference<ReturnHeadquarter> saved = new AtomicReference<>();
        // Page 1 of size 100. Index 0 is the headquarter from signUp, and index 1 is the new
        // branch with sells 5000.
        API.HeadquarterGetByUserId(app, FirebaseAuth.getInstance().getCurrentUser().getUid(), "1", "100", saved::set, e -> { });
        assertTrue(TestSupport.idleUntil(() -> saved.get() != null));
        assertEquals(5000, saved.get().getData().get(1).getSells(), 0);
    }

    @Test
    public void branchIsNotSavedUntilSoyBrandsMakeAHundred() throws Exception {
        signUp("reseller", "{\"sells\":1000," + CURITIBA + "}");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        rows(profile, 3);
        MyProfileRegisterHeadquarterActivity a =
            Robolectric.buildActivity(MyProfileRegisterHeadquarterActivity.class, tap(profile, 1)).setup().get();
        ((EditText) a.findViewById(R.id.monsoyEditText)).setText("60");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(dialogText().contains("Favor preencha as bandeiras de Soja até completar 100%"));
        assertFalse(a.isFinishing());
    }

    /** My profile of a new farmer, logged in as the login screen leaves the app. */
    private MyProfileActivity farmersProfile() throws Exception {
        signUp("farmer", "{\"name\":\"Fazenda Boa Vista\"," + CURITIBA + "}");
        Auth auth = new Auth();
        auth.setRole("farmer");
        new PrefManager(app).createLoginSession(auth);
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        rows(a, 3);
        return a;
    }

    @Test
    public void logOutFromMyProfile() throws Exception {
        MyProfileActivity a = farmersProfile();
        shadowOf(a).clickMenuItem(R.id.action_exit);
        // The exit menu asks for confirmation, and only "OK" goes on with the log-out.
        press("OK");
        assertTrue(TestSupport.idleUntil(a::isFinishing));
        // The user is signed out in Firebase, and the session is gone.
        assertTrue(TestSupport.idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser().getEmail() == null));
        assertFalse(new PrefManager(app).checkLogin());
    }

    @Test
    public void aLogOutTheServerMissesSaysSoAndKeepsTheLogin() throws Exception {
        MyProfileActivity a = farmersProfile();
        // With the server stopped, the screen still finishes. The toast reports the connection
        // problem, and the session is kept.
        server.stop();
        shadowOf(a).clickMenuItem(R.id.action_exit);
        press("OK");
        assertTrue(TestSupport.idleUntil(a::isFinishing));
        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(new PrefManager(app).checkLogin());
    }

    @Test
    public void addedUbsShowsInMyProfile() throws Exception {
        signUp("multiplier", "{\"capacity\":1000," + CURITIBA + "}");
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        rows(profile, 3);
        MyProfileAddUBSActivity a = Robolectric.buildActivity(MyProfileAddUBSActivity.class, tap(profile, 2)).setup().get();
        field(a, R.id.CEPTextInput).setText("86010000");
        AutoCompleteTextView cities = a.findViewById(R.id.citySpinner);
        RecyclerView sold = a.findViewById(R.id.recyclerSojaComercializada1);
        // The CEP lookup fills Londrina. The list of sold soy must have its 5 rows before row 4 is
        // filled.
        assertTrue(TestSupport.idleUntil(() -> "Londrina".equals(cities.getText().toString()) && sold.getAdapter().getItemCount() == 5));
        field(a, R.id.numberTextInput).setText("7");
        ((EditText) a.findViewById(R.id.edtAnualCapacity1)).setText("5000");
        field(a, R.id.comercialTeamTextInput).setText("3");
        field(a, R.id.marketingTeamTextInput).setText("2");
        ((EditText) a.findViewById(R.id.monsoyTextEdit)).setText("100");
        // Laying the whole screen out gives the state and seed-treatment options views, so they
        // can be tapped.
        View screen = laidOut(a);
        withText(screen, "PR").performClick();
        withText(screen, "Bayer").performClick();
        ((EditText) sold.getChildAt(4).findViewById(R.id.edtSacas)).setText("1200");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(a::isFinishing));

        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The new UBS appears as "Centro - Londrina" before the add row.
        assertEquals(Arrays.asList("Comercial", "Centro - Curitiba", "Centro - Londrina", "Adicionar UBS"), rows(again, 4));
        AtomicReference<ReturnUbs> saved = new AtomicReference<>();
        API.UBSGetByUserId(app, FirebaseAuth.getInstance().getCurrentUser().getUid(), "1", "100", saved::set, e -> { });
        assertTrue(TestSupport.idleUntil(() -> saved.get() != null));
        // Index 0 is the UBS from signUp, and index 1 is the one just added.
        Ubs ubs = saved.get().getData().get(1);
        assertEquals(Arrays.asList("PR"), ubs.getStatesOfCommercialActivity());
        assertEquals(Integer.valueOf(5000), ubs.getCapacity());
        // The tapped seed-treatment option is stored in lower case.
        assertEquals(Arrays.asList("bayer"), ubs.getSeedTreatment());
    }
}
