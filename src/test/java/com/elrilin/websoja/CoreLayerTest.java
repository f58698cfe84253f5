/*
 * Checks the app's non-screen layer under Robolectric: BaseActivity's document and number helpers,
 * what PrefManager keeps in storage, the input masks and money watcher, the text helpers,
 * parceling of the Filter and Advertisement models, and one API call answered by a local HTTP
 * server. Each test builds its own BaseActivity through activity(), so no test reuses another's
 * activity. The request test points the static API.URL at its own server before calling, and pumps
 * the main looper until Volley's listeners run.
 */
package com.elrilin.websoja;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.widget.EditText;

import com.android.volley.Response;
import com.elrilin.websoja.activities.BaseActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.models.Advertisement;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.models.Filter;
import com.elrilin.websoja.models.ReturnProfile;
import com.elrilin.websoja.ui.MaskUtil;
import com.elrilin.websoja.ui.MoneyTextWatcher;
import com.elrilin.websoja.ui.PrefManager;
import com.elrilin.websoja.utilities.ExtensionsKt;
import com.elrilin.websoja.utilities.MegaTimeUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

    /**
     * setup() drives create, start, resume and visible, so the activity's views and context are
     * ready; a new one per call keeps tests apart.
     */
    private static BaseActivity activity() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void cnpjCheckDigitsLengthAndRepeats() {
        BaseActivity a = activity();
        // The standard CNPJ rule gives 81 for the twelve digits 112223330001: the first weighted
        // sum is 102, which leaves 3 mod 11, so the digit is 11 - 3 = 8; the second sum is 120,
        // which leaves 10, giving 1. The next two lines change one check digit each and must fail.
        assertTrue(a.isCNPJ("11.222.333/0001-81"));
        assertFalse(a.isCNPJ("11.222.333/0001-82"));
        assertFalse(a.isCNPJ("11.222.333/0001-71"));
        // Thirteen digits with no mask, one short of a CNPJ, so this fails on length alone.
        assertFalse(a.isCNPJ("1122233300018"));
        // For all zeros every weighted sum is 0 and both check digits come out 0, so only a rule
        // against repeated digits can refuse this one.
        assertFalse(a.isCNPJ("00.000.000/0000-00"));
    }

    @Test
    public void moneyAndNumberFormats() {
        BaseActivity a = activity();
        // The expected text uses a dot between thousands, a comma before the decimals and a single
        // decimal digit for 1234.5, while milhar below groups with a comma.
        assertEquals("R$ 1.234,5", a.money(1234.5));
        assertEquals("12345678000195", a.unmask("12.345.678/0001-95"));
        // Only two decimals of 3.14159 remain; this input cannot tell rounding from cutting, since
        // both give 3.14.
        assertEquals("3.14", a.formatDecimal("3.14159"));
        assertEquals("1,234", a.milhar(1234));
    }

    @Test
    public void prefManagerKeepsTokenAndSession() {
        BaseActivity a = activity();
        PrefManager pref = new PrefManager(a);
        // The static getTokenFromStorage sees the token set through the instance, and after
        // clearToken a new PrefManager reads an empty string, not null.
        pref.setToken("abc");
        assertEquals("abc", BaseActivity.getTokenFromStorage(a));
        a.clearToken(a);
        assertEquals("", new PrefManager(a).getToken());

        // No session yet. After createLoginSession stores the Auth, fresh PrefManager instances
        // see the login and its role, so the session lives in storage, not in the instance.
        assertFalse(pref.checkLogin());
        Auth auth = new Auth();
        auth.setRole("farmer");
        pref.createLoginSession(auth);
        assertTrue(new PrefManager(a).checkLogin());
        assertEquals("farmer", new PrefManager(a).getAuth().getRole());
        pref.logoutUser();
        assertFalse(pref.checkLogin());
    }

    @Test
    public void masksFollowTheTypedDigits() {
        BaseActivity a = activity();
        EditText cep = new EditText(a);
        // The pattern puts a hyphen after five digits: 80010000 becomes 80010-000.
        cep.addTextChangedListener(MaskUtil.insert("#####-###", cep));
        cep.setText("80010000");
        assertEquals("80010-000", cep.getText().toString());

        EditText phone = new EditText(a);
        phone.addTextChangedListener(MaskUtil.insertPhoneMask(phone));
        // Eleven digits take the 5-4 form, ten digits the 4-4 form; the same field reshapes when
        // its text is replaced by a shorter number.
        phone.setText("41999998888");
        assertEquals("(41) 99999-8888", phone.getText().toString());
        phone.setText("4133334444");
        assertEquals("(41) 3333-4444", phone.getText().toString());

        // addMaskThousands builds a pattern for 1500000 that addMask then applies, giving a dot
        // every three digits from the right.
        assertEquals("1.500.000", MaskUtil.addMask("1500000", MaskUtil.addMaskThousands("1500000")));

        EditText value = new EditText(a);
        value.addTextChangedListener(new MoneyTextWatcher(value));
        // The watcher shows a currency prefix, and unmask of the shown text gives back the four
        // digits typed.
        value.setText("1234");
        assertEquals("1234", MaskUtil.unmask(value.getText().toString()));
        assertTrue(value.getText().toString().startsWith("R$"));
    }

    @Test
    public void textRules() {
        assertTrue(ExtensionsKt.isValidEmail("joao@exemplo.com.br"));
        assertFalse(ExtensionsKt.isValidEmail(""));
        // A dot is accepted as decimal separator and a comma is not.
        assertTrue(ExtensionsKt.isAValidNumber("12.5"));
        assertFalse(ExtensionsKt.isAValidNumber("12,5"));
        assertTrue(ExtensionsKt.hasNonSpaceText(" a "));
        assertTrue(ExtensionsKt.isBlank("   "));
        // The count in the phrase is kept and only the words are turned into Portuguese.
        assertEquals("3 dias atrás", MegaTimeUtils.Companion.formatToPTBR("3 days ago", activity()));
        assertEquals("2 horas atrás", MegaTimeUtils.Companion.formatToPTBR("2 hours ago", activity()));
    }

    @Test
    public void modelsSurviveAParcel() {
        Filter filter = new Filter();
        filter.setGeneticName("Brasmax");
        filter.setPriceMax(120.5);
        filter.setUf("PR");
        Parcel p = Parcel.obtain();
        filter.writeToParcel(p, 0);
        // writeToParcel leaves the position at the end of the data, so without this rewind
        // createFromParcel would read nothing.
        p.setDataPosition(0);
        assertEquals(filter, Filter.CREATOR.createFromParcel(p));

        Advertisement ad = new Advertisement();
        ad.setVarietyName("BMX Zeus");
        ad.setPrice(210.0);
        Parcel q = Parcel.obtain();
        // writeParcelable stores the class name too, so reading back needs a class loader that can
        // find Advertisement.
        q.writeParcelable(ad, 0);
        q.setDataPosition(0);
        Advertisement back = q.readParcelable(Advertisement.class.getClassLoader());
        assertEquals(ad, back);
        // An ad with fields set must not give the same JSON as an empty one, so the set fields
        // reach gson().
        assertNotEquals(ad.gson(), new Advertisement().gson());
    }

    @Test
    public void requestSendsTheTokenAndParsesTheAnswer() throws Exception {
        // Set on the server's handler thread and read on the test thread.
        AtomicReference<String> authorization = new AtomicReference<>();
        // Port 0 lets the system choose a free loopback port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/Profile/Detail", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            // Only the token tok-1 is known and gets 200 with a data object; any other value, or
            // no header, gets 400 with an error message.
            boolean known = "tok-1".equals(authorization.get());
            byte[] body = (known
                    ? "{\"data\":{\"fullName\":\"Ana\",\"role\":\"farmer\"},\"erro\":false,\"message\":\"ok\"}"
                    : "{\"erro\":true,\"message\":\"Usuário não encontrado\"}").getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length must be the byte count of the UTF-8 body, which is longer than the string
            // when it holds accented letters.
            exchange.sendResponseHeaders(known ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            API.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1";
            BaseActivity a = activity();
            AtomicReference<ReturnProfile> answer = new AtomicReference<>();
            // Volley answers on the main looper, so idleUntil must pump it or the listener never
            // runs.
            API.ProfileDetails("tok-1", a, (Response.Listener<ReturnProfile>) answer::set, error -> { });
            TestSupport.idleUntil(() -> answer.get() != null);
            assertEquals("tok-1", authorization.get());
            assertEquals("Ana", answer.get().getData().getFullName());

            AtomicReference<String> error = new AtomicReference<>();
            // answer already holds the first reply, so the wait is on error, whose message is
            // expected to be the message field of the 400 body.
            API.ProfileDetails("other", a, (Response.Listener<ReturnProfile>) answer::set, e -> error.set(e.getMessage()));
            TestSupport.idleUntil(() -> error.get() != null);
            assertEquals("Usuário não encontrado", error.get());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
