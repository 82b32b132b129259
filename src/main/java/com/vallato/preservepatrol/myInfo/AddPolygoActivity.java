/*
 * Lets the user name, describe and toggle map display for a reference line. It either creates a
 * new record from the polylines held in LocationApplication.lineList, or edits or deletes an
 * existing record picked by the "lineId" intent extra. onCreate reads the user id before building
 * the views, and in edit mode it loads the stored record and fills the form from it. The switch
 * keeps showMap in step ("0" when checked, "1" when not). The save, update and delete paths write
 * through DBManager, then set static flags and id lists on LocationApplication for other screens
 * to read.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.Polyline;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.DrawLineData;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.util.List;

public class AddPolygoActivity extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private EditText et_name ;
    private EditText et_beizhu ;
    private SwitchCompat s_map ;
    /**
     * Display flag stored with the line: "0" when the switch is on and "1" when it is off; a new
     * line starts at "0".
     */
    private String showMap = "0";
    private String sn = "0";
    private String ty = "0";
    /**
     * Record being edited; in create mode it stays null until savePolygo builds a fresh one.
     */
    private DrawLineData drawLineData;
    private TextView tv_time;
    private String time;
    private String polygonId;
    private DBManager dbManager;
    private String userid;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_add_polygo);
        dbManager = new DBManager (this);
        initData ();
        initView ();
    }

    private void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences ("myinfo",
                MODE_PRIVATE);
        userid = sharedPreferences.getString ("sp_userid", "");
        // An absent, empty or literal "null" stored id falls back to "-1", which savePolygo writes
        // as the line's owner.
        if (userid == null || "null".equals (userid) || "".equals (userid)) {
            //未登录状态
            userid = "-1";
        }
    }

    private void initView () {
        // A non-empty extra puts the screen into edit mode, and this same id is later passed to
        // update and delete.
        polygonId = getIntent ().getStringExtra ("lineId");
        findViewById (R.id.title_left).setOnClickListener (this);
        TextView titleText = findViewById (R.id.title_text);
        if(!TextUtils.isEmpty (polygonId)) {
            titleText.setText ("修改参考线");
        }else{
            titleText.setText ("添加参考线");
        }
        findViewById (R.id.title_right).setOnClickListener (this);
        et_name = findViewById (R.id.et_name);
        et_beizhu = findViewById (R.id.et_beizhu);
        s_map = findViewById (R.id.s_map);
        findViewById (R.id.btn_save).setOnClickListener (this);
        findViewById (R.id.btn_delete).setOnClickListener (this);
        s_map.setOnCheckedChangeListener (this);
        tv_time = findViewById (R.id.tv_time);
        if(!TextUtils.isEmpty (polygonId)) {
            drawLineData = dbManager.getLineInfo (polygonId);
            // Seeds showMap with the stored flag so that, if the switch is never touched,
            // updatePolygon sees no display change.
            showMap = drawLineData.getLineShowMap ();
            findViewById (R.id.rl_time).setVisibility (View.VISIBLE);
            findViewById (R.id.btn_delete).setVisibility (View.VISIBLE);
            editData ();
        }
    }

    private void editData () {
        et_name.setText (drawLineData.getLineName ());
        et_beizhu.setText (drawLineData.getLineContent ());
        tv_time.setText (drawLineData.getLineDate ());
        // The check listener is already attached, so this also rewrites showMap to match the stored
        // flag.
        if("0".equals (drawLineData.getLineShowMap ())){
            s_map.setChecked (true);
        }else{
            s_map.setChecked (false);
        }
    }

    @Override
    public void onClick (View view) {
        switch (view.getId ()) {
            //左
            case R.id.title_left:
                finish ();
                break;
            //右
            case R.id.title_right:
                break;
            case R.id.btn_save:
                // Edit mode updates the loaded record; otherwise a new record is inserted.
                if(!TextUtils.isEmpty (polygonId)) {
                    updatePolygon ();
                }else{
                    savePolygo ();
                }
                break;
            case R.id.btn_delete:
                // Deletion runs only after the user confirms; the negative button just dismisses
                // the dialog.
                new AlertDialog.Builder (this).setTitle ("是否删除？").setPositiveButton ("确定",
                        new DialogInterface.OnClickListener () {
                            @Override
                            public void onClick (DialogInterface dialog, int which) {
                                deletePolygo ();
                            }
                        }).setNegativeButton ("取消", null).show ();
                break;
        }
    }

    private void updatePolygon () {
        if(TextUtils.isEmpty (et_name.getText ().toString ())){
            BaseUtils.showToast (AddPolygoActivity.this,"请填写参考线名称");
            return;
        }
        // This must run before setLineShowMap below. Afterwards the stored value equals showMap and no
        // change would be detected.
        if(!showMap.equals (drawLineData.getLineShowMap ())){
            LocationApplication.isLineEdit = true;
        }
        drawLineData.setLineContent (et_beizhu.getText ().toString ());
        drawLineData.setLineName (et_name.getText ().toString ());
        drawLineData.setLineShowMap (showMap);
        // The id goes into one of two shared lists by the new flag: "1" (switch off) into
        // misLineList, "0" into updLineList.
        if("1".equals (showMap)){
            LocationApplication.misLineList.add (drawLineData.getLineId ()+"");
        }else{
            LocationApplication.updLineList.add (drawLineData.getLineId ()+"");
        }
        dbManager.updateLine (drawLineData);
        BaseUtils.showToast (AddPolygoActivity.this,"参考线修改成功");
        finish ();
    }

    private void deletePolygo () {
        // Line details are removed first, but success is judged only by deleteLine, so a result of
        // 0 rows reports failure and keeps the screen open.
        dbManager.deleteLineInfo (polygonId);
        if(dbManager.deleteLine (polygonId)>0) {
            // The deleted id joins misLineList and isLineEdit is raised, so other screens can tell
            // the set of lines changed.
            LocationApplication.misLineList.add (polygonId);
            LocationApplication.isLineEdit = true;
            BaseUtils.showToast (AddPolygoActivity.this,"参考线删除成功");
            finish ();
        }else{
            BaseUtils.showToast (AddPolygoActivity.this,"参考线删除失败");
        }
    }

    private void savePolygo () {
        if(TextUtils.isEmpty (et_name.getText ().toString ())){
            BaseUtils.showToast (AddPolygoActivity.this,"请填写参考线名称");
            return;
        }
        drawLineData = new DrawLineData ();
        drawLineData.setLineContent (et_beizhu.getText ().toString ());
        drawLineData.setLineName (et_name.getText ().toString ());
        drawLineData.setLineShowMap (showMap);
        // The creation time is stamped once here; updatePolygon never changes it.
        drawLineData.setLineDate (BaseUtils.getTime ("yyyy年MM月dd日 HH:mm:ss"));
        drawLineData.setLineUId (userid);
        // The returned row id ties the points inserted below to this line.
        long polyId = dbManager.insertDrawLineData (drawLineData);
        // For a displayed line ("0"), the new id is published as addPolygonId and isPolygon is set
        // true; otherwise isPolygon is cleared.
        if("0".equals (showMap)) {
            LocationApplication.addPolygonId = polyId+"";
            LocationApplication.isPolygon = true;
        }else{
            LocationApplication.isPolygon = false;
        }
        List< Polyline > lineList = LocationApplication.lineList;
        // Every point of every polyline is stored under the new id, polyline by polyline in list
        // order; for example, polylines of 3 and 4 points give 7 rows.
        for (int i = 0; i < lineList.size (); i++) {
            Polyline polyline = lineList.get (i);
            for (int j = 0; j < polyline.getPoints ().size (); j++) {
                dbManager.insertDrawLineLatLng (polyId + "", polyline.getPoints ().get (j));
            }
        }
        // After saving, both the drawing screen (reached through its static instance) and this
        // form are closed.
        PolygonActivity.instance.finish ();
        finish ();
    }

    @Override
    public void onCheckedChanged (CompoundButton buttonView , boolean isChecked) {
        switch (buttonView.getId ()) {
            case R.id.s_map:
                // Checked means show on the map and maps to "0"; unchecked maps to "1".
                if (isChecked) {
                    showMap = "0";
                } else {
                    showMap = "1";
                }
                break;
        }
    }
}
