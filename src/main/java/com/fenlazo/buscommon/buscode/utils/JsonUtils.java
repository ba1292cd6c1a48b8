/*
 * Two small JSON helpers: one prints a request's params object, and one builds a dialog-style
 * reply string.
 */
package com.fenlazo.buscommon.buscode.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 对json数据进行解析
     */

    public static void parseJson(String json){
        try {
            JSONObject jsonObject = new JSONObject (json);
            JSONObject params = jsonObject.getJSONObject ("params");
            // Checks for a nested key also named params inside the params object; the result is
            // only printed.
            boolean isNull = params.isNull ("params");
            System.out.println (params+ "==" + isNull) ;

        } catch (JSONException e) {
            e.printStackTrace ();
        }
    }



    /**
     *
     * @param errorCode 错误码
     * @param errorMessage 错误消息
     * @param buttonIndex 点击的选项
     */
    public static String toJson(int errorCode,String errorMessage,int buttonIndex){
        // Builds {"errorCode":n,"errorMessage":m,"result":{"buttonIndex":b}}; unlike
        // ResultCallBack, errorCode stays a number here. Returns null only if a JSONException is
        // thrown.
        JSONObject json = new JSONObject ();
        JSONObject result = new JSONObject ();
        try {
            result.put ("buttonIndex",buttonIndex);
            json.put ("errorCode",errorCode);
            json.put ("errorMessage",errorMessage);
            json.put ("result",result);
            return json.toString ();

        } catch (JSONException e) {
            e.printStackTrace ();
        }
        return null;
    }



}
