package com.torratix.buscode.sdk.support;

import java.util.UUID;

/**
 * SDK 工具
 */
public class SdkUtils {
    /** 缓存的签名随机串, 初始化时清空 */
    public static String cache;

    public static String createNonce() {
        cache = UUID.randomUUID().toString().replace("-", "");
        return cache;
    }
}
