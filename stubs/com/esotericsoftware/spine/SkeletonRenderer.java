/*
 * Stand-in for the Spine runtime (esotericsoftware), the renderer: draws each shown region
 * attachment's atlas region at its slot's world transform. Plain: no meshes, colours or blending
 * modes beyond premultiplied alpha.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class SkeletonRenderer {
	private boolean premultipliedAlpha;

	public void setPremultipliedAlpha(boolean premultipliedAlpha) {
		this.premultipliedAlpha = premultipliedAlpha;
	}

	public void draw(PolygonSpriteBatch batch, Skeleton skeleton) {
		batch.setBlendFunction(premultipliedAlpha ? GL20.GL_ONE : GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		for (Slot slot : skeleton.slots) {
			// Only region attachments are drawn in this stub; the Spine renderer also draws
			// meshes.
			if (!(slot.attachment instanceof RegionAttachment))
				continue;
			RegionAttachment region = (RegionAttachment) slot.attachment;
			Bone bone = slot.bone;
			float x = skeleton.x + bone.worldX + region.x * bone.m00 + region.y * bone.m01;
			float y = skeleton.y + bone.worldY + region.x * bone.m10 + region.y * bone.m11;
			float width = region.width * region.scaleX * bone.worldScaleX;
			float height = region.height * region.scaleY * bone.worldScaleY;
			batch.draw(region.region, x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1,
					bone.worldRotation + region.rotation);
		}
	}
}
