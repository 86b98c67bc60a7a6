/*
 * Runs a projectile fired by a RoleWidget. It is drawn as a sprite or as a looping Spine
 * animation, depending on the role's attack style. Construction parks it far off screen.
 * setEnemyRoleWidget then registers a target and attaches a MoveByAction, whose moveBy steps shift
 * the actor's origin. Every origin change passes through updateOrgin, which repositions the actor
 * via RotationTools and tests its collision rectangle against each listed enemy. On overlap it
 * broadcasts KEY_HIT with the enemy, the shooter and the bullet's lower-left corner, then removes
 * itself.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import game.singlehero.model.AttackStyle;
import game.singlehero.util.KMath;
import game.singlehero.util.RotationTools;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.util.KBroadcast;

/**角色子弹
 */
public class BulletWidget extends Actor {
	/**
	 * Broadcast key for a hit; listeners receive the enemy, the firing role, then the x and y of
	 * the bullet's lower-left corner.
	 */
	public final static String KEY_HIT="b.hit";
	private Sprite sprite;
	private SpineWidget spineWidget;
	/**
	 * Set only when the Spine skeleton has a "Body" bounding box in slot "Body"; bodyPolygon is
	 * created only in that case, and its being non-null selects polygon-based collision.
	 */
	private BoundingBoxAttachment body;
	private 
	List<AliveWidget> enemys=new ArrayList<AliveWidget>();
	private Polygon bodyPolygon;
	private Rectangle collision;

	private RoleWidget role;
	
	public BulletWidget(RoleWidget role) {
		this.role=role;
		init();
	}
	
	/**
	 * A texture takes precedence over a Spine; if the style has neither, the size stays zero and
	 * the fallback collision box is empty.
	 */
	private final void init(){
		AttackStyle style=role.getRole().attackStyle;
		if(style.texture!=null){
			sprite=new Sprite(role.getBulletTexture());
			setSize(sprite.getWidth(), sprite.getHeight());
		}else if(style.spine!=null){
			spineWidget=new SpineWidget(SpineCache.loadSpine(style.spine));
			spineWidget.setAutoUpdateSkeletonBounds(true);
			// The Spine starts hidden; the first draw call only makes it visible, and later draws
			// render it.
			spineWidget.setRotation(-90);
			spineWidget.setVisible(false);
			List<String> animations=spineWidget.getAnimations();
			if(animations.size()>0){
				spineWidget.play(animations.get(0), true);
			}
			setSize(spineWidget.getWidth(), spineWidget.getHeight());
			
			// Parked far off screen so neither the skeleton nor the actor overlaps anything until
			// a real origin is set.
			spineWidget.setSkeletonPosition(-100000, -100000);
			body=(BoundingBoxAttachment) spineWidget.getSkeleton().getAttachment("Body", "Body");
			if(body!=null){
				bodyPolygon=new Polygon();
			}
		}
		setPosition(-100000, -100000);
	}
	
	/**
	 * Replaces the targets and returns the internal list itself, so later edits by the caller
	 * change what is hit-tested.
	 */
	public final List<AliveWidget> setEnemyies(List<RoleWidget> enemyRoles){
		enemys.clear();
		enemys.addAll(enemyRoles);
		return enemys;
	}
	
