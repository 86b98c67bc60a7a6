package game.singlehero.widgets;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineWidget;

/**
 * Base for anything that can hit or be hit; subclasses supply attack value, death state, body
 * centres and a coarse rectangle collision test.
 */
public abstract class AliveWidget extends SpineWidget {
	public AliveWidget(Spine spine) {
		super(spine);
	}
	/**
	 * 受攻击
	 * @param attack
	 * 
	 */
	protected abstract void hitBy(AliveWidget attack);
	/**
	 * 攻击力
	 * @return
	 */
	public abstract int getAttack();
	/**
	 * 阵亡
	 * @return
	 */
	public abstract boolean isDeath();
	/**获得身体中心点
	 * @return
	 */
	protected abstract Vector2 getBodyCenter();
	/**获得旋转之前的中点(用于计算原点)
	 * @return
	 */
	protected abstract Vector2 getBodyOrginCenter();
	/**是否可以与身体碰撞(实际为alivewidget矩形粗略碰撞) 
	 * @param body
	 * @return
	 */
	public abstract boolean collisionBody(Rectangle body);
}
