/*
 * Stand-in for the Spine runtime (esotericsoftware): an atlas region placed in its bone's space;
 * only SkeletonRenderer reads it.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.attachments.Attachment;

class RegionAttachment extends Attachment {
	TextureRegion region;
	float x, y, rotation, width, height, scaleX = 1, scaleY = 1;

	RegionAttachment(String name) {
		super(name);
	}
}
