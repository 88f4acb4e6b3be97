/*
 * Abstract base for publishing string messages over MQTT with Eclipse Paho. A constructor fixes
 * the broker URI and credentials, and connect(clientId) builds and connects a blocking MqttClient.
 * The caller keeps the returned client and passes it back to publish and later to disconnect,
 * because the instance does not store it. The second publish overload sends through an MqttTopic
 * handle instead.
 */
package com.cyvito.xinghuo.api.base.MQTTClient;

import com.cyvito.xinghuo.api.base.Constants;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MqttPubMsgProducer {
    private static final Logger logger = LoggerFactory.getLogger(MqttPubMsgProducer.class);
    private String broker;
    private String userName;
    private String password;

    public MqttPubMsgProducer() {
        // A null or empty MQTT_URL selects the built-in tcp address on port 1883.
        broker = Constants.MQTT_URL == null || Constants.MQTT_URL.isEmpty() ? "tcp://203.0.113.70:1883" : Constants.MQTT_URL;
        userName = "userInfo";
        password = "YOUR_MQTT_PASSWORD";
    }

    public MqttPubMsgProducer(String mqttTopic, String clientId, int qos) {
        // This constructor takes the broker from Constants.MQTT_URL, while the no-argument one
        // falls back to a fixed address when it is empty.
        broker = Constants.MQTT_URL;
        userName = "userInfo";
        password = "YOUR_MQTT_PASSWORD";
    }

    /**
     * Each call creates a new client with in-memory persistence, so queued message state does not
     * survive a process restart.
     */
    public final MqttClient connect(String clientId) throws MqttException {
        MemoryPersistence persistence = new MemoryPersistence();

        MqttConnectOptions connOpts = new MqttConnectOptions();
        // With cleanSession false the broker keeps this clientId's session and queued QoS 1 and 2
        // messages across reconnects. The clientId should therefore stay stable, and it must not
        // be shared by two live clients, because a second connection under the same id drops the
        // first.
        connOpts.setCleanSession(false);
        connOpts.setUserName(userName);
        connOpts.setPassword(password.toCharArray());
        // Connection timeout is 10 seconds, and keep-alive pings go out every 30 seconds.
        connOpts.setConnectionTimeout(10);
        connOpts.setKeepAliveInterval(30);
        // Paho retries after an unexpected loss, but connectionLost still fires first.
        connOpts.setAutomaticReconnect(true);//设置自动重连
        //设置遗嘱消息的话题,若客户端和服务器之间的连接意外断开，服务器将发布客户端的遗嘱信息
        connOpts.setWill("topic", "发送端已经断开下线".getBytes(), 1, true);
        MqttClient mqttClient = new MqttClient(broker, clientId, persistence);
        //设置回调
        mqttClient.setCallback(new MqttCallback() {

            // Inline callback that behaves the same as MqttProducerCallback: arrivals are printed,
            // delivery token fields are logged, and a lost connection prints a notice.
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                System.out.println("接收消息主题 : " + topic);
                System.out.println("接收消息Qos : " + message.getQos());
                System.out.println("接收消息内容 : " + new String(message.getPayload()));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
                logger.info("MessageId:{}", token.getMessageId());
                logger.info("deliveryComplete:{}", token.isComplete());
                logger.info("GrantedQos:{}", token.getGrantedQos());
                logger.info("SessionPresent:{}", token.getSessionPresent());
            }

            public void connectionLost(Throwable cause) {
                System.out.println("连接断开，可以做重连");
            }
        });
        try {
            mqttClient.connect(connOpts);
        } catch (MqttException e) {
            // Closing before rethrowing releases the client's resources, so a caller never
            // receives a client that failed to connect.
            mqttClient.close();
            throw e;
        }
        return mqttClient;
    }

    /**
     * A null client only logs a warning and returns, so a failed connect shows up here only in the
     * log. A null msg throws NullPointerException. The text is encoded with the platform default
     * charset.
     */
    public void publish(MqttClient mqttClient, String topic, String msg, int messageId, int qos) throws MqttPersistenceException, MqttException {
        if (mqttClient != null) {
            MqttMessage message = new MqttMessage(msg.getBytes());
            message.setQos(qos);
            message.setId(messageId);
            // Retained, so the broker keeps this as the topic's last message and hands it to
            // subscribers that join later.
            message.setRetained(true);
            // The blocking client returns once the delivery for the chosen QoS is finished, and
            // the callback's deliveryComplete also fires.
            mqttClient.publish(topic, message);
        } else {
            logger.warn("MqttClient 对象为空，发送失败。。。");
        }
    }

    /**
     * Disconnects and closes the client, which cannot connect again. A null client is ignored,
     * and errors are printed and swallowed.
     */
    public void disconnect(MqttClient mqttClient) {
        if (mqttClient != null) {
            try {
                // Disconnect must come first, because Paho's close fails on a connected client. If
                // disconnect throws, close is not reached.
                mqttClient.disconnect();
                mqttClient.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the token without waiting, so the caller can wait for delivery through it.
     */
    public MqttDeliveryToken publish(MqttMessage message, MqttTopic mqttTopic) throws MqttException {
        return mqttTopic.publish(message);
    }

    public static void main(String[] args) throws MqttException {

    }
}
