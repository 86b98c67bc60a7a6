/*
 * Stand-in for the Spine runtime (esotericsoftware), the debug renderer: outlines the skeleton's
 * bounding-box polygons with its ShapeRenderer.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SkeletonRendererDebug {
	private final ShapeRenderer shapes = new ShapeRenderer();
	private final SkeletonBounds bounds = new SkeletonBounds();

	public ShapeRenderer getShapeRenderer() {
		return shapes;
	}

	/**
	 * In this stub only bounding-box outlines are drawn, unlike Spine's debug renderer, which by
	 * default also draws bones and region attachments.
	 */
	public void draw(Skeleton skeleton) {
		bounds.update(skeleton, false);
		shapes.begin(ShapeRenderer.ShapeType.Line);
		for (Slot slot : skeleton.slots) {
			if (slot.attachment instanceof BoundingBoxAttachment) {
				FloatArray polygon = bounds.getPolygon((BoundingBoxAttachment) slot.attachment);
				if (polygon != null && polygon.size >= 6)
					shapes.polygon(polygon.toArray());
			}
		}
		shapes.end();
	}
}
