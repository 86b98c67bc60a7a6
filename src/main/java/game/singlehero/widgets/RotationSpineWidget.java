/*
 * A spine widget turned -90 degrees whose origin setters and moveBy all end in
 * RotationTools.updateOrgin. A move therefore shifts the origin rather than x/y, and every origin
 * change is followed by that refresh.
 */
package game.singlehero.widgets;

import game.singlehero.util.RotationTools;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineWidget;

public class RotationSpineWidget extends SpineWidget {

	public RotationSpineWidget(Spine spine) {
		super(spine);
		setRotation(-90);
	}

	@Override
	public void setOrigin(float originX, float originY) {
		super.setOrigin(originX, originY);
		updateOrgin();
	}

	@Override
	public void setOriginX(float originX) {
		super.setOriginX(originX);
		updateOrgin();
	}

	@Override
	public void setOriginY(float originY) {
		super.setOriginY(originY);
		updateOrgin();
	}

	@Override
	public void moveBy(float x, float y) {
		// setOrigin already calls updateOrgin, so each moveBy runs it twice.
		setOrigin(getOriginX() + x, getOriginY() + y);
		updateOrgin();
	}

	public final void updateOrgin() {
		RotationTools.updateOrgin(this);
	}
}
