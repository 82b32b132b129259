/*
 * Robolectric tests of BaseUtils' coordinate helpers. gpsToAmap and delta should undo each other
 * near the reserve and leave a point outside China unchanged. convertToDecimal and formatLatLng
 * should round-trip degree, minute and second values.
 */
package com.vallato.preservepatrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.DPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    @Test
    public void gpsToAmapAndDeltaInvertEachOtherAndLeaveAbroadAlone() {
        // 保护区附近：WGS-84 → GCJ-02 移动了几百米，delta 再回到原点
        DPoint gcj = BaseUtils.gpsToAmap(RuntimeEnvironment.getApplication(), new DPoint(30.5, 114.3));
        // The sum of both shifts must exceed 0.001°, so the conversion really moved the point.
        assertTrue(Math.abs(gcj.getLatitude() - 30.5) + Math.abs(gcj.getLongitude() - 114.3) > 1e-3);
        // delta returns a raw Map whose lat and lon entries are Double; the round trip holds to
        // 1e-4°.
        Map wgs = BaseUtils.delta(gcj.getLatitude(), gcj.getLongitude());
        assertEquals(30.5, (Double) wgs.get("lat"), 1e-4);
        assertEquals(114.3, (Double) wgs.get("lon"), 1e-4);
        // 中国境外（巴黎）没有偏移
        DPoint paris = BaseUtils.gpsToAmap(RuntimeEnvironment.getApplication(), new DPoint(48.8566, 2.3522));
        assertEquals(48.8566, paris.getLatitude(), 1e-9);
        assertEquals(2.3522, paris.getLongitude(), 1e-9);
        Map back = BaseUtils.delta(48.8566, 2.3522);
        assertEquals(48.8566, (Double) back.get("lat"), 0);
        assertEquals(2.3522, (Double) back.get("lon"), 0);
    }

    @Test
    public void convertToDecimalAndFormatLatLngAgree() {
        // 116 + 23/60 + 28.59/3600 = 116.391275, which formats back to the same degrees, minutes
        // and seconds.
        assertEquals("116°23′28.59″", BaseUtils.formatLatLng(String.valueOf(BaseUtils.convertToDecimal(116, 23, 28.59))));
        // 秒数四舍五入到 60 时进位，不显示 60″
        assertEquals("31°0′0.00″", BaseUtils.formatLatLng(String.valueOf(BaseUtils.convertToDecimal(30, 59, 59.999))));
    }
}
