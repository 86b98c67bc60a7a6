/*
 * Stand-in for the Spine runtime (esotericsoftware): a named animation, its duration (the last
 * key time of any timeline), the attachment keys of its slots and its keyed events.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class Animation {
	final String name;
	float duration;
	/** Attachment keys: slot index, time, attachment name (null hides the slot). */
	final Array<AttachmentKey> attachmentKeys = new Array<AttachmentKey>();
	/** Keyed events, in time order. */
	final Array<EventKey> events = new Array<EventKey>();

	Animation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Sets each keyed slot to the attachment of its last key at or before the time. */
	void apply(Skeleton skeleton, float time) {
		// Only attachment keys are applied here, but real Spine also poses bones from their
		// timelines.
		for (int slotIndex = 0; slotIndex < skeleton.slots.size; slotIndex++) {
			AttachmentKey last = null;
			for (AttachmentKey key : attachmentKeys)
				if (key.slotIndex == slotIndex && key.time <= time && (last == null || key.time >= last.time))
					last = key;
			if (last != null) {
				Slot slot = skeleton.slots.get(slotIndex);
				slot.attachment = last.attachment == null ? null
						: skeleton.getAttachment(slot.data.name, last.attachment);
			}
		}
	}

	static class AttachmentKey {
		int slotIndex;
		float time;
		String attachment;
	}

	static class EventKey {
		float time;
		Event event;
	}
}
