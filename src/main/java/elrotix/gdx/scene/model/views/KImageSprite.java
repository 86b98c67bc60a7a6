/*
 * Describes a frame animation in a scene model and plays it as a scene2d actor. KImageSprite holds
 * an ordered list of KImage frames, a cycle duration in milliseconds, a sound name and a collision
 * rectangle; onGetActor builds a KImageSpriteWidget. The widget turns each frame into an MSprite
 * and packs them into a libGDX Animation with an even per-frame time. On each draw it picks the
 * frame for its state time, draws it offset by the frame's position, and then advances the time by
 * the graphics delta. play loops the animation; playOnce runs it once and fires a one-shot
 * listener after the last frame.
 */
package elrotix.gdx.scene.model.views;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.tagx.TagXAnnotation;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KRect;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KData;

@TagXAnnotation(skipDefault=true)
@FieldAnnotation(mask={"source","collision","frames"})
public class KImageSprite extends KView {

	@FieldAnnotation(nameTo="声音",description="动画开始时候的播放声音")
	protected String sound;

	// Length of one full pass over all frames in milliseconds, as the widget divides it by 1000.
	// setSprite splits it evenly among the frames and replaces a zero with 83 ms per frame.
	@FieldAnnotation(nameTo="效果播放时间",description="效果的播放以循环的时间  , 单位 微妙 , 1000的意思为 , 动画在1秒中播放完毕")
	protected int duration ;

	/**
	 * 动作的帧数组
	 * 
	 */
	@FieldAnnotation(nameTo="帧数组",description="动作的帧数组")
	protected List<KImage> frames=new ArrayList<KImage>();
	
	/**
	 * 逻辑中的碰撞框
	 */
	@FieldAnnotation(nameTo="碰撞框",description="逻辑中的碰撞框")
	protected KRect collision= new KRect();
	
	@Override
	public void doTextureFilter(KTextureFilter filter) {
		for (KImage image : frames)
			image.doTextureFilter(filter);
	}
	
	/**
	 * 获取动画的首帧
	 * 
	 */
	public final KImage getFirstFrame() {
		// Returns null when there are no frames, because the exception from get is swallowed.
		KImage firstImage = null;
		try {
			firstImage = frames.get(0);
		} catch (Exception e) {
		}
		return firstImage;
	}
	
	// Grows the view to the largest frame width and height seen so far. It also resets duration to
	// 100 ms per frame, replacing any earlier setDuration: the third frame sets it to 300.
	public final void addFrame(KImage keyFrame){
		frames.add(keyFrame);
		int w=getWidth();
		int h=getHeight();
		w=Math.max(w, keyFrame.w);
		h=Math.max(h,keyFrame.h);
		duration=frames.size()*100;
		this.setSize(w, h);
	}
	
	public final int getDuration(){
		return duration;
	}
	
	public final String getSound(){
		return sound;
	}
	
	public  final KRect getCollision(){
		return collision;
	}
	
	public final List<KImage> getFrames(){
		return frames;
	}


	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
	

	public void setCollision(KRect collision) {
		this.collision = collision;
	}

	@Override
	protected Actor onGetActor() {
		return new KImageSpriteWidget(this);
	}
	
	
	
	public static class KImageSpriteWidget extends Actor implements KTextureFilterable {
		/**
		 * Textures of the frame sprites in frame order, rebuilt by setSprite and reported by
		 * doTextureFilter.
		 */
		protected List<KTexture> textures;
		/** The one endless turn of the widget, from the first frame with a rotationBy. */
		private RotateByAction turning;
		
		@Override
		public void doTextureFilter(KTextureFilter filter) {
			for (KTexture t : textures)	
					filter.onReference(t);
		}
		
		
		class MSprite extends Sprite {

			private KImage frame;
			private KTexture texture;

			/**
			 * Frame alpha, scale and rotation are applied only when non-zero. rotationBy is a
			 * period in milliseconds: 2000 gives one turn (360 degrees) every 2 s, restarting
			 * forever. The action turns the enclosing widget, whose rotation draw adds; the
			 * widget has one such action.
			 */
			public MSprite(KImage frame) {
				// The KTexture constructor runs first and leaves frame null, so frame is assigned
				// right after; drawAt needs it.
				this(KData.getKTexture(frame));
				this.frame = frame;
				setOrigin(frame.w / 2, frame.h / 2);
				if (frame.alpha != 0) {
					Color color = this.getColor();
					this.setColor(color.r, color.g, color.b, frame.getAlpha());
				}
				if (frame.scale != 0) {
					this.setScale(frame.scale, frame.scale);
				}
				if (frame.rotation != 0) {
					this.setRotation(frame.rotation);
				}
				// turning is never cleared, so a later setSprite on the same widget adds no new
				// turn even if its frames differ.
				if (frame.rotationBy != 0 && turning == null) {
					RotateByAction action = turning = new RotateByAction() {
						@Override
						protected void end() {
							this.restart();
						}
					};
					action.setAmount(360);
					action.setDuration((float)frame.rotationBy/1000);
					KImageSpriteWidget.this.addAction(action);
				}
			}

