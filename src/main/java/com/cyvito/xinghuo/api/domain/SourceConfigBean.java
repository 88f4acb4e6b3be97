/*
 * Holds one entry of a configuration source list: a name plus a nested Source with Kafka broker,
 * ZooKeeper node and MQTT connection strings, all set and read through plain accessors.
 */
package com.cyvito.xinghuo.api.domain;

import java.io.Serializable;

/**
 * 配置中心返回的propertySources中的一项
 */
public class SourceConfigBean {
    private String name;
    /**
     * Null until setSource is called, so a chained getSource().getKafkaBrokers() throws on an
     * entry without a source.
     */
    private Source source;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    /**
     * 配置项：kafka、zookeeper与mqtt地址
     */
    public static class Source implements Serializable {
        /**
         * Fixed at 1, so serialized Source objects stay readable while the fields keep their
         * shape; only Source is Serializable, not the outer class.
         */
        private static final long serialVersionUID = 1L;
        private String kafkaBrokers;
        private String zkNodes;
        /**
         * The fields and the accessors both keep the underscores, so the bean properties are named
         * mqtt_url, mqtt_username and mqtt_password.
         */
        private String mqtt_url;
        private String mqtt_username;
        private String mqtt_password;

        public String getKafkaBrokers() {
            return kafkaBrokers;
        }

        public void setKafkaBrokers(String kafkaBrokers) {
            this.kafkaBrokers = kafkaBrokers;
        }

        public String getZkNodes() {
            return zkNodes;
        }

        public void setZkNodes(String zkNodes) {
            this.zkNodes = zkNodes;
        }

        public String getMqtt_url() {
            return mqtt_url;
        }

        public void setMqtt_url(String mqtt_url) {
            this.mqtt_url = mqtt_url;
        }

        public String getMqtt_username() {
            return mqtt_username;
        }

        public void setMqtt_username(String mqtt_username) {
            this.mqtt_username = mqtt_username;
        }

        public String getMqtt_password() {
            return mqtt_password;
        }

        public void setMqtt_password(String mqtt_password) {
            this.mqtt_password = mqtt_password;
        }
    }
}
