/*
 * One loading step per spine name. onLoad prepares that spine in SpineCache and returns its name
 * as the step label, and onRelease releases the same name.
 */
package game.singlehero.pages;

import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.util.KLoadingElement;

class SpineLoadingElement extends KLoadingElement {
	final GameLoading loading;
	private final String spineName;

	SpineLoadingElement(GameLoading loading, String spine) {
		super();
		this.loading = loading;
		spineName = spine;
	}

	@Override
	public String onLoad() {
		SpineCache.prepareSpine(spineName);
		return spineName;
	}

	@Override
	protected void onRelease() {
		SpineCache.release(spineName);
	}
}
