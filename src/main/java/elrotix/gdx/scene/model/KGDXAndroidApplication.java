package elrotix.gdx.scene.model;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elrotix.android.utils.RMS;
import com.elrotix.util.tagx.TagX;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.util.FileManage;

/**
 * 安卓程序对象
 * 
 * 
 */
public abstract class KGDXAndroidApplication extends AndroidApplication implements KGame.KGameListener {

	/**
	 * 配置对象
	 */
	private static AndroidApplicationConfiguration cfg;
	/**
	 * 自定义选项菜单
	 */
	private final static List<OptionsMenu> menus = new ArrayList<OptionsMenu>();

	/**
	 * 游戏对象
	 */
	private static KGame game;
	/**
	 * 游戏界面
	 */
	private FrameLayout root;

	/**
	 * 运行程序
	 */
	private static KGDXAndroidApplication androidApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Configuration is read and the game created before the view is built, because initialize
		// and initializeForView both need cfg and game.
		super.onCreate(savedInstanceState);
		androidApplication = this;
		initConfig();
		initGame();
		onInit();
		// With the status bar hidden the game view fills the activity and root stays null, so
		// onInitRoot is never called.
		if (cfg.hideStatusBar)
			initialize(game, cfg);
		else {
			root = new FrameLayout(this);
			View view = initializeForView(game, cfg);
			onInitRoot(root, view);

			setContentView(root);
		}
	}

	private final void initConfig() {
		AssetManager assetManager = getAssets();
		try {
			// A missing or unreadable config asset is silently ignored and defaults remain.
			InputStream inputStream = assetManager.open("configs/KConfig");
			new TagX(inputStream).toObject(KConfig.class);
			// The texture loader is switched to decryption only when a key was configured.
			if (KConfig.getDecryptCode() != null)
				FileManage.setTextureLoader(KConfig.getDecryptCode());
			KConfig.isSqlite3Data();
		} catch (Exception e) {
		}
		// cfg is the configuration getConfiguration gives, a subclass's own one too, so the later
		// hideStatusBar check cannot fail on null.
		cfg = getConfiguration();
		RMS.init(this);
		onInitConfig();

	}

	/**
	 * 初始化 配置
	 */
	protected void onInitConfig() {

	}

	/**
	 * 初始化
	 */
	protected void onInit() {

	}

	/**
	 * 初始化
	 * 
	 * @param root
	 *            渲染界面
	 * @param gdxView
	 *            libgdx 渲染视图
	 */
	protected void onInitRoot(FrameLayout root, View gdxView) {
		root.addView(gdxView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 隐藏手机状态栏<br/>
	 * onCreate 前生效
	 */
	protected final void hideStatusBar() {
		// Has effect only if called before onCreate reads cfg.hideStatusBar.
		getConfiguration().hideStatusBar = true;
	}

	/**
	 * 显示手机状态栏<br/>
	 * onCreate 前生效
	 */
	protected final void showStatusBar() {
		getConfiguration().hideStatusBar = false;
	}

	/**
	 * 自定义配置
	 * 
	 * @return 配置
	 */
	protected AndroidApplicationConfiguration getConfiguration() {
		if (cfg == null)
			cfg = new AndroidApplicationConfiguration();
		return cfg;
	}

	/**
	 * 初始化游戏
	 */
	private final void initGame() {
		game = new KGame(this);
		game.setGameListener(this);
	}

	/**
	 * 运行程序
	 * 
	 * @return 安卓程序对象
	 */
	public static AndroidApplication getInstance() {
		return androidApplication;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The game's key listeners get each key once, from the stage (KStage) on the GL thread;
		// the activity handles the back key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 退出游戏
			// 自定义事件
			if (game == null || !game.onKeyBack())
				System.exit(0);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// 自定事件
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 设置选项菜单的内容
		for (OptionsMenu mainMenu : menus) {
			menu.add(mainMenu.name);
		}
		// Returning false when no menus exist stops the options menu from being shown.
		return menus.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		for (OptionsMenu mainMenu : menus) {
			// Items are matched by title, so two menus with the same name both fire.
			if (item.getTitle().equals(mainMenu.name)) {
				mainMenu.handler.sendEmptyMessage(0);
			}
		}
		return false;
	}

	/**
	 * 添加一个自定义菜单
	 * 
	 * @param menu
	 *            自定义菜单
	 */
	protected void addOptionsMenu(OptionsMenu menu) {
		// The list is static, so menus outlive the activity instance and are shared by any new
		// one.
		menus.add(menu);
	}

	/**
	 * 删除一个自定义菜单
	 * 
	 * @param menu
	 *            自定义菜单
	 */
	protected void removeOptionsMenu(OptionsMenu menu) {
		menus.remove(menu);
	}

	/**
	 * 清空所有菜单
	 */
	protected void cleanOptionsMenu() {
		menus.clear();
	}

	/**
	 * 选项菜单
	 * 
	 */
	public static final class OptionsMenu {
		private final String name;
		private final Handler handler;

		/**
		 * 新建一个选项菜单
		 * 
		 * @param name
		 *            菜单名称
		 * @param handler
		 *            选中菜单时接收消息
		 */
		public OptionsMenu(String name, Handler handler) {
			this.name = name;
			this.handler = handler;
		}

	}

	/**
	 * 获取 游戏界面 .FrameLayout<br />
	 * 隐藏状态栏时为 null
	 * 
	 * @return 游戏界面 .FrameLayout
	 */
	public FrameLayout getRoot() {
		return root;
	}
}
