// Replacement for anko's AlertBuilder: the dialog builder behind alert { ... }, written from its
// callers in this project (title = / setTitle, positiveButton, negativeButton, build, show).
package org.jetbrains.anko;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Forwards settings to a platform AlertDialog.Builder; show builds, then shows, the dialog.
 */
public class AlertBuilder {
    private final AlertDialog.Builder builder;
    private CharSequence title;

    public AlertBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Gives the last title set or null, where anko's getter throws.
     */
    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        builder.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        builder.setMessage(message);
    }

    public void positiveButton(int textResource, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setPositiveButton(textResource, (dialog, which) -> onClicked.invoke(dialog));
    }

    public void negativeButton(int textResource, Function1<? super DialogInterface, Unit> onClicked) {
        builder.setNegativeButton(textResource, (dialog, which) -> onClicked.invoke(dialog));
    }

    public AlertDialog build() {
        return builder.create();
    }

    public AlertDialog show() {
        AlertDialog dialog = build();
        dialog.show();
        return dialog;
    }
}
