/*
 * Shared string constants for the signed gateway protocol: timeouts and encoding, request
 * parameter names, base URLs, the gateway path and the service method names. AuthBusCodeManager
 * reads the path, version and method names from here.
 */
package com.torratix.buscode.sdk.config;

public interface ApiConstants {


    /**
     * Numeric settings are kept as strings, so callers must parse them before use.
     */
    String TIMEOUT_SECONDS = "60";
    String RETRY_COUNT = "3";
    String CHARSET = "utf-8";
    String SIGN_ALGORITHM = "HmacSHA256";
    String CONTENT_TYPE = "application/json";

    /**
     * Names of the parameters that identify and sign a request.
     */
    String PARAM_ACCESS_ID = "access_id";
    String PARAM_TIMESTAMP = "timestamp";
    String PARAM_CHARSET = "character";
    String PARAM_SIGN_METHOD = "signature_method";
    String PARAM_NONCE = "signature_nonce";
    String PARAM_SIGNATURE = "signature";

    /**
     * Names of the parameters that carry the business call.
     */
    String PARAM_METHOD = "method";
    String PARAM_VERSION = "version";
    String PARAM_BIZ_CONTENT = "biz_content";
    String PARAM_TOKEN = "token";

    /**
     * One base URL per environment. Dev and test use plain http; prod uses https.
     */
    String DEV_BASE_URL = "http://auth-gateway-dev.transit.example";
    String TEST_BASE_URL = "http://auth-gateway-test.transit.example";
    String PROD_BASE_URL = "https://auth-gateway.transit.example";

    /**
     * Every request in AuthBusCodeManager is posted to this single path; the service is chosen by
     * the method value instead.
     */
    String GATEWAY_PATH = "/qrcode/gateway.do";

    String UNUSED_R = "";
    String UNUSED_S = "";
    String UNUSED_T = "";
    /**
     * Sent as the version of each manager request.
     */
    String API_VERSION = "1.0.0";
    String UNUSED_V = "";
    String UNUSED_W = "";

    /**
     * Service method name used by getNoticeInfo.
     */
    String SERVICE_SCROLL_MESSAGE = "OperateService.scrollMessage";

    /**
     * 卡列表请求接口
     */
    String SERVICE_QR_CARD_LIST = "QrCardService.list";


    /**
     * 二维码获取接口
     */
    String SERVICE_REFRESH_CODE = "QrCardService.refreshCode";


}
