package com.elrotix.util.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**  
 * 提示 java 方法类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodAnnotation {
	/**
	 * 忽略类，不用配置这个方法
	 */
	boolean ignore() default false;
	/**
	 * 参数名称,,隔开，示例  name,value
	 */
	String paramName() default "";
}
