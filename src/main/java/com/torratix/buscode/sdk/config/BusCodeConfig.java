/*
 * Process-wide SDK settings held in one eagerly created instance. AuthBusCodeManager.init writes
 * the public fields directly: application context, access id, environment and charset. Other SDK
 * code then reads them through getInstance.
 */
package com.torratix.buscode.sdk.config;

import android.annotation.SuppressLint;
import android.content.Context;

public final class BusCodeConfig {

    /**
     * Only an application context is stored here, which is why holding it in a static field is
     * acceptable.
     */
    @SuppressLint("StaticFieldLeak")
    private static final BusCodeConfig instance = new BusCodeConfig();


    /**
     * Copied from the builder's env; it stays 0 if the builder never set it.
     */
    public int env;
    public String charset;//字符集编码

    public String accessId;
    public Context context;    //上下文

    private BusCodeConfig() {
        // 私有构造，单例
    }

    public static BusCodeConfig getInstance() {
        return instance;
    }


    /**
     * 设置SDK级别配置
     *
     * @param builder BusCodeConfigBuilder
     */
    private void applyBuilder(BusCodeConfigBuilder builder) {
        // Mirrors what init does with the builder: it copies the access id and the environment.
        this.accessId = builder.getAccess_id();
        this.env = builder.getEnv();
    }

    private void initContext(Context context) {
        // Taking the application context keeps a short-lived Activity from being kept alive by
        // this singleton.
        this.context = context.getApplicationContext();
    }


    private Context getContext() {
        return context;
    }

    private String getAccessId() {
        return accessId;
    }


    private int getEnv() {
        return env;
    }


    private String getCharset() {
        return charset;
    }

    private void setCharset(String charset) {
        this.charset = charset;
    }
}
