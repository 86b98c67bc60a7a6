/*
 * Hosts the game on Android: onInit sets up the ad SDK, RMS storage, toasts, sound, texture and
 * cache hooks, and the billing helper, and onCreate then shows the main page. Integer codes posted
 * through mie reach a Handler. It counts codes 2 and 3 to decide when to show game ads, hides the
 * banner, or shows a payment error. The persisted ipad flag turns off both that counting and the
 * banner. The app* methods send Umeng analytics events.
 */
package com.dorvalia.cavemanvsdino;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.sylaRen.GooglePlay;
import com.dorvalia.one.SDK;
import com.dorvalia.one.ads.AdBannerType;
import com.elrotix.android.utils.RMS;
import com.elrotix.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import game.singlehero.pages.VideoPage;
import game.singlehero.pages._MainPage;
import game.singlehero.util.Debug;
import game.singlehero.util.SoundPlay;

import java.util.HashMap;

import elrotix.gdx.scene.model.KConfig;
import elrotix.gdx.scene.model.KGDXAndroidApplication;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.util.FileManage;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KSoundUtil;
import elrotix.gdx.scene.util.KTextureUtil;

public class MainActivity extends KGDXAndroidApplication {
	public GooglePlay googleplay;
	public static MainActivity instance;
	public static boolean ipad;
	public int zan;
	public int shi;
	public int cheng;

	/**
	 * Sets and saves the flag only on the first call. It does not hide the banner itself; that
	 * happens through code 4 at the next init.
	 */
	public void saripad() {
		if (!ipad) {
			ipad = true;
			RMS.save(KGDXAndroidApplication.getInstance(), "ipad",
					ipad);
		}
	}

	@Override
	protected void onInit() {
		instance = this;
		googleplay = new GooglePlay(this);
		SDK.onCreate(this);
		SDK.showFullScreen(this);
		RMS.init(this);
		ToastUtil.init(this);
		KSoundUtil.init(this);

		SpineWidget.setShowRendererDebug(false);
		Debug.isTest = false;
		ipad = RMS.getBoolean(KGDXAndroidApplication.getInstance(), "ipad");
		KTextureUtil.setTextureListener(new KTextureUtil.KTextureListener() {
			@Override
			public void onPrepare(String fileName, boolean isAtlas) {
			}

			@Override
			public void onRelease(String fileName) {
			}

			@Override
			public void onLoad(String fileName) {
			}
		});
		KCache.setOnCacheListener(new KCache.OnCacheListener() {
			@Override
			public void onPrepared(Class<?> clazz, String fileName) {
			}

			@Override
			public void onLoad(Class<?> clazz, String fileName) {
			}
		});
		FileManage.setTextureLoader(KConfig.getDecryptCode());
		SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
		// mie posts to this handler, so it must not be called before this assignment.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (kaiw) {
						kaiw = false;
						awn = false;
					}
					break;
				// With ipad false, zan going from 0 to 1 raises kaiw and awn. Going from 1 to 2
				// resets zan to 0, sets anert and shows game ad 0.
				case 2:
					if (!ipad) {
						zan++;
						if (zan < 2) {
							kaiw = true;
							awn = true;
						}
						if (zan >= 2) {
							zan = 0;
							anert = true;
							SDK.showGameAd(MainActivity.instance, 0);
						}
					}
					break;
				// shi at 1 raises kaiw and awn, shi at 2 does nothing, and shi at 3 resets to 0,
				// sets anert and shows game ad 0.
				case 3:
					if (!ipad) {
						shi++;
						if (shi < 2) {
							kaiw = true;
							awn = true;
						}
						if (shi >= 3) {
							shi = 0;
							anert = true;
							SDK.showGameAd(MainActivity.instance, 0);
						}
					}
					break;
				case 4:
					if (ipad)
						SDK.hideBanner(MainActivity.instance);
					break;
				case 5:
					showPaymentError("Google payment can not be completed !");
					break;
				// Shows ad 1 once for each anert set by code 2 or 3, then clears it.
				case 6:
					if (anert) {
						SDK.showGameAd(MainActivity.instance, 1);
						anert = false;
					}
					break;
				}
				msg.what = 0;
				super.handleMessage(msg);
			}
		};

		// Hides the banner for a flag saved on an earlier run. It comes after the handler exists
		// because mie posts to it.
		if (ipad) {
			mie(4);
		}
		// A Person extra under "name" logs the push event and turns on VideoPage play.
		Person mPerson = (Person) getIntent().getSerializableExtra("name");
		if (mPerson != null) {
			addPush();
			VideoPage.setVideoPlay(true);
		}
	}

	public void addPush() {
		MobclickAgent.onEvent(instance, "push");
	}

	/**
	 * Logs a victory event with a fixed app-name value plus the difficulty and time. appFailure
	 * sends the same map as a failure event.
	 */
	public void appVictory(String levelDiff, String num) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("应用名称", "Caveman Vs Dino");
		map.put("游戏难度", levelDiff);
		map.put("用时", num);
		MobclickAgent.onEvent(instance, "victory", map);
	}

	public void appFailure(String levelDiff, String num) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("应用名称", "Caveman Vs Dino");
		map.put("游戏难度", levelDiff);
		map.put("用时", num);
		MobclickAgent.onEvent(instance, "failure", map);
	}

	public void appIpaYes(String counsume) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("应用名称", "Caveman Vs Dino");
		map.put("计费点", counsume);
		MobclickAgent.onEvent(instance, "Ipa", map);
	}

	/**
	 * Adds the reason to the same purchase-point map that appIpaYes sends.
	 */
	public void appIpaNo(String counsume, String reason) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("应用名称", "Caveman Vs Dino");
		map.put("计费点", counsume);
		map.put("原因", reason);
		MobclickAgent.onEvent(instance, "ipafailure", map);
	}

	/**
	 * Not cancelable, so only OK closes it. Code 5 reaches it when billing setup has not finished.
	 */
	void showPaymentError(String message) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(MainActivity.this);
		tDialog.setCancelable(false);
		tDialog.setMessage(message);
		tDialog.setPositiveButton("OK",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		tDialog.show();
	}

	public boolean anert;
	/**
	 * kaiw and awn are raised together by codes 2 and 3. Code 1 lowers both, but only if kaiw is
	 * set.
	 */
	public boolean kaiw;
	public boolean awn;
	public Handler handler = null;

	public void mie(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// IabHelper needs this result to finish a purchase flow started with RC_REQUEST.
		if (googleplay != null) {
			googleplay.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate() {
		SoundPlay.init();
		KGame.showNext(new _MainPage());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK.onResume(this);
	}

	@Override
	protected void onPause() {
		SDK.onPause(this);
		super.onPause();
	}

	/**
	 * super is not called, so back handling is left entirely to the SDK.
	 */
	@Override
	public void onBackPressed() {
		SDK.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		SDK.onDestroy(this);
		super.onDestroy();
		if (googleplay != null)
			googleplay.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

}
