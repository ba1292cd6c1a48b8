/*
 * Result codes and user-facing Chinese messages used in SDK results. Codes are strings, so callers
 * must compare them with equals.
 */
package com.torratix.buscode.sdk.config;

public interface BusCodeConstants {

    interface ResultCodes {
        /**
         * Success is "0"; every other code means the call did not succeed.
         */
        String SUCCESS = "0";
        String CODE_10000 = "10000";
        String CODE_10001 = "10001";
        String CODE_10002 = "10002";
        String CODE_10003 = "10003";
        /**
         * setAuthMessage reports missing arguments with this code.
         */
        String CODE_10004 = "10004";
        String CODE_10005 = "10005";
        String CODE_10006 = "10006";
        String CODE_200016 = "200016";
        String CODE_100000 = "100000";
        String CODE_10007 = "10007";
    }



    /**
     * Message texts shown to users, paired with the result codes above.
     */
    interface ResultMessages {
        String SUCCESS = "成功";
        String FAIL_RETRY = "失败，请重试";
        String NO_CARD = "未领卡";
        String RECHARGE = "去充值";
        String CODE_ERROR = "码异常";
        String NO_REAL_NAME = "没有实名认证";
        String PENDING_PAYMENT = "待补缴";
        String INVALID_PARAMS = "参数非法，请重试";
        String NETWORK_ERROR = "网络异常";
        String NO_DATA = "没有返回数据";
        String GATEWAY_ERROR = "网关错误";
        String DATA_FORMAT_ERROR = "返回数据格式错误";
        String BLACKLIST = "黑名单";

    }
}
