/*
 * Static helpers that subclasses use to wrap gateway outcomes in an ApiResult. resultFromBean
 * turns an unsuccessful BaseResponse into a ResultCode, and resultWithArray and resultWithObject
 * attach serialized JSON to a given code.
 */
package com.torratix.buscode.sdk.request;

import com.torratix.buscode.sdk.bean.base.BaseResponse;
import com.torratix.buscode.sdk.code.ApiResult;
import com.torratix.buscode.sdk.code.ResultCode;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultCodes;
import com.torratix.buscode.sdk.config.BusCodeConstants.ResultMessages;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseRequest {

    /**
     * The code is picked in three tiers. An expired session passes the sub-result and sub-message
     * through, except for "100026". Failing that, a result equal to CODE_200016 keeps the
     * top-level result and message. Anything else becomes the generic gateway error. The response
     * must be non-null because it is read at once.
     */
    protected static ApiResult resultFromBean(BaseResponse response) {
        ResultCode resultCode;
        if (response.isSessionExpired()) {
            if ("100026".equals(response.getSubResult())) {
                // 未完成实名认证
                resultCode = new ResultCode(ResultCodes.CODE_10005, ResultMessages.NO_REAL_NAME);

            } else {
                resultCode = new ResultCode(response.getSubResult(), response.getSubMessage());
            }

        } else if (ResultCodes.CODE_200016.equals(response.getResult())) {
            resultCode = new ResultCode(response.getResult(), response.getMessage());
        } else {
            // 网关返回失败
            resultCode = new ResultCode(ResultCodes.CODE_100000, ResultMessages.GATEWAY_ERROR);
        }
        return resultFromCode(resultCode);
    }

    protected static ApiResult resultFromCode(ResultCode resultCode) {
        return new ApiResult<>(resultCode);
    }

    protected static ApiResult resultWithArray(JSONArray resultJsonArray, ResultCode resultCode) {
        ApiResult apiResult = new ApiResult<>(resultCode);
        // data holds the JSON text rather than the array, so readers of ApiResult get a string.
        apiResult.data = resultJsonArray.toString();
        return apiResult;
    }

    protected static ApiResult resultWithObject(JSONObject resultJsonObject, ResultCode resultCode) {
        ApiResult apiResult = new ApiResult<>(resultCode);
        apiResult.data = resultJsonObject.toString();
        return apiResult;
    }

}
