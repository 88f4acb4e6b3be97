/*
 * Turns JSON reply text into response objects: it parses the text with fastjson into a JSONObject
 * and lets Converters drive field filling through a JsonReader. Each nested object or list item
 * gets its own JsonReader over the matching sub-object, so Converters.convert and this reader call
 * each other recursively.
 */
package com.cyvito.xinghuo.api.base.parser.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.XhResponse;
import com.cyvito.xinghuo.api.base.mapping.Converter;
import com.cyvito.xinghuo.api.base.mapping.Converters;
import com.cyvito.xinghuo.api.base.mapping.Reader;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON格式的响应转换，由fastjson读取报文
 */
public class JsonConverter implements Converter {

	public <T extends XhResponse> T toResponse(String rsp, Class<T> clazz) throws ApiException {
		// The whole reply is parsed as a JSON object; an error_response key at the top level then
		// supplies the code and message.
		return Converters.toResponse(new JsonReader(JSON.parseObject(rsp)), clazz);
	}

	private static class JsonReader implements Reader {

		private JSONObject json;

		JsonReader(JSONObject json) {
			this.json = json;
		}

		public boolean hasReturnField(Object name) {
			// Uses containsKey, so a key whose value is null still counts as present.
			return json.containsKey(name);
		}

		public Object getPrimitiveObject(Object name) {
			return json.get(name);
		}

		public Object getObject(Object name, Class<?> clazz) throws ApiException {
			Object value = json.get(name);
			// A value that is not a JSON object, such as a string, array or null, yields null
			// instead of an error.
			return value instanceof JSONObject ? Converters.convert(new JsonReader((JSONObject) value), clazz) : null;
		}

		public List<?> getListObjects(Object listName, Object itemName, Class<?> clazz) throws ApiException {
			// itemName plays no part here, since JSON arrays hold their items directly; a missing
			// or null key gives null.
			JSONArray array = json.getJSONArray((String) listName);
			if (array == null) {
				return null;
			}
			List<Object> list = new ArrayList<Object>();
			for (Object item : array) {
				// For [{"a":1},"x"] the first item is converted into clazz as an object and the
				// second is cast to clazz.
				list.add(item instanceof JSONObject ? Converters.convert(new JsonReader((JSONObject) item), clazz)
						: Converters.cast(item, clazz));
			}
			return list;
		}
	}
}
