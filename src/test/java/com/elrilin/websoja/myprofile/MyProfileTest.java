package com.elrilin.websoja.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.elrilin.websoja.models.Profile;
import com.elrilin.websoja.models.ReturnProfile;
import com.elrilin.websoja.myprofile.edit.MyProfileEditFarmerAddressActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** My profile: lists by role, edit screens, add a branch, log out; against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private BackendServer server;
    private BaseActivity app;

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
        String email = UUID.randomUUID() + "@exemplo.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1");
        app = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestSupport.idleUntil(() -> !app.getToken().isEmpty());
        String key = role.equals("farmer") ? "farm" : role.equals("multiplier") ? "ubs" : "headquarter";
        String body = "{\"fullName\":\"Teste\",\"email\":\"" + email + "\",\"cpf\":\"\",\"cnpj\":\"\",\"mobile\":\"41999990000\","
            + "\"phone\":\"4133330000\",\"liveInTheFarm\":false,\"liveInTheUBS\":false,\"state\":\"Paraná\",\"city\":\"Curitiba\","
            + "\"contacts\":[],\"" + key + "\":" + place + "}";
        AtomicReference<Object> answer = new AtomicReference<>();
        Response.Listener<com.elrilin.websoja.api.ReturnMega> ok = answer::set;
        Response.ErrorListener err = answer::set;
        if (role.equals("farmer")) API.ProfileRegisterFarmer(app, body, ok, err);
        else if (role.equals("multiplier")) API.ProfileRegisterMultiplier(app, body, ok, err);
        else API.ProfileRegisterReseller(app, body, ok, err);
        assertTrue(TestSupport.idleUntil(() -> answer.get() != null));
    }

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

    private static boolean offers(AutoCompleteTextView view, String name) {
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(name)) return true;
        }
        return false;
    }

    /** The texts the last dialog shows (the app's alerts). */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void editAddressFillsFromZipCodeLoadsCitiesAndSaves() throws Exception {
        signUp("farmer", "{\"name\":\"Fazenda Boa Vista\",\"cep\":\"80010-000\",\"city\":\"Curitiba\",\"district\":\"Centro\"}");
        MyProfileEditFarmerAddressActivity a = Robolectric.buildActivity(MyProfileEditFarmerAddressActivity.class).setup().get();
        AutoCompleteTextView states = a.findViewById(R.id.stateSpinner), cities = a.findViewById(R.id.citySpinner);
        assertTrue(TestSupport.idleUntil(() -> "Curitiba".equals(cities.getText().toString())));

        field(a, R.id.cepTextInput).setText("86010000");
        assertTrue(TestSupport.idleUntil(() -> "Londrina".equals(cities.getText().toString())));
        assertEquals("Avenida dos Cafezais", field(a, R.id.street).getText().toString());
        assertEquals("86010-000", field(a, R.id.cepTextInput).getText().toString());

        states.setText("Sã");
        assertTrue(TestSupport.idleUntil(() -> offers(states, "São Paulo")));
        choose(states, "São Paulo");
        assertTrue(TestSupport.idleUntil(() -> offers(cities, "Campinas")));
        choose(cities, "Campinas");
        field(a, R.id.number).setText("120");
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(TestSupport.idleUntil(a::isFinishing));

        Profile p = profile();
        assertEquals("Avenida dos Cafezais", p.getStreet());
        assertEquals("120", p.getNumber());
        assertEquals("Campinas", p.getCity());
        assertEquals("São Paulo", p.getState());
    }

    @Test
    public void addressIsNotSavedWithoutNumber() throws Exception {
        signUp("farmer", "{\"name\":\"Fazenda Boa Vista\"}");
        MyProfileEditFarmerAddressActivity a = Robolectric.buildActivity(MyProfileEditFarmerAddressActivity.class).setup().get();
        AutoCompleteTextView states = a.findViewById(R.id.stateSpinner);
        assertTrue(TestSupport.idleUntil(() -> "Paraná".equals(states.getText().toString())));
        field(a, R.id.cepTextInput).setText("80010000");
        assertTrue(TestSupport.idleUntil(() -> "Rua das Araucárias".equals(field(a, R.id.street).getText().toString())));
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertTrue(dialogText().contains("Numero em branco."));
        assertEquals("", profile().getStreet());
    }
}
