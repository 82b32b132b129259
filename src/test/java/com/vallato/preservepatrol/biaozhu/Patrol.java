package com.vallato.preservepatrol.biaozhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.amap.api.maps.model.Marker;
import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.utils.BaseUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A patrol in progress (its record and segment written straight into the database) and the
 * main map with a fix, from which the marker tests start.
 */
class Patrol {
    final DBManager db = new DBManager(TestServer.app());
    final String xhId;
    final ActivityController<MainActivity> main;

    Patrol() {
        // ButterKnife takes clicks again once the main thread has run; a click in an earlier test,
        // whose main looper is gone, would leave its static switch off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // FileProvider keeps the folders it has resolved, and each test has its own storage folder
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        TestServer.loggedIn();
        String now = BaseUtils.getTime("yyyy年MM月dd日 HH:mm:ss");
        db.createLuXian("巡护1", "1", now, "", "日常巡护", "0", "0", "未提交", "0", "0");
        xhId = db.getRouteId(now);
        db.createLuDuan(Integer.valueOf(xhId), "路段1", now, "", "巡护", "未提交");
        Intent launch = TestServer.app().getPackageManager().getLaunchIntentForPackage(TestServer.app().getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        TestServer.fix(30.5, 114.3);
    }

    /** 标注 on the main map. */
    BiaoZhuActivity mark() {
        main.get().findViewById(R.id.btn_biaozhu).performClick();
        return TestServer.next(main.get(), BiaoZhuActivity.class);
    }

    /** Saves the point, gives the result to the main map and returns the row stored for it. */
    BiaoZhu save(BiaoZhuActivity bz) {
        bz.findViewById(R.id.title_right).performClick();
        assertTrue(bz.isFinishing());
        returnTo(main.get(), bz);
        List<BiaoZhu> rows = db.getBiaoZhuList(xhId);
        assertEquals(1, rows.size());
        Marker marker = markers().get(0);
        assertEquals(rows.get(0).getBz_id(), ((BiaoZhu) marker.getObject()).getBz_id());
        return rows.get(0);
    }

    /**
     * The points on the main map (the renderer's stand-in draws nothing, so getMapScreenMarkers
     * is empty: the markers MainActivity added and has not removed).
     */
    List<Marker> markers() {
        List<Marker> markers = new ArrayList<>();
        for (Marker m : ReflectionHelpers.<List<Marker>>getField(main.get(), "biaoZhuMarkers")) {
            if (!m.isRemoved()) {
                markers.add(m);
            }
        }
        return markers;
    }

    /** Hands the result of a finished screen to the screen that started it. */
    static void returnTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
