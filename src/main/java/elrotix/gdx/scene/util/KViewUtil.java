/*
 * Turns tag XML into trees of view objects and loads them on demand through a shared libGDX
 * AssetManager. A registry maps tag names to classes. Custom loaders resolve files in each class's
 * data folder, parse them with toView and prepare their textures. Scenes become widget groups, and
 * the fields and methods of a controller object are bound to the actors named by their
 * annotations: fields get the actor, methods become click handlers. Other helpers gather the
 * texture names a scene uses so they can be loaded or released, and swap one actor for another in
 * place.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.method.MethodUtil;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import elrotix.gdx.scene.model.KGDXObject;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.KViewLink;
import elrotix.gdx.scene.model.tmx.TMX;
import elrotix.gdx.scene.model.views.KButton;
import elrotix.gdx.scene.model.views.KCameraScene;
import elrotix.gdx.scene.model.views.KGifView;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KImageSprite;
import elrotix.gdx.scene.model.views.KMark;
import elrotix.gdx.scene.model.views.KNumber;
import elrotix.gdx.scene.model.views.KProgressBar;
import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KScrollPane;
import elrotix.gdx.scene.model.views.KSprite;
import elrotix.gdx.scene.model.views.KStage;
import elrotix.gdx.scene.model.views.KText;
import elrotix.gdx.scene.model.views.KTextArea;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.model.views.KViewGroup;

public class KViewUtil extends KTextureUtil {

	/**
	 * Receives onLoad after every getView and onPrepared after each loader parse; while null, no
	 * notifications are sent.
	 */
	private static OnViewUtilListener onViewListener;

	/**
	 * Shared manager that every prepare and getView call queues into; prepareLoader installs
	 * loaders on it lazily.
	 */
	private static AssetManager assetManager = new AssetManager();

	/**
	 * Builds a view tree from a parsed tag. Only a root tag whose name is registered is parsed;
	 * otherwise, or when parsing throws, the result is null.
	 */
	public final static KView toView(TagX tag) {
		if (HASHTABLE.containsKey(tag.getName())) {
			try {
				Object object = TagXUtil.toObject(tag, HASHTABLE.get(tag.getName()), new TagXUtil.OnParserListener() {

					@Override
					public void onUnknowTag(TagXUtil.OnParserListener onParserListener, Object parent, TagX tagX) {
						Class<?> clazz = HASHTABLE.get(tagX.getName());
						try {
							if (clazz != null) {
								final Object child = TagXUtil.toObject(tagX, clazz, onParserListener);
								if (KViewGroup.class.isInstance(parent)) {// 子对象追加到父容器
									KViewGroup viewGroup = (KViewGroup) parent;
									// Marks are kept in a separate list from ordinary child views.
									if (child instanceof KMark) {
										viewGroup.marks.add((KMark) child);
									} else if (child instanceof KView) {
										viewGroup.views.add((KView) child);
									}
									((KView) child).setParent(viewGroup);
								} else if (KScrollPane.class.isInstance(parent)) {
									// A scroll pane takes its child tag through setSource rather
									// than a child list.
									KScrollPane scrollPane = (KScrollPane) parent;
									scrollPane.setSource((KView) child);
								} else if (KButton.class.isInstance(parent)) {

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				return (KView) object;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads the whole stream as one tag document and delegates to toView(TagX); any read or parse
	 * error yields null.
	 */
	public final static KView toView(InputStream inputStream) {
		KView view = null;
		try {
			TagX tag = new TagX(inputStream);
			view = KViewUtil.toView(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Same as the stream overload, but parses an XML string.
	 */
	public final static KView toView(String xml) {
		KView view = null;
		try {
			TagX tag = new TagX(xml);
			view = KViewUtil.toView(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Resolves a link by loading its class by name and fetching that class's stored data through
	 * KData.
	 */
	public final static KView toView(KViewLink link) {
		KView view = null;
		try {

			Class<?> clazz = Class.forName(link.getClazzName());

			// An unset sourceName falls back to the link's name and is written back into the link,
			// so later calls find it already set.
			if (link.sourceName == null) {
				link.sourceName = link.name;
			}
			view = (KView) KData.get(clazz, link.sourceName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Keys by simple name, so two classes with the same simple name overwrite each other and the
	 * last one wins; for example, a tag "KImage" maps to KImage.class.
	 */
	public final static void addClass(Class<?> clazz) {
		HASHTABLE.put(clazz.getSimpleName(), clazz);
	}

	/**
	 * Declared before the static block below, so the addClass calls in that block find the table
	 * already initialized.
	 */
	private static final Hashtable<String, Class<?>> HASHTABLE = new Hashtable<String, Class<?>>(20);

	static {
		// Default set of tag names that toView can build; more can be added with addClass.
		addClass(KViewLink.class);
		addClass(KImage.class);
		addClass(KTexture.class);
		addClass(KMark.class);
		addClass(KSprite.class);
		addClass(KText.class);
		addClass(KViewGroup.class);
		addClass(KScene.class);
		addClass(KScrollPane.class);
		addClass(KButton.class);
		addClass(KNumber.class);
		addClass(KProgressBar.class);
		addClass(KGifView.class);
		addClass(KCameraScene.class);
		addClass(KTextArea.class);
		addClass(KImageSprite.class);
		addClass(TMX.class);
	}

	/**
	 * Goes through getView, so the call blocks until the asset manager finishes loading.
	 */
	public final static KScene loadScene(String name) {
		return getScene(name);
	}

	public final static KSprite loadSprite(String name) {
		return getSprite(name);
	}

	/**
	 * Uses the configured resource loader when there is one; otherwise reads the texture XML
	 * through KData and parses it. A null name gives null.
	 */
	public final static KTexture getKTexture(String name) {
		if (name != null) {
			if (KData.resourceLoader != null) {
				return KData.resourceLoader.getOnLoadTexture(name);
			} else {
				String xml = KData.read(KTexture.class, name);
				return (KTexture) toView(xml);
			}
		}
		return null;
	}

	/**
	 * Looks for the annotation on the object's class, then only on its direct superclass; deeper
	 * ancestors are not checked.
	 */
	private final static FieldAnnotation getFieldAnnotation(Object object) {
		if (object == null) {
			return null;
		}
		FieldAnnotation sceneName = object.getClass().getAnnotation(FieldAnnotation.class);
		if (sceneName == null && object.getClass().getSuperclass() != null) {
			sceneName = object.getClass().getSuperclass().getAnnotation(FieldAnnotation.class);
		}
		return sceneName;
	}

	/**
	 * A Class argument is first instantiated with its no-argument constructor. Returns the
	 * annotation's ui value, or null when the annotation is absent or its value is empty.
	 */
	public final static String getSceneName(Object object) throws Exception {
		if (object instanceof Class) {
			Class<?> clazz = (Class<?>) object;
			object = clazz.newInstance();
		}

		FieldAnnotation sceneName = getFieldAnnotation(object);
		if (sceneName != null && sceneName.ui().length() > 0) {
			try {
				return sceneName.ui();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same lookup as getSceneName, then loads the named scene through getScene(String), which
	 * blocks on the asset manager.
	 */
	public final static KScene getScene(Object object) throws Exception {
		if (object instanceof Class) {
			Class<?> clazz = (Class<?>) object;
			object = clazz.newInstance();
		}

		FieldAnnotation sceneName = getFieldAnnotation(object);
		if (sceneName != null && sceneName.ui().length() > 0) {
			try {
				return getScene(sceneName.ui());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Scene loading, field binding and method binding all happen before onGDXInit, so that
	 * callback already sees the injected fields.
	 */
	public final static KStage createStage(Object object) throws Exception {
		if (object instanceof Class) {
			Class<?> clazz = (Class<?>) object;
			object = clazz.newInstance();
		}
		KScene scene = getScene(object);
		KStage stage = new KStage(scene);
		initField(stage.getWidgetGroup(), object);
		initMethod(stage.getWidgetGroup(), object);
		if (object instanceof KGDXObject) {
			((KGDXObject) object).onGDXInit(scene, stage.getWidgetGroup());
		}
		return stage;
	}

	/**
	 * Loads each scene, then loads every texture it references; a failure on one name is printed
	 * and the loop goes on to the next.
	 */
	public final static void createScene(String... scenes) {
		if (scenes != null) {
			for (String s : scenes) {
				try {
					KScene scene = getScene(s);
					List<String> sources = getAllTextures(scene);
					KTextureUtil.load(sources);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies only the values; since keys equal values, each texture name appears once, in the
	 * table's enumeration order.
	 */
	private final static List<String> toList(Hashtable<String, String> hashtable) {
		List<String> list = new ArrayList<String>();
		Enumeration<String> enumeration = hashtable.elements();
		while (enumeration.hasMoreElements()) {
			String string = enumeration.nextElement();
			list.add(string);
		}
		return list;
	}

	/**
	 * Follows image to texture to source name; a null at any link stops the chain without adding
	 * anything.
	 */
	final static private void putTexture(KImage image, Hashtable<String, String> hashtable) {
		if (image != null && image.getKTexture() != null) {
			KTexture texture = image.getKTexture();
			putTexture(texture, hashtable);
		}
	}

	final static private void putTexture(KTexture texture, Hashtable<String, String> hashtable) {
		if (texture != null) {
			String t = texture.getSource();
			putTexture(t, hashtable);
		}
	}

	final static private void putTexture(String texture, Hashtable<String, String> hashtable) {
		if (texture != null) {
			// Using the name as both key and value makes the table act as a set.
			hashtable.put(texture, texture);
		}
	}

	/**
	 * Collects the distinct texture sources of all the sprite's frames.
	 */
	public final static List<String> getAllTextures(KSprite sprite) {
		final Hashtable<String, String> hashtable = new Hashtable<String, String>();
		for (KImage image : sprite.getFrames()) {
			putTexture(image, hashtable);
		}
		return toList(hashtable);
	}

	public final static List<String> getAllTextures(KScene scene) {
		// A scene built from a PSD is served by one atlas and its views are not walked; for
		// example, "ui/menu.psd" becomes "ui/menu.atlas".
		if (scene.getPsdSource() != null) {
			List<String> list = new ArrayList<String>();
			list.add(scene.getPsdSource().replace(".psd", ".atlas"));
			return list;
		}
		return getAllTextures((KViewGroup) scene);
	}

	public final static List<String> getAllTextures(KViewGroup group) {
		final Hashtable<String, String> hashtable = new Hashtable<String, String>();
		// The filter is used only to visit the views: it returns false for every one, so it
		// selects nothing and the textures are gathered as a side effect.
		group.getView(new KViewGroup.KViewFilter() {

			@Override
			public boolean accept(KView view) {
				if (view instanceof KImage) {
					KImage image = (KImage) view;
					putTexture(image, hashtable);
				} else if (view instanceof KButton) {
					KButton button = (KButton) view;
					putTexture(button.getPressed(), hashtable);
					putTexture(button.getReleased(), hashtable);
				} else if (view instanceof KScrollPane) {
					KScrollPane scrollPane = (KScrollPane) view;
					KView source = scrollPane.getSource();
					// A scroll pane whose source is a scene is walked with this same filter, so
					// its textures go into the same table.
					if (source instanceof KScene) {
						KScene scene = (KScene) source;
						scene.<KView> getView(this);
					}
				} else if (view instanceof KSprite) {
					KSprite sprite = (KSprite) view;
					for (KImage image : sprite.getFrames()) {
						putTexture(image, hashtable);
					}
				} else if (view instanceof KProgressBar) {
					KProgressBar progressBar = (KProgressBar) view;
					putTexture(progressBar.getFront(), hashtable);
					putTexture(progressBar.getBackground(), hashtable);
					putTexture(progressBar.getProgress(), hashtable);
				} else if (view instanceof KNumber) {
					KNumber number = (KNumber) view;
					// A number names its texture indirectly, so the name is first resolved to a
					// texture through KData.
					putTexture(KData.getKTexture(number.getTexture()), hashtable);
				}
				return false;
			}
		});
		return toList(hashtable);
	}

	/**
	 * For each named scene held by the asset manager, releases all its textures through
	 * KTextureUtil.release.
	 */
	public final static void removePreparedScene(String... scenes) {
		if (scenes != null) {
			for (String s : scenes) {
				KScene scene = assetManager.get(s, KScene.class);
				if (scene != null) {
					List<String> sources = getAllTextures(scene);
					KTextureUtil.release(sources);
				}
			}
		}
	}

	/**
	 * Loads the scene and converts it to its widget group; any failure is printed and null is
	 * returned.
	 */
	public final static KViewGroup.KWidgetGroup createScene(String name) {
		KViewGroup.KWidgetGroup widgetGroup = null;
		try {
			KScene scene = getScene(name);
			widgetGroup = (KViewGroup.KWidgetGroup) scene.toActor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return widgetGroup;
	}

	public final static <T extends KView> void prepareLoader(Class<T> clazz) {
		// Installs a loader for each type only once per manager; a manager passed in later through
		// setAssetManager gets one on first use.
		if (assetManager.getLoader(clazz) == null) {// 尚未设置加载器
			assetManager.setLoader(clazz, KViewUtil.<T> createAssetLoader(clazz));
		}
	}

	/**
	 * Returns true when the sprite is already loaded; otherwise queues it and returns false
	 * without waiting.
	 */
	public final static boolean prepareSprite(String name) {
		prepareLoader(KSprite.class);
		if (!assetManager.isLoaded(name, KSprite.class)) {
			assetManager.load(name, KSprite.class);
			return false;
		}

		return true;
	}

	public final static void prepareScene(String scene) {
		prepare(KScene.class, scene);
	}

	/**
	 * Works like prepareSprite for any view type. True means the asset can be fetched now; false
	 * means it was queued and needs the manager to update or finish.
	 */
	public final static <T extends KView> boolean prepare(Class<T> clazz, String name) {
		prepareLoader(clazz);
		if (!assetManager.isLoaded(name, clazz)) {// 预加载中或未加载，添加到预加载列表
			assetManager.load(name, clazz);
			return false;
		}
		return true;
	}

	public final static <T extends KView> T getView(Class<T> clazz, String name) {

		prepareLoader(clazz);// 设置加载器

		// finishLoading blocks until every queued asset is loaded, not only this one.
		if (!prepare(clazz, name)) {// 未加载或加载中
			assetManager.finishLoading();
		}

		T view = assetManager.get(name, clazz);
		// The listener is notified after the view has been taken from the manager.
		if (onViewListener != null) {
			onViewListener.onLoad(clazz, name);
		}
		return view;
	}

	public final static KScene getScene(String scene) {
		return getView(KScene.class, scene);
	}

	public final static KSprite getSprite(String scene) {
		return getView(KSprite.class, scene);
	}

	/**
	 * 初始化场景对象，将场景中的控件与要素映射到object中
	 */
	public final static KViewGroup.KWidgetGroup initScene(KScene scene, Object object) throws Exception {
		// Converts the scene to actors, binds the object's fields and then its methods to them,
		// and calls onGDXInit last; a null scene gives null.
		if (scene != null) {
			KViewGroup.KWidgetGroup widgetGroup = (KViewGroup.KWidgetGroup) scene.toActor();
			initField(widgetGroup, object);
			initMethod(widgetGroup, object);
			if (object instanceof KGDXObject) {
				((KGDXObject) object).onGDXInit(scene, widgetGroup);
			}
			return widgetGroup;
		}
		return null;
	}

	/**
	 * Finds the scene named by the object's annotation and binds it; when no scene is named or an
	 * error occurs, returns null.
	 */
	public final static KViewGroup.KWidgetGroup createScene(Object object) {
		try {
			KScene scene = getScene(object);
			if (scene != null) {
				return initScene(scene, object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private final static void initField(KViewGroup.KWidgetGroup widgetGroup, Object self) throws Exception {
		// Each annotated field with a non-empty ui alias receives the actor of that name, but only
		// if the actor fits the field's type; for example, a Label field aliased "title" stays
		// unchanged when "title" is an Image. An error on one field is printed and the rest
		// continue.
		List<Field> fields = FieldUtil.getFields(self);
		for (Field field : fields) {
			FieldAnnotation annotation = field.getAnnotation(FieldAnnotation.class);
			if (annotation != null) {
				try {
					String alias = annotation.ui();
					if (alias.length() > 0) {
						Actor actor = widgetGroup.getActor(alias);
						if (actor != null && field.getType().isInstance(actor)) {
							field.set(self, actor);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 创建方法注入 */
	private final static void initMethod(final KViewGroup.KWidgetGroup widgetGroup, final Object self) {
		// Binds only methods declared on the class and on its direct superclass.
		_initMethod(widgetGroup, self.getClass(), self);
		if (self.getClass().getSuperclass() != null) {
			_initMethod(widgetGroup, self.getClass().getSuperclass(), self);
		}
	}

	private final static void _initMethod(final KViewGroup.KWidgetGroup widgetGroup, Class<?> clazz, final Object self) {
		try {
			List<Method> methods = MethodUtil.getDeclaredMethod(clazz);
			for (final Method method : methods) {
				FieldAnnotation annotation = method.getAnnotation(FieldAnnotation.class);
				if (annotation != null) {
					try {
						// Allows private annotated methods to be invoked from the listener.
						method.setAccessible(true);
						String alias = annotation.ui();
						if (alias.length() > 0) {
							Actor actor = widgetGroup.getActor(alias);
							if (actor != null) {
								// On each click of the aliased actor, the method is invoked with
								// no arguments; an invocation error is printed for that click.
								actor.addListener(new ClickListener() {
									@Override
									public void clicked(InputEvent event, float x, float y) {
										try {
											method.invoke(self);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e1) {

		}
	}

	/** 以model的大小位置，新创建newActor替换 model */
	public final static void replace(Actor model, Object newActor) {
		// By default the model is removed from its parent.
		replace(model, newActor, true);
	}

	/**
	 * The new actor takes the model's position, size and listeners (the same listener instances)
	 * and is added to the model's parent, which must exist; the model is then removed or only
	 * hidden.
	 */
	public final static void replace(Actor model, Actor newActor, boolean isRemoveModel) {
		newActor.setPosition(model.getX(), model.getY());
		newActor.setSize(model.getWidth(), model.getHeight());
		Array<EventListener> array = model.getListeners();
		if (array != null) {
			for (EventListener listener : array) {
				newActor.addListener(listener);
			}
		}
		model.getParent().addActor(newActor);
		if (isRemoveModel) {
			model.remove();
		} else {
			model.setVisible(false);
		}
	}

	/**
	 * A non-actor is treated as an annotated controller: createScene(Object) builds and binds its
	 * scene, and that scene becomes the replacement.
	 */
	public final static void replace(Actor model, Object newActor, boolean isRemoveModel) {
		if (newActor instanceof Actor) {
			replace(model, (Actor) newActor, isRemoveModel);
		} else {
			try {
				replace(model, createScene(newActor), isRemoveModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * onLoad fires from getView after an asset is fetched; onPrepared fires from the loader right
	 * after a file is parsed.
	 */
	public interface OnViewUtilListener {

		public void onLoad(Class<?> clazz, String name);

		public void onPrepared(Class<?> clazz, String name);

	}

	public static void setOnViewListener(OnViewUtilListener onViewListener) {
		KViewUtil.onViewListener = onViewListener;
	}

	public static AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * prepareLoader installs loaders on the new manager for any type that has none yet.
	 */
	public static void setAssetManager(AssetManager assetManager) {
		KViewUtil.assetManager = assetManager;
	}

	/**
	 * Builds a loader for clazz that does all its work in loadSync; loadAsync is empty and no
	 * dependencies are declared.
	 */
	private final static <T extends KView> AssetLoader<T, AssetLoaderParameters<T>> createAssetLoader(final Class<T> clazz) {

		List<Field> perloads = new ArrayList<Field>();

		List<Field> fields = FieldUtil.getFields(clazz);

		for (Field field : fields) {
			FieldAnnotation annotation = field.getAnnotation(FieldAnnotation.class);
			if (annotation != null && annotation.preload()) {
				if (field.getType().equals(KTexture.class)) {
					perloads.add(field);
				} else if (field.getType().equals(String.class)) {
					if (annotation.linked()[0].equals(KTexture.class)) {
						perloads.add(field);
					}
				}
			}
		}

		FileHandleResolver resolver = new FileHandleResolver() {

			@Override
			public FileHandle resolve(final String fileName) {
				// File names are resolved inside the class's data folder: the folder name, a
				// slash, then the requested name.
				return FileManage.get(KData.getFolderName(clazz) + "/" + fileName);
			}
		};
		AsynchronousAssetLoader<T, AssetLoaderParameters<T>> assetLoader = new AsynchronousAssetLoader<T, AssetLoaderParameters<T>>(resolver) {

			@Override
			public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<T> parameter) {
			}

			@Override
			public T loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<T> parameter) {
				// Parses the file text as tag XML; scenes, sprites and textures then have their
				// textures prepared before the asset is returned.
				final T t = (T) KViewUtil.toView(file.readString());
				if (t instanceof KScene) {
					KScene scene = (KScene) t;
					KTextureUtil.prepare(scene);
				} else if (t instanceof KSprite) {
					KSprite sprite = (KSprite) t;
					KTextureUtil.prepare(sprite);
				} else if (t instanceof KTexture) {
					KTexture texture = (KTexture) t;
					KTextureUtil.prepare(texture);
				}
				if (onViewListener != null) {
					onViewListener.onPrepared(clazz, fileName);
				}
				return t;
			}

			@Override
			public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<T> parameter) {
				// Returning null tells the asset manager there is nothing to load first.
				return null;
			}
		};

		return assetLoader;
	}

}
