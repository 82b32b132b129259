/*
 * Shows the photos of a marker point, passed in as a list of file paths, in a swipeable pager with
 * a page counter, and lets the user drop photos from that list. onCreate reads the list from the
 * intent first and then builds the views, so the pager adapter, the counter and both buttons all
 * work on that one list. Delete asks for confirmation and removes the current path from the list.
 * Back, or deleting the last photo, returns the remaining list to the caller under "photoList" and
 * closes the screen.
 */
package com.vallato.preservepatrol.marker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.PreViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览的Activity
 */
public class PreViewPhoto extends Activity {

    private ViewPager photosVp;
    private TextView deleteButton;
    private Button backButton;
    private TextView pageTextView;

    /**
     * Used as the result code in setResult, not as a request code; both exits send it together
     * with the list under "photoList".
     */
    private final int PHOTO_EDIT_REQUEST = 259;

    /**
     * initData replaces this with the intent's list, which every handler below then reads and
     * edits in place.
     */
    private List<String> photoPaths = new ArrayList<>();
    private PreViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_marker_preview);
        // initData must run first, because initView reads the size of photoPaths and hands the
        // list to the adapter.
        initData();
        initView();
    }

    private void initData() {
        photoPaths = getIntent().getStringArrayListExtra("photofiles");
    }

    private void initView() {
        photosVp = findViewById(R.id.vp_photo_preview);
        backButton = findViewById(R.id.btn_photo_back);
        deleteButton = findViewById(R.id.btn_photo_delete);
        pageTextView = findViewById(R.id.tv_photo_page);
        // With no photos the pager and the delete button are hidden, so delete can't be pressed on
        // an empty list, and the label shows a notice instead of a counter.
        if (photoPaths.size() == 0) {
            photosVp.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            pageTextView.setText("该标注点还未拍摄照片");
        } else {
            // The counter starts on the first page, for example "1/3" for three photos.
            pageTextView.setText(1 + "/" + photoPaths.size());
        }
        adapter = new PreViewAdapter(this, photoPaths);
        photosVp.setAdapter(adapter);
        photosVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // The counter is rebuilt from the pager's current item on each scroll state change;
            // settling on index 2 of 5 photos shows "3/5".
            @Override
            public void onPageScrollStateChanged(int state) {
                int page = photosVp.getCurrentItem() + 1;
                pageTextView.setText(page + "/" + photoPaths.size());
            }
        });
        //返回并带回当前照片列表
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list came from getStringArrayListExtra, which returns an ArrayList, so the
                // cast holds.
                intent.putStringArrayListExtra("photoList", (ArrayList<String>) photoPaths);
                setResult(PHOTO_EDIT_REQUEST, intent);
                finish();
            }
        });
        //删除当前预览的照片
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View infoView = getLayoutInflater().inflate(R.layout.dialog_title, null);
                TextView infoTxt = infoView.findViewById(R.id.tv_title);
                infoTxt.setText("提示");

                AlertDialog.Builder builder = new AlertDialog.Builder(PreViewPhoto.this);
                builder.setMessage("确定要删除当前照片吗？");
                builder.setCustomTitle(infoView);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the path is removed from the list; the adapter is then told so the
                        // pager redraws without it.
                        int position = photosVp.getCurrentItem();
                        photoPaths.remove(position);
                        adapter.notifyDataSetChanged();
                        // The counter is read after the adapter update, so it shows the page the
                        // pager sits on once the photo is gone.
                        int page = photosVp.getCurrentItem() + 1;
                        // Removing the last photo closes the screen at once, returning the empty
                        // list with the same key and code as the back button.
                        if (photoPaths.size() == 0) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("photoList", (ArrayList<String>) photoPaths);
                            setResult(PHOTO_EDIT_REQUEST, intent);
                            finish();
                        } else {
                            pageTextView.setText(page + "/" + photoPaths.size());
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }

    /**
     * 删除照片
     *
     * @param position
     */
    private void deletePhoto(int position) {
        String path = photoPaths.get(position);
        File file = new File(path);
        if (file.isFile() || file.exists()) {
            file.delete();
        }
    }
}
