package com.elrotix.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Links a class to its layout, and a field or a click method to the view with the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface KLink {
	/** 布局id, 0 表示没有 */
	public int layout() default 0;

	/** 提供布局的类, Object 表示没有 */
	public Class<?> layoutClass() default Object.class;

	/** 控件id */
	public int id() default 0;
}
