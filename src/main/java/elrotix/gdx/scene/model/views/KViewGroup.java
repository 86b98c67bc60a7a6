/*
 * Holds a tree of child views plus a separate list of marks, and converts it into a scene2d
 * WidgetGroup. The model works in top-down coordinates, with y counted from the top edge.
 * KWidgetGroup flips each child's y into libGDX's bottom-up space as it adds the child, and files
 * every actor, including those in nested groups and scroll panes, under its view name for lookup.
 * Layout is delegated to an optional KLayout. When a hide action is set, removal plays that action
 * first and detaches only after it finishes, optionally releasing the group's textures.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.elrotix.util.fields.FieldAnnotation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import elrotix.gdx.scene.layout.KLayout;
import elrotix.gdx.scene.model.KConfig;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KRect;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.Painter;

/**
 * KView Group, record some view
 * 
 */
@FieldAnnotation(mask = { "views", "marks" })
public class KViewGroup extends KView {

	/**
	 * 布局参数
	 */
	@FieldAnnotation(nameTo = "布局参数")
	protected KLayout layout;

	/**
	 * 子元素
	 */
	@FieldAnnotation(nameTo = "子元素")
	public List<KView> views = new ArrayList<KView>();
	/**
	 * 标识
	 */
	@FieldAnnotation(nameTo = "标识")
	public List<KMark> marks = new ArrayList<KMark>();

	public KViewGroup() {
		// A new group starts at the configured screen size until autoSize or setSize changes it.
		setSize(KConfig.width, KConfig.height);
	}

	public final KView get(int x, int y) {
		KRect temp = new KRect();
		KView r = null;
		// The search runs from last to first, so a later view that overlaps an earlier one is the
		// one returned. Marks are not tested.
		for (int i = views.size() - 1; i >= 0; i--) {
			r = views.get(i);
			temp.set(r.x, r.y, r.w, r.h);
			if (temp.contain(x, y)) {
				return r;
			}

		}
		return null;
	}

	// Nested groups are flattened: only leaf views reach the filter, and groups themselves are
	// never offered.
	public final List<KView> getView(KViewFilter filter) {
		List<KView> custom = new ArrayList<KView>();
		for (KView v : views) {
			fillters(custom, v, filter);
		}
		return custom;
	}

	/**
	 * Group处理汇总当前 Group的图片纹理资源url
	 * 
	 * @param filter
	 */
	@Override
	public void doTextureFilter(KTextureFilter filter) { 
		// Only views are visited; marks contribute no textures here.
		for (KView v : views) {
			v.doTextureFilter(filter); 
		}
	}

	private final void fillters(List<KView> custom, KView v, KViewFilter filter) {
		if (v instanceof KViewGroup) {
			List<KView> views = ((KViewGroup) v).views;
			for (KView vv : views) {
				fillters(custom, vv, filter);
			}
		} else {
			if (filter.accept(v)) {
				custom.add(v);
			}
		}
	}

	public final void remove(KView view) {
		view.setParent(null);
		views.remove(view);
	}

	public final void add(KView view) {
		// Only the exact class KMark goes to marks; subclasses of KMark are stored as ordinary
		// views.
		if (view.getClass().equals(KMark.class)) {
			marks.add((KMark) view);
		} else {
			views.add(view);
		}
		view.setParent(this);
	}

	// Searches only direct child views, not marks and not nested groups, and returns the first
	// match.
	public final KView getView(String name) {
		if (name != null) {
			for (KView v : views) {
				if (v.name != null && v.name.equals(name)) {
					return v;
				}
			}
		}
		return null;
	}

	// Re-links the parent of each view through the whole tree, recursing into nested groups. Marks
	// are not re-linked.
	public final void updateParent() {
		for (KView v : views) {
			v.setParent(this);
			if (v instanceof KViewGroup) {
				((KViewGroup) v).updateParent();
			}
		}
	}

