package com.elrilin.websoja.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Masks for typed documents, zip codes and phones. In a mask '#' stands for one digit and any
 * other character is put in as it is: "#####-###" turns "80010000" into "80010-000".
 */
public class MaskUtil {

    private static final String PHONE = "(##) ####-####";
    private static final String CELLPHONE = "(##) #####-####";

    public static String unmask(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    /**
     * Lays the digits of text over mask, stopping where the digits run out.
     */
    public static String addMask(String text, String mask) {
        String digits = unmask(text);
        StringBuilder out = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (i >= digits.length()) break;
            if (m == '#') {
                out.append(digits.charAt(i++));
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }

    /**
     * A mask that groups the digits of text in thousands: "1500000" gives "#.###.###".
     */
    public static String addMaskThousands(String text) {
        int n = unmask(text).length();
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0 && (n - i) % 3 == 0) mask.append('.');
            mask.append('#');
        }
        return mask.toString();
    }

    public static String addPhoneMask(String text) {
        return addMask(text, unmask(text).length() <= 10 ? PHONE : CELLPHONE);
    }

    /**
     * A watcher that keeps the field's text masked as it is typed.
     */
    public static TextWatcher insert(final String mask, final EditText editText) {
        return new MaskWatcher(editText) {
            @Override
            String mask(String digits) {
                return mask;
            }
        };
    }

    /**
     * Like insert, with the landline mask up to ten digits and the cellphone mask past it.
     */
    public static TextWatcher insertPhoneMask(final EditText editText) {
        return new MaskWatcher(editText) {
            @Override
            String mask(String digits) {
                return digits.length() <= 10 ? PHONE : CELLPHONE;
            }
        };
    }

    private abstract static class MaskWatcher implements TextWatcher {
        private final EditText editText;
        private boolean updating;

        MaskWatcher(EditText editText) {
            this.editText = editText;
        }

        abstract String mask(String digits);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) return;
            String digits = unmask(s.toString());
            String masked = addMask(digits, mask(digits));
            if (masked.equals(s.toString())) return;
            updating = true;
            editText.setText(masked);
            editText.setSelection(masked.length());
            updating = false;
        }
    }
}
