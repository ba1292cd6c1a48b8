/*
 * Formats the JSON reply sent back to JavaScript, with fixed codes for success (0), failure (1)
 * and cancel (-1).
 */
package com.fenlazo.buscommon.buscode.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调信息的封装
 */

public class ResultCallBack {
    public static final int SUCCESS_CODE = 0;
    public static final String SUCCESS_MESSAGE = "成功";

    public static final int FAIL_CODE = 1;
    public static final String FAIL_MESSAGE = "失败";

    public static final int CANCEL_CODE = -1;
    public static final String CANCEL_MESSAGE = "取消";

    public String onResultCallBack(int code, String message, Object result){
        JSONObject json = new JSONObject ();
        try {
            // The code is stored as a string, e.g. FAIL_CODE becomes "1"; a null result makes
            // org.json drop the result key entirely.
            json.put ("errorCode","" +code);
            json.put ("errorMessage",message);
            json.put ("result",result);
            return json.toString ();
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        return null;
    }
}
