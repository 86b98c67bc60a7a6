/*
 * Settings dialog with two sliders bound to KSoundUtil. Each slider starts at the current sound or
 * music volume and writes the new value back on every change. The close, yes and no buttons all
 * play the click sound, log, and close the page, so a volume change takes effect at once and stays
 * in place whichever button is pressed.
 */
package game.singlehero.pages;

import com.elrotix.android.utils.KLog;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;
import game.singlehero.widgets.Progressbar;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KSoundUtil;

import res.scenes.shezhichuangkou;

public class _SettingPage extends shezhichuangkou {

	private KLog log = new KLog(_SettingPage.class);

	public _SettingPage() {

	}

	/**
	 * Scales the input so that 0.7 maps to 1; for example, 0.35 gives 0.5, and inputs above 0.7
	 * give values greater than 1.
	 */
	protected final float getPercent(float percent) {
		return (float) (1f * percent / 0.7);
	}

	@Override
	protected void onInit(KView view, KViewGroup.KWidgetGroup widgetGroup) {

		// Set up buttons
		UIUtil.toButton(getWidgetGroup(), "setclosebutton", "setyesbutton",
				"setnobutton");

		// Sound volume slider
		Progressbar bar = UIUtil.toProgressbar(getWidgetGroup(), "soundbutton");
		// The slider is seeded from the stored volume so it opens at the current setting.
		bar.setValue(KSoundUtil.getVolumeSound());
		bar.setListener(new Progressbar.OnProgressbarListener() {

			@Override
			public void onValueChange(Progressbar actor, float percent) {
				KLog.w(_SettingPage.class, "initListener", "sound : " + percent);
				// The slider's percent is passed to KSoundUtil unchanged on every change, not only
				// when the slider is released.
				KSoundUtil.setVolumeSound(percent);
			}
		});

		// Music volume slider
		bar = UIUtil.toProgressbar(getWidgetGroup(), "musicbutton");
		bar.setValue(KSoundUtil.getVolumeMusic());
		bar.setListener(new Progressbar.OnProgressbarListener() {

			@Override
			public void onValueChange(Progressbar actor, float percent) {
				KLog.w(_SettingPage.class, "initListener", "music : " + percent);
				KSoundUtil.setVolumeMusic(percent);
			}
		});
	}

	@FieldAnnotation(ui = "setclosebutton")
	protected final void onClickClose() {
		SoundPlay.playSound(0);
		log.w("onClickClose");
		close();
	}

	@FieldAnnotation(ui = "setyesbutton")
	protected final void onClickYes() {
		SoundPlay.playSound(0);
		log.w("onClickYes");
		close();
	}

	@FieldAnnotation(ui = "setnobutton")
	protected final void onClickNo() {
		SoundPlay.playSound(0);
		log.w("onClickNo");
		close();
	}
}
