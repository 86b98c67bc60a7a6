/*
 * Drives one summon slot in a layout group. It replaces the "keep" image with a CoolDownWidget
 * overlay that crops its sprite horizontally, and setRole shows the role's head and summon cost.
 * updateCover shows a full overlay while the castle's mana is below the summon cost, and does
 * nothing while a summon cooldown runs. playSummonCD shrinks the overlay over the remaining
 * cooldown, then re-runs updateCover with the last castle passed in. setRole must come before
 * updateCover and playSummonCD, because both read the role.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotix.android.utils.KLog;

import game.singlehero.model.Role;

import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KViewGroup;

public class RoleIconWidget {
	private Role role;
	private KViewGroup.KWidgetGroup group;
	private KImage.KImageWidget head;
	private NumberWidget number;
	private CoolDownWidget coolDownWidget;
	private KImage.KImageWidget cubenback;
	private KImage.KImageWidget lock;
	/**
	 * Seconds already elapsed, taken off the summon cooldown when playSummonCD starts its timer.
	 */
	private float cd;
	private boolean isSummoning;

	public RoleIconWidget(KViewGroup.KWidgetGroup group) {
		this.group = group;
		KImage.KImageWidget cubenum = group.getImageWidget("cubenum");
		number = new NumberWidget(cubenum, "solidnumber.png");
		number.setNumber(0);
		number.setVisible(false);

		lock = group.getImageWidget("lock");

		KImage.KImageWidget keep = group.getImageWidget("keep");
		coolDownWidget = new CoolDownWidget(keep);

		head = group.getImageWidget("head");
		head.setRotation(270);

		cubenback = group.getImageWidget("cubenback");
		cubenback.setVisible(false);
	}

	public void setCD(float cd) {
		this.cd = cd;
	}

	public void setRole(Role role) {
		this.role = role;
		lock.setVisible(false);
		coolDownWidget.setVisible(false);
		if (role.icon != null)
			head.setTexture(role.icon);
		else if (role.avatar != null) {
			head.setTexture(role.avatar);
		}
		number.setVisible(true);
		number.setNumber(role.summonCost);
		cubenback.setVisible(true);
	}

	/**
	 * The last castle given to updateCover; the end of a cooldown reuses it to re-check mana.
	 */
	private CastleWidget castleWidget;

	/** 是否灰色覆盖 true 是 **/
	public boolean updateCover(CastleWidget castleWidget) {
		boolean isCover = false;
		if (castleWidget != null) {
			this.castleWidget = castleWidget;
			// During a summon cooldown the overlay belongs to the timer, so mana checks leave it
			// alone.
			if (!isSummoning) {
				if (castleWidget.getCastleStauts().getMana() < this.getRole().summonCost) {
					isCover = true;
				}
				if (isCover) {
					// A mana cover always shows the full-width overlay. When the slot is not
					// covered, the width stays as it was and the overlay is only hidden.
					coolDownWidget.setPercent(1);
				}

				coolDownWidget.setVisible(isCover);
			}
		}

		return isCover;
	}

	public void playSummonCD() {
		isSummoning = true;
		coolDownWidget.setVisible(true);
		KLog.w(RoleIconWidget.class, "cd : " + cd);
		// The duration is what remains of the role's summonCD. With summonCD 5 and cd 2, the
		// overlay shrinks from full width to nothing over 3 seconds, because update receives
		// percent rising from 0 to 1.
		TemporalAction temporalAction = new TemporalAction(this.role.summonCD - cd) {
			@Override
			protected void update(float percent) {
				coolDownWidget.setPercent(1 - percent);
			}

			@Override
			protected void end() {
				coolDownWidget.setVisible(false);
				isSummoning = false;
				// Re-applies the mana cover once the cooldown ends. If updateCover has never been
				// called with a castle, the stored castle is null and this call does nothing.
				updateCover(castleWidget);
			}
		};
		coolDownWidget.addAction(temporalAction);
	}

	public final boolean isCoolDowning() {
		// Overlay visibility stands for both states, so this returns true during a summon cooldown
		// and also while mana is too low.
		return coolDownWidget.isVisible();
	}

	public Role getRole() {
		return role;
	}

	private final class CoolDownWidget extends Actor {
		public CoolDownWidget(KImage.KImageWidget image) {
			drawable = image.getTextureRegion();
			sprite = new Sprite(drawable);
			setSize(image.getWidth(), image.getHeight());
			setPosition(image.getX(), image.getY());
			// Takes the image's place in the parent with the same bounds, so the overlay keeps its
			// slot in draw order.
			image.getParent().addActorBefore(image, this);
			image.remove();
		}

		private TextureRegion drawable;
		private Sprite sprite;

		public final void setPercent(float percet) {
			if (percet > 1)
				percet = 1;
			else if (percet < 0)
				percet = 0;

			// Keeps the left part of the region. A region 64 wide at percent 0.5 is drawn 32 wide.
			int newWidth = (int) (drawable.getRegionWidth() * percet);
			sprite.setRegionWidth(newWidth);
			sprite.setSize(newWidth, sprite.getHeight());
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The sprite position is read from the actor on every draw, so moving the actor moves
			// the overlay.
			sprite.setPosition(getX(), getY());
			sprite.draw(batch);
		}
	}

	protected final NumberWidget getSolidNumberWidget() {
		return new NumberWidget("solidNumber.png");
	}

	public final void setClick(ClickListener listener) {
		group.addListener(listener);
	}

	public final KImage.KImageWidget getHead() {
		return head;
	}
}
