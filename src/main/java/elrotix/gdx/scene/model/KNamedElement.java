/*
 * Holds a single name field that its field annotation marks as the primary key; the accessors are
 * final, so subclasses cannot change how the name is set or read.
 */
package elrotix.gdx.scene.model;

import com.elrotix.util.fields.FieldAnnotation;

/**
 * 有名称的数据元素
 */
public class KNamedElement {

	@FieldAnnotation(nameTo = "名称", primaryKey = true)
	public String name;

	public KNamedElement() {
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
