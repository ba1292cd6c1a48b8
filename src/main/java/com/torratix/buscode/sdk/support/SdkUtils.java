/*
 * Creates a random nonce: a random UUID written as 32 hex characters with its hyphens removed.
 */
package com.torratix.buscode.sdk.support;

import java.util.UUID;

/**
 * SDK 工具
 */
public class SdkUtils {
    /** SDK 的缓存, 初始化时清空 */
    public static Object cache;

    public static String createNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
