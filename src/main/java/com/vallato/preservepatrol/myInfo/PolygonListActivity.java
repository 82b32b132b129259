/*
 * Lists the reference lines stored for the current user. onCreate binds the views, reads sp_userid
 * from the same "myinfo" preferences that MyInfoActivity uses, and attaches an adapter over an
 * empty list. Each onResume then queries DBManager for that user's lines, hands them to the
 * adapter, and shows the empty-state text when there are none. initView must run before initData,
 * because initData sets the adapter on the list view that initView finds.
 */
package com.vallato.preservepatrol.myInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.PolygonListAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.DrawLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * 参考线
 */
public class PolygonListActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView mListView;
    private String userId;
    private DBManager db;
    private List<DrawLineData> lineList = new ArrayList<DrawLineData>();
    private PolygonListAdapter lineAdapter;
    private TextView tv_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polygon_list);
        db = new DBManager(this);
        initView();
        SharedPreferences sharedPreferences = getSharedPreferences("myinfo", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("sp_userid", "");
        // An absent, empty, or literal "null" id becomes "-1", so the database query always
        // receives a non-empty key.
        if (userId == null || "null".equals(userId) || "".equals(userId)) {
            userId = "-1";
        }
        initData();
    }

    private void initData() {
        lineAdapter = new PolygonListAdapter(this, lineList);
        mListView.setAdapter(lineAdapter);
    }

    private void initView() {
        tv_state = findViewById(R.id.tv_state);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("我的参考线");
        findViewById(R.id.title_left).setOnClickListener(this);
        mListView = findViewById(R.id.lv_polygon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDatas();
    }

    private void setDatas() {
        // Replaces the field with a new list; the adapter still holds the list it was built with,
        // so refreshUI is what hands it the new rows.
        lineList = db.getLineInfos(userId);
        lineAdapter.refreshUI(lineList);
        // The empty-state text is visible only when the query returned zero lines.
        if (lineList.size() > 0) {
            tv_state.setVisibility(View.GONE);
        } else {
            tv_state.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left://返回键
                finish();
                break;
        }
    }


}
