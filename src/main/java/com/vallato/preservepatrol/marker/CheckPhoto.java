package com.vallato.preservepatrol.marker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.BiaoZhu;

import java.util.ArrayList;

/**
 * PreViewPhoto fed from a saved marker: the comma-joined bz_tupian of the "biaozhu" extra becomes
 * the "photofiles" list, shown one photo a page with a page counter and a back button. When
 * "fromShowBiaozhu" is "1" the screen only shows, so the delete button is hidden.
 */
public class CheckPhoto extends PreViewPhoto {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PreViewPhoto reads its list in onCreate, so the extra has to be in place before super.
        BiaoZhu biaoZhu = (BiaoZhu) getIntent().getSerializableExtra("biaozhu");
        ArrayList<String> photoList = new ArrayList<>();
        if (biaoZhu != null && !TextUtils.isEmpty(biaoZhu.getBz_tupian())) {
            // Empty segments, as in "a.jpg,", are skipped so no blank page appears.
            for (String path : biaoZhu.getBz_tupian().split(",")) {
                if (!TextUtils.isEmpty(path)) {
                    photoList.add(path);
                }
            }
        }
        getIntent().putStringArrayListExtra("photofiles", photoList);
        super.onCreate(savedInstanceState);
        // ShowBiaoZhuActivity does not take a result, so a deletion there would be lost.
        if ("1".equals(getIntent().getStringExtra("fromShowBiaozhu"))) {
            findViewById(R.id.btn_photo_delete).setVisibility(View.GONE);
        }
    }
}
