package com.cyvito.xinghuo.api.base;

import com.cyvito.xinghuo.api.base.util.MethodEnum;

import java.util.Map;

/**
 * xh请求接口类，解析交互信息
 * @param <T>
 */
public interface XhRequest<T extends XhResponse> {

    /**
     * 取得响应对应的接口方法名称
     * @return
     */
    public String getApiMethodName();

    /**
     * 取得响应对应的业务服务名称
     * @return
     */
    public String getApiServiceName();

    /**
     * 取得文本请求参数集合
     * @return
     */
    public Map<String, String> getTextParams();

    /**
     * 请求时间戳
     * @return
     */
    public Long getTimestamp();
    
    /**
     * 设置请求时间戳
     */
    public void setTimestamp(Long timestamp);
    
    /**
     * 取得API响应类
     * @return
     */
    public Class<T> getResponseClass();

    /**
     * 各个接口内部实现校验 简单的必填验证可使用各种验证框架实现
     * @throws ApiRuleException
     */
    public void check() throws ApiRuleException;

    /**
     * 获取对应头信息
     * @return
     */
    public Map<String,String> getHeaderMap();

    /**
     * 自定义的请求方式
     * 默认POST
     * 目前暂提供get|post
     */
	public MethodEnum getRequestMethod() ;
	
	/**
     * 自定义的http请求类型
     */
	public MethodEnum getRequestHttpType() ;
	
	/**
	 * 获取连接http超时时间
	 */
	public int getConnectTimeout();
	
	/**
	 * 获取读取http超时时间
	 */
	public int getReadTimeout();
}
