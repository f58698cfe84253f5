package com.elrilin.websoja;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Shared test helpers. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until cond holds or 10 s pass; Volley answers on the main looper. */
    public static boolean idleUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return cond.getAsBoolean();
    }
}
