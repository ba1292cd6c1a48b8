/*
 * Bus-code business results, each pairing a code constant with its message. Extending
 * CommonResultCode makes SUCCESS and FAILED reachable through this class too, as
 * RefreshCodeCallback uses them.
 */
package com.torratix.buscode.sdk.code;

import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultMessages;

/**
 * 乘车码业务返回码
 */
public class BusinessResultCode extends CommonResultCode {
    /**
     * PayBusCodePresenter sends 10001 to busGenUnclaimedCardError and 10002 to busGenNoMoneyError.
     */
    public static final ResultCode CARD_NOT_RECEIVED = new ResultCode(ResultCodes.CODE_10001, ResultMessages.NO_CARD);
    public static final ResultCode RECHARGE_NEEDED = new ResultCode(ResultCodes.CODE_10002, ResultMessages.RECHARGE);
    public static final ResultCode CODE_ERROR = new ResultCode(ResultCodes.CODE_10003, ResultMessages.CODE_ERROR);
    public static final ResultCode PAYMENT_PENDING = new ResultCode(ResultCodes.CODE_10006, ResultMessages.PENDING_PAYMENT);
    public static final ResultCode BLACKLISTED = new ResultCode(ResultCodes.CODE_10007, ResultMessages.BLACKLIST);
}
