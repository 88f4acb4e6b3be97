/*
 * Mutable bean holding where one service can be reached: its ID, IP, port and name, with plain
 * getters and setters.
 */
package com.cyvito.xinghuo.api.domain;

public class ServicesData {

    /**
     * Fields start with capitals, so the setters assign without this., relying on the parameter
     * names differing only in case.
     */
    private String ServicesID;         //服务ID
    /**
     * Port is a nullable Long, so an unset port reads as null rather than 0.
     */
    private Long ServicesPort;         //服务端口
    private String ServicesIP;         //服务IP
    private String ServicesName;       //服务名称

    public String getServicesID() {
        return ServicesID;
    }


    public void setServicesID(String servicesID) {
        ServicesID = servicesID;
    }

    public Long getServicesPort() {
        return ServicesPort;
    }

    public void setServicesPort(Long servicesPort) {
        ServicesPort = servicesPort;
    }

    public String getServicesIP() {
        return ServicesIP;
    }

    public void setServicesIP(String servicesIP) {
        ServicesIP = servicesIP;
    }

    public String getServicesName() {
        return ServicesName;
    }

    public void setServicesName(String servicesName) {
        ServicesName = servicesName;
    }



}
