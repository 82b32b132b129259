package com.vallato.preservepatrol;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void launcherOpensTheMapAndAFixReachesIt() {
        MainActivity main = TestServer.launch();
        TestServer.fix(30.5, 114.3);
        // The fix went through the stand-in (WGS-84 → GCJ-02) and back to WGS-84 for the text.
        String text = ((TextView) main.findViewById(R.id.tv_jwd)).getText().toString();
        assertTrue(text, text.contains("114°17′") && text.contains("30°30′0"));
    }
}
