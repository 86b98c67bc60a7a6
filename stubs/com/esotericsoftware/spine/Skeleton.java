/*
 * Stand-in for the Spine runtime (esotericsoftware): one posed instance of a SkeletonData, its
 * bones and slots in setup pose, its position and flip.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.attachments.Attachment;

public class Skeleton {
	final SkeletonData data;
	final Array<Bone> bones = new Array<Bone>();
	final Array<Slot> slots = new Array<Slot>();
	float x, y;
	boolean flipX, flipY;

	public Skeleton(SkeletonData data) {
		this.data = data;
		for (SkeletonData.BoneData boneData : data.bones) {
			Bone parent = boneData.parent == null ? null : bones.get(data.bones.indexOf(boneData.parent, true));
			bones.add(new Bone(boneData, parent));
		}
		for (SkeletonData.SlotData slotData : data.slots) {
			Slot slot = new Slot(slotData, bones.get(data.bones.indexOf(slotData.bone, true)));
			slots.add(slot);
			if (slotData.attachment != null)
				slot.attachment = getAttachment(slotData.name, slotData.attachment);
		}
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public Bone getRootBone() {
		return bones.size == 0 ? null : bones.first();
	}

	/** Bones are listed parents first, so one pass in order is enough. */
	public void updateWorldTransform() {
		for (Bone bone : bones)
			bone.updateWorldTransform(flipX, flipY);
	}

	public Attachment getAttachment(String slotName, String attachmentName) {
		// Only the default skin is searched, since this stub has no setSkin as real Spine does.
		ObjectMap<String, Attachment> attachments = data.skin.get(data.findSlotIndex(slotName));
		return attachments == null ? null : attachments.get(attachmentName);
	}

	/** A null name hides the slot; an unknown slot or attachment is an error. */
	public void setAttachment(String slotName, String attachmentName) {
		int index = data.findSlotIndex(slotName);
		if (index == -1)
			throw new IllegalArgumentException("Slot not found: " + slotName);
		Attachment attachment = null;
		if (attachmentName != null) {
			attachment = getAttachment(slotName, attachmentName);
			if (attachment == null)
				throw new IllegalArgumentException("Attachment not found: " + attachmentName + ", for slot: " + slotName);
		}
		slots.get(index).attachment = attachment;
	}
}
