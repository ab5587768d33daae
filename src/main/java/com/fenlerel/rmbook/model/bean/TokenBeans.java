/*
 * Carries the authorization and refresh token strings that Gson maps from JSON keys of the same
 * names.
 */
package com.fenlerel.rmbook.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @description 刷新登录授权的 token
 *
 */
public class TokenBeans {
    @SerializedName("authorization")
    public String authorization;
    @SerializedName("refreshToken")
    public String refreshToken;
}
