/*
 * Registration record of one service instance. JAXB marshals it into an instance XML document, and
 * ApplicationsBean also reads it back from registry listings. Setters fill the flat fields, and
 * ports are wrapped in Port objects that carry an enabled attribute. The data center, lease and
 * metadata sections are created up front so callers fill them through their getters. The propOrder
 * lists fix the element order in the XML.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Eureka实例注册信息，序列化为注册中心接受的XML（根节点instance）
 */
@XmlRootElement(name = "instance")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "instanceId", "hostName", "app", "ipAddr", "status", "port", "securePort", "homePageUrl",
        "statusPageUrl", "healthCheckUrl", "vipAddress", "secureVipAddress", "dataCenterInfo", "leaseInfo",
        "metadata" })
public class RstEurekaXMLRequest {
    private String instanceId;
    private String hostName;
    private String app;
    private String ipAddr;
    private String status;
    private Port port;
    private Port securePort;
    private String homePageUrl;
    private String statusPageUrl;
    private String healthCheckUrl;
    private String vipAddress;
    private String secureVipAddress;
    // Created with the record, so getDataCenterInfo, getLeaseInfo and getMetadata return an object
    // to fill rather than null; setMetadata can swap in another Metadata.
    private DataCenterInfo dataCenterInfo = new DataCenterInfo();
    private LeaseInfo leaseInfo = new LeaseInfo();
    private Metadata metadata = new Metadata();

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // The plain port is marked enabled, e.g. setPort("8080") writes a port element with
    // enabled="true" and text 8080; setSecurePort marks its port enabled="false" whatever value it
    // gets.
    public void setPort(String port) {
        this.port = new Port(port, "true");
    }

    public void setSecurePort(String securePort) {
        this.securePort = new Port(securePort, "false");
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public void setStatusPageUrl(String statusPageUrl) {
        this.statusPageUrl = statusPageUrl;
    }

    public void setHealthCheckUrl(String healthCheckUrl) {
        this.healthCheckUrl = healthCheckUrl;
    }

    public void setVipAddress(String vipAddress) {
        this.vipAddress = vipAddress;
    }

    public void setSecureVipAddress(String secureVipAddress) {
        this.secureVipAddress = secureVipAddress;
    }

    public DataCenterInfo getDataCenterInfo() {
        return dataCenterInfo;
    }

    public LeaseInfo getLeaseInfo() {
        return leaseInfo;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    // Among the top-level strings only the instance id has a getter; the tests check that it ends
    // with :8080 for the instance they register.
    public String getInstanceId() {
        return instanceId;
    }

    /**
     * 端口，enabled属性表示是否启用
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Port {
        /**
         * The port number becomes the element's text rather than a child element, and enabled
         * becomes an attribute of the same element.
         */
        @XmlValue
        private String value;
        @XmlAttribute
        private String enabled;

        /**
         * JAXB needs this no-argument constructor to create a Port when instances are read back
         * from XML; the two-argument one is package-private and used by the setters.
         */
        public Port() {
        }

        Port(String value, String enabled) {
            this.value = value;
            this.enabled = enabled;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class DataCenterInfo {
        /**
         * Always written as the class attribute of dataCenterInfo with this fixed value; only name
         * has a setter.
         */
        @XmlAttribute(name = "class")
        private String className = "com.netflix.appinfo.InstanceInfo$DefaultDataCenterInfo";
        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(propOrder = { "renewalIntervalInSecs", "durationInSecs", "registrationTimestamp", "lastRenewalTimestamp",
            "evictionTimestamp", "serviceUpTimestamp" })
    public static class LeaseInfo {
        // These are primitive fields, so unset values are still written to the XML as 0 and are
        // not left out.
        private int renewalIntervalInSecs;
        private int durationInSecs;
        private long registrationTimestamp;
        private long lastRenewalTimestamp;
        private long evictionTimestamp;
        private long serviceUpTimestamp;

        public void setRenewalIntervalInSecs(int renewalIntervalInSecs) {
            this.renewalIntervalInSecs = renewalIntervalInSecs;
        }

        public void setDurationInSecs(int durationInSecs) {
            this.durationInSecs = durationInSecs;
        }

        public void setRegistrationTimestamp(long registrationTimestamp) {
            this.registrationTimestamp = registrationTimestamp;
        }

        // The setter's name differs from its field: it fills lastRenewalTimestamp, which is also
        // the element name in the XML.
        public void setRenewalTimestamp(long renewalTimestamp) {
            this.lastRenewalTimestamp = renewalTimestamp;
        }

        public void setEvictionTimestamp(long evictionTimestamp) {
            this.evictionTimestamp = evictionTimestamp;
        }

        public void setServiceUpTimestamp(long serviceUpTimestamp) {
            this.serviceUpTimestamp = serviceUpTimestamp;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Metadata {
        /**
         * All strings and null until set; JAXB leaves null elements out, so only the metadata
         * values a caller set appear in the XML.
         */
        private String serverId;
        private String serverPort;
        private String servicesName;
        private String registerTime;
        private String registerType;

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerPort(String serverPort) {
            this.serverPort = serverPort;
        }

        public void setServicesName(String servicesName) {
            this.servicesName = servicesName;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public void setRegisterType(String registerType) {
            this.registerType = registerType;
        }
    }
}
