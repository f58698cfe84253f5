/*
 * Checks the survey flow for one signed-in account. The survey list shows only the surveys for the
 * account's role, and opening one builds a question screen. Saving with blank answers is refused
 * with a dialog, while saving with every question answered closes the screen and marks the survey
 * answered on the backend. The backend server comes from the AccountSupport rule, and the app
 * session is set up by hand with a Firebase sign-in and the stored token.
 */
package com.elrilin.websoja.research;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static com.elrilin.websoja.myprofile.AccountSupport.account;
import static com.elrilin.websoja.TestSupport.call;
import static com.elrilin.websoja.myprofile.AccountSupport.dialogShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.R;
import com.google.android.material.textfield.TextInputLayout;
import com.elrilin.websoja.research.activities.SurveyActivity;
import com.elrilin.websoja.research.activities.SurveyListActivity;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;

import com.elrilin.websoja.myprofile.AccountSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The surveys of the user's role are listed; answering one stores the answer. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * JUnit runs this rule around the test; its server field is the backend that the account and
     * call helpers talk to.
     */
    @Rule
    public final AccountSupport.Backend backend = new AccountSupport.Backend();

    @Test
    public void listTheRoleSurveysAndAnswerOne() throws Exception {
        String uid = account(backend.server, "pesquisa@exemplo.com", "segredo1", "Lia Campos");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("pesquisa@exemplo.com", "segredo1");
        // The app sends this stored token on its requests; it is built from the uid the same way
        // AdsSupport.logIn builds it.
        new PrefManager(RuntimeEnvironment.getApplication()).setToken("idtoken." + uid);

        SurveyListActivity list = Robolectric.buildActivity(SurveyListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> rv.getAdapter() != null));
        // Measuring and laying out the list gives it real rows; without this, getChildAt(0)
        // returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        // A farmer sees the farmers' survey only.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Perfil do produtor", ((TextView) rv.getChildAt(0).findViewById(R.id.message)).getText().toString());

        // Tapping the row starts the survey screen, and getNextStartedActivity takes that intent
        // off the queue.
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        SurveyActivity s = Robolectric.buildActivity(SurveyActivity.class, open).setup().get();
        RecyclerView q = s.findViewById(R.id.list);
        // The question list is laid out as well, so that the three questions used below have rows.
        q.measure(0, 0);
        q.layout(0, 0, 1000, 3000);

        // Unanswered questions stop the save.
        s.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(dialogShows("Favor responder toda pesquisa"));

        // One answer per kind of question: a radio choice in the first row, two checkboxes in the
        // second and free text in the third.
        RadioGroup area = q.getChildAt(0).findViewById(R.id.radioGroup);
        ((RadioButton) area.getChildAt(1)).setChecked(true);
        LinearLayout crops = q.getChildAt(1).findViewById(R.id.check_group);
        ((CheckBox) crops.getChildAt(0)).setChecked(true);
        ((CheckBox) crops.getChildAt(1)).setChecked(true);
        ((TextInputLayout) q.getChildAt(2).findViewById(R.id.answerTextInputLayout)).getEditText().setText("Preço alto");
        s.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // A successful save finishes the screen; the wait polls until the request has returned.
        assertTrue(idleUntil(s::isFinishing));

        // Reads the survey list from the backend as the same uid that answered.
        String left = call(backend.server, "GET", "/Research/Get/1/100", uid, null);
        // Passing the response as the assertion message prints it whole if the answered flag is
        // missing.
        assertTrue(left, left.contains("\"hasAwnser\":true"));
        // The backend listing must not hold this title either, which matches the single survey
        // seen on screen.
        assertFalse(left.contains("Mercado de sementes"));
    }
}
