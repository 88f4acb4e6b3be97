/*
 * Builds the registry REST calls for this instance and sends them through the singleton
 * EurekaHttpClient, returning the response without checking its status so that callers decide what
 * counts as success. Each eurekaURL is a base address that must end with '/', since paths such as
 * apps/ are appended to it directly. Per-instance paths use the local IP, a colon and
 * Constants.SERVER_PORT, the same string registrationEureka sends as instanceId, so renew, delete
 * and status calls address the registered record. getConfigData alone is an instance method and
 * goes through the object's own XhHttpClientUtils.
 */
package com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.parser.xml.XMLUtils;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.StringUtils;
import com.cyvito.xinghuo.api.base.util.WebToolUtils;
import com.cyvito.xinghuo.api.base.util.WebUtils;
import com.cyvito.xinghuo.api.base.util.XhHttpClientUtils;
import com.cyvito.xinghuo.api.base.util.XhUtils;
import com.cyvito.xinghuo.api.response.EurekaHttpClientResponse;
import com.cyvito.xinghuo.api.serviceregistry.client.util.EurekaHttpClient;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description：XingHuo
 * 组件：注册中心EurekaClient请求
 */
public class EurekaClientRequest {
    /**
     * Used only by getConfigData and closed in its finally block after each call;
     * EurekaClientRegister keeps one shared instance, so this object is reused across config
     * fetches.
     */
    private XhHttpClientUtils httpClientUtils;

    public EurekaClientRequest() {
        this.httpClientUtils = new XhHttpClientUtils();
    }

    /**
     * 注册服务
     * <p/>
     * url = {1}apps/{APP ID}
     * METHOD=POST
     *
     * @param eurekaURL Eureka注册中心地址
     */
    public static EurekaHttpClientResponse registrationEureka(String eurekaURL) throws Exception {
        // Read once per call and used for the host name, IP address, instance id and page URLs, so
        // all of them agree within one registration.
        String ip = WebToolUtils.getLocalIP();
        //创建注册信息对象
        RstEurekaXMLRequest registrationEurekaRequest = new RstEurekaXMLRequest();
        registrationEurekaRequest.setHostName(ip);
        registrationEurekaRequest.setApp(Constants.SERVER_APP_NAME);
        registrationEurekaRequest.setIpAddr(ip);
        // With IP a.b.c.d and port 8080 this gives a.b.c.d:8080, the key that sendRenewHeartbeat,
        // deregistrationEureka and the status calls rebuild in their paths.
        registrationEurekaRequest.setInstanceId(ip + ":" + Constants.SERVER_PORT);
        // The VIP and secure VIP are both the app name, the same value that getInstancesByVip and
        // getInstancesBySvip query by.
        registrationEurekaRequest.setVipAddress(Constants.SERVER_APP_NAME);
        registrationEurekaRequest.setSecureVipAddress(Constants.SERVER_APP_NAME);
        // The instance is announced as UP at once; stopServiceInstance and recoveryServiceInstance
        // change this status later.
        registrationEurekaRequest.setStatus("UP");
        registrationEurekaRequest.setPort(Constants.SERVER_PORT);
        // The secure port is always 443, whatever SERVER_PORT is.
        registrationEurekaRequest.setSecurePort("443");
        // The home, /info and /health URLs all use plain http on SERVER_PORT.
        String homePageUrl = "http://" + ip + ":" + Constants.SERVER_PORT + "/";
        registrationEurekaRequest.setHomePageUrl(homePageUrl);
        String statusPageUrl = "http://" + ip + ":" + Constants.SERVER_PORT + "/info";
        registrationEurekaRequest.setStatusPageUrl(statusPageUrl);
        String healthCheckUrl = "http://" + ip + ":" + Constants.SERVER_PORT + "/health";
        registrationEurekaRequest.setHealthCheckUrl(healthCheckUrl);

        // dataCenterInfo and leaseInfo are changed through the objects their getters return and
        // are not set back, unlike metadata below.
        RstEurekaXMLRequest.DataCenterInfo dataCenterInfo = registrationEurekaRequest.getDataCenterInfo();
        dataCenterInfo.setName("MyOwn");

        RstEurekaXMLRequest.Metadata metadata = registrationEurekaRequest.getMetadata();
        metadata.setServerId(Constants.SERVER_ID);
        metadata.setServerPort(Constants.SERVER_PORT);
        metadata.setServicesName(Constants.SERVER_APP_NAME);
        // The register time is the moment this request is built, so each retry from httpRegister
        // carries a new time.
        metadata.setRegisterTime(XhUtils.formatDate(new Date()));
        metadata.setRegisterType("1");
        registrationEurekaRequest.setMetadata(metadata);
        RstEurekaXMLRequest.LeaseInfo leaseInfo = registrationEurekaRequest.getLeaseInfo();

        // durationInSecs is 90 and renewalIntervalInSecs is 30; every lease timestamp is sent as
        // 0.
        leaseInfo.setDurationInSecs(90);
        leaseInfo.setEvictionTimestamp(0L);
        leaseInfo.setRegistrationTimestamp(0L);
        leaseInfo.setRenewalIntervalInSecs(30);
        leaseInfo.setRenewalTimestamp(0L);
        leaseInfo.setServiceUpTimestamp(0L);

        // A base ending in a slash yields {base}/apps/{app}; without that slash the segments would
        // run together.
        String url = eurekaURL + "apps/" + Constants.SERVER_APP_NAME;
        String contentType = "application/xml";
        // The body is the XML form of the whole request, encoded with Constants.CHARSET_UTF8 to
        // match the application/xml type. Any exception from building or sending it propagates,
        // and httpRegister logs it and tries the next address.
        byte[] content = XMLUtils.convertToXml(registrationEurekaRequest).getBytes(Constants.CHARSET_UTF8);
        Map<String, String> headerMap = new HashMap<String, String>();
        return EurekaHttpClient.getInstance().doHttpPost(url, contentType, content, 3000, 15000, headerMap);
    }

