package com.elrotix.util.tagx;

import com.elrotix.util.fields.FieldUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A node in an XML-like tree: name, text, attributes and ordered children, with a back link to the
 * parent.
 */
public class TagX {
	protected String name;									//标签名
	protected String text;									//标签文字
	protected List<TagX> tags = new ArrayList<TagX>();								//子标签
	/**
	 * Hashtable rejects null keys and values, so attributes always go in through String.valueOf,
	 * which turns null into "null".
	 */
	protected Hashtable<String, String> parameters = new Hashtable<String, String>();			//标签属性
	protected TagX parent;									//父标签

	public final static String VALUE = "value";				//统一的值，用于构造一些简单的标签 <V value="my param"/>
	public static String CHAR_SET = null;					//设置xml文档编码

	public TagX() {
		name = "Tag";
	}

	/**
	 * 构造器，传入XML文件流~支持顶级TAG包含多个子TAG
	 * @param inputStream XML文件流
	 */
	public TagX(InputStream inputStream) throws Exception {
		// The parsed tree is copied field by field into this instance, so the parsed root's
		// children keep pointing at the parsed root as their parent.
		TagX buildTagX = TagXUtil.parseTag(inputStream);
		FieldUtil.copy(buildTagX, this);
	}

	/**
	 * 构造器，传入XML文件字符串~支持顶级TAG包含多个子TAG
	 * @param xml XML字符串
	 */
	public TagX(String xml) throws Exception {
		TagX buildTagX = TagXUtil.parseTag(xml);
		FieldUtil.copy(buildTagX, this);
	}

