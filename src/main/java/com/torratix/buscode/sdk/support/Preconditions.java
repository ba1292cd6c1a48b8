/*
 * On null it throws IllegalArgumentException, not NullPointerException; otherwise it returns the
 * argument so it can be used inline.
 */
package com.torratix.buscode.sdk.support;

/**
 * 参数检查
 */
public class Preconditions {

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
        return obj;
    }
}
