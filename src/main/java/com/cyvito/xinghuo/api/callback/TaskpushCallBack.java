/*
 * Callback that receives a message result as a JSON string.
 */
package com.cyvito.xinghuo.api.callback;

/**
 * MQ回调接口
 *
 */
public interface TaskpushCallBack {
    void OnResult(String jsonStr);
}