			public MSprite(KTexture texture) {
				super(KData.getTextureRegion(texture));
				this.texture = texture;
			}

			/**
			 * Frame x shifts right and frame y shifts down from the widget position: a widget at
			 * (100, 200) with a frame at (10, 20) draws the sprite at (110, 180).
			 */
			public final void drawAt(Batch batch, float x, float y) {
				setPosition(frame.x+x, y-frame.y);
				this.draw(batch);
			}
			
			public KTexture getKTexture(){
				return texture;
			}
		}
		
		public  interface KImageSpriteListener{
			/**
			 * @param target
			 * @param source
			 * @return 是否继续播放
			 */
			public boolean onFinish(KImageSpriteWidget target,KImageSprite source);
		}

		/**
		 * Null when the sprite has no frames; draw then paints only the background.
		 */
		private Animation animation;

		private KImageSprite sprite;

		/**
		 * Seconds elapsed in the current playback, advanced only from draw and only while
		 * isPlaying.
		 */
		private float stateTime = 0f;

		private boolean isPlaying;

		private KImageSpriteListener listener;

		/**
		 * Set once either setColor override runs; from then on, draw pushes the widget color onto
		 * each frame it draws, overriding the frame's own alpha.
		 */
		private boolean setColor;

		/**
		 * Background color converted once from the model and cached, so later changes to the
		 * model's backgroundColor are not picked up.
		 */
		private Color color;

		public KImageSpriteWidget(KImageSprite sprite) {
			super();
			setSprite(sprite);
		}

		public void setSprite(KImageSprite sprite) {
			this.sprite = sprite;
			this.textures=new ArrayList<KTexture>();
			setSize(sprite.getWidth(), sprite.getHeight());
			if (sprite.frames.size() > 0) {
				MSprite[] keyFrames = new MSprite[sprite.frames.size()];
				for (int i=0;i<keyFrames.length;i++){
					KImage frame=sprite.frames.get(i);
					keyFrames[i] = new MSprite(frame);
					textures.add(keyFrames[i].getKTexture());
				}
			// A zero duration is written back into the model as 83 ms per frame. Per-frame time is
			// in seconds: 4 frames with duration 1000 give 0.25 s each, and with duration 0 they
			// give 332 ms in total, 0.083 s each.
			if (sprite.duration==0){
				sprite.duration=sprite.frames.size()*83;
			}
			float duration = ((float)sprite.duration/(float)sprite.frames.size())/1000f;
			  this.animation = new Animation(duration, keyFrames);
			} else {
				Log.w(KImageSprite.class.getSimpleName(), "sprite.frames.size = 0    " + sprite.name);
			}
		}

		public final void setCenter(float x, float y) {
			// Places the widget so its center lands on (x, y): a 40 by 20 widget centered at (100,
			// 100) sits at (80, 90).
			this.setPosition(x - getWidth() / 2, y - getHeight() / 2);
		}

		public final void setCenter(Actor control) {
			// Uses control's own x and y, so both actors should share a parent coordinate space.
			float x = control.getX() + control.getWidth() / 2;
			float y = control.getY() + control.getHeight() / 2;
			setCenter(x, y);
		}
		
		public final void setListener(KImageSpriteListener listener){
			this.listener=listener;
		}

		private final void update(float time) {
			if (animation != null && isPlaying) {
				stateTime += time;
				if (animation.isAnimationFinished(stateTime)) {
					// Only NORMAL mode reports a finish; LOOP never does. The listener is cleared
					// before the callback so it fires once, while a listener installed inside the
					// callback, for example by playOnce(l), survives. The return value decides
					// whether time keeps advancing.
					if ((animation.getPlayMode() == Animation.PlayMode.NORMAL)&&(listener!=null)) {
						KImageSpriteListener listener = this.listener;
						this.listener=null;
						this.isPlaying=listener.onFinish(this, sprite);
					}
				}
			}
		}

		public final boolean isPlaying(){
			return this.isPlaying;
		}
		public final void play() {
			this.stateTime = 0f;
			isPlaying = true;
			if (animation != null)
				this.animation.setPlayMode(Animation.PlayMode.LOOP);
		}

