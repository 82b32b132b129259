/*
 * Offers a dialog listing weather types, and on a tap shows the chosen label in the given TextView
 * and saves it to the shared preferences file weather under the key weather, where other code can
 * read the last pick. The cancel button only closes the dialog, so the text and the stored value
 * stay as they were.
 */
package com.vallato.preservepatrol.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

/**
 * 天气类型匹配
 */
public class CollectionData {

    /**
     * Order matters: the dialog lists these labels in this order, and the click handler maps each
     * tapped position to the entry at the same index, so position 2 gives 多云.
     */
    private static String[] items = {"晴", "阴", "多云", "少云", "小雨",
            "中雨", "大雨", "阵雨", "雷阵雨", "暴雨",
            "雾", "霾", "霜", "暴风", "台风",
            "暴风雪", "大雪", "中雪", "小雪", "雨夹雪",
            "冰雹", "浮尘", "扬沙"};

    /**
     * Builds and shows the dialog at once, with no return value; the choice arrives later through
     * the click callbacks, which keep context and codeText until then.
     */
    public static void showWeatherDialog(Context context, TextView codeText) {
        new AlertDialog.Builder(context)
                .setTitle("请选择天气类型")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String weather = "";
                        // Cases cover positions 0 to 22, one per entry. A position without a case
                        // leaves weather empty, and that empty string is then shown and stored.
                        switch (which) {
                            // Each case only copies items[which], so a label added to items also
                            // needs a new case here.
                            case 0:
                                weather = items[0];
                                break;
                            case 1:
                                weather = items[1];
                                break;
                            case 2:
                                weather = items[2];
                                break;
                            case 3:
                                weather = items[3];
                                break;
                            case 4:
                                weather = items[4];
                                break;
                            case 5:
                                weather = items[5];
                                break;
                            case 6:
                                weather = items[6];
                                break;
                            case 7:
                                weather = items[7];
                                break;
                            case 8:
                                weather = items[8];
                                break;
                            case 9:
                                weather = items[9];
                                break;
                            case 10:
                                weather = items[10];
                                break;
                            case 11:
                                weather = items[11];
                                break;
                            case 12:
                                weather = items[12];
                                break;
                            case 13:
                                weather = items[13];
                                break;
                            case 14:
                                weather = items[14];
                                break;
                            case 15:
                                weather = items[15];
                                break;
                            case 16:
                                weather = items[16];
                                break;
                            case 17:
                                weather = items[17];
                                break;
                            case 18:
                                weather = items[18];
                                break;
                            case 19:
                                weather = items[19];
                                break;
                            case 20:
                                weather = items[20];
                                break;
                            case 21:
                                weather = items[21];
                                break;
                            case 22:
                                weather = items[22];
                                break;
                        }
                        // The label is shown before it is persisted, so the TextView updates
                        // whatever the outcome of the write below.
                        codeText.setText(weather);
                        // MODE_PRIVATE limits the file to this app, and the same name serves as
                        // file name and key.
                        SharedPreferences sp = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // A new pick overwrites the previous value, so only the latest choice is
                        // kept.
                        edit.putString("weather", weather);
                        // commit writes synchronously on the calling thread, which for a dialog
                        // click is the UI thread.
                        edit.commit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On cancel nothing is shown or stored.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
