/*
 * The base view model: a rectangle with a name, background color, flag, click action, tip and
 * parent view. toActor asks onGetActor for an actor, copies the bounds onto it and lays out
 * groups, so subclasses supply their actor by overriding onGetActor. doTextureFilter walks the
 * fields by reflection and reports texture ids to a filter.
 */
package elrotix.gdx.scene.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.TagXAnnotation;

import java.lang.reflect.Field;
import java.util.List;

import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.util.GDXUtil;

/**
 * 基本界面
 * 
 */
@TagXAnnotation(skipDefault = true)
public class KView extends KRect implements KTextureFilterable {

	/**
	 * Left out of field handling; getWorldPosition walks this chain.
	 */
	@FieldAnnotation(ignore = true)
	protected KView parent;
	@FieldAnnotation(nameTo = "背景色", type = "int16")
	public String backgroundColor;
	@FieldAnnotation(nameTo = "标记")
	public String flag;
	@FieldAnnotation(nameTo = "点击事件")
	public String click;
	@FieldAnnotation(nameTo = "名称", primaryKey = true)
	public String name;
	@FieldAnnotation(nameTo = "提示")
	public String tip;

	public KView() {
		// The default name comes from the class: KView gives "view".
		name = getName(getClass());
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Adds the offsets of each ancestor: a view at (5,5) inside (10,20) inside (0,100) ends at
	 * (15,125).
	 */
	public final KPoint getWorldPosition() {
		KPoint point = new KPoint(x, y);
		KView v = this;
		while ((v = v.parent) != null) {
			point.x += v.x;
			point.y += v.y;
		}
		return point;
	}

	public Actor toActor() {
		Actor actor = onGetActor();
		// A null actor from onGetActor is returned as is, with no bounds set.
		if (actor != null) {
			fillTo(actor);
			if (actor instanceof WidgetGroup) {
				WidgetGroup group = (WidgetGroup) actor;
				group.layout();
			}
		}
		return actor;
	}

	protected Actor onGetActor() {
		// Placeholder actor that fills its bounds with translucent blue.
		Actor actor = new Actor() {
			private final Color COLOR = new Color(Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.3f);

			@Override
			public void draw(Batch batch, float parentAlpha) {
				GDXUtil.fillRect(batch, this, COLOR);
			}
		};
		return actor;
	}

	public final void fillTo(Actor actor) {
		actor.setBounds(x, y, w, h);
	}

	public final static void centerOf(Actor target, Actor anchor) {
		// A target 20 wide, centred on an anchor at x=100 that is 60 wide, is placed at x=120.
		target.setPosition(anchor.getX() + (anchor.getWidth() - target.getWidth()) / 2, anchor.getY()
				+ (anchor.getHeight() - target.getHeight()) / 2);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(name).append(" : ").append(super.toString()).toString();
	}

	public final void setParent(KView parent) {
		this.parent = parent;
	}

	public final KView getParent() {
		return parent;
	}

	public final void setTip(String tip) {
		this.tip = tip;
	}

	public final String getTip() {
		return tip;
	}

	@FieldAnnotation(nameTo = "动画", check = true)
	public static class ViewAnimation {
		@FieldAnnotation(nameTo = "显示动画", linked = KAnimation.class)
		public String show;
		@FieldAnnotation(nameTo = "关闭动画", linked = KAnimation.class)
		public String hide;
	}

	private static final String getName(Class<?> clazz) {
		String name = clazz.getSimpleName().toLowerCase();
		// The class name is lowercased first, so one leading "k" of either case is removed.
		return name.startsWith("k") ? name.substring(1) : name;
	}
	@Override
	public void doTextureFilter(KTextureFilter filter) {
		// Reports only String fields whose FieldAnnotation links KTexture first; a failure on one
		// field is printed and the loop goes on.
		List<Field> fields = FieldUtil.getFields(this);
		for(Field field : fields){
			try {
				Object value = field.get(this);
				if(value!=null) {
					FieldAnnotation fieldAnnotation = field.getAnnotation(FieldAnnotation.class);
					if (fieldAnnotation != null && fieldAnnotation.linked().length > 0
							&& fieldAnnotation.linked()[0].equals(KTexture.class)
							&& field.getType().equals(String.class)) {
						String id = String.valueOf(value);
						filter.onReference(id);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
