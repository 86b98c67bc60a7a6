package com.elrotix.util.tagx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * TagX writing options for a class or a field; read at runtime by TagXUtil and JsonTag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface TagXAnnotation {
	/** 跳过默认值 */
	public boolean skipDefault() default false;

	/** 忽略处理 */
	public boolean ignore() default false;

	/** 写出时使用的名称 */
	public String nameTo() default "";
}