	// The group is sized to the farthest right and bottom edges of its named views and marks;
	// unnamed children do not count. For example, named views with right edges at x+w = 60 and 70
	// give a width of 70. If neither extent ends up positive, the size stays as it was and the
	// method returns false.
	public final boolean autoSize() {
		KRect temp = new KRect();
		for (KView v : views) {
			if (v.name != null) {
				temp.w = Math.max(temp.w, v.x + v.w);
				temp.h = Math.max(temp.h, v.y + v.h);
			}
		}
		for (KMark v : marks) {
			if (v.name != null) {
				temp.w = Math.max(temp.w, v.x + v.w);
				temp.h = Math.max(temp.h, v.y + v.h);
			}
		}
		if (temp.w > 0 || temp.h > 0) {
			setSize(temp.w, temp.h);
			return true;
		}
		return false;
	}

	/**
	 * 视图过滤器
	 */
	public static interface KViewFilter {

		public boolean accept(KView view);

	}

	public final void addMarker(KMark maker) {
		marks.add(maker);
		maker.setParent(this);
	}

	public final void remove(KMark maker) {
		marks.remove(maker);
		maker.setParent(null);
	}

	public final KMark getMark(String name) {
		for (KMark m : marks) {
			// Each mark is expected to carry a non-null name here.
			if (m.name.equals(name)) {
				return m;
			}
		}
		return null;
	}

	public final KMark getMark(float x, float y) {
		for (KMark m : marks) {
			// The coordinates are truncated to ints, and the first mark in insertion order wins.
			if (m.contain((int) x, (int) y)) {
				return m;
			}
		}
		return null;
	}

	public final void setLayout(KLayout layout) {
		this.layout = layout;
	}

	public final KLayout getLayout() {
		return layout;
	}

	@Override
	protected Actor onGetActor() {
		return new KWidgetGroup(this);
	}

	public static class KWidgetGroup extends WidgetGroup implements KTextureFilterable {

		public static interface ActorFilter {
			public boolean accept(Group parent, Actor actor);
		}

		private KLayout layout;
		/**
		 * Maps a view name to every actor filed under it, including actors merged in from nested
		 * groups.
		 */
		private Hashtable<String, List<Actor>> records = new Hashtable<String, List<Actor>>();
		private Object tag;
		private KViewGroup viewGroup;
		/**
		 * Set by remove once the hide action has started; act then steps that action each frame.
		 */
		private boolean playRemove;
		private Action hideAction;
		/**
		 * When true, the final detach also releases this group's textures through
		 * KGame.cleanTexture.
		 */
		private boolean autoRelease = true;
		private Painter painter;
		/**
		 * These record the farthest child edges as measured before the y flip.
		 */
		private float maxRight;
		private float maxBottom;

		public KWidgetGroup(KViewGroup viewGroup) {
			this.viewGroup = viewGroup;
			this.setLayout(viewGroup.getLayout());
			// The size must be set before any child is added, because convertToGdxY reads this
			// height.
			this.setSize(viewGroup.w, viewGroup.h);
			Actor actor;
			for (KView v : viewGroup.views) {
				actor = v.toActor();
				maxRight = Math.max(maxRight, actor.getRight());
				maxBottom = Math.max(maxBottom, actor.getTop());
				
				convertToGdxY(actor);
				this.addActor(actor);
				record(v, actor);
				// Sprite widgets start playing as soon as they are built.
				if (actor instanceof KSprite.KSpriteWidget) {
					((KSprite.KSpriteWidget) actor).play();
				}
			}
			// Marks are added after the views, so they draw above them.
			for (KMark mark : viewGroup.marks) {
				actor = mark.toActor();
				convertToGdxY(actor);
				this.addActor(actor);
				record(mark, actor);
			}

			if (viewGroup.backgroundColor != null) {
				painter = new Painter.ColorPainter(viewGroup.backgroundColor);
			}
		}

		public KWidgetGroup(String name) {
			this(KData.loadScene(name));
		}

