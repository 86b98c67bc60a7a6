/*
 * Runs one game page as a KGDXScene that also answers KGame's stage callbacks. It keeps a stack of
 * dialogs, each a Packet pairing the shown actor with its source object. The top of the stack is
 * held in dialog, and that is the entry hideDialog and the back key remove. It also records the
 * scene names loaded through loadScene and the texture names marked as protected: onRelease
 * removes those scenes with the protected names marked around the removal, and unLoad and reload
 * act on the same scenes. A per-class cache filled by get is emptied on every release.
 */
package elrotix.gdx.scene.model;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KSprite;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KTextureUtil;
import elrotix.gdx.scene.util.KViewUtil;

public class KGDXStage extends KGDXScene implements KGame.KStageListener {
	/**
	 * Pairs a dialog's actor with the object it was built from; object is null when an actor is
	 * shown directly.
	 */
	private class Packet {
		private Actor actor;
		private Object object;

		public Packet(Actor actor, Object object) {
			this.actor = actor;
			this.object = object;
		}

		public Packet(Actor actor) {
			this(actor, null);
		}

		/**
		 * Builds the actor with KViewUtil.createScene. A KGDXScene object is told this stage is
		 * its parent, so its close() reaches this stage's hideDialog.
		 */
		public Packet(Object object) throws Exception {
			this(KViewUtil.createScene(object), object);
			if (object instanceof KGDXScene)
				((KGDXScene) object).setParentStage(KGDXStage.this);
		}
	}

	/**
	 * Default for the isAutoRelease of each stage built afterwards; stages already built keep the
	 * value their field copied.
	 */
	private static boolean isAutoReleaseStage = true;

	private Packet dialog;
	/**
	 * Scene names recorded by loadScene, each stored as both key and value, so the values can be
	 * enumerated and containsKey checked in showDialog.
	 */
	private final Hashtable<String, String> prepares = new Hashtable<String, String>();
	/**
	 * Texture source names to mark while onRelease removes the prepared scenes; key and value are
	 * the same name.
	 */
	private final Hashtable<String, String> protectedTexture = new Hashtable<String, String>();
	/**
	 * Cache for get, keyed first by class and then by name.
	 */
	private final Hashtable<Class<?>, Hashtable<String, Object>> cachePool = new Hashtable<Class<?>, Hashtable<String, Object>>();
	private boolean isAutoRelease = isAutoReleaseStage;
	/**
	 * Dialog stack; the last element is the one on screen and is mirrored in dialog.
	 */
	private Array<Packet> array = new Array<KGDXStage.Packet>();

	/**
	 * Lazily fills a two-level cache; a null result from KData is not stored, and is fetched again
	 * on the next call.
	 */
	public final <T> T get(Class<T> clazz, String key) {
		Hashtable<String, Object> hashtable = cachePool.get(clazz);
		if (hashtable == null) {
			hashtable = new Hashtable<String, Object>();
			cachePool.put(clazz, hashtable);
		}
		Object object = hashtable.get(key);
		if (object == null) {
			object = KData.get(clazz, key);
			if (object != null)
				hashtable.put(key, object);
		}
		return (T) object;
	}

	@Override
	public void onCharge() {
	}

	@Override
	public void onLostCharge() {
	}

	/**
	 * Unloads the textures of this stage's scene and removes each scene recorded by loadScene;
	 * reload recreates both from the same lists.
	 */
	public void unLoad() {
		List<String> list = KViewUtil.getAllTextures(getScene());
		KViewUtil.unload(list);
		Enumeration<String> enumeration = prepares.elements();
		while (enumeration.hasMoreElements()) {
			String id = enumeration.nextElement();
			KViewUtil.removePreparedScene(id);
		}
	}

