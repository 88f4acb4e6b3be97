/*
 * Consumes user-information messages from Constants.USERINFO_TOPIC in a consumer group named
 * Constants.SERVER_APP_NAME. The inherited consumer receives the caller's ConsumerCallBack.
 */
package com.cyvito.xinghuo.api.request;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.MQsubscribe.PublicSignalConsumer;
import com.cyvito.xinghuo.api.base.dao.ConsumerCallBack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能概要：
 *      订阅用户信息
 */
public class BaseSubscribeUserInfoRequest extends PublicSignalConsumer {
    private static final Logger logger = LoggerFactory.getLogger(BaseSubscribeUserInfoRequest.class.getName());
    private static String groupId = Constants.SERVER_APP_NAME;
    private  StringBuffer sb =  new StringBuffer();

    public BaseSubscribeUserInfoRequest() {
    }
    /**
     * Only this constructor passes the offset setting and group to the base consumer and calls
     * loginConnect; the no-argument constructor does neither.
     */
    public BaseSubscribeUserInfoRequest(final Integer offsetReset) {
        super(offsetReset,groupId);
        super.loginConnect();
        logger.info("offsetReset:{},groupId:{}",offsetReset,groupId);
    }
    public String getMessage(ConsumerCallBack callBack) {
        super.getMessage(Constants.USERINFO_TOPIC, callBack);
        return sb.toString();
    }
}
