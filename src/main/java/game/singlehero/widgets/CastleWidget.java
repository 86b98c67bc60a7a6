/*
 * Runs a castle from its Spine, rotated by -90, with life and mana held in a CastleStauts and
 * every change reported through KBroadcast keys. A TimerAction built with 1 adds manaGrowth and
 * broadcasts KEY_MANA_CHANGE. Hero castles also build a fire timer at attackSpeed; once attack()
 * adds it, it plays an attack animation and broadcasts KEY_ATTACK on the "atkplay" event.
 * Collision uses the bounding rectangle of the skeleton's "Body" polygon, rebuilt by
 * updateCollision on first draw, on moves and on origin updates. hitBy lowers life and broadcasts
 * damage, then death if reached, then a status change.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import game.singlehero.model.Castle;
import game.singlehero.model.CastleStauts;
import game.singlehero.util.Formula;
import game.singlehero.util.GameUtil;
import game.singlehero.util.RotationTools;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.util.KBroadcast;
import elrotix.gdx.scene.util.TimerAction;

/**城堡
 */
public class CastleWidget extends AliveWidget{
	public final static  String KEY_DAMAGE="c.dmg";
	public final static String KEY_ATTACK="c.att";
	public final static  String KEY_DEATH="c.dth";
	public final static  String KEY_STATUS_CHANGE="c.sc";//生命值改变或停止攻击时发送
	public final static  String KEY_MANA_CHANGE="c.mc";//当魔力变化时发送的
	private Castle castle;
	private CastleStauts castleStauts;
	/**
	 * Delays building the collision polygon until the first draw, by which time the widget has
	 * been placed.
	 */
	private boolean isInitCollision;
	private TimerAction fireAction;
	private BoundingBoxAttachment body;
	protected Polygon bodyPolygon;
	/**是否是英雄的城堡*/
	private boolean isHeroCastle;
	
	public CastleWidget(final Castle castle,boolean isHeroCastle) {
		super(getSpine(castle));
		this.castle=castle;
		castleStauts=new CastleStauts(castle);
		this.isHeroCastle=isHeroCastle;
		
		setRotation(-90);
		initActions();
		initCollision();
		// Starts the idle animation for 100 percent life at the castle's level.
		play(GameUtil.getCastleAnimation(100,castle.level,false), true);
	}
	
	/*初始碰撞*/
	private final void initCollision(){
		body=(BoundingBoxAttachment) skeleton.getAttachment("Body", "Body");
		bodyPolygon=new Polygon();
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(!isInitCollision){//第一次绘制时初始化碰撞
			isInitCollision=true;
			updateCollision();
		}
		super.draw(batch, parentAlpha);
	}
	
	private final void initActions(){
		/*魔力*/
		addAction(new TimerAction(1){
			@Override
			protected boolean onAction() {
				castleStauts.updateMana(castle.manaGrowth);
				KBroadcast.send(KEY_MANA_CHANGE, CastleWidget.this);
				return false;
			}
		});
		if(isHeroCastle){
			/*攻击*/
			fireAction=new TimerAction(castle.attackSpeed){
				@Override
				protected boolean onAction() {
					// Life is passed as a whole percentage; for example, a life fraction of 0.45
					// becomes 45, which picks the animation for that damage state.
					String name=Formula.getCastleAnimation((int)(getCastleStauts().getLifePercent()*100), castle.level,true);
					play(name, false,new SpineListener(){
						public void complete(int trackIndex, int loopCount) {}
						public void event(int trackIndex, Event e) {
							if(e.getString()!=null&&e.getString().equals("atkplay")){
								KBroadcast.send(KEY_ATTACK,CastleWidget.this);
							}
						}
					});
					return false;
				}
			};
		}
	}
	
	/**
	 * Broadcasts a status change so listeners can see that the castle has stopped attacking.
	 */
	public final void stop(){
		removeAction(fireAction);
		KBroadcast.send(KEY_STATUS_CHANGE, this);
	}
	/**
	 * Does nothing if the fire timer is already among the actions. Otherwise it restarts the timer
	 * and plays one attack animation at once, whose completion sends KEY_ATTACK; later timer shots
	 * send it on the "atkplay" event instead.
	 */
	public final void attack(){
		Array<Action> actions=getActions();
		for(Action action:actions){
			if(action.equals(fireAction)){
				return;
			}
		}
		addAction(fireAction);
		fireAction.reset();
		String name=Formula.getCastleAnimation((int)(getCastleStauts().getLifePercent()*100), castle.level,true);
		play(name, false,new SpineListener(){
			public void complete(int trackIndex, int loopCount) {
				KBroadcast.send(KEY_ATTACK,CastleWidget.this);
			}
		});
		
	}
	/**
	 * The castle counts as attacking exactly while fireAction is among its current actions.
	 */
	public final boolean isAttacking(){
		Array<Action> actions=getActions();
		for(Action action:actions){
			if(action.equals(fireAction)){
				return true;
			}
		}
		return false;
	}
	public final float getLifePercent(){
		// A maximum life of 0 yields 0 and avoids a division by zero; for example, 30 of 120 gives
		// 0.25.
		return castle.life==0?0:(float) castleStauts.getLife()/castle.life;
	}
	