    /**
     * 删除EurekaClient实例
     * <p/>
     * /{Eureka注册中心地址}/apps/{APP ID}/{instanceIP}:{port}
     * METHOD = DELETE
     *
     * @param eurekaURL Eureka注册中心地址
     */
    public static EurekaHttpClientResponse deregistrationEureka(String eurekaURL) throws Exception {
        // A DELETE on the instance path apps/{app}/{ip}:{port}, removing the record that
        // registrationEureka created.
        String ip = WebToolUtils.getLocalIP();
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        sbUrl.append("/");
        sbUrl.append(ip);
        sbUrl.append(":");
        sbUrl.append(Constants.SERVER_PORT);
        String contentType = "application/xml";
        byte[] content = new byte[100];
        Map<String, String> headerMap = new HashMap<String, String>();
        return EurekaHttpClient.getInstance().doHttpDelete(sbUrl.toString(), contentType, content, 3000, 15000, headerMap);
    }

    /**
     * 用于发送心跳信息
     * <p/>
     * METHOD = PUT
     * /{Eureka注册中心地址}/apps/{APP ID}/{instanceIP}:{port}
     *
     * @param eurekaURL Eureka注册中心地址
     */
    public static EurekaHttpClientResponse sendRenewHeartbeat(String eurekaURL) throws Exception {
        // A PUT on the same instance path. EurekaClientHeartbeatJob calls it for each address
        // until one answers 200 or 204; if none does, that job removes itself and clears
        // IS_ON_LINE.
        String ip = WebToolUtils.getLocalIP();
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        sbUrl.append("/");
        sbUrl.append(ip);
        sbUrl.append(":");
        sbUrl.append(Constants.SERVER_PORT);
        String contentType = "application/xml";
        byte[] content = new byte[200];
        Map<String, String> headerMap = new HashMap<String, String>();
        return EurekaHttpClient.getInstance().doHttpPut(sbUrl.toString(), contentType, content, 3000, 15000, headerMap);
    }

