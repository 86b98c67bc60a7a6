/*
 * Keeps an ordered list of script objects, mostly KV entries, and builds such lists from tag
 * markup. parse turns the tag tree into a KScript; tags the parser cannot place itself are looked
 * up in a static table from tag name to class, converted when mapped and otherwise kept as raw
 * TagX, then appended to the enclosing script or set as the enclosing KV's value. createExecutor
 * hands the list to a KScriptExecutor that feeds it to a listener.
 */
package elrotix.gdx.scene.model.scripts;

import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import elrotix.gdx.scene.model.KNamedElement;

/**
 * 脚本化，对象序列
 * 
 */
public class KScript extends KNamedElement {

	/** 映射 */
	private final static Hashtable<String, Class<?>> CLASS_MAPPING = new Hashtable<String, Class<?>>();

	static {
		mapped("Script", KScript.class);
		mapped("script", KScript.class);
		mapped("KScript", KScript.class);
		mapped("KV", KV.class);
		mapped("kv", KV.class);
	}

	protected List<Object> objs = new Vector<Object>();

	public KScript() {
	}

	////////////////////////////////////////////////////////////////
	// KScript
	////////////////////////////////////////////////////////////////

	/**
	 * 增加
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public final KScript add(String key, String value) {
		add(new KV(key, value));
		return this;
	}

	/**
	 * 增加
	 * 
	 * @param key
	 * @param val
	 * @param tip
	 *            val的类型描述
	 * @return
	 */
	public final KScript add(String key, String val, String tip) {
		add(new KV(key, val, tip));
		return this;
	}

	/**
	 * 增加
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public final KScript add(String key, Object value) {
		// Goes through the Object constructor of KV, which stores non-string values in serialized
		// form.
		add(new KV(key, value));
		return this;
	}

	/**
	 * 增加
	 * 
	 * @param object
	 * @return
	 */
	public final KScript add(Object object) {
		objs.add(object);
		return this;
	}

	/**
	 * 获取对象序列
	 * 
	 * @return
	 */
	public List<Object> getActions() {
		return objs;
	}

	/**
	 * 创建一个执行器
	 * 
	 * @param scriptListener
	 * @return
	 */
	public final KScriptExecutor createExecutor(KScriptListener scriptListener) {
		return new KScriptExecutor(this, scriptListener);
	}

	/**
	 * 将string解析为KScript
	 * 
	 * @param val
	 * @return
	 */
	public static final KScript parse(String val) {
		KScript kScript = null;
		try {
			TagX tagX = TagXUtil.parseTag(val);
			kScript = TagXUtil.toObject(tagX, KScript.class, new TagXUtil.OnParserListener() {
				@Override
				public void onUnknowTag(TagXUtil.OnParserListener onParserListener, Object parent, TagX tagX) {
					Class<?> clazz = KScript.getMapped(tagX.getName());
					Object obj = tagX;
					// 仅仅针对映射类型做自动转换
					if (clazz != null) {
						obj = tagX.toObject(clazz);
					}
					if (obj != null) {
						if (parent instanceof KScript) {
							KScript toObj = (KScript) parent;
							toObj.objs.add(obj);
						} else if (parent instanceof KV) {
							KV entry = (KV) parent;
							entry.setValue(obj);
						}
					}
				}
			});
		} catch (Exception e) {
		}
		return kScript;
	}

	////////////////////////////////////////////////////////////////
	// 类型映射
	////////////////////////////////////////////////////////////////

	/**
	 * 映射（简）
	 * 
	 * @param clazz
	 */
	public final static void mapped(Class<?> clazz) {
		// Registers the class under its simple name only, without the package.
		mapped(clazz.getSimpleName(), clazz);
	}

	/**
	 * 映射
	 * 
	 * @param tagName
	 * @param clazz
	 */
	public final static void mapped(String tagName, Class<?> clazz) {
		CLASS_MAPPING.put(tagName, clazz);
	}

	public final static Class<?> getMapped(String tagName) {
		return CLASS_MAPPING.get(tagName);
	}

	public final static Class<?> removeMapped(String tagName) {
		return CLASS_MAPPING.remove(tagName);
	}

	public final static void cleanMapped() {
		CLASS_MAPPING.clear();
	}

}
