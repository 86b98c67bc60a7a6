/*
 * Runtime annotation on fields and classes that carries column options. SQLiteClient reads
 * PRIMARY_KEY, ID and AUTO_INCREMENT to leave fields out of writes, and ignore to drop a field
 * from every read and write.
 */
package com.elrotix.android.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * SQLite字段注解
 * @see SQLiteUtil
 * 
 */
@Target({ ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface SQLite {

	/**
	 * 主键
	 */
	boolean PRIMARY_KEY() default false;

	/**
	 * 唯一键
	 */
	boolean UNIQUE() default false;

	/**
	 * 是否是自增
	 */
	boolean AUTO_INCREMENT() default false;

	/**
	 * 是否是refID
	 */
	boolean ID() default false;

	/**
	 * 不为空
	 */
	boolean NOT_NULL() default false;

	/**
	 * 检查约束
	 */
	String CHECK() default "";

	/**
	 * 不使用
	 */
	boolean ignore() default false;

	// SQL keyword text for column definitions. AND has a space on each side; SQLiteClient.delete
	// joins conditions with it and cuts its length off the end.
	public static final String AUTO_INCREMENT = "AUTOINCREMENT";
	public static final String UNIQUE = "UNIQUE";
	public static final String NOT_NULL = "NOT NULL";
	public static final String CHECK = "CHECK";
	public static final String PRIMARY_KEY = "PRIMARY KEY";
	public static final String AND = " AND ";

	/**
	 * 当前类字段的父类是否做创建处理
	 */
	boolean skipSupperClass() default false;
	
	/**
	 * 是否省略默认值
	 */
	boolean skipDefault() default true;
}
