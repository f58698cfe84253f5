package com.elrilin.websoja.myprofile.register;

import static com.elrilin.websoja.TestSupport.idleUntil;
import static org.junit.Assert.assertNotNull;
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

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;

/** Helpers for the register tests: type, leave a field, go to the next step. */
final class RegisterSupport {
    private RegisterSupport() {
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void type(View in, int id, String text) {
        View v = in.findViewById(id);
        EditText e = v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (EditText) v;
        e.setText(text);
    }

    /** Types into a field and leaves it, as the CEP fields look the address up on losing focus. */
    static void typeAndLeave(Activity a, int id, String text) {
        type(a, id, text);
        EditText e = ((TextInputLayout) a.findViewById(id)).getEditText();
        e.getOnFocusChangeListener().onFocusChange(e, false);
    }

    /** Picks an entry of a state or city field's list, as a tap on its drop-down does. */
    static void pick(Activity a, int id, String name) {
        AutoCompleteTextView field = a.findViewById(id);
        ListView list = new ListView(a);
        list.setAdapter((ListAdapter) field.getAdapter());
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(name)) {
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText().getText().toString() : ((TextView) v).getText().toString();
    }

    /** Lays a list out so all its rows are bound. */
    static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /** Waits for the step to start the next screen, and opens it as the app would. */
    static <T extends Activity> T next(Activity from, Class<T> to) throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue("no next step from " + from.getClass().getSimpleName(),
                idleUntil(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertNotNull(started[0]);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(to.getName()));
        return Robolectric.buildActivity(to, started[0]).setup().get();
    }
}
