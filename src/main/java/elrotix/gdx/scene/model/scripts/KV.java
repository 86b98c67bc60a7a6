/*
 * Stores a named value as text, with a tip naming the class of a serialized value. Strings are
 * kept as given, values of types that have a FieldParser are kept as their String.valueOf text,
 * and other objects are written as formatted tag markup encoded in Base64; getValue(Class)
 * reverses only that last form.
 */
package elrotix.gdx.scene.model.scripts;

import com.badlogic.gdx.utils.Base64Coder;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import elrotix.gdx.scene.util.CachedObject;

public class KV extends CachedObject {

	protected String key;
	protected String val;

	// val的类型描述（Class.getName）
	protected String tip;

	public KV() {
	}

	public KV(String key, String val) {
		this(key, val, null);
	}

	/**
	 * val is declared String, so this calls setValue(String) and stores the text unchanged.
	 */
	public KV(String key, String val, String tip) {
		setKey(key);
		setValue(val);
		setTip(tip);
	}

	public KV(String key, Object val) {
		setKey(key);
		setValue(val);
	}

	////////////////////////////////////////////////////////////////
	// Key
	////////////////////////////////////////////////////////////////

	public final String getKey() {
		return key;
	}

	public final boolean isKey(String key) {
		return this.key.equals(key);
	}

	public final void setKey(String key) {
		this.key = key;
	}

	////////////////////////////////////////////////////////////////
	// Value
	////////////////////////////////////////////////////////////////

	public final String getValue() {
		return val;
	}

	public final void setValue(String val) {
		this.val = val;
	}

	/**
	 * 注意：在自动生产的时候，会自动填充此值，不要随意修改
	 * 
	 * @param tip
	 */
	public final void setTip(String tip) {
		this.tip = tip;
	}

	public final String getTip() {
		return tip;
	}

	public final void setValue(Object object) {
		boolean isString = (object instanceof String);
		if (isString) {
			setValue((String) object);
		} else {
			FieldParser parser = FieldParser.get(object.getClass());
			if (parser != null) {
				setValue(String.valueOf(object));
			} else {
				try {
					TagX tagX = TagXUtil.toTag(object);
					this.val = Base64Coder.encodeString(tagX.toFormateString());
					// An existing tip is kept; otherwise it records the value's class name.
					if (this.tip == null) {
						this.tip = object.getClass().getName();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取值对象
	 * 
	 * @param clazz
	 * @return
	 */
	public final <T> T getValue(Class<T> clazz) {
		// Meant for values stored in the Base64 form; on any decode or parse failure the stack
		// trace is printed and null is returned.
		if (val != null) {
			try {
				String xml = Base64Coder.decodeString(val);
				return TagXUtil.parseTag(xml).toObject(clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
