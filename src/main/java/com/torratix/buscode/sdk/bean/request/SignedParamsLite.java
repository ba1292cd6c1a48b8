/*
 * Like SignedParamsBasic, adds nothing to SignedParams beyond a distinct type.
 */
package com.torratix.buscode.sdk.bean.request;

import com.torratix.buscode.sdk.bean.base.SignedParams;

public final class SignedParamsLite extends SignedParams {
}
