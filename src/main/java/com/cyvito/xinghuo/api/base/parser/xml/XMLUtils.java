/*
 * Converts between objects and XML with JAXB. It builds a new JAXBContext on every call, for the
 * object's runtime class or for the requested class.
 */
package com.cyvito.xinghuo.api.base.parser.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * JAXB对象与XML互转
 */
public class XMLUtils {

	public static String convertToXml(Object obj) throws JAXBException {
		// The object's class must be one JAXB can bind, for example one marked @XmlRootElement, or
		// marshal throws JAXBException.
		Marshaller marshaller = JAXBContext.newInstance(obj.getClass()).createMarshaller();
		// The XML declaration states UTF-8, but the result is a Java String, so the bytes are
		// encoded only when the caller writes it out.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		StringWriter writer = new StringWriter();
		marshaller.marshal(obj, writer);
		return writer.toString();
	}

	@SuppressWarnings("unchecked")
	public static <T> T converyToJavaBean(String xml, Class<T> clazz) throws JAXBException {
		// The cast is unchecked; a root element of another class fails only where the result is
		// used.
		return (T) JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xml));
	}
}
