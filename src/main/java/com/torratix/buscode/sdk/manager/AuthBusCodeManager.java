/*
 * Singleton entry point of the bus QR-code SDK. init must run first: it fills BusCodeConfig with
 * the application context, access id, environment and charset. Each request method then checks its
 * arguments and fills a signed-parameter bean with a method name, the version, the user id as
 * channel, and the token. It posts that bean to the gateway path and hands the response to a
 * method-specific callback that wraps the caller's listener. If the checks fail, the listener is
 * told synchronously and nothing is sent.
 */
package com.torratix.buscode.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.torratix.buscode.sdk.bean.request.ExtraDataSignedParams;
import com.torratix.buscode.sdk.bean.request.ExtraSignedParams;
import com.torratix.buscode.sdk.bean.request.SignedParamsBasic;
import com.torratix.buscode.sdk.bean.request.SignedParamsLite;
import com.torratix.buscode.sdk.code.ApiResult;
import com.torratix.buscode.sdk.code.BusinessResultCode;
import com.torratix.buscode.sdk.code.CommonResultCode;
import com.torratix.buscode.sdk.code.GetBusCodeResult;
import com.torratix.buscode.sdk.config.ApiConstants;
import com.torratix.buscode.sdk.config.BusCodeConfig;
import com.torratix.buscode.sdk.config.BusCodeConfigBuilder;
import com.torratix.buscode.sdk.config.BusCodeConstants;
import com.torratix.buscode.sdk.request.AuthMessageCallback;
import com.torratix.buscode.sdk.request.CardListCallback;
import com.torratix.buscode.sdk.request.NoticeInfoCallback;
import com.torratix.buscode.sdk.request.RefreshCodeCallback;
import com.torratix.buscode.sdk.request.http.HttpClient;
import com.torratix.buscode.sdk.support.Preconditions;
import com.torratix.buscode.sdk.support.SdkUtils;
import com.torratix.buscode.sdk.support.SignedRequestBuilder;

public class AuthBusCodeManager {
    /**
     * The instance keeps no Context of its own; the suppression covers the static singleton
     * pattern.
     */
    @SuppressLint("StaticFieldLeak")
    private static final AuthBusCodeManager ourInstance = new AuthBusCodeManager();

    public static AuthBusCodeManager getInstance() {
        return ourInstance;
    }

    private AuthBusCodeManager() {
    }


    /**
     * Listener for bar-code results. The failure and button callbacks also receive the code string
     * alongside the result.
     */
    public interface OnGetBusCodeResultListener {
        void onSucess(String barCode);

        void onFailure(GetBusCodeResult getBusCodeResult, String barCode);

        void onButtonClick(GetBusCodeResult getBusCodeResult, String barCode);
    }


    /**
     * Listener for setAuthMessage. On success it gets a message; on failure it gets a
     * GetBusCodeResult.
     */
    public interface OnSetRealMessageResultListener {
        void onSucess(String msg);

        void onFailure(GetBusCodeResult getBusCodeResult);
    }


    /**
     * *
     * 初始化SDK
     * *
     *
     * @param context          应用程序上下文
     * @param busCodeSdkConfig SDK级别请求参数
     */
    public void init(Context context, BusCodeConfigBuilder busCodeSdkConfig) {
        Preconditions.requireNonNull(context, "context id null");
        Preconditions.requireNonNull(busCodeSdkConfig, "configBuilder id null");
        // Fails when the access id is null. init catches nothing, so an error here reaches the
        // caller before any config is written.
        busCodeSdkConfig.checkParams();
        // The application context is stored, not the one passed in.
        BusCodeConfig.getInstance().context = context.getApplicationContext();
        BusCodeConfig busCodeConfig = BusCodeConfig.getInstance();
        busCodeConfig.accessId = busCodeSdkConfig.getAccess_id();
        busCodeConfig.env = busCodeSdkConfig.getEnv();
        // The charset is always reset to UTF-8; the builder cannot set it.
        BusCodeConfig.getInstance().charset = ApiConstants.CHARSET;
        // Clears SdkUtils.cache on every init, so a re-initialised SDK does not reuse values
        // cached under the old config.
        SdkUtils.cache = null;
    }


