package elrotix.gdx.scene.model;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.List;

import elrotix.gdx.scene.model.views.KButton;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KNumber;
import elrotix.gdx.scene.model.views.KProgressBar;
import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KSprite;
import elrotix.gdx.scene.model.views.KStage;
import elrotix.gdx.scene.model.views.KText;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.model.views.KViewGroup;

/**
 * <p>
 * 场景逻辑对象 , 提供控件的查找与操作 , 以及场景的切换
 */
public class KGDXScene implements KGDXObject, KTextureFilterable {

	/**
	 * 场景所在视图
	 */
	private KView view;
	/**
	 * 父集
	 */
	private KViewGroup.KWidgetGroup widgetGroup;

	/**
	 * 父类
	 */
	private KGDXStage parentStage;

	@Override
	public final void onGDXInit(KView parent, KViewGroup.KWidgetGroup parentStage) {
		// Both references are stored before onInit so overrides can already use getters on this
		// scene.
		this.widgetGroup = parentStage;
		this.view = parent;
		onInit(parent, parentStage);
	}

	/**
	 * gdx 系统初始化
	 * 
	 * @param parent
	 *            所属 view
	 * @param parentStage
	 *            所属 widget
	 */
	protected void onInit(KView parent, KViewGroup.KWidgetGroup parentStage) {

	}

	/**
	 * 宽度
	 * 
	 * @return 实际宽度
	 */
	public final float getWidth() {
		// Valid only after onGDXInit; before that the widget group is null.
		return getWidgetGroup().getWidth();
	}

	/**
	 * 高度
	 * 
	 * @return 实际高度
	 */
	public final float getHeight() {
		return getWidgetGroup().getHeight();
	}

	/**
	 * 场景所在视图
	 * 
	 * @return view
	 */
	public KView getView() {
		return view;
	}

	/**
	 * 父集
	 * 
	 * @return 被嵌套的父集
	 */
	public KViewGroup.KWidgetGroup getParent() {
		return widgetGroup;
	}

	/**
	 * 父集
	 * 
	 * @return 场景所在的 widget
	 */
	public KViewGroup.KWidgetGroup getWidgetGroup() {
		return widgetGroup;
	}

	/**
	 * 当前视图
	 * 
	 * @return 当前视图
	 */
	public KScene getScene() {
		// The cast fails if this object was attached to a view that is not a KScene.
		return (KScene) view;
	}

	/**
	 * 设置父集
	 * 
	 * @param parent
	 *            父集
	 */
	protected final void setParentStage(KGDXStage parent) {
		this.parentStage = parent;
	}

	/**
	 * 获取父集
	 * 
	 * @return 父集
	 */
	protected final KGDXStage getParentStage() {
		return parentStage;
	}

	@Override
	public void doTextureFilter(KTextureFilter filter) {
		widgetGroup.doTextureFilter(filter);
	}

	/**
	 * 打开下一个页面
	 * 
	 * @param object
	 *            要显示的视图
	 */
	public final void showNext(Object object) {
		KGame.showNext(object);
	}

	/**
	 * 暂存并显示视图
	 * 
	 * @param temp
	 *            要显示的视图
	 */
	public final void showTemp(Object temp) {
		KGame.showTemp(temp);
	}

	/**
	 * 打开下一个页面
	 * 
	 * @param next
	 *            下一个场景 scene
	 */
	public final void showNext(final KScene next) {
		// A scene is wrapped in a new KStage so it can be pushed like any stage.
		showNext(new KStage(next));
	}

	/**
	 * 打开下一个页面
	 * 
	 * @param next
	 *            下一个场景stage
	 */
	public final void showNext(final Stage next) {
		KGame.showNext(next);
	}

	/**
	 * 关闭上一个场景,同时打开此场景
	 * <p>
	 * 
	 * @param next
	 *            下一个场景stage或者scene
	 */
	public final void set(final Object next) {
		KGame.set(next);
	}

	/**
	 * 关闭上一个场景,同时打开此场景
	 * <p>
	 * 
	 * @param next
	 *            下一个场景stage
	 */
	public final void set(final Stage next) {
		KGame.set(next);
	}

	/**
	 * 清空所有场景
	 */
	public final void clean() {
		KGame.clean();
	}

	/**
	 * 慎用,关闭此场景,显示上一个场景
	 * <p>
	 * 
	 */
	public final void back() {
		KGame.back();
	}

	/**
	 * 获取控件
	 * 
	 * @param actorName
	 *            控件名称
	 * @return 控件
	 */
	public final Actor getActor(String actorName) {
		return getWidgetGroup().getActor(actorName);
	}

