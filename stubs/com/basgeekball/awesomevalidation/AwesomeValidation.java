// Replacement for awesomevalidation's AwesomeValidation, written from its callers in this project:
// rules are added per EditText (regex string, Pattern, confirmation field, custom check) with an
// error text; validate() checks them all, shows the first failing rule's error on each field
// (EditText.setError, the BASIC style), clears it on fields that pass, and says whether all passed.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private static class Rule {
        final EditText field;
        final String error;
        final SimpleCustomValidation check;

        Rule(EditText field, String error, SimpleCustomValidation check) {
            this.field = field;
            this.error = error;
            this.check = check;
        }
    }

    private final List<Rule> rules = new ArrayList<>();

    /** BASIC is the only style the callers use. */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText field, String regex, String error) {
        addValidation(field, Pattern.compile(regex), error);
    }

    public void addValidation(EditText field, Pattern pattern, String error) {
        rules.add(new Rule(field, error, text -> pattern.matcher(text).matches()));
    }

    /** The field must hold the same text as confirmationOf. */
    public void addValidation(EditText field, EditText confirmationOf, String error) {
        rules.add(new Rule(field, error, text -> text.equals(confirmationOf.getText().toString())));
    }

    public void addValidation(EditText field, SimpleCustomValidation validation, String error) {
        rules.add(new Rule(field, error, validation));
    }

    public boolean validate() {
        Map<EditText, String> failed = new LinkedHashMap<>();
        for (Rule rule : rules) {
            if (!failed.containsKey(rule.field) && !rule.check.compare(rule.field.getText().toString())) {
                failed.put(rule.field, rule.error);
            }
        }
        for (Rule rule : rules) {
            rule.field.setError(failed.get(rule.field));
        }
        return failed.isEmpty();
    }
}
