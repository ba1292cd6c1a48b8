package com.torratix.buscode.sdk.request;

import com.torratix.buscode.sdk.bean.base.BaseResponse;
import com.torratix.buscode.sdk.code.ApiResult;
import com.torratix.buscode.sdk.code.ResultCode;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseRequest {

    protected static ApiResult resultFromBean(BaseResponse response) {
        ResultCode resultCode;
        if (response.isSessionExpired()) {
            if ("100026".equals(response.getSubResult())) {
                // 未完成实名认证
                resultCode = new ResultCode("10005", "没有实名认证");

            } else {
                resultCode = new ResultCode(response.getSubResult(), response.getSubMessage());
            }

        } else if ("200016".equals(response.getResult())) {
            resultCode = new ResultCode(response.getResult(), response.getMessage());
        } else {
            // 网关返回失败
            resultCode = new ResultCode("100000", "网关错误");
        }
        return resultFromCode(resultCode);
    }

    protected static ApiResult resultFromCode(ResultCode resultCode) {
        return new ApiResult<>(resultCode);
    }

    protected static ApiResult resultWithArray(JSONArray resultJsonArray, ResultCode resultCode) {
        ApiResult apiResult = new ApiResult<>(resultCode);
        apiResult.data = resultJsonArray.toString();
        return apiResult;
    }

    protected static ApiResult resultWithObject(JSONObject resultJsonObject, ResultCode resultCode) {
        ApiResult apiResult = new ApiResult<>(resultCode);
        apiResult.data = resultJsonObject.toString();
        return apiResult;
    }

}
