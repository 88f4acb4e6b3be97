/*
 * Turns XML reply text into response objects: it parses the text with the JDK DOM and gives
 * Converters an XmlReader over the root element. Field keys are looked up as direct child element
 * names, and nested objects and list items get their own XmlReader over the child element, so
 * Converters.convert and this reader call each other recursively.
 */
package com.cyvito.xinghuo.api.base.parser.xml;

import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.XhResponse;
import com.cyvito.xinghuo.api.base.mapping.Converter;
import com.cyvito.xinghuo.api.base.mapping.Converters;
import com.cyvito.xinghuo.api.base.mapping.Reader;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML格式的响应转换，由JDK的DOM读取报文；根节点为error_response时同样取错误码
 */
public class XmlConverter implements Converter {

	public <T extends XhResponse> T toResponse(String rsp, Class<T> clazz) throws ApiException {
		Element root;
		try {
			// The text is encoded with CHARSET_UTF8 and then parsed; any encoding or parse failure
			// is wrapped in ApiException.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(rsp.getBytes(Constants.CHARSET_UTF8))).getDocumentElement();
		} catch (Exception e) {
			throw new ApiException(e);
		}
		// Converters looks for error_response as a child of the root, so a bare <error_response>
		// root is moved under a new <response> element; its code and msg children then become
		// reachable.
		if (Constants.ERROR_RESPONSE.equals(root.getNodeName())) {
			Element wrapper = root.getOwnerDocument().createElement("response");
			wrapper.appendChild(root);
			root = wrapper;
		}
		return Converters.toResponse(new XmlReader(root), clazz);
	}

	private static class XmlReader implements Reader {

		private Element element;

		XmlReader(Element element) {
			this.element = element;
		}

		/**
		 * Only direct children are searched, and the first element with a matching name wins; text
		 * nodes are skipped.
		 */
		private Element child(Object name) {
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && node.getNodeName().equals(name)) {
					return (Element) node;
				}
			}
			return null;
		}

		/**
		 * Converters calls this before each getter, and that order matters because the getters
		 * below assume the child exists.
		 */
		public boolean hasReturnField(Object name) {
			return child(name) != null;
		}

		public Object getPrimitiveObject(Object name) {
			// Returns the text of the element and all its descendants as a String; Converters then
			// casts it to the field type.
			return child(name).getTextContent();
		}

		public Object getObject(Object name, Class<?> clazz) throws ApiException {
			return Converters.convert(new XmlReader(child(name)), clazz);
		}

		public List<?> getListObjects(Object listName, Object itemName, Class<?> clazz) throws ApiException {
			List<Object> list = new ArrayList<Object>();
			// Every element child counts as an item whatever its name, so itemName is not needed;
			// whitespace text between items is skipped.
			for (Node node = child(listName).getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					list.add(Converters.isSimple(clazz) ? Converters.cast(node.getTextContent(), clazz)
							: Converters.convert(new XmlReader((Element) node), clazz));
				}
			}
			return list;
		}
	}
}
