package com.elrilin.websoja.adsnew;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.elrilin.websoja.R;
import com.elrilin.websoja.myads.AdsTestSupport;
import com.elrilin.websoja.myads.MyAdsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AdsNewTest {
    /**
     * A step that may throw checked exceptions, which Consumer cannot, so lambdas can call
     * idleUntil and the other helpers.
     */
    interface Step<T> {
        void run(T t) throws Exception;
    }

    private BackendServer server;
    private String token;
    /**
     * The activity under test, NewAdActivity or EditAdActivity, set by each test before any row
     * helper runs.
     */
    private Activity ad;

    @Before
    public void setUp() throws Exception {
        server = AdsTestSupport.startBackend();
        token = AdsTestSupport.signUp(server, "multiplier");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps row i of the ad's item list (laid out whole on this tall screen). */
    private IntentForResult tapRow(int i) throws Exception {
        RecyclerView rows = ad.findViewById(R.id.recyclerView);
        // Rows fill in after the activity starts, so the tap waits for row i to exist.
        assertTrue(idleUntil(() -> rows.getChildCount() > i));
        rows.getChildAt(i).performClick();
        // Null when the tap started no activity, as when a row is not yet allowed or opens a
        // sheet.
        return shadowOf(ad).getNextStartedActivityForResult();
    }

    private static View item(RecyclerView list, int i) throws Exception {
        // Child i stands for position i only because the tall screen lays the whole list out.
        assertTrue(idleUntil(() -> list.getChildCount() > i));
        return list.getChildAt(i);
    }

    /** Opens row's item screen, lets use act on it, then hands its answer back to the ad. */
    private void screen(int row, Step<AdsItemListActivity> use) throws Exception {
        IntentForResult started = tapRow(row);
        // The item screen is built from the exact intent the ad started, so it sees the same
        // extras.
        AdsItemListActivity list = Robolectric.buildActivity(AdsItemListActivity.class, started.intent).setup().get();
        use.run(list);
        // Waits until the step makes the screen finish, by which time its result code and data are
        // set.
        assertTrue(idleUntil(list::isFinishing));
        // Passing the original intent back lets the ad match the result to the request it made.
        shadowOf(ad).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private void pick(int row, int i) throws Exception {
        // A plain choice: tapping item i returns it at once.
        screen(row, l -> item(l.findViewById(R.id.list), i).performClick());
    }

    private void form(int row, Step<View> fill) throws Exception {
        screen(row, l -> {
            // A form item: fill the first child, then the OK menu action saves it and closes the
            // screen.
            fill.run(item(l.findViewById(R.id.list), 0));
            shadowOf(l).clickMenuItem(R.id.action_ok);
        });
    }

    /** Picks item i of the bottom sheet that row opens, then saves the sheet. */
    private void sheet(int row, int i) throws Exception {
        // A sheet row starts no activity, so the returned value is not used.
        tapRow(row);
        // Idling lets the fragment transaction that shows the sheet, tagged dialog, complete
        // before it is looked up.
        AdsTestSupport.idle();
        // The cast means sheet works only on NewAdActivity, which is why the edit test uses only
        // form.
        View view = ((AdsItemListDialogFragment) ((NewAdActivity) ad).getSupportFragmentManager().findFragmentByTag("dialog")).requireView();
        item(view.findViewById(R.id.list), i).performClick();
        view.findViewById(R.id.saveButton).performClick();
        // Idling again lets the saved choice reach the ad before the next row is tapped.
        AdsTestSupport.idle();
    }

    /** Adds a photo as the user does: the add tile, "Galeria", the picked image, the crop. */
    static void addPhoto(Activity ad) throws Exception {
        RecyclerView photos = ad.findViewById(R.id.photos);
        // Position 0 of the photo list is the add tile.
        item(photos, 0).performClick();
        // The positive button of the chooser dialog is the gallery choice.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        IntentForResult gallery = shadowOf(ad).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File image = new File(ad.getCacheDir(), "lavoura.png");
        // A 400 by 300 PNG written to the cache dir is returned below as the gallery's pick.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(ad).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // After the pick the ad starts the cropper for result; it is run here and its result
        // passed back.
        IntentForResult crop = shadowOf(ad).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(ad).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Two items means the add tile plus the new photo.
        assertTrue(idleUntil(() -> photos.getAdapter().getItemCount() == 2));
    }

    private JsonArray myAds() throws Exception {
        return AdsTestSupport.call(server, "GET", "/Anuncio/GetAllMy/1/100", token, null).getAsJsonArray("data");
    }

    @Test
    public void createAnAdWithEveryItemAndAPhoto() throws Exception {
        ad = Robolectric.buildActivity(NewAdActivity.class).setup().get();
        pick(0, 0);                                     // genetic: Genética Aurora
        pick(1, 0);                                     // variety AUR 5910 RR, which brings technology RR
        pick(2, 1);                                     // class C1
        // No step touches row 8; the quantity typed here is stored as 1000.0.
        form(3, v -> ((EditText) v.findViewById(R.id.qtdEditText)).setText("1000"));
        form(4, v -> v.findViewById(R.id.cifTextView).performClick());
        pick(5, 0);                                     // UF PR
        form(6, v -> v.findViewById(R.id.cashTextView).performClick());
        pick(7, 1);                                     // PMS 160 g
        sheet(9, 10);                                   // germination 90%
        form(10, v -> {
            ((EditText) v.findViewById(R.id.value)).setText("14500");
            v.findViewById(R.id.more5).performClick();  // + R$ 5 on the formatted price
        });
        form(11, v -> v.findViewById(R.id.check1).performClick());
        sheet(12, 3);                                   // this season's harvest
        sheet(13, 3);                                   // sieve 5,5 - 5,9
        sheet(14, 0);                                   // 40 kg
        screen(15, l -> {
            item(l.findViewById(R.id.list), 0).performClick();
            shadowOf(l).clickMenuItem(R.id.action_ok);
        });
        sheet(16, 1);                                   // maturation group 6.1 a 6.5
        sheet(17, 1);                                   // resistance: ferrugem asiática
        pick(18, 0);                                    // ad type: pré-pago, its fee fetched
        addPhoto(ad);

        ad.findViewById(R.id.bt_validate).performClick();
        assertTrue(idleUntil(() -> AdsTestSupport.dialogText().contains("Anúncio salvo! Ele será publicado após o pagamento.")));

        JsonArray ads = myAds();
        assertEquals(1, ads.size());
        JsonObject saved = ads.get(0).getAsJsonObject();
        StringBuilder items = new StringBuilder();
        for (String k : new String[] {"geneticName", "varietyName", "technologyName", "className", "delivery", "uf",
                "paymentConditions", "sieve", "commercialUnit", "maturationId"}) items.append(saved.get(k).getAsString()).append('|');
        // The fields are joined with | so one assertion compares all; cif and Á vista come from
        // the forms of rows 4 and 6, mt-61 from the maturation sheet.
        assertEquals("Genética Aurora|AUR 5910 RR|RR|C1|cif|PR|Á vista|5,5 - 5,9|40 kg|mt-61|", items.toString());
        // No step above picks a micro-region, yet the stored ad is expected to hold this one.
        assertEquals("mr-curitiba", saved.get("microRegionId").getAsString());
        assertEquals(1000.0, saved.get("quantity").getAsDouble(), 0);
        assertEquals("160 g", saved.getAsJsonObject("pms").get("pmsValue").getAsString());
        assertEquals(90, saved.get("germination").getAsInt());
        assertEquals(150.0, saved.get("price").getAsDouble(), 0);
        assertEquals("Acompanhamento agronômico", saved.getAsJsonArray("agronomistTrackingService").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("zn-pr-1", saved.getAsJsonArray("agriculturalZonings").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("rs-ferrugem", saved.getAsJsonArray("typesOfResistances").get(0).getAsJsonObject().get("id").getAsString());
        // Type 0 matches item 0 picked on row 18.
        assertEquals(0, saved.get("typePaymentAdvertisement").getAsInt());
        String photo = saved.getAsJsonArray("photo").get(0).getAsString();
        assertTrue(photo.startsWith(server.url() + "/File/"));
        assertEquals(200, ((HttpURLConnection) new URL(photo).openConnection()).getResponseCode());

        MyAdsActivity mine = Robolectric.buildActivity(MyAdsActivity.class).setup().get();
        TextView title = item(mine.findViewById(R.id.recyclerView), 0).findViewById(R.id.title);
        // The my-ads row titles the ad with genetic, variety and class joined by spaces.
        assertEquals("Genética Aurora AUR 5910 RR C1", title.getText().toString());
    }

    @Test
    public void editAnAdFromMyAds() throws Exception {
        // saveAd returns the stored object; its id makes the next save overwrite that same ad.
        String id = AdsTestSupport.saveAd(server, token, 0).get("id").getAsString();
        // Made without the optional agronomic service, which the edit screen then adds.
        AdsTestSupport.call(server, "POST", "/Anuncio/Save", token,
                "{\"id\":\"" + id + "\",\"typePaymentAdvertisement\":0,\"agronomistTrackingService\":[]}");
        // The controller is kept so the list can be paused and resumed after the edit.
        ActivityController<MyAdsActivity> mine = Robolectric.buildActivity(MyAdsActivity.class).setup();
        RecyclerView list = mine.get().findViewById(R.id.recyclerView);
        // The row's action button opens a menu, and the Editar anúncio choice starts
        // EditAdActivity.
        item(list, 0).findViewById(R.id.bt_action).performClick();
        AdsTestSupport.choose("Editar anúncio");
        Intent edit = shadowOf(mine.get()).getNextStartedActivity();
        ad = Robolectric.buildActivity(EditAdActivity.class, edit).setup().get();
        // In the edit screen price is row 9 and the service row 10, one less than in the new-ad
        // screen; 18000 typed becomes 180.0.
        form(9, v -> ((EditText) v.findViewById(R.id.value)).setText("18000"));
        form(10, v -> v.findViewById(R.id.check1).performClick());
        ad.findViewById(R.id.bt_validate).performClick();
        // A saved edit finishes the screen instead of showing a dialog.
        assertTrue(idleUntil(ad::isFinishing));

        JsonObject stored = AdsTestSupport.call(server, "GET", "/Anuncio/Details/" + id, token, null).getAsJsonObject("data");
        assertEquals(180.0, stored.get("price").getAsDouble(), 0);
        assertEquals("Acompanhamento agronômico", stored.getAsJsonArray("agronomistTrackingService").get(0).getAsJsonObject().get("name").getAsString());
        // After pause and resume the list is expected to show the edited price as 180,00.
        mine.pause().resume();
        assertTrue(idleUntil(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.price)).getText().toString().contains("180,00")));
    }

    @Test
    public void savingWithARequiredItemMissingIsRefused() throws Exception {
        ad = Robolectric.buildActivity(NewAdActivity.class).setup().get();
        // Only the PMS row is set; the refusal the test expects names payment conditions.
        pick(7, 1);                                     // PMS chosen, payment conditions not
        ad.findViewById(R.id.bt_validate).performClick();
        AdsTestSupport.idle();
        assertTrue(AdsTestSupport.dialogText().contains("Condições de pagamento em branco."));
        assertEquals(0, myAds().size());
    }

    @Test
    public void aVarietyNeedsAGeneticFirst() throws Exception {
        ad = Robolectric.buildActivity(NewAdActivity.class).setup().get();
        // With no genetic chosen the variety row starts nothing and a dialog asks for the genetic.
        assertEquals(null, tapRow(1));
        assertTrue(AdsTestSupport.dialogText().contains("Favor selecionar Genética (obtentora)"));
    }
}
