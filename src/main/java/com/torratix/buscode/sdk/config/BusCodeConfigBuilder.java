/*
 * Fluent collector for the SDK's access id and environment. Callers chain accessId and env,
 * optionally call build, and pass the result to AuthBusCodeManager.init. init calls checkParams
 * and then reads both values.
 */
package com.torratix.buscode.sdk.config;

import com.torratix.buscode.sdk.support.Preconditions;

public class BusCodeConfigBuilder {

    private String access_id;
    private int env;


    public BusCodeConfigBuilder accessId(String access_id) {
        this.access_id = access_id;

        return this;
    }

    public BusCodeConfigBuilder env(int env) {
        this.env = env;

        return this;
    }


    /**
     * Returns a separate copy, so later setter calls on this builder do not change a builder
     * already built.
     */
    public BusCodeConfigBuilder build() {
        BusCodeConfigBuilder builder = new BusCodeConfigBuilder();
        builder.access_id = this.access_id;
        builder.env = this.env;
        return builder;
    }

    public void checkParams() {
        // Only the access id is checked; env may be left at its default of 0.
        Preconditions.requireNonNull(access_id, "accessId is null");
    }


    /*****
     *
     *          Getter
     *
     *****/
    public String getAccess_id() {
        return access_id;
    }


    public int getEnv() {
        return env;
    }
}
