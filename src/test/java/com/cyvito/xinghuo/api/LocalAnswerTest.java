/*
 * Checks answers the SDK gives with no server involved, and the JSON and XML parsers that fill a
 * BaseZuulServiceResponse. The first test sends the same two requests through both XhClient
 * implementations: no service name gives 404, and a named service without an interface name gives
 * 400 with a message naming interfaceName. The parser tests feed equal bodies in both formats and
 * expect the same fields in each. A success body fills the message bean, while an error_response
 * body fills the error code and message instead.
 */
package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvito.xinghuo.api.base.DefaultXHClient;
import com.cyvito.xinghuo.api.base.DefaultXhHttpClient;
import com.cyvito.xinghuo.api.base.EhcacheEnum;
import com.cyvito.xinghuo.api.base.XhClient;
import com.cyvito.xinghuo.api.base.parser.json.ObjectJsonParser;
import com.cyvito.xinghuo.api.base.parser.xml.ObjectXmlParser;
import com.cyvito.xinghuo.api.request.BaseZuulServiceRequest;
import com.cyvito.xinghuo.api.response.BaseZuulServiceResponse;
import com.cyvito.xinghuo.api.serviceregistry.XhEhCache;

import org.junit.jupiter.api.Test;

/** What the clients answer without a server, and the two parsers. */
class LocalAnswerTest {

	@Test
	void clientsAnswerLocallyForAMissingServiceNameOrAFailedCheck() throws Exception {
		for (XhClient client : new XhClient[] { new DefaultXHClient(), new DefaultXhHttpClient() }) {
			BaseZuulServiceRequest request = new BaseZuulServiceRequest();
			request.setInterfaceName("order/list");
			// A request with only an interface name and no service name is expected to come back
			// with 404; the second argument is null.
			assertEquals("404", client.execute(request, null).getErrorCode());

			request = new BaseZuulServiceRequest();
			request.setServiceName("xinghuo-demo");
			if (client instanceof DefaultXhHttpClient) {
				// the service must be on line for DefaultXhHttpClient to go on to the check
				XhEhCache.put(EhcacheEnum.eurekaService.name(), "xinghuo-demo", "on line");
			}
			BaseZuulServiceResponse response = client.execute(request, null);
			assertEquals("400", response.getErrorCode());
			// The message is compared exactly: the fixed missing-parameter text followed by the
			// parameter's name, interfaceName.
			assertEquals("参数不能为空:interfaceName", response.getMsg());
		}
	}

	@Test
	void jsonAndXmlBodiesFillTheResponseThroughApiField() throws Exception {
		// The bean sits under the key BaseZuulServiceBean, the name the response maps through
		// ApiField, while code stays at top level; the XML body nests the same names as elements.
		String json = "{\"code\":\"200\",\"BaseZuulServiceBean\":{\"service\":\"xinghuo-demo\",\"path\":\"/api/x\"}}";
		String xml = "<response><code>200</code><BaseZuulServiceBean><service>xinghuo-demo</service>"
				+ "<path>/api/x</path></BaseZuulServiceBean></response>";
		BaseZuulServiceResponse[] responses = { new ObjectJsonParser<>(BaseZuulServiceResponse.class).parse(json),
				new ObjectXmlParser<>(BaseZuulServiceResponse.class).parse(xml) };
		for (BaseZuulServiceResponse response : responses) {
			assertEquals("200", response.getCode());
			assertEquals("xinghuo-demo", response.getMessageBean().getService());
			assertEquals("/api/x", response.getMessageBean().getPath());
			assertNull(response.getErrorCode());
		}
	}

	@Test
	void anErrorResponseSetsErrorCodeAndMessage() throws Exception {
		// error_response is the outer key in JSON and the root element in XML; in both cases its
		// code is expected in errorCode, and no message bean is expected.
		String json = "{\"error_response\":{\"code\":\"404\",\"msg\":\"unknown\"}}";
		String xml = "<error_response><code>404</code><msg>unknown</msg></error_response>";
		BaseZuulServiceResponse[] responses = { new ObjectJsonParser<>(BaseZuulServiceResponse.class).parse(json),
				new ObjectXmlParser<>(BaseZuulServiceResponse.class).parse(xml) };
		for (BaseZuulServiceResponse response : responses) {
			assertEquals("404", response.getErrorCode());
			assertEquals("unknown", response.getMsg());
			assertNull(response.getMessageBean());
		}
	}
}
