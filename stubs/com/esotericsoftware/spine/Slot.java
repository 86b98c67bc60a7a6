/*
 * Stand-in for the Spine runtime (esotericsoftware): a slot on a bone and the attachment it shows.
 */
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.Attachment;

class Slot {
	final SkeletonData.SlotData data;
	final Bone bone;
	Attachment attachment;

	Slot(SkeletonData.SlotData data, Bone bone) {
		this.data = data;
		this.bone = bone;
	}
}
