/*
 * Fills response objects by reflection. It walks each class and its superclasses, reads every
 * field marked @ApiField or @ApiListField, and asks a Reader for the value under that key. Simple
 * values are converted with fastjson's TypeUtils, while nested objects and list items come back
 * through the Reader, which calls convert again. The JSON and XML converters both rely on it.
 */
package com.cyvito.xinghuo.api.base.mapping;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.cyvito.xinghuo.api.base.ApiException;
import com.cyvito.xinghuo.api.base.Constants;
import com.cyvito.xinghuo.api.base.XhResponse;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Date;

/**
 * 按@ApiField/@ApiListField遍历对象的字段，从Reader中取值（JSON与XML共用）
 */
public abstract class Converters {

	/**
	 * 报文根节点含error_response时，取其中的错误码与错误信息
	 */
	public static <T extends XhResponse> T toResponse(Reader reader, Class<T> clazz) throws ApiException {
		// The normal fields are filled first, and the error code and message are set on top of
		// them when an error node is present.
		T rsp = convert(reader, clazz);
		if (reader.hasReturnField(Constants.ERROR_RESPONSE)) {
			ErrorResponse error = (ErrorResponse) reader.getObject(Constants.ERROR_RESPONSE, ErrorResponse.class);
			rsp.setErrorCode(error.code);
			rsp.setMsg(error.msg);
		}
		return rsp;
	}

	public static <T> T convert(Reader reader, Class<T> clazz) throws ApiException {
		try {
			T obj = clazz.newInstance();
			// Walking up the superclasses also fills annotated fields declared in base classes,
			// and stops at Object.
			for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					ApiField apiField = field.getAnnotation(ApiField.class);
					ApiListField listField = field.getAnnotation(ApiListField.class);
					// @ApiField takes precedence over @ApiListField; unannotated fields, and keys
					// absent from the reply, leave the field at its default value.
					String key = apiField != null ? apiField.value() : listField != null ? listField.value() : null;
					if (key == null || !reader.hasReturnField(key)) {
						continue;
					}
					Object value;
					if (apiField != null) {
						// A simple type such as a String, an int or a Date is cast from the raw
						// value; any other type is read as a nested object.
						value = isSimple(field.getType()) ? cast(reader.getPrimitiveObject(key), field.getType())
								: reader.getObject(key, field.getType());
					} else {
						// The list field must be declared with a concrete item class, such as
						// List<Item>; a raw List or a wildcard makes this cast fail.
						Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
						value = reader.getListObjects(key, null, item);
					}
					// Needed because the fields are usually private, for example
					// ErrorResponse.code.
					field.setAccessible(true);
					field.set(obj, value);
				}
			}
			return obj;
		} catch (InstantiationException e) {
			throw new ApiException(e);
		} catch (IllegalAccessException e) {
			throw new ApiException(e);
		}
	}

	/**
	 * For example int, Long, BigDecimal, Boolean and java.sql.Timestamp count as simple, while
	 * List or a bean class do not.
	 */
	public static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class || Date.class.isAssignableFrom(type);
	}

	public static Object cast(Object value, Class<?> type) {
		// This uses fastjson's global parser config, so the XML text "12" becomes Integer 12 for
		// an Integer field.
		return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
	}

	/**
	 * Target for the error node; convert fills its private fields through the annotations above
	 * them.
	 */
	public static class ErrorResponse {
		@ApiField(Constants.ERROR_CODE)
		private String code;
		@ApiField(Constants.ERROR_MSG)
		private String msg;
	}
}
