/*
 * Stand-in for the Spine runtime (esotericsoftware): the world-space polygons of every bounding
 * box a slot shows (bone world transform plus skeleton position and flip), and their bounding box.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SkeletonBounds {
	private final Array<BoundingBoxAttachment> boundingBoxes = new Array<BoundingBoxAttachment>();
	private final Array<FloatArray> polygons = new Array<FloatArray>();
	private float minX, minY, maxX, maxY;

	public void update(Skeleton skeleton, boolean updateAabb) {
		boundingBoxes.clear();
		polygons.clear();
		for (Slot slot : skeleton.slots) {
			if (!(slot.attachment instanceof BoundingBoxAttachment))
				continue;
			BoundingBoxAttachment box = (BoundingBoxAttachment) slot.attachment;
			float[] vertices = box.getVertices();
			Bone bone = slot.bone;
			// Each update makes new polygons, but real Spine reuses pooled ones, so a polygon kept
			// from getPolygon changes there.
			FloatArray polygon = new FloatArray(vertices.length);
			for (int i = 0; i + 1 < vertices.length; i += 2) {
				polygon.add(skeleton.x + bone.worldX + vertices[i] * bone.m00 + vertices[i + 1] * bone.m01);
				polygon.add(skeleton.y + bone.worldY + vertices[i] * bone.m10 + vertices[i + 1] * bone.m11);
			}
			boundingBoxes.add(box);
			polygons.add(polygon);
		}
		if (updateAabb) {
			minX = minY = Float.MAX_VALUE;
			maxX = maxY = -Float.MAX_VALUE;
			for (FloatArray polygon : polygons)
				for (int i = 0; i + 1 < polygon.size; i += 2) {
					minX = Math.min(minX, polygon.get(i));
					maxX = Math.max(maxX, polygon.get(i));
					minY = Math.min(minY, polygon.get(i + 1));
					maxY = Math.max(maxY, polygon.get(i + 1));
				}
		} else {
			minX = minY = Integer.MIN_VALUE;
			maxX = maxY = Integer.MAX_VALUE;
		}
	}

	public boolean aabbContainsPoint(float x, float y) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}

	public boolean aabbIntersectsSkeleton(SkeletonBounds bounds) {
		return minX < bounds.maxX && maxX > bounds.minX && minY < bounds.maxY && maxY > bounds.minY;
	}

	/** The first bounding box whose polygon holds the point, or null. */
	public BoundingBoxAttachment containsPoint(float x, float y) {
		for (int p = 0; p < polygons.size; p++) {
			FloatArray polygon = polygons.get(p);
			boolean inside = false;
			for (int i = 0, j = polygon.size - 2; i + 1 < polygon.size; j = i, i += 2) {
				float xi = polygon.get(i), yi = polygon.get(i + 1), xj = polygon.get(j), yj = polygon.get(j + 1);
				if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
					inside = !inside;
			}
			if (inside)
				return boundingBoxes.get(p);
		}
		return null;
	}

	/** The world-space polygon of a shown bounding box, or null when no slot shows it. */
	public FloatArray getPolygon(BoundingBoxAttachment attachment) {
		int index = boundingBoxes.indexOf(attachment, true);
		return index == -1 ? null : polygons.get(index);
	}
}
