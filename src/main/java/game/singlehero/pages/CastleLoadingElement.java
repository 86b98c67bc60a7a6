/*
 * Loading step that GameLoading queues last. When it runs, it asks KCache to prepare every cached
 * Castle entry and reports "init castle" as its label; releasing it does nothing.
 */
package game.singlehero.pages;

import game.singlehero.model.Castle;

import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KLoadingElement;

/****
 * prepares the cached castle data
 * 
 */
class CastleLoadingElement extends KLoadingElement {
	final GameLoading loading;
	CastleLoadingElement(GameLoading loading) {
		super();
		this.loading = loading;
	}

	@Override
	protected String onLoad() {
		KCache.prepareAll(Castle.class);
		return "init castle";
	}

	@Override
	protected void onRelease() {
	}

}
