/*
 * Single-method callback through which a handler returns a string result.
 */
package com.fenlazo.buscommon.buscode.jsbridge;

/**
 * 把处理结果回传给页面
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
