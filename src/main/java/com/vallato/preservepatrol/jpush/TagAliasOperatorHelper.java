package com.vallato.preservepatrol.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * Passes alias requests to JPush. LoginActivity sets the user's phone number as the device's
 * alias after logging in, so pushes can be addressed to that user.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";

    /** Sequence number of the next request; each handled request takes one. */
    public static int sequence = 1;
    public static final int ACTION_SET = 2;

    private static TagAliasOperatorHelper instance;

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /** Runs the request; only setting an alias is supported, anything else is logged and dropped. */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (context == null || tagAliasBean == null) {
            Log.w(TAG, "handleAction: no context or request");
            return;
        }
        TagAliasOperatorHelper.sequence = Math.max(TagAliasOperatorHelper.sequence, sequence + 1);
        if (tagAliasBean.isAliasAction && tagAliasBean.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else {
            Log.w(TAG, "handleAction: unsupported action " + tagAliasBean.action
                    + (tagAliasBean.isAliasAction ? " on alias" : " on tags"));
        }
    }

    /** One tag or alias request. */
    public static class TagAliasBean {
        int action;
        String alias;
        boolean isAliasAction;

        public void setAction(int action) {
            this.action = action;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAliasAction(boolean aliasAction) {
            this.isAliasAction = aliasAction;
        }
    }
}
