/*
 * Mutable bean for one registry entry: a service's name, numeric status and identifier, read and
 * written through plain getters and setters.
 */
package com.cyvito.xinghuo.api.domain;

public class  BaseServicesDataEurek {
    private String servicesName;       //服务名称
    /**
     * Integer rather than int, so an unset status stays null instead of 0.
     */
    private Integer srvStatus;          //服务状态
    private String serverId;             //服务标识

    public String getServicesName() {
        return servicesName;
    }

    public void setServicesName(String servicesName) {
        this.servicesName = servicesName;
    }

    public Integer getSrvStatus() {
        return srvStatus;
    }

    public void setSrvStatus(Integer srvStatus) {
        this.srvStatus = srvStatus;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
