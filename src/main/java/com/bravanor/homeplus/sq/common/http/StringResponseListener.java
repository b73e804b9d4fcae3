/*
 * Callback receiving either a string response or an error string.
 */
package com.bravanor.homeplus.sq.common.http;

/**
 * String请求响应接口
 */
public interface StringResponseListener {

    void onResponse(String responseStr);

    void onError(String error);

}
