/*
 * A view that stands in for another view, named by sourceName and typed by clazzName. The link is
 * resolved each time an actor is built: a linked KScene becomes a KWidgetGroup, any other class is
 * fetched from KData and builds its own actor, and any failure falls back to the base placeholder.
 * set copies name, type, size, source and cache from a live view.
 */
package elrotix.gdx.scene.model;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KData;

/**
 * 关联外部View
 * 
 */
@FieldAnnotation(mask = "sourceName")
public class KViewLink extends KView {
	/** 引用源 */
	@FieldAnnotation(nameTo = "引用源")
	public String sourceName;
	/**
	 * The resolved view is kept in memory only and left out of field handling.
	 */
	@FieldAnnotation(ignore = true, nameTo = "引用源")
	protected KView source;
	/** 关联视图的类名 */
	@FieldAnnotation(nameTo = "关联类型")
	protected String clazzName;

	public KViewLink() {
	}

	public KViewLink(KView view) {
		set(view);
	}

	@Override
	protected Actor onGetActor() {
		Actor actor = null;
		try {
			Class<?> viewClazz = Class.forName(clazzName);
			if (viewClazz.equals(KScene.class)) {
				KScene scene = KData.getScene(sourceName);
				// For scenes the flag is copied only when set; other views always take this link's
				// flag, even null.
				if (flag != null)
					scene.flag = flag;
				actor = new KViewGroup.KWidgetGroup(scene);
			} else {
				KView view = (KView) KData.get(viewClazz, sourceName);
				view.flag = flag;
				actor = view.onGetActor();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an unknown class or missing source, yields the blue
			// placeholder.
			actor = super.onGetActor();
		}
		return actor;
	}

	/**
	 * Position is not copied, so the link keeps its own x and y.
	 */
	public final void set(KView view) {
		this.setName(view.getName());
		this.setViewClazz(view.getClass());
		this.setSize(view.getWidth(), view.getHeight());
		this.setSource(view);
		super.setCache(view.getCache());
	}

	public final void setViewClazz(Class<? extends KView> viewClazz) {
		this.clazzName = viewClazz.getName();
	}

	public final Class<? extends KView> getViewClazz() {
		Class<? extends KView> viewClazz = null;
		try {
			// Returns null when the class cannot be loaded.
			viewClazz = (Class<? extends KView>) Class.forName(clazzName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return viewClazz;
	}

	public final String getClazzName() {
		return clazzName;
	}

	public final KView getSource() {
		return source;
	}

	public final void setSource(KView source) {
		this.source = source;
		// An existing sourceName is kept; it is taken from the source only when empty.
		if (source != null && sourceName == null)
			sourceName = source.getName();
	}
}
