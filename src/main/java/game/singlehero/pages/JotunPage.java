/*
 * Overlay scene whose flag chooses which image shows, jotun1 or jotun2, and which callback a click
 * on the scene triggers: onYes when the flag is false, onNo when it is true. Callers remove the
 * overlay from inside their callback by calling remove.
 */
package game.singlehero.pages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.jotun;

public  class JotunPage extends jotun {
	private boolean boleJotun;
	private JotunListener jotunListener;
	
	public JotunPage(boolean boleJotun,JotunListener jotunListener) {
		this.boleJotun = boleJotun;
		this.jotunListener = jotunListener;
	}

	@Override
	protected void onInit(KView scene, KViewGroup.KWidgetGroup action) {
		if (!boleJotun) {
			getImageWidget("jotun1").setVisible(true);
			getImageWidget("jotun2").setVisible(false);
		} else {
			getImageWidget("jotun2").setVisible(true);
			getImageWidget("jotun1").setVisible(false);
		}
		action.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				if (!boleJotun) {
					jotunListener.onYes(JotunPage.this);
				} else {
					jotunListener.onNo(JotunPage.this);
				}
			}
		});

		// Enables touch on the whole group so the click listener receives taps anywhere on the
		// overlay.
		action.setTouchable(Touchable.enabled);

	}

	public final void remove() {
		// Detaches the scene's widget group from its parent, which takes the overlay off the page.
		getWidgetGroup().remove();
	}

	public interface JotunListener {
		public void onNo(JotunPage scene);

		public void onYes(JotunPage scene);
	}

}
