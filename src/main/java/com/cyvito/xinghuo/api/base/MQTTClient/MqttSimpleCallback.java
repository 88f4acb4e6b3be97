/*
 * Implements Paho's MqttCallback with the same behaviour as MqttProducerCallback. A lost
 * connection prints a fixed notice, a finished delivery logs the token's message id, completion
 * flag, granted QoS and session-present flag, and an arriving message prints its topic, QoS and
 * payload to standard output. The methods touch no instance state, so one instance can serve a
 * client.
 */
package com.cyvito.xinghuo.api.base.MQTTClient;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttSimpleCallback implements MqttCallback {
    private static final Logger logger = LoggerFactory.getLogger(MqttPubMsgProducer.class);
    private String threadId;

    public MqttSimpleCallback() {

    }

    public MqttSimpleCallback(String threadId) {
        this.threadId = threadId;

    }


    /**
     * 连接断开会调用
     *
     * @param cause
     */
    public void connectionLost(Throwable cause) {
        // Only prints the notice; any reconnecting is left to the client's own connect options.
        System.out.println("连接断开，可以做重连");
    }

    /**
     * 发送消息完成会调用
     *
     * @param token
     */
    public void deliveryComplete(IMqttDeliveryToken token) {
        logger.info("MessageId:{}",token.getMessageId());
        logger.info("deliveryComplete:{}",token.isComplete());
        logger.info("GrantedQos:{}",token.getGrantedQos());
        logger.info("SessionPresent:{}",token.getSessionPresent());
    }

    /**
     * 接受消息
     *
     * @param topic
     * @param message
     * @throws Exception
     */
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        System.out.println("接收消息主题 : " + topic);
        System.out.println("接收消息Qos : " + message.getQos());
        // The payload is decoded with the platform default charset.
        System.out.println("接收消息内容 : " + new String(message.getPayload()));
    }
}
