/*
 * Result codes shared across requests. Callbacks report FAILED when the HTTP call itself fails,
 * and PayBusCodePresenter sends code 10004 to busGenParamsError.
 */
package com.torratix.buscode.sdk.code;

import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultMessages;

/**
 * 通用返回码
 */
public class CommonResultCode {
    public static final ResultCode SUCCESS = new ResultCode(ResultCodes.SUCCESS, ResultMessages.SUCCESS);
    public static final ResultCode FAILED = new ResultCode(ResultCodes.CODE_10000, ResultMessages.NETWORK_ERROR);
    public static final ResultCode INVALID_PARAMS = new ResultCode(ResultCodes.CODE_10004, ResultMessages.INVALID_PARAMS);
}
