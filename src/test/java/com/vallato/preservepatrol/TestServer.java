package com.vallato.preservepatrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import patrolserver.PatrolServer;

/**
 * A test rule that runs the patrol server stand-in on a fresh copy of its example data, at the
 * address the app is pointed at (the surefire property patrol.server), and helpers that drive the
 * app from its launcher.
 */
public class TestServer extends ExternalResource {
    public File dataDir;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        Path copy = Files.createTempDirectory("patrol-data");
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        dataDir = copy.toFile();
        server = PatrolServer.start(URI.create(System.getProperty("patrol.server")).getPort(), dataDir);
        device();
    }

    /** Wi-Fi, so that uploads are allowed (the default network here is 2G), and the permissions. */
    public static void device() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // INTERNET is granted at install on a device; Robolectric grants nothing by itself
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /** Restarts the server stand-in on dataDir, so that it reads the files a test changed there. */
    public void reload() throws IOException {
        server.stop(0);
        server = PatrolServer.start(URI.create(System.getProperty("patrol.server")).getPort(), dataDir);
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher. */
    public static MainActivity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Builds the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in the example user as LoginActivity stores it. */
    public static void loggedIn() {
        app().getSharedPreferences("myinfo", Context.MODE_PRIVATE).edit()
                .putString("sp_userid", "1").putString("sp_username", "zhangsan").putString("sp_password", "123456")
                .putString("sp_realname", "张三").putString("sp_phone", "13800000000")
                .putString("sp_department", "巡护科").commit();
    }

    /** Feeds a GPS fix (WGS-84) to the device, as the location stand-in reads it. */
    public static void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // the location manager passes on a fix only when its interval has passed since the last one
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
