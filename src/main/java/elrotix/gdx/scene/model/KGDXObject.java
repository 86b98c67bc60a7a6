package elrotix.gdx.scene.model;

import elrotix.gdx.scene.model.views.KViewGroup;

/**
 * 一个视图中的显示对象 . 创建视图后会回调 GDX 环境
 * 
 */
public interface KGDXObject {

	/**
	 * gdx 系统 初始化
	 * 
	 * @param parent
	 *            父集
	 * @param parentStage
	 *            渲染目标
	 */
	public void onGDXInit(KView parent, KViewGroup.KWidgetGroup parentStage);
}
