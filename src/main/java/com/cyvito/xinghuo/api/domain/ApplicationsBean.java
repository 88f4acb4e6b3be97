/*
 * Maps the registry's applications XML to Java objects: each application element becomes an
 * Application with its name and its instances, and each instance is read as an
 * RstEurekaXMLRequest.
 */
package com.cyvito.xinghuo.api.domain;

import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.RstEurekaXMLRequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 注册中心返回的服务列表（apps/）
 */
@XmlRootElement(name = "applications")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationsBean {
    /**
     * Field access takes the element name from the field, so each application child fills this
     * list, which starts empty rather than null.
     */
    private List<Application> application = new ArrayList<Application>();

    public List<Application> getApplication() {
        return application;
    }

    /**
     * 一个服务及其实例
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Application {
        private String name;
        /**
         * The list's elements are named instance, the same root name RstEurekaXMLRequest declares.
         */
        @XmlElement(name = "instance")
        private List<RstEurekaXMLRequest> instances = new ArrayList<RstEurekaXMLRequest>();

        public String getName() {
            return name;
        }

        public List<RstEurekaXMLRequest> getInstances() {
            return instances;
        }
    }
}
