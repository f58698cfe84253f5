package com.elrilin.websoja;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.BackendServer;

import com.elrilin.websoja.activities.CoreActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): `mvn -B test -Dtest=StartApp`. Starts the backend stand-in on a
 * free loopback port, names it in the setting websoja.api.url before the Application starts,
 * opens the launcher activity as the host does, writes target/home.png and prints the texts on
 * screen. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = BackendServer.start(0);
        System.setProperty("websoja.api.url", server.url());
        System.out.println("Backend stand-in: " + server.url());
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(launcher, 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(type, launcher.setClassName(RuntimeEnvironment.getApplication(), name))
            .setup().get();
        // the home's lists fill in from the backend
        TestSupport.idleUntil(() -> HomeTestSupport.texts(home.findViewById(R.id.chips)).contains("Todas"));

        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap png = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        File file = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher activity: " + type.getName() + " (API.URL = " + com.elrilin.websoja.api.API.URL + ")");
        System.out.println("Home screen written to " + file);
        System.out.println("Texts on screen:");
        System.out.print(HomeTestSupport.texts(screen));
    }
}
