/*
 * Converts between Java objects and TagX trees, and reads TagX trees from XML. parseTag builds the
 * tree with a SAX handler. toObject creates an instance and fills each field from the tag's
 * parameters and child tags through _setField. toTag walks an object's fields the other way:
 * fields with a FieldParser become parameters, while arrays, lists, maps and nested objects become
 * child tags. When an OnParserListener is given, tags that fields consume are removed from their
 * parent, and the children left over are passed to the listener.
 */
package com.elrotix.util.tagx;

import com.elrotix.util.clazz.ClazzUtil;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TagXUtil {
	
	public static final void fillObject(TagX tag, Object o) throws Exception {
		fillObject(tag, o, null, false);
	}

	/**
	 * Each field is set on its own, so a field that throws is printed and the rest are still
	 * filled; unlike toObject, this never calls the listener for leftover tags.
	 */
	public static final void fillObject(TagX tag, Object o, OnParserListener onParserListener, boolean nameTo) throws Exception {
		Class<?> clazz = o.getClass();
		List<Field> fields = FieldUtil.getFields(clazz);
		for(Field f : fields){
			try {
				_setField(clazz, f, o, tag, nameTo, onParserListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fields with a parser are added as parameters unless they hold the parser's default value;
	 * any other non-null field is turned into a tag by toTag and passed to FieldUtil.copy with the
	 * target, and failures there are dropped.
	 */
	public static void fillTag(TagX tag, Object o) throws Exception {
		List<Field> fields = FieldUtil.getFields(o.getClass());
		for(Field f : fields){
			f.setAccessible(true);
			Object obj = f.get(o);
			if(obj != null){
				FieldParser fp = FieldParser.get(f);
				if(fp != null){
					if(!fp.isDefault(obj))
						tag.addParameter(f.getName(), fp.toString(obj));
				}else{
					try{
						TagX t = toTag(obj);
						if(t != null){
							FieldUtil.copy(t, tag);;
						}
					}catch(Exception e){
					}
				}
			}
		}
	}
	
	public static final Object toObject(InputStream input, Class<?> type) throws Exception {
		return toObject(parseTag(input), type, null, false);
	}
	
	public static final Object toObject(InputStream input, Class<?> type, OnParserListener onParserListener) throws Exception {
		return toObject(parseTag(input), type, onParserListener, false);
	}
	
	public static final Object toObject(TagX tag, Field field) throws Exception {
		return toObject(tag, ClazzUtil.getClass(field));
	}
	
	public static final Object toObject(TagX tag, Type type) throws Exception {
		return toObject(tag, ClazzUtil.getClass(type));
	}

	public static final <T> T toObject(TagX tag, Class<T> type) throws Exception {
		return toObject(tag, type, null, false);
	}
	
	public static final <T> T toObject(TagX tag, Class<T> type, OnParserListener pl) throws Exception {
		return toObject(tag, type, pl, false);
	}
	
	/**
	 * A type that has its own FieldParser is read whole from the "value" parameter, the form toTag
	 * writes for such values; any other type needs an accessible no-argument constructor for
	 * newInstance.
	 */
	public static final <T> T toObject(TagX tag, Class<T> type, OnParserListener pl, boolean nameTo) throws Exception {
		FieldParser fp = FieldParser.get(type);
		if(fp == null){
			T t = type.newInstance();
			// Stays true only while every _setField call reports the field handled; the listener
			// is called only when at least one field was not.
			boolean ifAll = true;
			List<Field> fields = FieldUtil.getFields(type);
			for(Field f : fields){
				try {
					if(!_setField(type, f, t, tag, nameTo, pl))
						ifAll = false;
				} catch (Exception e) {
					System.out.println("field : " + f.getName());
					e.printStackTrace();
				}
			}
			if(pl != null && !ifAll)
				callListener(tag, t, pl);
			return t;
		}
		return (T) fp.parser(tag.getParameterValue("value"));
	}
	
	/**
	 * Only children still under tagX are reported, because in listener mode _setField has already
	 * removed the tags it consumed.
	 */
	private static final void callListener(TagX tagX, Object parent, OnParserListener pl){
		for(TagX cTag : tagX.tags){
			pl.onUnknowTag(pl, parent, cTag);
		}
	}
	
	/**
	 * Branches are tried in order: arrays, Class objects, lists, maps, values with a parser, then
	 * reflection over the fields.
	 */
	public static final TagX toTag(Object value) throws Exception {

		Class<?> clazz = ClazzUtil.getClass(value);
		boolean array = ClazzUtil.isArray(value);
		
		TagX node;
		
		if(array){
			node = new ArrayObjectTag(ArrayObjectTag.toObjects(value));
		}else if(value instanceof Class){
			node = new TagX();
			node.setName(clazz.getSimpleName());
			// This name/type pair is what the Class branch of _setField reads back from a child
			// tag.
			node.addParameter("name", clazz.getName());
			node.addParameter("type", "class");
		}else if(List.class.isInstance(value)){
			node = new ArrayObjectTag((List)value);
		}else if(Map.class.isInstance(value)){
			node = new MapObjectTag((Map)value);
		}else{
			node = new TagX();
			node.setName(clazz.getSimpleName());
			FieldParser objParser = FieldParser.get(clazz);
			if(objParser != null){
				node.addParameter("value", objParser.toString(value));
			}else{
				
				// A class-level FieldAnnotation with check enabled wins;
				// TagXAnnotation.skipDefault is consulted only otherwise, so either one turns
				// default-skipping on for every field.
				boolean skipDefault = false;
				FieldAnnotation classAnnotation = clazz.getAnnotation(FieldAnnotation.class);
				if(classAnnotation != null && classAnnotation.check()){
					skipDefault = true;
				}else{
					TagXAnnotation tagAnnotation = clazz.getAnnotation(TagXAnnotation.class);
					if(tagAnnotation != null && tagAnnotation.skipDefault()){
						skipDefault = true;
					}
				}
				
				List<Field> fields = FieldUtil.getFields(clazz);
				for(Field field : fields){
					field.setAccessible(true);
					FieldAnnotation fieldAnnotation = field.getAnnotation(FieldAnnotation.class);
					TagXAnnotation tagAnnotation = field.getAnnotation(TagXAnnotation.class);
					if((fieldAnnotation != null && fieldAnnotation.ignore()) || (tagAnnotation != null && tagAnnotation.ignore()))
						continue;
					Object fValue = field.get(value);
					// Null fields are left out entirely, so reading the tag back leaves such a
					// field at whatever the constructor gave it.
					if(fValue == null)
						continue;
					FieldParser fp = FieldParser.get(field);
					String name = field.getName();
					if(tagAnnotation != null && tagAnnotation.nameTo().length() > 0){
						name = tagAnnotation.nameTo();
					}
					if(fp != null){
						boolean _check = false;
						if(fieldAnnotation != null && fieldAnnotation.check())
							_check = true;
						else if(tagAnnotation != null && tagAnnotation.skipDefault())
							_check = true;
						// With skipping on, a field whose value the parser reports as default,
						// such as a zero the parser treats as default, produces no parameter.
						if(skipDefault || _check){
							if(!fp.isDefault(fValue))
								node.addParameter(name, fp.toString(fValue));
						}else{
							node.addParameter(name, fp.toString(fValue));
						}
					}else{
						
						// Arrays are written even when empty, while lists and maps below are
						// written only when they hold at least one entry.
						if(ClazzUtil.isArray(field)){
							ArrayObjectTag a = new ArrayObjectTag(field, null);
							a.set(ArrayObjectTag.toObjects(fValue));
							node.addChild(a);
						}else if(List.class.isInstance(fValue)){
							if(((List)fValue).size() > 0){
								ArrayObjectTag a = new ArrayObjectTag(field, null);
								a.set((List)fValue);
								node.addChild(a);
							}
						}else if(Map.class.isInstance(fValue)){
							if(((Map)fValue).size() > 0){
								MapObjectTag m = new MapObjectTag(field, null);
								m.set((Map)fValue);
								node.addChild(m);
							}
							
						}else{
							// The child is renamed to the field name, or its nameTo value, which
							// is the name the last branch of _setField looks up with getChildTag.
							try{
								TagX fChild = new TagX(fValue);
								fChild.setName(name);
								node.addChild(fChild);
							}catch(Exception e){
							}
						}
						
					}

				}
			}

		}

		return node;
	}
	
	
	public static final TagX parseTag(InputStream input) throws Exception {
		final TagX root = new TagX();
		// Stack of open elements; its top is the element that text and new children belong to.
		final Vector<TagX> tags = new Vector<TagX>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		SAXParser parser = factory.newSAXParser();
		parser.parse(input, new DefaultHandler(){
			private TagX currentTag;
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				// The first element fills the pre-made root instead of becoming a child, so the
				// returned root is the document element itself.
				if(currentTag == null){
					currentTag = root;
				}else{
					TagX tag = new TagX();
					currentTag.addChild(tag);
					currentTag = tag;
				}
				tags.add(currentTag);
				currentTag.setName(qName);
				for(int i=0;i<attributes.getLength();i++){
					String name = attributes.getQName(i);
					String value = attributes.getValue(i);
					currentTag.addParameter(name, value);
				}
			}
			
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				// For <a><b/><c/></a>: end of b pops to [a], so c is added under a; after a ends
				// the stack is empty and currentTag stays on root.
				tags.removeElementAt(tags.size()-1);
				if(tags.size() > 0)
					currentTag = tags.lastElement();
			}
			
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				// Text can arrive in several chunks, and whitespace between child elements also
				// reaches this method; the chunks are joined.
				String text = currentTag.getText();
				currentTag.setText((text == null ? "" : text) + new String(ch, start, length));
			}
			
		});
		
		return root;
	}

	// Keeps the parser from resolving external entities; unsupported features are ignored
	private static final void disableExternalEntities(SAXParserFactory factory){
		try{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}catch(Exception e){
		}
		try{
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(Exception e){
		}
	}


	/**
	 * The string is encoded with the platform's default charset before parsing.
	 */
	public static final TagX parseTag(String xml) throws Exception {
		return parseTag(new ByteArrayInputStream(xml.getBytes()));
	}
	
	
	
	
	/**
	 * True when java is the same class as j or a supertype of it.
	 */
	protected static final boolean isSubClass(Class<?> j, Class<?> java){
		return j.equals(java) || java.isAssignableFrom(j);
	}
	
	protected static final boolean isSubClass(Type t, Class<?> java) throws ClassNotFoundException{
		// The Type must be a plain Class; a parameterized type makes this cast throw.
		Class<?> j = (Class<?>) t;
		return isSubClass(j, java);
	}
	
	protected static final boolean isSubClass(Field field, Class<?> java) throws ClassNotFoundException{
		// Uses the declared type, so an ArrayList field tested against List.class gives true.
		return isSubClass(field.getType(), java);
	}
	
	/**
	 * 判断此属性是否需要即时返回（在xml中找到了)
	 * @param onParserListener		事件监听器，如果设置为null表示即时返回否则从xml中去除元素数据
	 * @return			true表示要即时返回，false表示不启用即时返回功能
	 * @throws Exception
	 */
	private static final boolean _setField(Class<?> clazz, Field field, Object object, TagX tag, boolean nameTo, OnParserListener onParserListener) throws Exception{
		// Returns true when the field counts as handled, which in listener mode means its tag was
		// taken out of the parent.
		field.setAccessible(true);
		FieldParser fp = FieldParser.get(field);
		if(fp != null){
			String name = field.getName();
			if(nameTo){
				FieldAnnotation fa = field.getAnnotation(FieldAnnotation.class);
				// With nameTo set, the read side uses FieldAnnotation.nameTo, whereas toTag writes
				// TagXAnnotation.nameTo.
				if(fa != null && fa.nameTo() != null){
					name = fa.nameTo();
				}
			}
			String value = tag.getParameterValue(name);
			// A missing parameter leaves the field untouched and returns false.
			if(value != null){
				field.set(object, fp.parser(value));
				return true;
			}
		}
		else
		if(field.getType().equals(Class.class)){
			// A Class field is written as a child tag named after the field, holding the class name.
			TagX ctag = tag.getChildTag(field.getName());
			if(ctag != null && ctag.getParameterValue("type") != null){
				String name = ctag.getParameterValue("name");
				if(name != null){
					// An unknown class name throws here, and the exception reaches the caller,
					// which prints it.
					Class<?> c = Class.forName(name);
					field.set(object, c);
				}
			}
			// Reported handled even when no matching child tag exists.
			return true;
		}
		else
		if(field.getType().isArray()){
			ArrayObjectTag atag = new ArrayObjectTag(object, field, tag, onParserListener);
			Object value = atag.getArray();
			// Without a listener this branch returns false even after setting the array, as does
			// the map branch.
			if(value != null){
				field.set(object, value);
				if(onParserListener != null){
					tag.remove(atag.getSource());
					return true;
				}
			}
		}
		else
		if(isSubClass(field, List.class)){
			ArrayObjectTag atag = new ArrayObjectTag(object, field, tag, onParserListener);
			List<Object> value = atag.getList();
			if(value != null)
				field.set(object, value);
			// In listener mode the list's tag is consumed even when every child went to the
			// listener, so it is not reported again as an unknown tag.
			if(onParserListener != null)
				tag.remove(atag.getSource());
			return onParserListener != null;
		}
		else
		if(isSubClass(field, Map.class)){
			MapObjectTag map = new MapObjectTag(field, tag, onParserListener);
			Map m = map.get();
			if(m != null){
				field.set(object, m);
				if(onParserListener != null){
					tag.remove(map.getSource());
					return true;
				}
			}
		}else{
			try{
				// Looked up by the plain field name; an Object-typed field receives the raw TagX
				// instead of a converted value.
				TagX ctag = tag.getChildTag(field.getName());
				if(ctag != null){
					Class<?> nClazz = field.getType();
					if(nClazz.equals(Object.class))
						field.set(object, ctag);
					else{
						// The listener is passed on, so leftover tags inside the nested tag are
						// reported with the nested object as parent.
						Object value = toObject(ctag, ClazzUtil.getClass(field), onParserListener);
						if(value != null)
							field.set(object, value);
					}
					if(onParserListener != null){
						tag.remove(ctag);
						return true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}




	/**
	 * Receives each leftover child tag together with the listener itself and the object being
	 * built.
	 */
	public interface OnParserListener {
		public void onUnknowTag(OnParserListener onParserListener, Object parent, TagX ctag);
	}
	
}
