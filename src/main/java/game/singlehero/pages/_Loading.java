/*
 * Loading page that runs a KLoading task list inside its widget group, either one handed to the
 * constructor or a default list built in onInit from the given object. The default list prepares
 * three scenes, caches the Role entries whose keys start with "roles", and caches all CastleSkill
 * entries. When loading completes, the listener only logs the load cost.
 */
package game.singlehero.pages;

import game.singlehero.model.CastleSkill;
import game.singlehero.model.Role;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KGifView;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KLoading;
import elrotix.gdx.scene.util.KLoadingElement;

import res.scenes.loading;

public class _Loading extends loading {

	private Object object;
	/**
	 * Set only by the second constructor; while it is null, onInit builds the default task list
	 * from object instead.
	 */
	private KLoading loading;

	public _Loading(Object object) {
		this.object = object;
	}

	public _Loading(KLoading loading) {
		this.loading = loading;
	}

	@Override
	public boolean onKeyBack() {
		// Returns true so the back key counts as handled and does nothing while loading runs.
		return true;
	}

	@Override
	protected void onInit(KView view, KViewGroup.KWidgetGroup widgetGroup) {
		KGifView.KGifWidget loadingGif = widgetGroup.getActor("loading",
				KGifView.KGifWidget.class);

		// Rotate the loading indicator
		loadingGif.setRotation(270);

		// Build the loading tasks when none were passed in
		if (loading == null) {
			// The object passed to the first constructor goes into the new KLoading here, so it is
			// used only when no loader was supplied.
			loading = new KLoading(object);
			loading.prepareScene("shengjijiemian", "guankaxuanze",
					"shangdianjiemian");

			// Load role data
			loading.addLoadingElement(new KLoadingElement() {

				@Override
				protected String onLoad() {
					// The filter prepares only cached keys starting with "roles" and skips every
					// other Role entry.
					KCache.prepareAll(Role.class, new KCache.KCacheFilter<String>() {
						@Override
						public boolean accept(String element) {
							return element.startsWith("roles");
						}
					});
					return "load roles";
				}
			});

			// Load castle skill data
			loading.addLoadingElement(new KLoadingElement() {

				@Override
				protected String onLoad() {
					KCache.prepareAll(CastleSkill.class);
					return "load castles";
				}
			});
		}

		// The listener is set on both the supplied and the default loaders; its progress callbacks
		// are empty.
		loading.setListener(new KLoading.KLoadingListener() {

			@Override
			public void onLoading(KLoadingElement element, int index, int size) {
			}

			@Override
			public void onLoading(float percent) {
			}

			@Override
			public void onLoadingComplete() {
				loading.logCost();
			}
		});

		// Start loading
		loading.startLoading(widgetGroup);
	}
}