		public void setBackGroundColor(Color color) {
			painter = new Painter.ColorPainter(color);
		}

		protected final void convertToGdxY(Actor actor) {
			// For example, in a group 480 high, a child at y=10 with height 50 moves to y=420.
			actor.setY(getHeight() - actor.getY() - actor.getHeight());
		}

		public final List<Actor> getActors(ActorFilter filter) {
			List<Actor> list = new ArrayList<Actor>();
			Array<Actor> actors = getChildren();
			// As with the model filter, groups are only descended into; the filter is called with
			// each leaf and its direct parent.
			for (Actor actor : actors) {
				fillters(list, actor, filter);
			}
			return list;
		}

		private final void fillters(List<Actor> list, Actor actor, ActorFilter filter) {
			if (actor instanceof Group) {
				Group group = (Group) actor;
				Array<Actor> actors = group.getChildren();
				for (Actor a : actors) {
					fillters(list, a, filter);
				}
			} else {
				if (filter.accept(actor.getParent(), actor)) {
					list.add(actor);
				}
			}
		}

		public void setAutoRelease(boolean autoRelease) {
			this.autoRelease = autoRelease;
		}

		public boolean isAutoRelease() {
			return autoRelease;
		}

		@Override
		public void doTextureFilter(KTextureFilter filter) {
			// Only direct children are visited. Nested KWidgetGroups pass the filter down through
			// their own implementation.
			Array<Actor> actors = getChildren();
			for (Actor actor : actors) {
				if (actor instanceof KTextureFilterable) {
					((KTextureFilterable) actor).doTextureFilter(filter);
				}
			}
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			if (playRemove) {
				// hideAction is non-null here, because remove sets playRemove only when an action
				// exists. Once the action reports it is done, the group detaches itself.
				if (hideAction.act(delta)) {
					supperRemove();
				}
			}

		}

		public final void supperRemove() {
			// This detaches at once, skipping any hide action.
			super.remove();
			if (autoRelease) {
				KGame.cleanTexture(this);
			}
		}

		@Override
		public boolean remove() {
			// While attached and with a hide action set, removal only starts the action and
			// returns false; repeated calls during playback do nothing. Without a hide action, the
			// plain detach does not release textures.
			if (getParent() != null && hideAction != null) {
				if (!playRemove) {
					hideAction.setActor(this);
					playRemove = true;
				}
			} else {
				return super.remove();
			}
			return false;
		}

		public final String getFlag() {
			return viewGroup.flag;
		}

		/**
		 * Actors are filed under their view name, and the same name may collect several actors.
		 * Actors inside scroll panes and nested groups are filed here too, so lookups reach into
		 * them; nested actors filed with a null view, and views without a name, only go on to
		 * recurse.
		 */
		private final void record(KView v, Actor actor) {
			if (v != null && v.name != null) {
				List<Actor> list = records.get(v.name);
				if (list == null) {
					list = new ArrayList<Actor>(1);
					records.put(v.name, list);
				}
				list.add(actor);
			}
			if (actor instanceof ScrollPane) {
				ScrollPane sp = (ScrollPane) actor;
				record(null, sp.getWidget());
			} else if (actor instanceof KWidgetGroup) {
				KWidgetGroup group = (KWidgetGroup) actor;
				// The child group's table is merged in so that names defined inside it resolve
				// from this group. Its children are then visited with a null view, so they are
				// only searched for deeper groups and scroll panes.
				record(group.records);
				Array<Actor> child = group.getChildren();
				for (Actor a : child) {
					record(null, a);
				}
			}
		}

		private final void record(Hashtable<String, List<Actor>> records) {
			Enumeration<String> keys = records.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				List<Actor> list = this.records.get(key);
				if (list == null) {
					list = new ArrayList<Actor>(1);
					this.records.put(key, list);
				}
				// Lists under the same key are appended rather than replaced, so one name can
				// gather actors from several groups.
				list.addAll(records.get(key));
			}

		}

