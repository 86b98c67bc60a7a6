/*
 * Holds the name of a particle file and turns it into a scene2d actor that plays it. Every
 * KParticleWidget shares two static tables keyed by that name. The first widget for a name loads
 * the file into a new ParticleEffect, stores it as the template of a new pool, and plays that
 * template itself. Later widgets for the same name obtain copies from the pool. The engine's act
 * and draw calls update and draw the effect; the Box2d methods bind a body and report completion
 * to an AnimationListener; dispose hands a copy back to its pool, and clean drops all pools and
 * templates.
 */
package elrotix.gdx.scene.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotix.util.fields.FieldAnnotation;

import java.util.Enumeration;
import java.util.Hashtable;

import elrotix.gdx.scene.util.Box2dUtil;
import elrotix.gdx.scene.util.KCache;

/**
 * 粒子效果
 * 
 */
@FieldAnnotation(nameTo = "粒子效果", check = true)
public class KParticle extends KNamedElement
{

	/**
	 * File name relative to the internal "particles" folder; it is also the key into the widget's
	 * pool tables.
	 */
	public String source;

	public KParticle()
	{
	}

	public KParticle(String source)
	{
		this.source = source;
	}

	public KParticleWidget toActor()
	{
		return new KParticleWidget(this);
	}

	public static class KParticleWidget extends Actor
	{
		/**
		 * Static and shared by every widget, so one loaded file serves all widgets with the same
		 * source until clean runs.
		 */
		private final static Hashtable<String, ParticleEffectPool> pools = new Hashtable<String, ParticleEffectPool>();
		/** Each pool's template, which owns the textures that its file loaded. */
		private final static Hashtable<String, ParticleEffect> effects = new Hashtable<String, ParticleEffect>();
		/**
		 * Either the pool's template, for the first widget of a source, or a copy obtained from
		 * that pool.
		 */
		private ParticleEffect particleEffect;
		private KParticle particle;
		/**
		 * Set by the binding methods, or looked up lazily by addForce.
		 */
		private Body body;

		public KParticleWidget(String particalName)
		{
			// Looks the model up by name in KCache and builds the widget from it.
			this(KCache.get(KParticle.class, particalName));
		}

		public KParticleWidget(KParticle particle)
		{
			this.particle = particle;
			ParticleEffectPool pool = pools.get(particle.source);
			if (pool == null)
			{
				particleEffect = new ParticleEffect();
				// For source "fire.p" this reads particles/fire.p and resolves its images from the
				// particles folder.
				particleEffect.load((Gdx.files.internal("particles/" + particle.source)), Gdx.files.internal("particles"));
				// Initial capacity 10; at most 50 freed copies are kept for reuse.
				pool = new ParticleEffectPool(particleEffect, 10, 50);
				pools.put(particle.source, pool);
				effects.put(particle.source, particleEffect);
			}
			else
			{
				particleEffect = pool.obtain();
			}
			// A 1x1 actor, so its centre, where the effect is drawn, sits half a unit from its x
			// and y.
			setSize(1, 1);
		}

		public final void addForce(Vector2 force)
		{
			// Without a bound body, addForce looks one up; if none exists the call does nothing.
			if (body == null)
				body = Box2dUtil.getBody(this);
			if (body != null)
				body.setLinearVelocity(force);
		}

		public final Body drapDown(int y, final AnimationController.AnimationListener listener)
		{
			// Replaces any body held before; listener must not be null, since onEnd(null) is
			// called on completion.
			body = Box2dUtil.binding(this, new Box2dUtil.BodyListener.DropDownListener(y)
			{
				@Override
				protected void onComplete(Actor actor, Body body)
				{
					listener.onEnd(null);
				}
			});
			return body;
		}

		public final Body collision(final Actor gound, final AnimationController.AnimationListener listener)
		{
			body = Box2dUtil.binding(this, new Box2dUtil.BodyListener.CollisionListener(gound)
			{
				@Override
				protected void onComplete(Actor actor, Body body)
				{
					listener.onEnd(null);
				}
			});
			return body;
		}


		public final Body moveTo(Actor target, final AnimationController.AnimationListener listener)
		{
			// Aims at the target's centre: a target at (100,50) sized 40x20 gives (120,60).
			float tx = target.getX() + target.getWidth() / 2;
			float ty = target.getY() + target.getHeight() / 2;
			body = Box2dUtil.binding(this, target,new Box2dUtil.BodyListener.MoveToListener(tx, ty){
				@Override
				protected void onComplete(Actor actor, Body body)
				{
					listener.onEnd(null);
				}
			});
			return body;
		}

		public final Body follow(Actor target)
		{
			// The completion callback is empty, so following has no end notification.
			body = Box2dUtil.binding(this,target, new Box2dUtil.BodyListener.FollowListener(target){
				@Override
				protected void onComplete(Actor actor, Body body)
				{

				}
			});
			return body;
		}


		public final void play()
		{
			particleEffect.start();
		}

		public final void stop()
		{
			// Lets live particles finish instead of cutting them off.
			particleEffect.allowCompletion();
		}

		public final ParticleEffect getParticleEffect()
		{
			return particleEffect;
		}

		@Override
		public void act(float delta)
		{
			super.act(delta);
			particleEffect.update(delta);
		}

		@Override
		public void draw(Batch batch, float parentAlpha)
		{
			if (particleEffect != null)
			{
				// Keeps the effect on the actor's centre, so moving the actor or its body moves
				// the effect.
				particleEffect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
				particleEffect.draw(batch);
			}
		}

		public final void dispose()
		{
			// Does nothing for the first widget of a source, since its effect is the template and
			// not a PooledEffect; a pooled one goes back to the pool it came from.
			if (particleEffect instanceof ParticleEffectPool.PooledEffect)
				((ParticleEffectPool.PooledEffect) particleEffect).free();
		}

		/**
		 * Clears every pool, disposes the textures loaded for them and forgets them all; the next
		 * widget for a source reloads its file.
		 */
		public static final void clean()
		{
			// Frees the pooled copies held by every pool before the tables are emptied.
			Enumeration<ParticleEffectPool> enumeration = pools.elements();
			while (enumeration.hasMoreElements())
			{
				ParticleEffectPool particleEffectPool = enumeration.nextElement();
				particleEffectPool.clear();
			}
			pools.clear();
			// Disposing the templates releases the textures their files loaded.
			Enumeration<ParticleEffect> templates = effects.elements();
			while (templates.hasMoreElements())
				templates.nextElement().dispose();
			effects.clear();
		}
	}
}
