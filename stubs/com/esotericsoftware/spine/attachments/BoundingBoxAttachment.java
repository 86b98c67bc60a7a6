/*
 * Stand-in for the Spine runtime (esotericsoftware): a polygon in its bone's space, given as
 * x,y pairs; SkeletonBounds turns it into world space.
 */
package com.esotericsoftware.spine.attachments;

public class BoundingBoxAttachment extends Attachment {
	private final float[] vertices;

	public BoundingBoxAttachment(String name, float[] vertices) {
		super(name);
		this.vertices = vertices;
	}

	public float[] getVertices() {
		return vertices;
	}
}
