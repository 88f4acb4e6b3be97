package com.cyvito.xinghuo.api.base.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api网关，接口输出字段对象属性放对象列表的annotation
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
public @interface ApiListField {
	// List字段中集合元素Tag名字, value是list中集合元素类型名字
	String value() default "";
}
