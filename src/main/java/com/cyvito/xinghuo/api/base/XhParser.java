package com.cyvito.xinghuo.api.base;

/**
 * 收到的HTTP响应中的数据, 解析为指定对象
 * @param <T>
 */
public interface XhParser<T extends XhResponse> {

    /**
     * 解析响应
     * @param body
     * @return
     * @throws ApiException
     */
    public T parse(String body) throws ApiException;
    /**
     * 取得响应类型
     * @return
     * @throws ApiException
     */
    public Class<T> getResponseClass() throws ApiException;

}