	public final int getLife(){
		return castleStauts.getLife();
	}
	
	/*只改变原点,不改变角度*/
	@Override
	public void moveBy(float x, float y) {
		// Shifts the origin rather than the position, so the -90 rotation is kept while
		// RotationTools re-places the actor.
		setOrigin(getOriginX()+x, this.getOriginY()+y);
		RotationTools.updateOrgin(this);
		updateCollision();
	}

	public Castle getCastle() {
		return castle;
	}

	public final void updateOrgin(){
		RotationTools.updateOrgin(this);
		updateCollision();
	}
		
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * Places the skeleton at the actor's position with its root bone at -90, to match the widget's
	 * rotation. It then updates the world transform so the "Body" polygon comes out in stage
	 * coordinates before being copied into bodyPolygon.
	 */
	public final void updateCollision(){
		updateSkeletonBounds();
		skeleton.setPosition(getX(), getY());
		skeleton.getRootBone().setRotation(-90);
		skeleton.updateWorldTransform();
		FloatArray array= getSkeletonBounds().getPolygon(body);
		bodyPolygon.setVertices(array.toArray());
		
		
	}
	
	private final static Spine getSpine(Castle castle){
		return SpineCache.loadSpine(castle.spine);
	}

	
	/**
	 * Works like hitBy(enemy) but also passes the hit location with KEY_DAMAGE, for example for
	 * showing damage at the impact point.
	 */
	public void hitBy(AliveWidget enemy,float x,float y) {
		int damage=Formula.calculateDamage(this,enemy);
		castleStauts.changeLife(-damage);
		KBroadcast.send(KEY_DAMAGE, this,damage,x,y);
		if(isDeath()){
			KBroadcast.send(KEY_DEATH, this);
		}
		KBroadcast.send(KEY_STATUS_CHANGE, this);
	}
	@Override
	public void hitBy(AliveWidget enemy) {
		int damage=Formula.calculateDamage(this,enemy);
		castleStauts.changeLife(-damage);
		KBroadcast.send(KEY_DAMAGE, this,damage);
		if(isDeath()){
			KBroadcast.send(KEY_DEATH, this);
		}
		KBroadcast.send(KEY_STATUS_CHANGE, this);
	}
	@Override
	public int getAttack() {
		return castle.attack;
	}
	@Override
	public boolean isDeath() {
		return castleStauts.isDeath();
	}

	@Override
	public Vector2 getBodyCenter() {
		// The center of the polygon's bounding rectangle; it reflects the last updateCollision
		// call.
		Rectangle rectangle=this.bodyPolygon.getBoundingRectangle();
		return new Vector2(rectangle.x+rectangle.width/2, rectangle.y+rectangle.height/2);
	}

	@Override
	protected Vector2 getBodyOrginCenter() {
		Rectangle rectangle=this.bodyPolygon.getBoundingRectangle();
		float  resCenterX=rectangle.x+rectangle.width/2;
		float resCenterY=rectangle.y+rectangle.height/2;
		// Converts the same center back into origin coordinates through RotationTools.
		return RotationTools.positionToOrgin(this,resCenterX, resCenterY);
	}

	@Override
	public boolean collisionBody(Rectangle body) {
		// A coarse test: the bounding rectangle of the body polygon is compared, not the polygon
		// itself.
		return bodyPolygon.getBoundingRectangle().overlaps(body);
	}

	/**
	 * The fire timer is built only in the constructor, so this changes only what the hero and
	 * monster queries report.
	 */
	public final CastleWidget setHeroCastle(boolean isHeroCastle) {
		this.isHeroCastle = isHeroCastle;
		return this;
	}
	
	public final boolean isHeroCastle(){
		return isHeroCastle;
	}
	
	public final boolean isMonsterCastle() {
		return !isHeroCastle;
	}

	public CastleStauts getCastleStauts() {
		return castleStauts;
	}
}