		@Override
		public float getPrefWidth() {
			// The preferred size comes from the model, not from the children's bounds.
			return viewGroup.w;
		}

		@Override
		public float getPrefHeight() {
			return viewGroup.h;
		}

		public final Actor getActor(String name) {
			List<Actor> actors = records.get(name);
			// The first actor filed under the name wins. A view recorded directly is filed before
			// the entries of any group recorded later.
			return actors != null && actors.size() > 0 ? actors.get(0) : null;
		}

		@SuppressWarnings("unchecked")
		public final <T extends Actor> T getActor(String name, Class<T> clazz) {
			// The cast is unchecked, so a name bound to another widget type fails with
			// ClassCastException where the result is assigned.
			return (T) getActor(name);
		}

		public final KWidgetGroup getWidgetGroup(String name) {
			return getActor(name, KWidgetGroup.class);
		}

		public final KText.KTextWidget getTextWidget(String name) {
			return getActor(name, KText.KTextWidget.class);
		}

		public final KImage.KImageWidget getImageWidget(String name) {
			return getActor(name, KImage.KImageWidget.class);
		}

		public final KTexture.KTextureWidget getTextureWidget(String name) {
			return getActor(name, KTexture.KTextureWidget.class);
		}

		public final KNumber.KNumberWidget getNumberWidget(String name) {
			return getActor(name, KNumber.KNumberWidget.class);
		}

		public final KButton.KButtonWidget getButtonWidget(String name) {
			return getActor(name, KButton.KButtonWidget.class);
		}

		public final KSprite.KSpriteWidget getSpriteWidget(String name) {
			return getActor(name, KSprite.KSpriteWidget.class);
		}

		public final KProgressBar.KProgressBarWidget getProgressBarWidget(String name) {
			return getActor(name, KProgressBar.KProgressBarWidget.class);
		}

		public final void setVisible(String name, boolean visible) {
			// The name must be recorded; otherwise actor is null and the call throws.
			Actor actor = getActor(name);
			actor.setVisible(visible);
		}

		public final List<Actor> getAllActor(String name) {
			// Returns null when nothing is filed under the name.
			return records.get(name);
		}

		public final void setImage(String key, String source) {
			KImage.KImageWidget image = getImageWidget(key);
			if (image != null) {
				image.setTexture(source);
			}
		}

		public final void setText(String key, String text) {
			KText.KTextWidget textWidget = getTextWidget(key);
			if (textWidget != null) {
				textWidget.setText(text);
			}
		}

		public final void setText(String key, int text) {
			KText.KTextWidget textWidget = getTextWidget(key);
			if (textWidget != null) {
				textWidget.setText(text + "");
			}
		}

		@SuppressWarnings("unchecked")
		public final <T extends Actor> List<T> getAllActor(String name, Class<T> clazz) {
			return (List<T>) getAllActor(name);
		}

		public final KViewGroup getViewGroup() {
			return viewGroup;
		}

		public final void setHideAction(Action hideAction) {
			this.hideAction = hideAction;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (painter != null) {
				painter.onPaint(batch, this);
			}
			super.draw(batch, parentAlpha);
		}

		public void setPainter(Painter painter) {
			this.painter = painter;
		}

		public void center(Actor actor) {
			// Positions the actor in this group's local coordinates; it does not add the actor.
			actor.setPosition((getWidth() - actor.getWidth()) / 2, (getHeight() - actor.getHeight()) / 2);
		}

		public final Object getTag() {
			return tag;
		}

		public final void setTag(Object tag) {
			this.tag = tag;
		}

		public final void setLayout(KLayout layout) {
			this.layout = layout;
		}

		public final KLayout getLayout() {
			return layout;
		}

		@Override
		public void layout() {
			// Without a layout, children keep the positions set when they were built.
			if (layout != null) {
				layout.doLayout(this);
			}
		}

		public static final void replace(Actor oldwidget, Actor newwidget) {
			GDXUtil.replace(oldwidget, newwidget);
		}

	}

}
