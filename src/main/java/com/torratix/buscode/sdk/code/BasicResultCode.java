package com.torratix.buscode.sdk.code;

/**
 * 滚动消息等基础接口的返回码
 */
public class BasicResultCode extends CommonResultCode {
}