	/**
	 * 获取控件
	 * 
	 * @param name
	 *            控件名称
	 * @param tClass
	 *            控件类
	 * @param <T>
	 *            泛型 , 控件
	 * @return 控件
	 */
	public final <T extends Actor> T getActor(String name, Class<T> tClass) {
		return getWidgetGroup().getActor(name, tClass);
	}

	/**
	 * 获取布局
	 * 
	 * @param ViewGroupName
	 *            布局名称
	 * @return 返回对应布局名称布局
	 */
	public final KViewGroup.KWidgetGroup getWidgetGroup(String ViewGroupName) {
		// Returns null when the named actor is absent or has a different class, judging by the
		// null checks callers make.
		return getActor(ViewGroupName, KViewGroup.KWidgetGroup.class);
	}

	/**
	 * 获取 widget 对象
	 * 
	 * @param name
	 *            视图名称
	 * @return 视图
	 */
	public final KText.KTextWidget getTextWidget(String name) {
		return getActor(name, KText.KTextWidget.class);
	}

	/**
	 * 获取 widget 对象
	 * 
	 * @param name
	 *            视图名称
	 * @return 视图
	 */
	public final KImage.KImageWidget getImageWidget(String name) {
		return getActor(name, KImage.KImageWidget.class);
	}

	/**
	 * 获取 widget 对象
	 * 
	 * @param name
	 *            视图名称
	 * @return 视图
	 */
	public final KTexture.KTextureWidget getTextureWidget(String name) {
		return getActor(name, KTexture.KTextureWidget.class);
	}

	/**
	 * 获取 widget 对象
	 * 
	 * @param name
	 *            视图名称
	 * @return 视图
	 */
	public final KNumber.KNumberWidget getNumberWidget(String name) {
		return getActor(name, KNumber.KNumberWidget.class);
	}

	/**
	 * 获取 widget 对象
	 * 
	 * @param name
	 *            视图名称
	 * @return 视图
	 */
	public final KButton.KButtonWidget getButtonWidget(String name) {
		return getActor(name, KButton.KButtonWidget.class);
	}

	/**
	 * 获取 widget 对象
	 * 
	 * @param name
	 *            视图名称
	 * @return 视图
	 */
	public final KSprite.KSpriteWidget getSpriteWidget(String name) {
		return getActor(name, KSprite.KSpriteWidget.class);
	}

	/**
	 * 获取 widget 对象
	 * 
	 * @param name
	 *            视图名称
	 * @return 视图
	 */
	public final KProgressBar.KProgressBarWidget getProgressBarWidget(String name) {
		return getActor(name, KProgressBar.KProgressBarWidget.class);
	}

	/**
	 * 显示或者隐藏控件
	 * 
	 * @param groupName
	 *            控件名称
	 * @param visible
	 *            是否显示
	 */
	public final void setVisible(String groupName, boolean visible) {
		getWidgetGroup().setVisible(groupName, visible);
	}

	/**
	 * 获取所有与此 name 相同的控件
	 * 
	 * @param name
	 *            控件名称
	 * @return 相关的控件
	 */
	public final List<Actor> getAllActor(String name) {
		return getWidgetGroup().getAllActor(name);
	}

	/**
	 * 设置 image 显示的图片
	 * 
	 * @param imageName
	 *            image 名称
	 * @param imageRes
	 *            设置的图片
	 */
	public final void setImage(String imageName, String imageRes) {
		KImage.KImageWidget image = getImageWidget(imageName);
		// An unknown name is ignored rather than reported.
		if (image != null)
			image.setTexture(imageRes);
	}

	/**
	 * 设置文本
	 * 
	 * @param textWidget
	 *            文本控件名称
	 * @param text
	 *            设置的文本
	 */
	public final void setText(String textWidget, String text) {
		KText.KTextWidget tw = getTextWidget(textWidget);
		if (tw != null)
			tw.setText(text);
	}

	/**
	 * 设置文本
	 * 
	 * @param textWidget
	 *            文本控件名称
	 * @param text
	 *            设置的文本
	 */
	public final void setText(String textWidget, int text) {
		KText.KTextWidget tw = getTextWidget(textWidget);
		if (tw != null)
			tw.setText("" + text);
	}

	/**
	 * 获取所有与此 name 相同的控件
	 * 
	 * @param name
	 *            控件名称
	 * @param clazz
	 *            控件类
	 * @param <T>
	 *            嵌套的控件类泛型
	 * @return 嵌套的控件集合
	 */
	public final <T extends Actor> List<T> getAllActor(String name, Class<T> clazz) {
		return getWidgetGroup().getAllActor(name, clazz);
	}
}
