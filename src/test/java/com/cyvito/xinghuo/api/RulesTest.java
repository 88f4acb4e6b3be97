package com.cyvito.xinghuo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.XhResponse;
import com.cyvito.xinghuo.api.base.mapping.ApiField;
import com.cyvito.xinghuo.api.base.mapping.ApiListField;
import com.cyvito.xinghuo.api.base.parser.json.ObjectJsonParser;
import com.cyvito.xinghuo.api.base.parser.xml.ObjectXmlParser;
import com.cyvito.xinghuo.api.base.util.MethodEnum;
import com.cyvito.xinghuo.api.base.util.StringUtils;
import com.cyvito.xinghuo.api.base.util.WebUtils;
import com.cyvito.xinghuo.api.base.util.XhHashMap;
import com.cyvito.xinghuo.api.base.util.XhHttpClientUtils;
import com.cyvito.xinghuo.api.base.util.XhUtils;
import com.cyvito.xinghuo.api.domain.BaseZuulServiceBean;
import com.cyvito.xinghuo.api.response.EurekaHttpClientResponse;
import com.cyvito.xinghuo.api.serviceregistry.client.util.EurekaHttpClient;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: the field walker, query building and the HTTP error paths. */
class RulesTest {

	/**
	 * Field names match the keys in both bodies. The test reads the private fields directly, which
	 * works because this is a nested class of the same top-level class.
	 */
	public static class ListResponse extends XhResponse {
		private static final long serialVersionUID = 1L;
		@ApiField("ok")
		private Boolean ok;
		@ApiField("total")
		private Long total;
		@ApiListField("beans")
		private List<BaseZuulServiceBean> beans;
		@ApiListField("names")
		private List<String> names;
	}

	@Test
	void listsAndSimpleTypesAreReadFromJsonAndXml() throws Exception {
		// total is a quoted string in JSON and bare text in XML, and both must become Long 7. XML
		// list items sit under the wrapper elements beans and names, with the item elements bean
		// and name.
		String json = "{\"ok\":true,\"total\":\"7\",\"beans\":[{\"service\":\"a\"},{\"service\":\"b\"}],\"names\":[\"x\",\"y\"]}";
		String xml = "<r><ok>true</ok><total>7</total><beans><bean><service>a</service></bean><bean><service>b</service>"
				+ "</bean></beans><names><name>x</name><name>y</name></names></r>";
		for (ListResponse response : new ListResponse[] { new ObjectJsonParser<>(ListResponse.class).parse(json),
				new ObjectXmlParser<>(ListResponse.class).parse(xml) }) {
			assertEquals(Boolean.TRUE, response.ok);
			assertEquals(Long.valueOf(7), response.total);
			assertEquals("b", response.beans.get(1).getService());
			assertEquals(2, response.beans.size());
			// List order follows the body, so x comes before y.
			assertEquals("[x, y]", response.names.toString());
		}
	}

	@Test
	void queriesSkipEmptyEntriesAndMapsDropNulls() throws Exception {
		XhHashMap params = new XhHashMap();
		params.put("name", "张 三");
		params.put("empty", " ");
		params.put("none", null);
		params.put("", "no key");
		// Only name survives: the blank value, the null value and the empty key are all dropped.
		// The value is percent-encoded in UTF-8 with the space as +, so 张 becomes %E5%BC%A0 and 三
		// becomes %E4%B8%89.
		assertEquals("name=%E5%BC%A0+%E4%B8%89", WebUtils.buildQuery(params, "UTF-8"));
		// An empty map gives an empty string, not null.
		assertEquals("", WebUtils.buildQuery(new XhHashMap(), "UTF-8"));

		Map<String, Object> files = new HashMap<String, Object>();
		files.put("a.txt", new byte[1]);
		files.put("b.txt", null);
		files.put(null, new byte[1]);
		// cleanupMap drops the entry with a null value and the one with a null key; a null map
		// gives null.
		assertEquals(Collections.singleton("a.txt"), XhUtils.cleanupMap(files).keySet());
		assertNull(XhUtils.cleanupMap(null));

		// Dots become slashes and a leading slash is added. A null name gives an empty string, and
		// trim gives null for whitespace only.
		assertEquals("/sso/oauth2/verifyToken", StringUtils.getApiMethodName("sso.oauth2.verifyToken"));
		assertEquals("", StringUtils.getApiMethodName(null));
		assertNull(StringUtils.trim("  "));
	}

	@Test
	void httpErrorsAreReportedNotSwallowed() {
		String missing = "http://127.0.0.1:8761/eureka/apps/XINGHUO-NO-SUCH-APP";
		// The server's 404 is expected as an IOException whose message starts with the status
		// code, not as a normal return.
		IOException error = assertThrows(IOException.class,
				() -> WebUtils.doGet(null, missing, new XhHashMap(), "GET", 3000, 3000));
		assertTrue(error.getMessage().startsWith("404"), error.getMessage());
		// XhHttpClientUtils reports the same missing URL as an ApiException instead.
		assertThrows(ApiException.class,
				() -> new XhHttpClientUtils().httpGetRequest(missing, MethodEnum.REQUEST_HTTP_TYPE, 0, 0));

		// EurekaHttpClient is expected not to throw: it returns a response carrying the status,
		// which is 404 from the server and 500 with the connection error's text when nothing
		// listens on port 1.
		assertEquals(404, EurekaHttpClient.getInstance().doHttpGet(missing).getStatus());
		EurekaHttpClientResponse refused = EurekaHttpClient.getInstance().doHttpGet("http://127.0.0.1:1/eureka/apps/");
		assertEquals(500, refused.getStatus());
		assertTrue(refused.getMessage().contains("Connection refused"), refused.getMessage());
	}
}
