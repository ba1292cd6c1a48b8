package com.fenlazo.utils;

import android.content.Context;

import app.common.config.AppConfig;

import com.torratix.buscode.sdk.config.BusCodeConfigBuilder;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;

/**
 * 应用启动时的初始化: 乘车码 SDK
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        AuthBusCodeManager.getInstance().init(context, new BusCodeConfigBuilder().accessId(AppConfig.accessId));
    }
}
