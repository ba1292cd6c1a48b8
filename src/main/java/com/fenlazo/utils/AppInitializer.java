/*
 * Eager singleton whose init points the bus-code SDK's HTTP client at the configured gateway, then
 * initialises the SDK manager with the configured access id.
 */
package com.fenlazo.utils;

import android.content.Context;

import app.common.config.AppConfig;

import com.torratix.buscode.sdk.config.BusCodeConfigBuilder;
import com.torratix.buscode.sdk.manager.AuthBusCodeManager;
import com.torratix.buscode.sdk.request.http.HttpClient;

/**
 * 应用启动时的初始化: 乘车码 SDK 及其网关地址
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Set before the manager is initialised, so the override is already in place for requests
        // made from then on; any non-null value bypasses the env choice in HttpClient.
        HttpClient.gatewayUrl = AppConfig.busCodeGatewayUrl;
        AuthBusCodeManager.getInstance().init(context, new BusCodeConfigBuilder().accessId(AppConfig.accessId));
    }
}
