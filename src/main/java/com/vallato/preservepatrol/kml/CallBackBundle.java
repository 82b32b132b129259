/*
 * Callback that hands a caller-supplied Bundle to one implementing listener.
 */
package com.vallato.preservepatrol.kml;

import android.os.Bundle;

/**
 * callback interface 回调接口类
 */
public interface CallBackBundle {
    public void callBack(Bundle bundle);
}