	/**
	 * 构造器，传入一个对象，将他解析成TagX
	 * @param obj 要转成TagX的对象
	 */
	public TagX(Object obj) {
		// Conversion failures are only printed, which leaves a tag with null name and empty lists.
		try {
			TagX tag = TagXUtil.toTag(obj);
			FieldUtil.copy(tag, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置标签名
	 * @param name 标签名
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * 判断标签名字是否是该字符串
	 * @param str 字符串
	 * @return 该标签名字是否是给定字符串
	 */
	public final boolean isName(String str) {
		return name.equals(str);
	}

	/**
	 * 可以做一层过滤来设置标签文字
	 * @param _text 标签文字内容
	 * @param flag 如果false，那么不会设置标签文字
	 */
	public final void setText(String _text, boolean flag) {
		if (flag) {
			text = _text;
		}
	}

	/**
	 * 设置标签文字
	 * @param _text 标签文字内容
	 */
	public final void setText(String _text) {
		text = _text;
	}

	/**
	 * 取出标签名
	 * @return 标签名
	 */
	public final String getName() {
		return name;
	}

	/**
	 *取出父标签
	 * @return 父标签
	 */
	public final TagX getParent() {
		return parent;
	}

	/**
	 * 取出标签文字
	 * @return 标签文字
	 */
	public final String getText() {
		return text;
	}

	/**
	 * 从本标签开始，取出符合条件的第一个标签
	 * @param filter 标签过滤器
	 * @return 第一个被取得标签，如果返回空，则表示无被取得标签。
	 */
	public final TagX filter(TagXFilter filter) {
		// Depth-first, pre-order search: this node is tested before its children, and the first
		// match wins.
		if(!filter.accpet(this)){
			for (TagX t : tags) {
				TagX temp = t.filter(filter);
				if(temp != null)return temp;
			}
		}else{
			return this;
		}
		return null;
	}

	/**
	 * 将该标签转换成指定类型的对象
	 * @param clazz 对象类
	 * @return 转换后的对象，失败返回null
	 */
	public <T> T toObject(Class<T> clazz) {
		// Any conversion failure is swallowed and shows as null.
		T result = null;
		try {
			result = TagXUtil.toObject(this, clazz);
		} catch (Exception e) {
		}
		return result;
	}
	
	public Object toObject(Type type){
		Object result = null;
		try {
			result = TagXUtil.toObject(this, type);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将tagx的内容填充到另外一个对象中去
	 * @param obj 对象
	 */
	public final void fillObject(Object obj) {
		try {
			TagXUtil.fillObject(this, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得第一个名字为该类名的子Tag，并转换成对象
	 * @param clazz 对象类
	 * @return 转换后的对象，找不到返回null
	 */
	public final Object getChildObject(Class<?> clazz) {
		return getChildObject(clazz.getSimpleName(), clazz, false);
	}

	/**
	 * 根据名字，取得第一个该TAG的名字的子Tag，并转换成对象
	 * @param tagName tag的名字
	 * @param clazz 对象类
	 * @param remove 是否从TagX树上移除该标签
	 * @return 转换后的对象，找不到返回null
	 */
	public final Object getChildObject(String tagName, Class<?> clazz,boolean remove) {
		// With remove set, the first match is detached from the list, but its parent link is kept.
		if (tagName != null) {
			for (int i = 0; i < tags.size(); i++) {
				TagX t = tags.get(i);
				if (t.isName(tagName)) {
					if (remove)
						tags.remove(i);
					return t.toObject(clazz);
				}
			}
		}
		return null;
	}

	/**
	 * 根据名字，取得第一个该TAG的名字的子Tag
	 * @param name tag的名字
	 * @return 第一个匹配的子标签，找不到返回null
	 */
	public final TagX getChildTag(String name) {
		return getChildTag(name, false);
	}

	/**
	 * 根据名字，取得第一个该TAG的名字的子Tag
	 * @param name tag的名字
	 * @param remove  是否从TagX树上移除该标签
	 * @return 第一个匹配的子标签，找不到返回null
	 */
	public final TagX getChildTag(String name, boolean remove) {
		if (name != null) {
			for (int i = 0; i < tags.size(); i++) {
				TagX t = tags.get(i);
				if (t.isName(name)) {
					if (remove)
						tags.remove(i);
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * 从TagX树上移除该标签
	 */
	public final void remove() {
		// remove(this) relies on equals, so a subclass that overrides equals could remove a
		// different sibling.
		if (this.parent != null) {
			this.parent.remove(this);
		}
	}

	/**
	 * 从TagX树上移除子标签
	 * @param child 子标签
	 */
	public final void remove(TagX child) {
		tags.remove(child);
	}

	/**
	 * 获得子标签个数
	 * @return 子标签个数
	 */
	public final int size() {
		return tags.size();
	}

	/**
	 * 获取子标签的列表
	 * @return 子标签的列表
	 */
	public List<TagX> getChildTagArray() {
		return tags;
	}

	/**
	 * 取得子标签名字为name的
	 * @param name 名字
	 * @return name为null时返回所有子标签，否则返回名字为name的子标签列表
	 */
	public List<TagX> getChildTagArray(String name) {
		// With a null name the live child list is returned, so changes to it change this tag.
		List<TagX> tmp;
		if (name == null) {
			tmp = tags;
		} else {
			tmp = new ArrayList<TagX>();
			for (int i = 0; i < tags.size(); i++) {
				TagX t = tags.get(i);
				if (name.equals(t.getName())) {
					tmp.add(t);
				}
			}
		}
		return tmp;
	}

	/**
	 * 将所有子标签取出转换，然后放入List中
	 * @param clazz 对象类
	 * @return 包含子标签对象类的列表
	 */
	public List<Object> getChildObjectArray(Class<?> clazz) {
		List<Object> lst = new ArrayList<Object>(tags.size());
		try {
			String name = clazz.getSimpleName(); 
			for (int i = 0; i < tags.size(); i++) {
				TagX t = tags.get(i);
				// A child with a null name throws here, and the outer catch then ends the scan
				// early.
				if (t.getName().equals(name)) {
					try {
						Object o = t.toObject(clazz);
						lst.add(o);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return lst;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lst;
	}
	
	public void getChildObjectArray(Class<?> clazz,List<Object> list) {
		try {
			String name = clazz.getSimpleName(); 
			for (int i = 0; i < tags.size(); i++) {
				TagX t = tags.get(i);
				if (t.getName().equals(name)) {
					try {
						Object o = t.toObject(clazz);
						list.add(o);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取标签的属性
	 * @param name 名字
	 * @return 属性
	 */
	public final String getParameterValue(String name) {
		return parameters.get(name);
	}

	/**
	 * 获取标签的属性
	 * @param name 名字
	 * @return 属性转成int值
	 */
	public final int getParameterIntValue(String name) {
		return getParameterIntValue(name, 0);
	}

	/**
	 * 获取标签的属性
	 * @param name 名字
	 * @param defaultValue 如果不正确的默认值
	 * @return 属性转成int值
	 */
	public final int getParameterIntValue(String name, int defaultValue) {
		int t = defaultValue;
		try {
			// A missing attribute makes parseInt throw on null, so the default is returned.
			t = Integer.parseInt(parameters.get(name));
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * 获取标签的属性
	 * @param name 名字
	 * @return 属性转成long值
	 */
	public final long getParameterLongValue(String name) {
		long t = 0;
		try {
			t = Long.parseLong(parameters.get(name));
		} catch (Exception e) {
		}
		return t;
	}
	
	/**
	 * 获取标签的属性
	 * @param name 名字
	 * @return 属性转成float值
	 */
	public final float getParameterFloatValue(String name) {
		float t = 0;
		try {
			t = Float.parseFloat(parameters.get(name));
		} catch (Exception e) {
		}
		return t;
	}
	
	/**
	 * 获取标签的属性
	 * @param name 名字
	 * @return 属性转成double值
	 */
	public final double getParameterDoubleValue(String name) {
		double t = 0;
		try {
			t = Double.parseDouble(parameters.get(name));
		} catch (Exception e) {
		}
		return t;
	}
	
	/**
	 * 获取标签的属性
	 * @param name 名字
	 * @return 属性转成boolean值
	 */
	public final boolean getParameterBooleanValue(String name) {
		boolean t = false;
		try {
			t = Boolean.parseBoolean(parameters.get(name));
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * 添加子标签
	 * @param child 将此子标签加入本标签
	 */
	public void addChild(TagX child) {
		if (child != null) {
			// A tag cannot be added as its own child; other cycles are not checked.
			if (!child.equals(this)) {
				child.parent = this;
				tags.add(child);
			}
		}
	}

	/**
	 * 将该对象转换成子标签，并添加若干标签
	 * @param obj 将此对象转换标签加入本标签
	 */
	public void addChild(Object obj) {
		try {
			TagX tag = TagXUtil.toTag(obj);
			addChild(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加若干标签
	 * @param objects 对象列表，每个对象转换成子标签后加入
	 */
	public void addChild(Collection<?> objects) {
		Iterator<?> it = objects.iterator();
		while (it.hasNext()) {
			Object tagSupport = it.next();
			addChild(tagSupport);
		}
	}
	
	/**
	 * 添加若干标签
	 * @param objects 对象表，每个值转换成子标签后加入
	 */
	public void addChild(Hashtable<Integer,?> objects) {
		addChild(objects.elements());
	}

	/**
	 * 添加若干标签
	 * @param objects 对象枚举，每个对象转换成子标签后加入
	 */
	public void addChild(Enumeration<?> objects) {
		if(objects != null){
			while (objects.hasMoreElements()) {
				addChild(objects.nextElement());
			}
		}
	}

	/**
	 * 添加属性
	 * @param name 名字
	 * @param obj 内容
	 */
	public final void addParameter(String name, Object obj) {
		parameters.put(name, String.valueOf(obj));
	}

	/**
	 * 添加属性
	 * @param name 名字
	 * @param param 内容
	 */
	public final void addParameter(String name, String param) {
		addParameter(name, (Object) param);
	}

	/**
	 * 转换并添加属性
	 * @param prop Properties对象
	 */
	@SuppressWarnings("rawtypes")
	public final void addProperties(Properties prop) {
		if (prop != null) {
			if (prop.size() > 0) {
				TagX tag = new TagX();
				tag.setName(Properties.class.getSimpleName());
				// keys() and elements() of the same unchanged Hashtable iterate in matching order,
				// so each pair stays aligned.
				Enumeration keys = prop.keys();
				Enumeration elements = prop.elements();
				while (elements.hasMoreElements()) {
					Object key = keys.nextElement();
					Object value = elements.nextElement();
					tag.addParameter(String.valueOf(key), String.valueOf(value));
				}
				this.addChild(tag);
			}
		}
	}

	/**
	 * 获得属性
	 * @return Properties对象
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final Properties getProperties() {
		Properties prop = null;
		TagX tag = getChildTag(Properties.class.getSimpleName());
		if (tag != null) {
			prop = new Properties();
			Enumeration keys = tag.parameters.keys();
			Enumeration elements = tag.parameters.elements();
			while (elements.hasMoreElements()) {
				Object key = keys.nextElement();
				Object value = elements.nextElement();
				prop.put(key, value);
			}
		}
		return prop;
	}

	/**
	 * 添加map数据
	 * @param map map对象
	 */
	public final void addMap(Map<String, String> map) {
		if (map != null) {
			if (map.size() > 0) {
				TagX tag = new TagX();
				tag.setName(Map.class.getSimpleName());

				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = map.get(key);
					tag.addParameter(String.valueOf(key), String.valueOf(value));
				}
				this.addChild(tag);
			}
		}
	}

	/**
	 * 获得map对象，默认为String 和String
	 * @return map对象，不存在时返回null
	 */
	public final Map<String, String> getMap() {
		Map<String, String> map = null;
		String mapName = Map.class.getSimpleName();
		TagX tag = getChildTag(mapName);
		if (tag != null) {
			// Returns the child's live attribute table, not a copy.
			map = tag.getParameters();
		}
		return map;
	}

	/**
	 * 配置标签的属性
	 * @param p 属性表
	 */
	public final void setParameters(Hashtable<String, String> p) {
		parameters = p;
	}

	/**
	 * 获取标签的属性表
	 * @return 属性表
	 */
	public final Hashtable<String, String> getParameters() {
		return parameters;
	}

	/**
	 * 可过滤地，添加标签属性
	 * @param name 名字
	 * @param param 内容
	 * @param flag 为true时才添加
	 */
	public final void addParameter(String name, Object param, boolean flag) {
		if (flag) {
			addParameter(name, param);
		}
	}

	/**
	 * 可过滤地，删除标签属性
	 * @param name 名字
	 * @param flag 为true时才删除
	 */
	public final void removeParameter(String name, boolean flag) {
		if (flag) {
			parameters.remove(name);
		}
	}

	/**
	 * 删除标签属性
	 * @param name 名字
	 */
	public final void removeParameter(String name) {
		parameters.remove(name);
	}

	/**
	 * 删除所有子标签
	 */
	public final void removeAllChild() {
		tags.clear();
	}

	/**
	 * 以格式化形式，转换成String
	 */
	public String toFormateString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getHead()).append("\r\n");
		sb.append(toString(0, true));
		return sb.toString();
	}
	
	/**
	 * One cached indent string reused across calls; it is rebuilt whenever the requested width
	 * changes. It is instance state, so it is not safe for concurrent use.
	 */
	private String strIndent;
	/**
	 * 转成字符串
	 * @param numSpaces 缩进数量
	 * @param needBackSlash 是否需要缩进和回车
	 * @return 字符串
	 */
	protected String toString(int numSpaces, boolean needBackSlash) {
		StringBuffer out = new StringBuffer();
		// 标签格式化
		if (needBackSlash)
			out.append(getIndent(numSpaces));
		// 前缀
		out.append("<" + name);
		if (parameters.size() > 0) {
			Enumeration<String> keys = parameters.keys();
			Enumeration<String> elements = parameters.elements();
			while (elements.hasMoreElements()) {
				String key = keys.nextElement();
				String value = elements.nextElement();
				out.append(' ');
				out.append(key + "=" + "\"" + escape(value) + "\"");
			}
		}
		// Text alone still forces an open/close pair; an empty string text gives "<a></a>".
		if (tags.size() != 0 || text != null) {
			// 后缀
			out.append('>');
			if (needBackSlash)
				out.append("\r\n");
			if (text != null && text.length() > 0) {
				if (needBackSlash)
					out.append(getIndent(numSpaces + 4));
				out.append(escape(text));
				if (needBackSlash)
					out.append("\r\n");
			}
			for (int i = 0; i < tags.size(); i++) {
				if (needBackSlash) {
					out.append(tags.get(i).toString(numSpaces + 4, needBackSlash));
				} else {
					out.append(tags.get(i).toString(0, needBackSlash));
				}
			}
			if (needBackSlash)
				out.append(getIndent(numSpaces));
			out.append("</" + name + ">");
			if (needBackSlash)
				out.append("\r\n");
		} else {
			out.append("/>");
			if (needBackSlash)
				out.append("\r\n");
		}
		return out.toString();
	}

	/**
	 * XML's five special characters as entities, and line breaks and tabs as character references,
	 * which an attribute would otherwise turn into spaces.
	 */
	protected static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;").replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
	}

	/**
	 * 缩进
	 * @param numSpaces 缩进数量
	 * @return 空格
	 */
	protected String getIndent(int numSpaces) {
		if(strIndent != null){
			if(strIndent.length() != numSpaces){
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < numSpaces; i++) {
					sb.append(' ');
				}
				strIndent = sb.toString();
				return strIndent;
			}else{
				return strIndent;
			}
		}else{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < numSpaces; i++) {
				sb.append(' ');
			}
			strIndent = sb.toString();
			return strIndent;
		}
	}

	@Override
	public String toString() {
		return toString(true);
	}

	/**
	 * 转成不格式化的字符串
	 * @param needBackSlash 是否带XML文档头
	 * @return 字符串
	 */
	public final String toString(boolean needBackSlash) {
		// The flag only chooses whether the header is written; the body is never indented.
		return needBackSlash ? getHead() + toString(0, false) : toString(0, false);
	}

	/**
	 * 获取XML文档头
	 * @return 文档头
	 */
	private static String getHead() {
		String charSet;
		if(null != CHAR_SET){
			charSet = CHAR_SET;
		}else{
			// Without an explicit CHAR_SET, the header states the JVM default encoding.
			charSet = System.getProperty("file.encoding");//"UTF-8","GBK"
		}
		return "<?xml version=\"1.0\" encoding=\"" + charSet + "\"?>";
	}

	public static void setCharSet(String charSet){
		CHAR_SET = charSet;
	}
}
