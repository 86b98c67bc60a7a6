/*
 * Stand-in for the Spine runtime (esotericsoftware): what SkeletonJson read from one skeleton
 * file, shared by every Skeleton made from it.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.attachments.Attachment;

public class SkeletonData {
	float width, height;
	final Array<BoneData> bones = new Array<BoneData>();
	final Array<SlotData> slots = new Array<SlotData>();
	/** The default skin: attachment by slot index, then by name. */
	final ObjectMap<Integer, ObjectMap<String, Attachment>> skin = new ObjectMap<Integer, ObjectMap<String, Attachment>>();
	final Array<Animation> animations = new Array<Animation>();

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public Array<Animation> getAnimations() {
		return animations;
	}

	Animation findAnimation(String name) {
		for (Animation animation : animations)
			if (animation.name.equals(name))
				return animation;
		return null;
	}

	int findSlotIndex(String name) {
		for (int i = 0; i < slots.size; i++)
			if (slots.get(i).name.equals(name))
				return i;
		return -1;
	}

	static class BoneData {
		String name;
		BoneData parent;
		float x, y, rotation, scaleX = 1, scaleY = 1;
	}

	static class SlotData {
		String name, attachment;
		BoneData bone;
	}
}