    /**
     * @param userId   客户id
     * @param token    交易鉴权码
     * @param listener 获取卡列表结果回调
     */
    public void getCardList(String userId, String token, ResultCallback listener) {
        // The checks come before the bean is built. If one throws IllegalArgumentException, the
        // catch below reports INVALID_PARAMS and no request is sent.
        try {
            Preconditions.requireNonNull(userId, "userId is null");
            Preconditions.requireNonNull(token, "token is null");
            SignedParamsLite signedParamsLite = new SignedParamsLite();
            signedParamsLite.method = ApiConstants.SERVICE_QR_CARD_LIST;
            signedParamsLite.version = ApiConstants.API_VERSION;
            // The user id travels as channel. The same mapping is used by getBusGen and
            // getNoticeInfo.
            signedParamsLite.channel = userId;
            signedParamsLite.token = token;

            // The call returns at once; the card list reaches the listener later through
            // CardListCallback.
            HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder
                    .buildRequestBody(signedParamsLite))
                    .enqueue(new CardListCallback(listener));
        } catch (IllegalArgumentException e) {
            // A null listener makes the argument failure silent.
            if (listener != null) {
                listener.onResult(new ApiResult<>(CommonResultCode.INVALID_PARAMS));
            }
        }

    }


    /**
     * 刷新乘车码
     *
     * @param extraInfo       公交卡的id
     * @param userId          客户id
     * @param token           交易鉴权码
     * @param resultCallback resultCallback
     */
    public void getBusGen(String extraInfo, String userId, String token, ResultCallback resultCallback) {


        try {
            // Only userId and token are checked; extraInfo is sent as given, even when it is null
            // or empty.
            Preconditions.requireNonNull(userId, "userId is null");
            Preconditions.requireNonNull(token, "token is null");
            TextUtils.isEmpty(extraInfo);

            ExtraSignedParams signedParamsExtraInfo = new ExtraSignedParams();
            signedParamsExtraInfo.method = ApiConstants.SERVICE_REFRESH_CODE;
            signedParamsExtraInfo.version = ApiConstants.API_VERSION;
            signedParamsExtraInfo.extraInfo = extraInfo;
            signedParamsExtraInfo.channel = userId;
            signedParamsExtraInfo.token = token;
            // The refreshed code is delivered asynchronously through RefreshCodeCallback.
            HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder
                    .buildRequestBody(signedParamsExtraInfo))
                    .enqueue(new RefreshCodeCallback(resultCallback));
        } catch (IllegalArgumentException e) {
            if (resultCallback != null) {
                // This method reports bad arguments with BusinessResultCode, while the other
                // ResultCallback methods use CommonResultCode.
                resultCallback.onResult(new ApiResult<>(BusinessResultCode.INVALID_PARAMS));
            }
        }

    }


    /**
     * 获取刷卡提示信息
     *
     * @param userId 客户id
     */
    public void getNoticeInfo(String userId, String token, ResultCallback listener) {
        try {
            Preconditions.requireNonNull(userId, "userId is null");
            Preconditions.requireNonNull(token, "token is null");
            SignedParamsBasic signedParamsBasic = new SignedParamsBasic();
            signedParamsBasic.method = ApiConstants.SERVICE_SCROLL_MESSAGE;
            signedParamsBasic.version = ApiConstants.API_VERSION;
            signedParamsBasic.channel = userId;
            signedParamsBasic.token = token;
            // The scroll-message result is delivered asynchronously through NoticeInfoCallback.
            HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder.buildRequestBody(signedParamsBasic))
                    .enqueue(new NoticeInfoCallback(listener));
        } catch (IllegalArgumentException e) {
            if (listener != null) {
                listener.onResult(new ApiResult<>(CommonResultCode.INVALID_PARAMS));
            }
        }
    }


    /**
     * 设置实名认证的身份以及卡号
     */
    public void setAuthMessage(String realName, String idCardNo, String token, String channel, OnSetRealMessageResultListener onSetRealMessageResultListener) {

        try {
            Preconditions.requireNonNull(realName, "realName is null");
            Preconditions.requireNonNull(idCardNo, "cardNumber is null");
            Preconditions.requireNonNull(token, "token is null");
            // The channel plays the role of the user id here, as in the other requests.
            Preconditions.requireNonNull(channel, "userId is null");
            ExtraDataSignedParams extraDataSignedParams = new ExtraDataSignedParams();
            // This method name is written inline rather than taken from ApiConstants.
            extraDataSignedParams.method = "IdSafeService.idCardAuth";
            extraDataSignedParams.version = ApiConstants.API_VERSION;
            // The name goes in extraData and the ID card number in extraInfo.
            extraDataSignedParams.extraData = realName;
            extraDataSignedParams.extraInfo = idCardNo;
            extraDataSignedParams.channel = channel;
            extraDataSignedParams.token = token;
            // The outcome reaches the listener asynchronously through AuthMessageCallback.
            HttpClient.post(ApiConstants.GATEWAY_PATH, SignedRequestBuilder.buildRequestBody(extraDataSignedParams))
                    .enqueue(new AuthMessageCallback(onSetRealMessageResultListener));
        } catch (IllegalArgumentException e) {
            if (onSetRealMessageResultListener != null) {
                // Unlike the other methods, bad arguments are reported as a GetBusCodeResult with
                // CODE_10004 through onFailure.
                onSetRealMessageResultListener.onFailure(new GetBusCodeResult("参数异常", BusCodeConstants.ResultCodes.CODE_10004));
            }
        }
    }


    /**
     * Callback shared by getCardList, getBusGen and getNoticeInfo; it receives an ApiResult both
     * for argument errors and for completed requests.
     */
    public interface ResultCallback {
        void onResult(ApiResult result);
    }

}