		public final void playOnce() {
			this.stateTime = 0f;
			isPlaying = true;
			if (animation != null)
				this.animation.setPlayMode(Animation.PlayMode.NORMAL);
		}
		
		public final void playOnce(KImageSpriteListener l) {
			this.listener=l;
			playOnce();
		}

		public final void stop() {
			// Notifies the listener without clearing it and ignores its return value, so the same
			// listener can fire again on a later finish.
			isPlaying = false;
			if (listener!=null){
				listener.onFinish(this, sprite);
			}
		}
		
		public final void reset(){
			// Rewinds to the first frame without changing isPlaying or the play mode.
			this.stateTime=0f;
		}
		@Override
		public void setColor(Color color) {
			super.setColor(color);
			this.setColor=true;
		}
		@Override
		public void setColor(float r, float g, float b, float a) {
			super.setColor(r, g, b, a);
			this.setColor=true;
		}
		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (sprite.backgroundColor != null) {
				if (color == null) {
					color = GDXUtil.getColor(sprite.backgroundColor);
				}
				GDXUtil.fillRect(batch, this, color);
			}
			if (animation != null) {
				MSprite sprite = ((MSprite) animation.getKeyFrame(stateTime));
				if (setColor){
					sprite.setColor(getColor());
				}
				// Rotation is set fresh on each draw: the frame's configured rotation plus the
				// widget's rotation, which the turning action drives.
				sprite.setRotation(sprite.frame.rotation + getRotation());
				sprite.drawAt(batch, getX(), getY());
				// Time advances by the frame delta after drawing, so playback depends on the
				// widget being drawn and ignores act.
				update(Gdx.graphics.getDeltaTime());
			}
		}

		public final KImageSprite getSprite() {
			return sprite;
		}
		
		/**
		 * Picks Actor keyframes by state time, using the same play modes as Animation.
		 */
		protected static  class ActorAnimation {
			private Animation.PlayMode playMode = Animation.PlayMode.NORMAL;
			public final float frameDuration;
			final Actor[] keyFrames;
			public ActorAnimation(float frameDuration, Actor... keyFrames) {
				this.frameDuration = frameDuration;
				this.keyFrames = keyFrames;
			}

			public Actor getKeyFrame(float stateTime) {
				int frameNumber = getKeyFrameIndex(stateTime);
				return keyFrames[frameNumber];
			}

			/** Returns the current frame number. */
			public int getKeyFrameIndex(float stateTime) {
				int frameNumber;
				// A single frame always maps to index 0. This also keeps LOOP_PINGPONG from taking
				// a modulus of zero, since 2*1-2 is 0.
				if (keyFrames.length == 1)
					frameNumber = 0;
				else {
					// With 4 frames at 0.1 s and stateTime 0.55, the raw index is 5. NORMAL gives
					// 3, REVERSED 0, LOOP 1 and LOOP_REVERSED 2, while LOOP_PINGPONG takes 5 mod 6
					// = 5 and folds it back to 1.
					frameNumber = (int) (stateTime / frameDuration);
					switch (playMode) {
					case NORMAL:
						frameNumber = Math.min(keyFrames.length - 1, frameNumber);
						break;
					case REVERSED:
						frameNumber = Math.max(keyFrames.length - frameNumber - 1, 0);
						break;
					case LOOP:
						frameNumber = frameNumber % keyFrames.length;
						break;
					case LOOP_REVERSED:
						frameNumber = frameNumber % keyFrames.length;
						frameNumber = keyFrames.length - frameNumber - 1;
						break;
					case LOOP_PINGPONG:
						frameNumber = frameNumber % ((keyFrames.length * 2) - 2);
						if (frameNumber >= keyFrames.length) frameNumber = keyFrames.length - 2 - (frameNumber - keyFrames.length);
						break;
					case LOOP_RANDOM:
						frameNumber = MathUtils.random(keyFrames.length - 1);
						break;
					default:
						frameNumber = Math.min(keyFrames.length - 1, frameNumber);
					}
				}
				return frameNumber;
			}

			/** @see Animation.PlayMode */
			public void setPlayMode(Animation.PlayMode playMode) {
				this.playMode = playMode;
			}

			public Animation.PlayMode getPlayMode() {
				return playMode;
			}

			public boolean isAnimationFinished(float stateTime) {
				// True once the raw index passes the last frame, whatever the mode: 4 frames at
				// 0.1 s finish at stateTime 0.4.
				int frameNumber = (int) (stateTime / frameDuration);
				return keyFrames.length - 1 < frameNumber;
			}

			public Actor[] getKeyFrames() {
				return keyFrames;
			}
		}
		
	}

}
