/*
 * Draws a character from a sprite sheet as a scene2d actor. The constructor slices the skin
 * texture into a tile grid, builds one looping animation per tile row, and attaches an action that
 * keeps advancing playTime. draw shows the chosen row's frame for that time, or the pose tile when
 * no row is chosen; an ActorDriver for movement is created on first request.
 */
package elrotix.gdx.scene.model.animate;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.util.ActorDriver;
import elrotix.gdx.scene.util.KTextureUtil;

public class CharacterWidget extends Actor {

	protected Sprite pose;
	/**
	 * Indexed [column][row], so sprites[x][y] is the tile x across and y down the sheet, which is
	 * also how setPose reads its arguments.
	 */
	protected Sprite sprites[][];
	protected final List<Animation> animations = new ArrayList<Animation>(4);
	protected Animation playing;
	protected int playingIndex = -1;

	protected float playTime;

	protected Character character;
	private ActorDriver actorDriver;

	protected float moveSpeed = 100;

	////////////////////////////////////////////////////////////////
	// 初始化行走图
	////////////////////////////////////////////////////////////////

	public CharacterWidget(Character character) {
		this.character = character;
		initCharacter();
		initAction();
	}

	private final void initCharacter() {
		if (character == null || character.skin == null) {
			throw new IllegalArgumentException("character == null or character.skin == null");
		}
		// Checked first because a zero count would make the integer division below throw.
		if (character.skin.column == 0 || character.skin.rows == 0) {
			throw new IllegalArgumentException("character.column == 0 or character.rows == 0");
		}
		animations.clear();
		// 资源加载
		Texture texture = KTextureUtil.getTexture(character.skin.texture);
		// 单个图块的尺寸
		float sw = texture.getWidth() / character.skin.column;
		float sh = texture.getHeight() / character.skin.rows;
		// 图块矩阵
		sprites = new Sprite[character.skin.column][character.skin.rows];
		for (int y = 0; y < character.skin.rows; y++) {
			Array<TextureRegion> keyFrames = new Array<TextureRegion>();
			for (int x = 0; x < character.skin.column; x++) {
				float fx = x * sw;
				float fy = y * sh;
				sprites[x][y] = new Sprite(texture, (int) fx, (int) fy, (int) sw, (int) sh);
				keyFrames.add(sprites[x][y]);
			}
			// 反向补帧，形成往返播放
			for (int x = character.skin.column - 2; x > 0; x--) {
				keyFrames.add(sprites[x][y]);
			}
			Animation anim = new Animation(character.skin.frameDuration, keyFrames);
			animations.add(anim);
		}
		setSize(sw, sh);
		// Only the x origin is centred, matching draw, which puts the sprite's horizontal centre
		// on the actor's x and its bottom on the actor's y.
		setOriginX(sw / 2);
	}

	public final void setPose(int x, int y) {
		this.pose = sprites[x][y];
	}

	private final void initAction() {
		// 动画与绘制计时
		addAction(new Action() {
			@Override
			public boolean act(float delta) {
				playTime += delta;
				// Returning false keeps the action attached for good; playTime is never reset when
				// the row changes.
				return false;
			}
		});
	}

	////////////////////////////////////////////////////////////////
	// 行走图播放
	////////////////////////////////////////////////////////////////

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Sprite sprite = null;
		if (playing != null) {
			sprite = (Sprite) playing.getKeyFrame(playTime, true);
		} else {
			sprite = pose;
		}
		if (sprite != null) {
			boolean isNeedEnd = false;
			// Begins and ends the batch only when the caller has not begun it already.
			if (!batch.isDrawing()) {
				batch.begin();
				isNeedEnd = true;
			}
			sprite.setCenterX(getX());
			sprite.setY(getY());
			sprite.draw(batch);
			if (isNeedEnd) {
				batch.end();
			}
		}
	}

	/**
	 * 设置动画索引
	 * 
	 * @param index
	 */
	public final void setPlayIndex(int index) {
		// Repeating the current index does nothing, and so does an index at or above the number of
		// rows, leaving the previous animation playing.
		if (index != playingIndex && index < animations.size()) {
			playingIndex = index;
			playing = animations.get(playingIndex);
		}
	}

	/**
	 * 播放行走图
	 * 
	 * @param index
	 */
	public final void play(int index) {
		setPlayIndex(index);
	}

	/**
	 * 播放行走图
	 * 
	 * @param index
	 */
	public final void playIndex(int index) {
		setPlayIndex(index);
	}

	public final int getPlayingIndex() {
		return playingIndex;
	}

	////////////////////////////////////////////////////////////////
	// 周边
	////////////////////////////////////////////////////////////////

	public final Sprite[][] getSprites() {
		return sprites;
	}

	public final List<Animation> getAnimations() {
		return animations;
	}

	public final void setMoveSpeed(float moveSpeed) {
		this.moveSpeed = moveSpeed;
		if (actorDriver != null) {
			actorDriver.setSpeed(moveSpeed);
		}
	}

	public final ActorDriver getActorDriver() {
		if (actorDriver == null) {
			actorDriver = new ActorDriver(this, moveSpeed);
		}
		return actorDriver;
	}

}
