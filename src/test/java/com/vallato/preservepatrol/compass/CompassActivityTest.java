/*
 * Walks the compass screen end to end: an orientation sensor is registered with the shadow
 * SensorManager first, then the test opens 我的, taps the compass row and builds CompassActivity
 * from the intent MyInfoActivity started. A location and a 135° orientation event are fed in, and
 * the coordinate, accuracy and heading views are read back; degrees turns the shown
 * degree-minute-second text into a number for comparison. The location listener count is taken
 * before the screen opens and again after it is destroyed, so a listener the compass kept would
 * show as a difference.
 */
package com.vallato.preservepatrol.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.myInfo.MyInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void showsThePositionItsAccuracyAndTheHeading() {
        SensorManager sensors = (SensorManager) TestServer.app().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is registered before any screen is launched, so it is already present
        // whenever a screen asks the manager for it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        LocationManager locations = (LocationManager) TestServer.app().getSystemService(Context.LOCATION_SERVICE);
        // Baseline taken with the main map and info screen running; the last assertion compares
        // against this count rather than zero, since those screens may hold listeners of their
        // own.
        int listeners = shadowOf(locations).getLocationUpdateListeners().size();
        info.findViewById(R.id.rl_compass).performClick();
        // The click only queues an intent; building from it and calling setup() runs
        // CompassActivity through create, start and resume.
        ActivityController<CompassActivity> screen = Robolectric.buildActivity(CompassActivity.class,
                shadowOf(info).getNextStartedActivity()).setup();
        CompassActivity compass = screen.get();
        assertEquals("指南针", text(compass, R.id.title_text));

        TestServer.fix(30.5, 114.25);
        // values[0] of an orientation event is the azimuth, here 135°, which the compass view's
        // val field is expected to hold unchanged.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[]{135f, 0f, 0f}).build(), orientation);

        // WGS-84 in degrees, minutes and seconds (the GCJ-02 round trip is within a metre)
        assertEquals(114.25, degrees(text(compass, R.id.tv_longitude)), 2e-5);
        assertEquals(30.5, degrees(text(compass, R.id.tv_Latitude)), 2e-5);
        assertEquals("5.0m", text(compass, R.id.tv_deviation));
        assertEquals(135f, (float) ReflectionHelpers.getField(compass.findViewById(R.id.ccv), "val"), 0f);
        // leaving the screen ends its location updates
        screen.pause().stop().destroy();
        assertEquals(listeners, shadowOf(locations).getLocationUpdateListeners().size());
    }

    /** Degrees of a text such as 114°15′0.00″. */
    private static double degrees(String dms) {
        // Example: "114°15′0.00″" splits into "114", "15" and "0.00" (split drops the trailing
        // empty piece), giving 114 + 15/60 + 0/3600 = 114.25.
        String[] part = dms.split("[°′″]");
        return Double.parseDouble(part[0]) + Double.parseDouble(part[1]) / 60 + Double.parseDouble(part[2]) / 3600;
    }

    private static String text(CompassActivity compass, int id) {
        return ((TextView) compass.findViewById(id)).getText().toString();
    }
}
