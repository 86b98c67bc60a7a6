/*
 * Stand-in for the Spine runtime (esotericsoftware): plays one entry per track. Time advances by
 * update(delta * timeScale); keyed events fire as time passes them, complete fires at each end of
 * a looping entry and once at the end of a non-looping one, start and end when an entry begins
 * and is replaced. Each entry has its own listener. apply sets the keyed slot attachments.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class AnimationState {
	private final AnimationStateData data;
	private final Array<TrackEntry> tracks = new Array<TrackEntry>();
	private float timeScale = 1;

	public AnimationState(AnimationStateData data) {
		this.data = data;
	}

	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	public void update(float delta) {
		delta *= timeScale;
		for (int i = 0; i < tracks.size; i++) {
			TrackEntry entry = tracks.get(i);
			if (entry == null)
				continue;
			// Before its first update an entry has not reached time 0, so keys at 0 still fire.
			entry.lastTime = entry.started ? entry.time : -1;
			entry.started = true;
			entry.time += delta;
			float duration = entry.animation.duration;
			for (Animation.EventKey key : entry.animation.events) {
				int passes = passes(key.time, entry.lastTime, entry.time, duration, entry.loop);
				for (int n = 0; n < passes && tracks.get(i) == entry; n++)
					if (entry.listener != null)
						entry.listener.event(i, key.event);
			}
			if (tracks.get(i) != entry)
				continue;
			boolean complete = entry.loop
					? duration > 0 && (int) (entry.time / duration) > (int) (Math.max(entry.lastTime, 0) / duration)
					: entry.lastTime < duration && entry.time >= duration;
			if (complete && entry.listener != null)
				entry.listener.complete(i, duration > 0 ? (int) (entry.time / duration) : 1);
			if (tracks.get(i) != entry)
				continue;
			TrackEntry next = entry.next;
			// The next entry replaces this one outright, but real Spine crossfades over a mix
			// duration when one is set.
			if (next != null && entry.time >= next.delay) {
				next.time = entry.time - next.delay;
				setCurrent(i, next);
			}
		}
	}

	/** How often a key at keyTime falls in (lastTime, time], repeating every duration when looped. */
	private static int passes(float keyTime, float lastTime, float time, float duration, boolean loop) {
		if (!loop || duration <= 0)
			return lastTime < keyTime && keyTime <= time ? 1 : 0;
		int count = 0;
		for (float t = keyTime + (float) Math.floor(Math.max(lastTime, 0) / duration) * duration; t <= time; t += duration)
			if (t > lastTime)
				count++;
		return count;
	}

	public void apply(Skeleton skeleton) {
		for (TrackEntry entry : tracks) {
			if (entry == null)
				continue;
			float duration = entry.animation.duration;
			float time = entry.loop && duration > 0 ? entry.time % duration : Math.min(entry.time, duration);
			entry.animation.apply(skeleton, time);
		}
	}

	public void setAnimation(int trackIndex, String animationName, boolean loop, AnimationStateListener listener) {
		TrackEntry current = trackIndex < tracks.size ? tracks.get(trackIndex) : null;
		if (current != null)
			current.next = null;
		setCurrent(trackIndex, new TrackEntry(findAnimation(animationName), loop, listener));
	}

	/** Queues after the last entry of the track; a delay of 0 or less waits for its end. */
	public void addAnimation(int trackIndex, String animationName, boolean loop, float delay, AnimationStateListener listener) {
		TrackEntry entry = new TrackEntry(findAnimation(animationName), loop, listener);
		TrackEntry last = trackIndex < tracks.size ? tracks.get(trackIndex) : null;
		if (last == null) {
			setCurrent(trackIndex, entry);
			return;
		}
		while (last.next != null)
			last = last.next;
		last.next = entry;
		// Real Spine also subtracts the mix duration here. With no mixing, the queued entry waits
		// the full length.
		entry.delay = delay <= 0 ? delay + last.animation.duration : delay;
	}

	private Animation findAnimation(String name) {
		Animation animation = data.skeletonData.findAnimation(name);
		if (animation == null)
			throw new IllegalArgumentException("Animation not found: " + name);
		return animation;
	}

	private void setCurrent(int index, TrackEntry entry) {
		while (tracks.size <= index)
			tracks.add(null);
		TrackEntry old = tracks.get(index);
		tracks.set(index, entry);
		if (old != null && old.listener != null)
			old.listener.end(index);
		if (tracks.get(index) == entry && entry.listener != null)
			entry.listener.start(index);
	}

	private static class TrackEntry {
		final Animation animation;
		final boolean loop;
		final AnimationStateListener listener;
		float time, lastTime, delay;
		boolean started;
		TrackEntry next;

		TrackEntry(Animation animation, boolean loop, AnimationStateListener listener) {
			this.animation = animation;
			this.loop = loop;
			this.listener = listener;
		}
	}

	public interface AnimationStateListener {
		void start(int trackIndex);

		void event(int trackIndex, Event event);

		void complete(int trackIndex, int loopCount);

		void end(int trackIndex);
	}

	public static class AnimationStateAdapter implements AnimationStateListener {
		public void start(int trackIndex) {
		}

		public void event(int trackIndex, Event event) {
		}

		public void complete(int trackIndex, int loopCount) {
		}

		public void end(int trackIndex) {
		}
	}
}
