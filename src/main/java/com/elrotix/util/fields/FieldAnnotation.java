/*
 * Declares a runtime-retained annotation carrying display and handling metadata for types, fields,
 * methods and other elements. ClazzUtil and FieldUtil read nameTo and description to build names
 * and descriptions, and FieldUtil leaves out any field whose ignore is true. Every element has a
 * default, so any subset may be given.
 */
package com.elrotix.util.fields;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is what lets the getAnnotation calls in ClazzUtil and FieldUtil see this
 * annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({
		ElementType.CONSTRUCTOR, // 构造方法
		ElementType.FIELD, // 成员变量、对象、属性（包括enum常量）
		ElementType.LOCAL_VARIABLE, // 局部变量
		ElementType.METHOD, // 方法级注解
		ElementType.PACKAGE, // 可用于修饰包
		ElementType.PARAMETER, // 一个方法内的参数
		ElementType.TYPE// 申明（类、接口、enum）
})
public @interface FieldAnnotation {
	/** 显示名称 */
	public String nameTo() default "";

	/** 验证 */
	public String authentication() default "";

	/** 说明 */
	public String description() default "";

	/** 类型 */
	public String type() default "";

	/** 列表属性定义 */
	public Class<?>[] linked() default {};

	/** 数组属性定义 */
	public String[] values() default {};

	public String[] valuesDescription() default {};

	public String[] mask() default {};

	/** 操作属性 */
	public boolean check() default false;

	public boolean preload() default false;

	public boolean hidden() default false;

	/** 分组标志位 */
	public boolean groupKey() default false;

	public int id() default 0;

	/** 忽略处理 */
	public boolean ignore() default false;

	/** 长度限制 */
	public int length() default 0;

	/** 主键 */
	public boolean primaryKey() default false;

	/** 可修改属性 */
	public String optionFields() default "";

	/** 字段的样式、类型标志 */
	public String ui() default "";
}
