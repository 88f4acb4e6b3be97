/*
 * Runtime-retained annotation allowed on fields only, so reflection can read it while running;
 * value defaults to empty.
 */
package com.cyvito.xinghuo.api.base.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 星火开放平台接口输出字段对象属性annotation
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
public @interface ApiField {
	String value() default "";
}
