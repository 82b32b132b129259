package com.vallato.preservepatrol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;

/**
 * Runs the app: starts it from its launcher with the server stand-in running, feeds one GPS fix,
 * prints the texts on the screen and writes a picture of it to target/screen.png. Its name does
 * not end in Test, so `mvn test` skips it; `mvn test -Dtest=RunApp` runs it. A server stand-in
 * that already answers at the app's address (-Dpatrol.server) is used; else one is started on a
 * fresh copy of the example data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RunApp {
    private static final URI ADDRESS = URI.create(System.getProperty("patrol.server"));

    @Rule
    public TestRule server = answers() ? new ExternalResource() {
        @Override
        protected void before() {
            TestServer.device();
        }
    } : new TestServer();

    @Test
    public void run() throws IOException {
        System.out.println("server stand-in: " + ADDRESS + (server instanceof TestServer ? " (started)" : " (running)"));
        MainActivity main = TestServer.launch();
        TestServer.fix(30.5, 114.3);
        View decor = main.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    private static boolean answers() {
        try (Socket socket = new Socket(ADDRESS.getHost(), ADDRESS.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