	public void reload() {
		List<String> list = KViewUtil.getAllTextures(getScene());
		KViewUtil.reload(list);
		Enumeration<String> enumeration = prepares.elements();
		while (enumeration.hasMoreElements()) {
			String id = enumeration.nextElement();
			// Rebuilds one recorded scene from its name.
			KViewUtil.createScene(new String[] { id });
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Names recorded here are later removed on release and recreated on reload; a scene that did
	 * not load is not recorded.
	 */
	protected void loadScene(String... names) {
		KViewUtil.createScene(names);
		for (String string : names)
			if (KViewUtil.getAssetManager().isLoaded(string, KScene.class))
				prepares.put(string, string);
	}

	protected void prepare(KViewGroup viewGroup) {
		List<String> textures = KViewUtil.getAllTextures(viewGroup);
		prepare(textures);
	}

	protected void prepare(KSprite image) {
		List<String> textures = KViewUtil.getAllTextures(image);
		prepare(textures);
	}

	protected void prepare(List<String> textureNames) {
		KTextureUtil.prepare(textureNames);
	}

	protected void prepare(String... textureNames) {
		KTextureUtil.prepare(textureNames);
	}

	public final boolean isShowMenu() {
		return dialog != null;
	}

	public final Actor getMenu() {
		return dialog != null ? dialog.actor : null;
	}

	public final Object getMenuObject() {
		return dialog != null ? dialog.object : null;
	}

	/**
	 * A second object of the same class as the current top is ignored, so the same menu is not
	 * stacked twice. The actor is taken to be a KWidgetGroup, and any exception is printed and
	 * swallowed.
	 */
	protected final void showDialog(Object object) {
		try {
			Class<?> clazz = object.getClass();
			if (getMenuObject() != null && getMenuObject().getClass().equals(clazz))
				return;
			Packet packet = new Packet(object);
			array.add(packet);
			KViewGroup.KWidgetGroup widgetGroup = (KViewGroup.KWidgetGroup) packet.actor;
			// A dialog whose scene name was recorded by loadScene has auto-release turned off; the
			// prepared scene is removed by this stage's onRelease instead.
			if (prepares.containsKey(widgetGroup.getViewGroup().name))
				widgetGroup.setAutoRelease(false);
			// Centres the dialog only when it has no actions queued.
			showDialog(widgetGroup.getActions().size == 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void showDialog(Actor dialog) {
		Packet packet = new Packet(dialog);
		array.add(packet);
		showDialog(true);
	}

	/**
	 * Adds the top packet's actor to the parent group. With centerActor, a 200x100 actor on an
	 * 800x480 parent is placed at (300, 190).
	 */
	protected final void showDialog(boolean centerActor) {
		if (array.size > 0) {
			dialog = array.get(array.size - 1);
			if (dialog != null) {
				Actor actor = dialog.actor;
				if (centerActor)
					actor.setPosition((getParent().getWidth() - actor.getWidth()) / 2,
							(getParent().getHeight() - actor.getHeight()) / 2);
				getParent().addActor(actor);
			}
		}
	}

	public final void close() {
		if (getParentStage() != null)
			getParentStage().hideDialog();
	}

	/**
	 * Removes the top dialog from its parent and from the stack, and makes the next one down the
	 * top. When there is no dialog, or its actor already has no parent, it returns false and
	 * leaves the stack as it is.
	 */
	protected final boolean hideDialog() {
		boolean result = false;
		if (dialog != null && dialog.actor.getParent() != null) {
			dialog.actor.remove();
			array.removeIndex(array.indexOf(dialog, false));
			if (array.size > 0)
				dialog = array.get(array.size - 1);
			else
				dialog = null;
			result = true;
		}
		return result;
	}

	/**
	 * Same steps as hideDialog, but it detaches the actor through the parent's removeActor.
	 */
	protected final boolean hideDialogX() {
		boolean result = false;
		if (dialog != null && dialog.actor.getParent() != null) {
			dialog.actor.getParent().removeActor(dialog.actor);
			array.removeIndex(array.indexOf(dialog, false));
			if (array.size > 0)
				dialog = array.get(array.size - 1);
			else
				dialog = null;
			result = true;
		}
		return result;
	}

	@Override
	public void onRelease() {
		// With auto-release on, protected names go to KTextureUtil.protectedTexture before the
		// prepared scenes are removed and to cleanProtectedTexture after, so the marking lasts
		// only across the removal.
		if (isAutoRelease) {
			Enumeration<String> enumeration = protectedTexture.elements();
			while (enumeration.hasMoreElements()) {
				String name = enumeration.nextElement();
				KTextureUtil.protectedTexture(name);
			}
			enumeration = prepares.elements();
			while (enumeration.hasMoreElements()) {
				String id = enumeration.nextElement();
				KViewUtil.removePreparedScene(id);
			}
			enumeration = protectedTexture.elements();
			while (enumeration.hasMoreElements()) {
				String name = enumeration.nextElement();
				KTextureUtil.cleanProtectedTexture(name);
			}
		}
		// The cache is emptied whether or not auto-release is on, so later get calls fetch from
		// KData again.
		Enumeration<Hashtable<String, Object>> enumeration = cachePool.elements();
		while (enumeration.hasMoreElements()) {
			Hashtable<String, Object> hashtable = enumeration.nextElement();
			hashtable.clear();
		}
		cachePool.clear();
		// Widgets free what they made themselves, as a GIF its frame textures; this filter
		// releases no texture of KTextureUtil's. A page never shown has no widgets.
		if (getWidgetGroup() != null)
			doTextureFilter(new KTextureFilter() {
				public void onReference(String i) {
				}

				public void onReference(KTexture texture) {
				}
			});
	}

	public final List<String> release() {
		onRelease();
		return null;
	}

	protected final void protectedTexture(String... textureNames) {
		for (String string : textureNames)
			protectedTexture.put(string, string);
	}

	/**
	 * Stores each texture by its source name, the same key the string overload uses.
	 */
	protected final void protectedTexture(KTexture... textures) {
		for (KTexture kTexture : textures)
			protectedTexture.put(kTexture.getSource(), kTexture.getSource());
	}

	/**
	 * Resolves each name through KData and protects that texture's source name.
	 */
	protected final void protectedKTexture(String... names) {
		for (String name : names) {
			KTexture kTexture = KData.getKTexture(name);
			protectedTexture.put(kTexture.getSource(), kTexture.getSource());
		}
	}

	protected final void unprotectedTexture(String... textureNames) {
		for (String string : textureNames)
			protectedTexture.remove(string);
	}

	protected final void cleanProtectedTexture(String... textureNames) {
		protectedTexture.clear();
	}

	@Override
	public boolean onKeyBack() {
		// A dialog that is itself a KGDXStage gets the back key first, so its own inner dialog
		// closes first. Only if it does not consume the key is the top dialog hidden.
		if (isShowMenu() && getMenuObject() != null && getMenuObject() instanceof KGDXStage) {
			KGDXStage stage = (KGDXStage) getMenuObject();
			if (stage.onKeyBack())
				return true;
		}
		// Returns false when no dialog is open, so KScreen.onKeyBack goes on to pop the stage.
		return hideDialog();
	}

	public final void setAutoRelease(boolean isAutoRelease) {
		this.isAutoRelease = isAutoRelease;
	}

	public final boolean isAutoRelease() {
		return isAutoRelease;
	}

	public static final void setAutoReleaseStage(boolean isAutoReleaseStage) {
		KGDXStage.isAutoReleaseStage = isAutoReleaseStage;
	}

	public static final boolean isAutoReleaseStage() {
		return isAutoReleaseStage;
	}
}
