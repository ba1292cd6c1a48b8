/*
 * Routes a JavaScript bridge request to a Java handler found by reflection. dispatchTask reads
 * handlerName from the JSON request and turns its dotted parts into a class under a fixed base
 * package plus a method name. It builds that class with the stored web view and context, then
 * calls the method with the raw request and the callback. JSON and reflection failures are
 * answered through the callback with a failure result from ResultCallBack.
 */
package com.fenlazo.buscommon.buscode.utils;

import android.content.Context;

import com.fenlazo.buscommon.buscode.jsbridge.BridgeWebView;
import com.fenlazo.buscommon.buscode.jsbridge.CallBackFunction;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

// 对js请求的管理类
public class JsManager {
    private Context context;
    private BridgeWebView webView;

    public JsManager(Context context, BridgeWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 对js的请求进行分发 并回调
     */
    public void dispatchTask(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject json = new JSONObject (data);
            String handlerName = json.getString ("handlerName");
            System.out.println (handlerName) ;
            // The last part is the method, the one before it is the class's simple name, and any
            // earlier parts become sub-packages; e.g. "pay.h5api.getInfo" gives method getInfo on
            // class H5api in sub-package pay of the base package.
            String[] clas = handlerName.split("\\.");
            System.out.println (clas[0]);
            String methodName = clas[clas.length -1];
            StringBuffer stringBuffer = new StringBuffer() ;
            stringBuffer.append("com.fenlazo.buscommon.buscode");
            int length = clas.length;
            String h5interface = clas[length-2];
            for (int i = 0; i < clas.length -2 ; i++) {
                stringBuffer.append("."+clas[i]);
            }
            // 类名首字母转为大写
            char[] chars = h5interface.toCharArray();
            // Subtracting 32 maps an ASCII lowercase letter to its uppercase form, e.g. 'h' (104)
            // becomes 'H' (72).
            chars[0]-=32;
            String simpleName = String.valueOf(chars);
            String interfacename = stringBuffer.toString() + "." + simpleName;
            System.out.println (methodName + "==" + interfacename) ;
            //获得对应的接口类
            Class<?> aClass = Class.forName (interfacename);
            // Handler classes need a public constructor taking (BridgeWebView, Context) and a
            // public method taking (String, CallBackFunction); a new instance is made for every
            // request.
            Constructor<?> constructor = aClass.getConstructor (new Class[]{BridgeWebView.class,Context.class});
            // 获得实例对象
            Object handler = constructor.newInstance (new Object[]{webView,context});

            Method method = aClass.getMethod (methodName,new Class[]{String.class, CallBackFunction.class});
            // The handler gets the whole request JSON, not only its params, and must call the
            // callback itself.
            method.invoke (handler,new Object[]{data,callBackFunction});


        } catch (JSONException e) {
            e.printStackTrace ();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        } catch (InstantiationException e) {
            e.printStackTrace ();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        } catch (InvocationTargetException e) {
            // An exception thrown inside the handler method arrives here wrapped, so it is also
            // answered as a failure.
            e.printStackTrace ();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        } catch (NoSuchMethodException e) {
            e.printStackTrace ();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        } catch (IllegalAccessException e) {
            e.printStackTrace ();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        } catch (ClassNotFoundException e) {
            e.printStackTrace ();
            callBackFunction.onCallBack(new ResultCallBack().onResultCallBack(ResultCallBack.FAIL_CODE, ResultCallBack.FAIL_MESSAGE, null));
        }
    }

}