    /**
     * 返回所有服务
     * <p/>
     * url = apps/
     * METHOD = GET
     *
     * @param eurekaURL Eureka注册中心地址
     */
    public static EurekaHttpClientResponse getAllInstances(String eurekaURL) throws IOException {
        // A GET of apps/ that lists every registered application; getAllList parses the response
        // data as XML into ApplicationsBean.
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        return EurekaHttpClient.getInstance().doHttpGet(sbUrl.toString());
    }

    /**
     * 返回指定serviceId下的所有实例
     * <p/>
     * url = /apps/{serviceId}
     * METHOD = GET
     *
     * @param eurekaURL Eureka注册中心
     */
    public static EurekaHttpClientResponse getAllInstanceByServiceId(String eurekaURL) {
        // Always looks up Constants.SERVER_APP_NAME, so it lists only this application's
        // instances.
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        return EurekaHttpClient.getInstance().doHttpGet(sbUrl.toString());
    }

    /**
     * 返回指定serviceId的InstanceId
     * <p/>
     * url = /apps/{serviceId}/{instanceId}
     * METHOD = GET
     *
     * @param eurekaURL 注册中心地址
     */
    public static EurekaHttpClientResponse getAllInstanceByServiceIdAndInstanceId(String eurekaURL) throws IOException {
        // Fetches this instance's own record by the same app and ip:port path used for renewals.
        String ip = WebToolUtils.getLocalIP();
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        sbUrl.append("/");
        sbUrl.append(ip);
        sbUrl.append(":");
        sbUrl.append(Constants.SERVER_PORT);
        return EurekaHttpClient.getInstance().doHttpGet(sbUrl.toString());
    }

    /**
     * 返回指定的InstanceId
     * <p/>
     * url = /instances/{instanceId}
     * METHOD = GET
     *
     * @param eurekaURL 注册中心地址
     */
    public static EurekaHttpClientResponse getInstanceInstanceId(String eurekaURL) throws UnknownHostException, SocketException {
        // Uses the top-level instances/ path, which needs no app name, only ip:port.
        String ip = WebToolUtils.getLocalIP();
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("instances/");
        sbUrl.append(ip);
        sbUrl.append(":");
        sbUrl.append(Constants.SERVER_PORT);
        return EurekaHttpClient.getInstance().doHttpGet(sbUrl.toString());
    }

    /**
     * 将实例停止服务并标识为下线
     * <p/>
     * url = /apps/{serviceId}/{instanceId}/status?value=OUT_OF_SERVICE
     * METHOD = put
     *
     * @param eurekaURL 注册中心地址
     */
    public static EurekaHttpClientResponse stopServiceInstance(String eurekaURL) throws IOException {
        // Marks this instance OUT_OF_SERVICE through a status query parameter on the instance
        // path; recoveryServiceInstance reverses this with value=UP.
        String ip = WebToolUtils.getLocalIP();
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        sbUrl.append("/");
        sbUrl.append(ip);
        sbUrl.append(":");
        sbUrl.append(Constants.SERVER_PORT);
        sbUrl.append("/status?value=OUT_OF_SERVICE");
        String contentType = "application/xml";
        byte[] content = new byte[100];
        Map<String, String> headerMap = new HashMap<String, String>();
        return EurekaHttpClient.getInstance().doHttpPut(sbUrl.toString(), contentType, content, 3000, 15000, headerMap);
    }

    /**
     * 将实例恢复服务并标识上线
     * <p/>
     * url = /apps/{serviceId}/{instanceId}/status?value=UP
     * METHOD = put
     *
     * @param eurekaURL 注册中心地址
     */
    public static EurekaHttpClientResponse recoveryServiceInstance(String eurekaURL) throws IOException {
        String ip = WebToolUtils.getLocalIP();
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        sbUrl.append("/");
        sbUrl.append(ip);
        sbUrl.append(":");
        sbUrl.append(Constants.SERVER_PORT);
        sbUrl.append("/status?value=UP");
        String contentType = "application/xml";
        byte[] content = new byte[100];
        Map<String, String> headerMap = new HashMap<String, String>();
        return EurekaHttpClient.getInstance().doHttpPut(sbUrl.toString(), contentType, content, 3000, 15000, headerMap);
    }

