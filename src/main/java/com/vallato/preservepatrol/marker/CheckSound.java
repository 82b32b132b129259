package com.vallato.preservepatrol.marker;

import android.os.Bundle;
import android.text.TextUtils;

import com.vallato.preservepatrol.entity.BiaoZhu;

import java.util.ArrayList;

/**
 * PreviewSound fed from a saved marker: the comma-joined bz_luyin of the "biaozhu" extra becomes
 * the "soundrecord" list. Tapping plays, long press removes from the list, and back returns the
 * remaining paths under "files" with result code 0x101, all as PreviewSound does.
 */
public class CheckSound extends PreviewSound {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PreviewSound reads its list in onCreate, so the extra has to be in place before super.
        BiaoZhu biaoZhu = (BiaoZhu) getIntent().getSerializableExtra("biaozhu");
        ArrayList<String> soundList = new ArrayList<>();
        if (biaoZhu != null && !TextUtils.isEmpty(biaoZhu.getBz_luyin())) {
            // Empty segments, as in "a.amr,", are skipped so no blank row appears.
            for (String path : biaoZhu.getBz_luyin().split(",")) {
                if (!TextUtils.isEmpty(path)) {
                    soundList.add(path);
                }
            }
        }
        getIntent().putStringArrayListExtra("soundrecord", soundList);
        super.onCreate(savedInstanceState);
    }
}
