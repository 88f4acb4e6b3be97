/*
 * Receives registry broadcast messages from a Kafka topic and acts on their type. initConsumer
 * subscribes this object as the callback for Constants.EUREKA_TOPIC, and each message then arrives
 * in getResponseData. A type-2 message starts EurekaClientRegister.requestRun, but only while
 * Constants.IS_ON_LINE is false; requestRun sets that flag and the heartbeat job clears it, so
 * this is how an offline instance registers again. Types 0 and 1 are only printed.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.alibaba.fastjson.JSONObject;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.dao.ConsumerCallBack;
import com.cyvito.xinghuo.api.base.kafkaMQ.Consumer.InitKafkaConsumer;

/**
 * 组件：EurekaClient消费者
 */
public class EurekaClientConsumer implements ConsumerCallBack {
    /**
     * 描述：初始化消费者
     */
    public void initConsumer() {
        //创建消费者

        InitKafkaConsumer consumer =InitKafkaConsumer.getInstance("test005", 0);
        consumer.getMessage(Constants.EUREKA_TOPIC,this);
    }

    /**
     * 获取消息
     *
     * @param msg 消息内容(JSON)
     */
    @Override
    public void getResponseData(String msg) {

        JSONObject eurekaMsg = JSONObject.parseObject(msg);
        // A missing, null or blank eurekaServType ends handling with no action. A non-numeric
        // value makes the parseInt calls below throw NumberFormatException out of this callback.
        if (!eurekaMsg.containsKey("eurekaServType") || eurekaMsg.get("eurekaServType") == null || "".equals(eurekaMsg.get("eurekaServType").toString().trim())) {
            return;
        }
        if (Integer.parseInt(eurekaMsg.get("eurekaServType").toString().trim()) == 2 && !Constants.IS_ON_LINE) {

            EurekaClientRegister.requestRun();

        } else if (Integer.parseInt(eurekaMsg.get("eurekaServType").toString().trim()) == 0) {
            System.out.println("有服务注册时广播的消息");
            System.out.println(eurekaMsg.toString());
        } else if (Integer.parseInt(eurekaMsg.get("eurekaServType").toString().trim()) == 1) {
            System.out.println("服务下线");
        }

    }



    @Override
    public void getResponseDataAsList(String topic, String msg) {

    }
}
