/*
 * Drives a Eureka server's REST API by hand, with one static method per call. Each method
 * hard-codes a URL and hands it to the shared EurekaHttpClient singleton. Registration serializes
 * an RstEurekaXMLRequest to UTF-8 XML and POSTs it. The other write calls send a 100-byte
 * zero-filled body, and the read calls use plain GETs. The instance path in the delete and
 * heartbeat URLs must match the app name and instance id set during registration, or the server
 * will not find the lease.
 */
package com.cyvito.xinghuo.test;

import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.parser.xml.XMLUtils;
import com.cyvito.xinghuo.api.response.EurekaHttpClientResponse;
import com.cyvito.xinghuo.api.serviceregistry.client.eurekaclient.RstEurekaXMLRequest;
import com.cyvito.xinghuo.api.serviceregistry.client.util.EurekaHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EurekaHttpClentTest {
	//instance Registration
	public static EurekaHttpClientResponse registrationEureka() throws Exception{
		// Every field below ends up as an element of the instance XML, so an unset field will
		// either be absent from the payload or serialized as null.
		RstEurekaXMLRequest registrationEurekaRequest=new RstEurekaXMLRequest();
		registrationEurekaRequest.setHostName("192.168.3.204");
		registrationEurekaRequest.setApp("xinghuo-apaas-sdk-test");
		registrationEurekaRequest.setIpAddr("192.168.3.204");
		registrationEurekaRequest.setInstanceId("192.168.3.204:8083");
		registrationEurekaRequest.setVipAddress("xinghuo-apaas-sdk-test");
		registrationEurekaRequest.setSecureVipAddress("xinghuo-apaas-sdk-test");
		registrationEurekaRequest.setStatus("UP");
		registrationEurekaRequest.setPort("8083");
		registrationEurekaRequest.setSecurePort("443");
		registrationEurekaRequest.setHomePageUrl("http://192.168.3.204:8083/");
 		registrationEurekaRequest.setStatusPageUrl("http://192.168.3.204:8083/info");
 		registrationEurekaRequest.setHealthCheckUrl("http://192.168.3.204:8083/health");
 		RstEurekaXMLRequest.DataCenterInfo dataCenterInfo=registrationEurekaRequest.getDataCenterInfo();
 		dataCenterInfo.setName("MyOwn");
 		RstEurekaXMLRequest.LeaseInfo leaseInfo=registrationEurekaRequest.getLeaseInfo();
 		// The lease lasts 90 seconds and renews every 30, so about three heartbeats can be missed
 		// before the server may evict the instance. The timestamps stay at 0, leaving them for the
 		// server to fill in.
 		leaseInfo.setDurationInSecs(90);
 		leaseInfo.setEvictionTimestamp(0L);
 		leaseInfo.setRegistrationTimestamp(0L);
 		leaseInfo.setRenewalIntervalInSecs(30);
 		leaseInfo.setRenewalTimestamp(0L);
 		leaseInfo.setServiceUpTimestamp(0L);
 		String url = "http://192.168.3.204:8761/eureka/apps/xinghuo-apaas-sdk-test";
		String contentType = "application/xml";
		// The XML is encoded with the shared UTF-8 charset constant so that the bytes agree with
		// the application/xml content type.
		byte[] content = XMLUtils.convertToXml(registrationEurekaRequest).getBytes(Constants.CHARSET_UTF8);
		Map<String, String> headerMap = new HashMap<String, String>();
		// The empty header map and the 3000 and 15000 arguments are passed the same way in every
		// write call in this class.
		return EurekaHttpClient.getInstance().doHttpPost(url, contentType, content, 3000,
						15000, headerMap);
	}
	
	//deRegistration
	public static EurekaHttpClientResponse deregistrationEureka() throws Exception{
		String url = "http://192.168.3.204:8761/eureka/apps/xinghuo-apaas-sdk-test/192.168.3.204:8083";
		String contentType = "application/xml";
		// The body is 100 zero bytes and is sent as is, because the DELETE carries its meaning in
		// the URL.
		byte[] content = new byte[100];
		Map<String, String> headerMap = new HashMap<String, String>();
		return EurekaHttpClient.getInstance().doHttpDelete(url, contentType, content, 3000,
						15000, headerMap);
	}
	
	//sendRenewHeartbeat
	public static EurekaHttpClientResponse sendRenewHeartbeat() throws Exception{
		String url = "http://192.168.3.204:8761/eureka/apps/xinghuo-apaas-sdk-test/192.168.3.204:8083";
		String contentType = "application/xml";
		byte[] content = new byte[100];
		Map<String, String> headerMap = new HashMap<String, String>();
		// A PUT on the same app/instance path as the delete counts as a lease renewal heartbeat;
		// the client must repeat it within the renewal interval.
		return EurekaHttpClient.getInstance().doHttpPut(url, contentType, content, 3000,
						15000, headerMap);
	}
	
	//getAllInstances
	public static EurekaHttpClientResponse getAllInstances() throws IOException{
		String url = "http://172.19.255.173:8761/eureka/apps/";
		return EurekaHttpClient.getInstance().doHttpGet(url);
	}
	
	//getAllInstancesBy ServiceId
	public static EurekaHttpClientResponse getAllInstanceByServiceId() {
		String url = "http://172.19.255.173:8761/eureka/apps/xinghuo-apaas-sdk-registration";
		return EurekaHttpClient.getInstance().doHttpGet(url);
	}
	
	//getInstancesBy ServiceIdAndInstanceId
	public static EurekaHttpClientResponse getAllInstanceByServiceIdAndInstanceId() throws IOException{
		String url = "http://172.19.255.173:8761/eureka/apps/xinghuo-apaas-sdk-registration/192.168.3.106:6666";
		return EurekaHttpClient.getInstance().doHttpGet(url);
	}
	
	//getInstancesByInstanceId
	public static EurekaHttpClientResponse getInstanceInstanceId() {
		String url = "http://172.19.255.173:8761/eureka/instances/192.168.3.106:6666";
		return EurekaHttpClient.getInstance().doHttpGet(url);
	}
	
	//stopServiceInstanceBy serviceId&InstanceId
	public static EurekaHttpClientResponse stopServiceInstance() throws IOException{
		// The status override travels as the value query parameter; OUT_OF_SERVICE takes the
		// instance out of discovery results without deregistering it.
		String url = "http://172.19.255.173:8761/eureka/apps/xinghuo-apaas-sdk-registration/192.168.3.106:6666/status?value=OUT_OF_SERVICE";
		String contentType = "application/xml";
		byte[] content = new byte[100];
		Map<String, String> headerMap = new HashMap<String, String>();
		return EurekaHttpClient.getInstance().doHttpPut(url, contentType, content, 3000,
				15000, headerMap);
	}
	
	//recoveryServiceInstanceBy serviceId&InstanceId
	public static EurekaHttpClientResponse recoveryServiceInstance() throws IOException{
		// The value UP undoes the override from the method above and returns the instance to
		// service.
		String url = "http://172.19.255.173:8761/eureka/apps/xinghuo-apaas-sdk-registration/192.168.3.106:6666/status?value=UP";
		String contentType = "application/xml";	
		byte[] content = new byte[100];
		Map<String, String> headerMap = new HashMap<String, String>();
		return EurekaHttpClient.getInstance().doHttpPut(url, contentType, content, 3000,
				15000, headerMap);
	}
	
	//updateDataCenterMetadataBy serviceId&InstanceId&key&value
	public static EurekaHttpClientResponse updateDataCenterMetadata() throws IOException{
		// Each query parameter (test and key here) becomes a metadata key/value pair on the
		// instance, so updating more entries means adding more parameters.
		String url = "http://172.19.255.173:8761/eureka/apps/xinghuo-apaas-sdk-registration/192.168.3.106:6666/metadata?test=111&key=kkk";
		String contentType = "application/xml";		
		byte[] content = new byte[100];
		Map<String, String> headerMap = new HashMap<String, String>();
		return EurekaHttpClient.getInstance().doHttpPut(url, contentType, content, 3000,
				15000, headerMap);
	}
	
	//getInstancesByVip
	public static EurekaHttpClientResponse getInstancesByVip() {
		// The vips lookup matches on the instance's vipAddress field, not on the app name.
		String url = "http://172.19.255.173:8761/eureka/vips/xinghuo-apaas-sdk-registration";
		return EurekaHttpClient.getInstance().doHttpGet(url);
	}
	
	//getInstancesBySVip
	public static EurekaHttpClientResponse getInstancesBySvip() {
		String url = "http://172.19.255.173:8761/eureka/svips/xinghuo-apaas-sdk-registration";
		return EurekaHttpClient.getInstance().doHttpGet(url);
	}
	
	/**
	 * Only registration runs, and its returned response is discarded.
	 */
	public static void main(String[] args) throws Exception{
		registrationEureka();

	}

}
