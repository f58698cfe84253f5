/*
 * Runs under Robolectric and sends requests through API's own methods to a BackendServer that
 * @Before starts with 0 as its port, pointing API.URL at it. call sends one request and waits with
 * TestSupport.idleUntil until either listener fires. It returns the response, or null when the
 * error listener fired, and in that case leaves the error's message in lastError. Accounts are
 * made in FirebaseAuth and become the app's current user through use(). The tests cover listing
 * and filtering ads, the states of a proposal, refusal when there is no profile, and the status of
 * a paid ad.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.elrilin.websoja.TestSupport;
import com.elrilin.websoja.activities.BaseActivity;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.api.ReturnMega;
import com.elrilin.websoja.models.Filter;
import com.elrilin.websoja.models.ReturnAdvertisement;
import com.elrilin.websoja.models.ReturnAdvertisementSingle;
import com.elrilin.websoja.models.ReturnBoleto;
import com.elrilin.websoja.models.ReturnMessage;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The backend stand-in as the app reaches it: through API's own calls. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    private BackendServer server;
    private BaseActivity app;

    @Before
    public void start() {
        // A new server for each test, stopped in stop(), so one test's payments and paidAds are
        // not seen by the next.
        server = BackendServer.start(0);
        API.URL = server.url();
        app = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs a new account in and registers it as a farmer or a multiplier; its token becomes the app's. */
    private String signUp(String role) throws Exception {
        // A random address makes every sign-up a new account, so tests never collide on an
        // existing e-mail.
        String email = UUID.randomUUID() + "@exemplo.com";
        // getResult is read straight from the task, so the created user is expected to be ready
        // when it returns.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1").getResult().getUser().getUid();
        // The token is set before registering, so the register request runs as the new user, who
        // also stays current after signUp returns.
        use(uid);
        String body = "{\"fullName\":\"Teste\",\"email\":\"" + email + "\",\"state\":\"PR\"}";
        ReturnMega r = call((ok, err) -> {
            if (role.equals("farmer")) API.ProfileRegisterFarmer(app, body, ok, err);
            else API.ProfileRegisterMultiplier(app, body, ok, err);
        });
        // getErro of false is how the backend reports that the registration succeeded.
        assertEquals(Boolean.FALSE, r.getErro());
        return uid;
    }

    private void use(String uid) {
        // Builds a token of the form "idtoken." plus the uid; calling use with another uid
        // switches the acting user, as the proposal test does for the seller.
        new PrefManager(app).setToken("idtoken." + uid);
    }

    private interface Request<T> {
        void send(Response.Listener<T> ok, Response.ErrorListener err);
    }

    /**
     * Cleared at the start of each call and read by tests after a call returns null.
     */
    private final AtomicReference<String> lastError = new AtomicReference<>();

    private <T> T call(Request<T> request) throws Exception {
        AtomicReference<T> answer = new AtomicReference<>();
        lastError.set(null);
        // The success listener stores the response; the error listener keeps only the error's
        // message.
        request.send(answer::set, e -> lastError.set(e.getMessage()));
        TestSupport.idleUntil(() -> answer.get() != null || lastError.get() != null);
        return answer.get();
    }

    private String saveAd(String json) throws Exception {
        ReturnAdvertisementSingle saved = call((ok, err) -> API.AdvertisementSave(app, json, ok, err));
        // Returns the id the server gave the saved ad, used by later calls on that ad.
        return saved.getData().getId();
    }

    @Test
    public void savedAdIsListedAndFoundBySearch() throws Exception {
        signUp("multiplier");
        String id = saveAd("{\"typePaymentAdvertisement\":2,\"varietyId\":\"v1\",\"varietyName\":\"Zeus\",\"uf\":\"PR\",\"price\":150,\"quantity\":40}");

        ReturnAdvertisement mine = call((ok, err) -> API.AdvertisementGetAllMy(app.getToken(), app, "1", "100", ok, err));
        // The new account has saved only this ad, so it is the first one listed.
        assertEquals(id, mine.getData().get(0).getId());

        Filter filter = new Filter();
        filter.setUf("PR");
        // Found by state: "PR" matches the saved ad; the same Filter is reused with "SP", which
        // matches none.
        ReturnAdvertisement found = call((ok, err) -> API.FiltersUseFilter(app, filter.gson(), ok, err));
        assertEquals(1, found.getData().size());
        filter.setUf("SP");
        ReturnAdvertisement none = call((ok, err) -> API.FiltersUseFilter(app, filter.gson(), ok, err));
        assertTrue(none.getData().isEmpty());
    }

    @Test
    public void proposalMovesThroughItsStates() throws Exception {
        String seller = signUp("multiplier");
        String adId = saveAd("{\"typePaymentAdvertisement\":2,\"varietyId\":\"v1\",\"uf\":\"PR\",\"price\":150,\"quantity\":40}");
        // Registering the farmer makes the farmer the current user, so the proposal is sent as the
        // buyer.
        signUp("farmer");
        this.<ReturnMega>call((ok, err) -> API.MessageSendProposal(app,
                "{\"adId\":\"" + adId + "\",\"proposedPrice\":140,\"proposedQuantity\":10}", ok, err));

        // Back to the seller, whose inbox receives the proposal.
        use(seller);
        ReturnMessage inbox = call((ok, err) -> API.MessageGet(app.getToken(), app, "1", "100", ok, err));
        String messageId = inbox.getData().get(0).getId();
        // A new proposal starts at status 0 and, after MessageFinishProposal, is read back with
        // status 3.
        assertEquals(Integer.valueOf(0), inbox.getData().get(0).getStatus());
        this.<ReturnMega>call((ok, err) -> API.MessageFinishProposal(app, messageId, ok, err));
        inbox = call((ok, err) -> API.MessageGet(app.getToken(), app, "1", "100", ok, err));
        assertEquals(Integer.valueOf(3), inbox.getData().get(0).getStatus());

        // Cancelling a concluded negotiation reaches the error listener, so the answer is null and
        // lastError holds the server's message.
        ReturnMega again = call((ok, err) -> API.MessageCancel(app, messageId, ok, err));
        assertEquals(null, again);
        assertEquals("Esta negociação já foi concluída.", lastError.get());
    }

    @Test
    public void callsNeedingAProfileAreRefusedToOthers() throws Exception {
        // An anonymous account has a uid but no registered profile, so the save is refused with
        // BackendServer.LOGIN as the message.
        String anonymous = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        use(anonymous);
        ReturnAdvertisementSingle saved = call((ok, err) -> API.AdvertisementSave(app, "{\"typePaymentAdvertisement\":2}", ok, err));
        assertEquals(null, saved);
        assertEquals(BackendServer.LOGIN, lastError.get());
    }

    @Test
    public void paymentIsRecordedAndAnswersUnpaid() throws Exception {
        signUp("multiplier");
        String adId = saveAd("{\"typePaymentAdvertisement\":0,\"measure\":\"KG\",\"uf\":\"PR\",\"price\":150,\"quantity\":40}");
        // A bank-slip payment for the ad is recorded once on the server and returns its data, but
        // the ad still reads status 0.
        ReturnBoleto boleto = call((ok, err) -> API.AdvertisementPayment(app, "{\"adId\":\"" + adId + "\",\"isBankSlip\":true}", ok, err));
        assertNotNull(boleto.getData());
        assertEquals(1, server.payments.size());
        ReturnAdvertisementSingle ad = call((ok, err) -> API.AdvertisementDetails(app, adId, ok, err));
        assertEquals(0, ad.getData().getStatus());

        // Once the server lists the ad as paid, its details read status 1.
        server.paidAds.add(adId);
        ad = call((ok, err) -> API.AdvertisementDetails(app, adId, ok, err));
        assertEquals(1, ad.getData().getStatus());
    }
}
