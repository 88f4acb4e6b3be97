/*
 * When run, it only constructs an XhMqttSubMsgConsumerRealiza, so its effect is whatever that
 * constructor starts on the running thread.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.cyvito.xinghuo.api.base.XhMqttSubMsgConsumerRealiza;

public class EurekaClientConsumerRunnable implements Runnable{
    @Override
    public void run() {
        new XhMqttSubMsgConsumerRealiza();
    }
}