	public final void setEnemyRoleWidget(AliveWidget enemyRole){
		enemys.add(enemyRole);
		AttackStyle attackStyle=role.getRole().attackStyle;
		MoveByAction action=null;
		// A null or "point" type attaches no movement, so the bullet stays where it is until its
		// origin is set elsewhere.
		if(attackStyle.type!=null&&!attackStyle.type.equals("point")){
			if(attackStyle.type.equals("horizontal")){
				action=createMoveAction();
			}else if(attackStyle.type.equals("vertical")){
				action=createMoveAction();
				action.setAmountX(0);
				action.setAmountY(attackStyle.speed);
				// Vertical shots keep X at the target's origin X, start at Y 480, and move by
				// speed along Y instead of X.
				setOrigin(enemyRole.getOriginX(), 480);
			}else if(attackStyle.type.equals("arc")){
				Vector2 point=role.getBodyOrginCenter();
				setOrigin(point.x, point.y+attackStyle.oy);
				// For an arc, the length is the horizontal distance between the shooter's and the
				// target's pre-rotation body centers. Each step lets the base class move X, then
				// replaces origin Y with sy plus KMath.curve of the distance covered so far.
				final float length=Math.abs(enemyRole.getBodyOrginCenter().x-point.x);
				final float height=attackStyle.arcHeight;
				final float sx=point.x;
				final float sy=point.y+attackStyle.oy;
				action=new MoveByAction(){
					@Override
					protected void updateRelative(float percentDelta) {
						super.updateRelative(percentDelta);
						float x=Math.abs(getOriginX()-sx);
						float y=KMath.curve(length, height, x);
						setOriginY(sy+y);
					}
					@Override
					protected void end() {
						// Calls reset() only while origin Y is at or above 0; once the arc drops
						// below 0, the action ends normally.
						if(getOriginY()>=0){
							reset();
						}
					}
				};
				// A duration of 1 with an amount of speed means the bullet covers speed units per
				// second of the action.
				action.setDuration(1);
				if(role.isMonster()){
					action.setAmountX(-attackStyle.speed);
				}else{
					action.setAmountX(attackStyle.speed);
				}
			}
			addAction(action);
		}
	}
	
	private final MoveByAction createMoveAction(){
		final AttackStyle attackStyle=role.getRole().attackStyle;
		MoveByAction action=new MoveByAction(){
			@Override
			protected void end() {
				reset();
			}	
		};
		action.setDuration(1);
		
		Vector2 point=role.getBodyOrginCenter();
		// The start point is the shooter's pre-rotation body center, shifted by the style offsets
		// ox and oy.
		setOrigin(point.x+attackStyle.ox, point.y+attackStyle.oy);
		if(role.isMonster()){
			// Monsters shoot toward negative X and heroes toward positive X.
			action.setAmountX(-attackStyle.speed);
		}else{
			action.setAmountX(attackStyle.speed);
		}
		return action;
	}

	
	@Override
	public void setOrigin(float originX, float originY) {
		// Every origin setter is overridden so that position and collision are recomputed on each
		// change, including the steps made by the move actions.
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
	
	/*只改变原点,不改变角度*/
	@Override
	public void moveBy(float x, float y) {
		// The origin is set without its own update, so collision is checked once per move.
		super.setOrigin(getOriginX()+x, this.getOriginY()+y);
		updateOrgin();
	}
	public final void updateOrgin(WidgetGroup parent){
		RotationTools.updateOrgin(parent, this);
		updateCollision();
	}
	
	public final void updateOrgin(){
		RotationTools.updateOrgin(this);
		updateCollision();
	}
	
	/*计算碰撞*/
	private final void initCollision(){
		if(collision==null){
			collision=new Rectangle();
		}
		if(bodyPolygon!=null){
			FloatArray array= spineWidget.getSkeletonBounds().getPolygon(body);
			bodyPolygon.setVertices(array.toArray());
			Rectangle rect=bodyPolygon.getBoundingRectangle();
			collision.set(rect);
		}else{
			float x=this.getX()-getWidth()/2;
			float y=this.getY()-getHeight()/2;
			
			collision.set(x, y, getWidth(), getHeight());
		}
	}
	private final void updateCollision() {
		initCollision();
		try {
			// Each enemy is checked, and every overlapping one triggers its own KEY_HIT broadcast
			// and remove() call.
			for (AliveWidget enemy : enemys) {
				if (enemy.collisionBody(collision)) {
					float x=getX()-getWidth()/2;
					float y=getY()-getHeight()/2;
					KBroadcast.send(KEY_HIT, enemy, role,x,y);
					remove();
				}
			}
		} catch (Exception e) {
			System.out.println("mg:xx");
		}
				
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(sprite!=null){
			// Sprites are centred on the actor's position, which matches the fallback collision
			// box.
			sprite.setPosition(getX()-getWidth()/2, getY()-getHeight()/2);
			sprite.draw(batch);
		}else if(spineWidget!=null){
			if(!spineWidget.isVisible()){
				spineWidget.setVisible(true);
			}else{
				spineWidget.setPosition(getX(), getY());
				// The Spine is advanced here with the frame delta and positioned at the actor's x
				// and y, because it is not itself added to the stage.
				spineWidget. act(Gdx.graphics.getDeltaTime());
				spineWidget.draw(batch, parentAlpha);
			}
		}
	}
}
