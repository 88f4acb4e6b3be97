/*
 * Verifies a login token by POSTing it as a form field to the sso/oauth2/verifyToken interface of
 * the xinghuo-apaas-sso service through a DefaultXHClient. The JSON reply is then turned into a
 * BaseAuthCheckResponse. A non-empty data field is parsed into a LoginUserInfoBean, the whole
 * reply is parsed into the response, and the response is marked successful. Every other outcome
 * returns a failed response with message 校验失败.
 */
package com.cyvito.xinghuo.api.request;

import com.alibaba.fastjson.JSONObject;
import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.DefaultXHClient;
import com.cyvito.xinghuo.api.base.XhClient;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.XhHashMap;
import com.cyvito.xinghuo.api.domain.LoginUserInfoBean;
import com.cyvito.xinghuo.api.response.BaseAuthCheckResponse;
import com.cyvito.xinghuo.api.response.BaseZuulServiceResponse;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能概要：
 *      token校验
 */
public abstract class  BaseAuthCheckRequest {

    private static final Logger logger = LoggerFactory.getLogger(BaseAuthCheckRequest.class);
    /**
     * One client per instance, reused by every getUserInfo call on it.
     */
    private XhClient client = new DefaultXHClient();
    /**
     * token校验令牌获取当前登录用户
     * @param token 登录用户token
     * @return 校验结果及用户信息
     */
    public BaseAuthCheckResponse getUserInfo(String token){
        BaseZuulServiceRequest request = new BaseZuulServiceRequest();
        BaseAuthCheckResponse authCheckResponse = new BaseAuthCheckResponse();
        request.setServiceName("xinghuo-apaas-sso");
        request.setInterfaceName("sso/oauth2/verifyToken");
        request.setMethod(MethodEnum.REQUEST_Method_POST);
        request.setRequestHttpType(MethodEnum.REQUEST_HTTP_TYPE);
        Map<String, String> headerMap = new XhHashMap();
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");
        request.setHeaderMap(headerMap);
        Map<String,String> params = new XhHashMap();
        params.put("token", token);
        request.setParamMap(params);
        try {
             BaseZuulServiceResponse response = client.execute(request, System.currentTimeMillis());
            Object obj = response.getBody();

            // An empty or blank body fails with code 505, the same code used when the call throws
            // ApiException.
            if(obj != null && !"".equals(obj.toString().trim())){
                String userInfo = obj.toString().trim();
                JSONObject jsonObject = JSONObject.parseObject(userInfo);
                // A parsed reply whose data field is missing or an empty string fails with code
                // 405 instead, so callers can tell a rejected token from no reply.
                if(jsonObject != null
                        && jsonObject.get("data") != null
                        && !"".equals(jsonObject.get("data"))){
                    LoginUserInfoBean bean = JSONObject.parseObject(jsonObject.get("data").toString(),LoginUserInfoBean.class);
                    // Reparsing the whole reply replaces the blank response object, so fields
                    // matching the reply's keys come from the service; the user bean is attached
                    // afterwards because data was parsed on its own.
                    authCheckResponse = JSONObject.parseObject(userInfo,BaseAuthCheckResponse.class);
                    authCheckResponse.setUserInfoBean(bean);
                    authCheckResponse.setIsSuccess(true);
                }else{
                    authCheckResponse.setCode(405);
                    authCheckResponse.setIsSuccess(false);
                    authCheckResponse.setMsg("校验失败");
                }
            }else{
                authCheckResponse.setCode(505);
                authCheckResponse.setIsSuccess(false);
                authCheckResponse.setMsg("校验失败");
            }
        } catch (ApiException e) {
            logger.error("错误码：{},错误信息：{}",e.getErrCode(),e.getMessage());
            authCheckResponse.setCode(505);
            authCheckResponse.setIsSuccess(false);
            authCheckResponse.setMsg("校验失败");
        }
        return authCheckResponse;
    }
}
