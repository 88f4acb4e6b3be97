/*
 * Publishes text messages to MQTT topics through a client that the constructor connects via the
 * inherited MqttPubMsgProducer, and disconnects it when asked. The expected order is: construct
 * with a client ID, call sendMessage as often as needed, then call mqttClose. main follows that
 * order with two QoS 2 messages on one topic.
 */
package com.cyvito.xinghuo.api.request;

import com.cyvito.xinghuo.api.base.MQTTClient.MqttPubMsgProducer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;

/**
 * 功能概要：
 *      Mqtt消息生产
 *
 */
public class MqttMsgProducerRequest extends MqttPubMsgProducer {
    /**
     * If connect returns null this stays null, and sendMessage and mqttClose then do nothing.
     */
    MqttClient mqttClient = null;

    public MqttMsgProducerRequest(String clientId) throws MqttException {
        mqttClient = super.connect(clientId);
    }

    /**
     * 发送消息到MQTT中
     * @param topic 消息主题
     * @param msg   消息内容
     * @param qos   消息等级
     * @param messageId 消息ID
     * @throws MqttPersistenceException
     * @throws MqttException
     */
    public void sendMessage(String topic,String msg,int qos,int messageId) throws MqttPersistenceException, MqttException {
        if(mqttClient != null){
            MqttTopic mqttTopic = mqttClient.getTopic(topic);
            MqttMessage message = new MqttMessage();
            message.setQos(qos);
            // Retained, so the broker keeps the last message on each topic and hands it to new
            // subscribers.
            message.setRetained(true);
            message.setId(messageId);
            // getBytes encodes with the platform default charset.
            message.setPayload(msg.getBytes());
            // The call does not wait for delivery.
            super.publish(message,mqttTopic);
        }
    }

    /**
     * 关闭客户端
     */
    public void mqttClose() {
        if(mqttClient != null) {
            super.disconnect(mqttClient);
        }
    }

    public static void main(String[] args) {
        try {
            MqttMsgProducerRequest request = new MqttMsgProducerRequest("11111111");

            request.sendMessage("aaaa","aaaaaaaaaaaaaaa",2,10);
            request.sendMessage("aaaa","aaaaaaaaaaaaaaa222222",2,11);
            request.mqttClose();

        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
