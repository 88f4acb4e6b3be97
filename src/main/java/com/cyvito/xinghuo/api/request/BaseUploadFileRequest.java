/*
 * Describes one file-upload call for the client: target service and interface, HTTP method and
 * type, timeouts, headers, text parameters and files. The client reads all of these through the
 * XhUploadRequest methods. Callers fill it through setters. The maps and the list start empty; the
 * names, methods and timestamp start null and the timeouts start at 0. Files can come three ways:
 * File objects in a list, FileItem entries by name, and objects by name in the stream map.
 */
package com.cyvito.xinghuo.api.request;

import com.cyvito.xinghuo.api.base.ApiRuleException;
import com.cyvito.xinghuo.api.base.FileItem;
import com.cyvito.xinghuo.api.base.XhUploadRequest;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.RequestCheckUtils;
import com.cyvito.xinghuo.api.base.util.XhHashMap;
import com.cyvito.xinghuo.api.response.BaseUpoladFileResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能概要：
 * 文件上传请求
 */
public class BaseUploadFileRequest implements XhUploadRequest<BaseUpoladFileResponse> {

    /**
     * Extra parameters that getTextParams adds after paramMap; when null they are simply skipped.
     */
    private XhHashMap udfParams;
    private Long timestamp;
    private Map<String, String> headerMap = new XhHashMap();

    private String interfaceName;   //接口路径
    private String serviceName;     //服务名称
    private MethodEnum method;      //请求方法
    private MethodEnum requestHttpType; //请求类型

    /**
     * Both timeouts stay 0 until their setters are called.
     */
    private int connectTimeout;
    private int readTimeout;

    private HashMap<String, Object> mapFileStream = new HashMap<String, Object>();

    private List<File> fileList = new ArrayList<File>();
    private Map<String, FileItem> mapFileItem = new HashMap<String, FileItem>();

    private Map<String, String> paramMap = new XhHashMap();

    @Override
    public String getApiMethodName() {
        // Converts the path to a dotted name and stores it back. For example, sso/oauth2/upload
        // becomes sso.oauth2.upload, and later getInterfaceName calls also see the dotted form.
        // replace already swaps every slash, so the loop body runs once.
        if (this.interfaceName != null) {
            while (this.interfaceName.indexOf("/") != -1) {
                interfaceName = interfaceName.replace("/", ".");
            }
        }
        return this.interfaceName;
    }
    @Override
    public int getConnectTimeout() {
        return this.connectTimeout;
    }
    @Override
    public int getReadTimeout() {
        return this.readTimeout;
    }

    @Override
    public String getApiServiceName() {
        return this.serviceName;
    }

    @Override
    public Map<String, String> getTextParams() {
        // Builds a fresh map on each call, copying paramMap first and udfParams second. The result
        // is empty when both are null or empty.
        XhHashMap txtParams = new XhHashMap();

        if (this.paramMap != null && this.paramMap.size() > 0) {
            txtParams.putAll(paramMap);
        }

        if (this.udfParams != null) {
            txtParams.putAll(this.udfParams);
        }
        return txtParams;
    }

    @Override
    public Long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Class<BaseUpoladFileResponse> getResponseClass() {
        return BaseUpoladFileResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(1, "1");
    }

    @Override
    public Map<String, String> getHeaderMap() {
        return this.headerMap;
    }

    /**
     * Replaces the default header map outright instead of merging into it.
     */
    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    @Override
    public Map<String, FileItem> getFileParams() {
        // Returns the live map, so entries the caller adds to it go straight into the request.
        return this.mapFileItem;
    }

    @Override
    public Map<String, Object> getFileInputStream() {
        return this.mapFileStream;
    }

    @Override
    public List<File> getFileObj() {
        return this.fileList;
    }

    @Override
    public MethodEnum getRequestMethod() {
        return this.method;
    }

    @Override
    public MethodEnum getRequestHttpType() {
        return this.requestHttpType;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setRequestHttpType(MethodEnum requestHttpType) {
        this.requestHttpType = requestHttpType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public MethodEnum getMethod() {
        return method;
    }

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * The passed map replaces the default one and is what getFileInputStream returns from then on.
     */
    public void setMapFileStream(HashMap<String, Object> mapFileStream) {
        this.mapFileStream = mapFileStream;
    }

    /**
     * The passed list replaces the default one and is what getFileObj returns.
     */
    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