    /**
     * 更新实例源数据
     * <p/>
     * url = /apps/{serviceId}/{instanceId}/metadata?{parameters}
     * METHOD = put
     *
     * @param eurekaURL 注册中心地址
     */
    public static EurekaHttpClientResponse updateDataCenterMetadata(String eurekaURL, Map<String, String> metadata) throws IOException {
        // The metadata map becomes a UTF-8 query string through WebUtils.buildQuery. A question
        // mark is added only when that string is non-null and non-empty, so otherwise the PUT goes
        // to .../metadata with no parameters.
        String ip = WebToolUtils.getLocalIP();
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("apps/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        sbUrl.append("/");
        sbUrl.append(ip);
        sbUrl.append(":");
        sbUrl.append(Constants.SERVER_PORT);
        sbUrl.append("/metadata");
        String metadataStr = WebUtils.buildQuery(metadata, Constants.CHARSET_UTF8);
        if (metadataStr != null && metadataStr.length() > 0) {
            sbUrl.append("?");
            sbUrl.append(metadataStr);
        }
        String contentType = "application/xml";
        byte[] content = new byte[100];
        Map<String, String> headerMap = new HashMap<String, String>();
        return EurekaHttpClient.getInstance().doHttpPut(sbUrl.toString(), contentType, content, 3000, 15000, headerMap);
    }

    /**
     * 查询Eureka是否有指定的虚拟IP(Vip)
     * <p/>
     * Eureka是否存在某VIP地址对应的实例
     * <p/>
     * url = /vips/{vipAddress}
     * METHOD = GET
     *
     * @param eurekaURL 注册中心地址
     */
    public static EurekaHttpClientResponse getInstancesByVip(String eurekaURL) {
        // Queries by SERVER_APP_NAME, the value registrationEureka sends as vipAddress.
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("vips/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        return EurekaHttpClient.getInstance().doHttpGet(sbUrl.toString());
    }

    /**
     * 查询是否有指定的安全虚拟IP(Svip)
     * <p/>
     * url = /svips/{svipAddress}
     * METHOD = GET
     *
     * @param eurekaURL 注册中心地址
     */
    public static EurekaHttpClientResponse getInstancesBySvip(String eurekaURL) {
        // Queries by SERVER_APP_NAME, the value registrationEureka sends as secureVipAddress.
        StringBuffer sbUrl = new StringBuffer(eurekaURL);
        sbUrl.append("svips/");
        sbUrl.append(Constants.SERVER_APP_NAME);
        return EurekaHttpClient.getInstance().doHttpGet(sbUrl.toString());
    }

    /**
     * Registers against the first configured address and prints any failure. An empty address
     * array makes the index throw ArrayIndexOutOfBoundsException, which is caught and printed as
     * well.
     */
    public static void main(String[] args) {
        try {
            registrationEureka(Constants.EUREKA_CLIENT_SERVICEURL_DEFAULTZONE[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/**
 * 获取配置信息
 */
public  EurekaHttpClientResponse getConfigData(String configURL) {
    // Builds the status itself rather than taking it from HTTP: a non-empty result gives 200 with
    // the result as data, an empty result gives 400, and an ApiException gives 500 with its
    // message and error message.
    EurekaHttpClientResponse httpClientResponse = new EurekaHttpClientResponse();
    try {
        String result= this.httpClientUtils.httpGetRequest(configURL, MethodEnum.REQUEST_HTTP_TYPE, 0, 0);
        if(!StringUtils.isEmpty(result)){
            httpClientResponse.setData(result);
            httpClientResponse.setStatus(200);
        }else {
            httpClientResponse.setStatus(400);
            httpClientResponse.setMessage("not null result");
        }


    } catch (ApiException e) {
        httpClientResponse.setStatus(500);
        httpClientResponse.setMessage(e.getMessage());
        httpClientResponse.setDetailMessage(e.getErrMsg());
        e.printStackTrace();
    } finally {
        // Runs after success and after an ApiException alike, and also before any other exception
        // leaves the method, so every call ends with httpClose.
        this.httpClientUtils.httpClose();
    }
    return httpClientResponse;
}
}
