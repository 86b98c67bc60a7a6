/*
 * Stand-in for the Spine runtime (esotericsoftware): a bone's local transform (from its setup
 * pose) and the world transform Skeleton.updateWorldTransform computes from its parent.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.math.MathUtils;

/**
 * Always inherits the parent's world rotation and scale, unlike the Spine runtime, where a bone's
 * data can turn off either inheritance.
 */
public class Bone {
	final SkeletonData.BoneData data;
	final Bone parent;
	float x, y, rotation, scaleX, scaleY;
	float m00, m01, m10, m11, worldX, worldY, worldRotation, worldScaleX, worldScaleY;

	Bone(SkeletonData.BoneData data, Bone parent) {
		this.data = data;
		this.parent = parent;
		x = data.x;
		y = data.y;
		rotation = data.rotation;
		scaleX = data.scaleX;
		scaleY = data.scaleY;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	void updateWorldTransform(boolean flipX, boolean flipY) {
		if (parent != null) {
			worldX = x * parent.m00 + y * parent.m01 + parent.worldX;
			worldY = x * parent.m10 + y * parent.m11 + parent.worldY;
			worldRotation = parent.worldRotation + rotation;
		} else {
			worldX = flipX ? -x : x;
			worldY = flipY ? -y : y;
			worldRotation = rotation;
		}
		float cos = MathUtils.cosDeg(worldRotation), sin = MathUtils.sinDeg(worldRotation);
		worldScaleX = scaleX * (parent != null ? parent.worldScaleX : 1);
		worldScaleY = scaleY * (parent != null ? parent.worldScaleY : 1);
		m00 = cos * worldScaleX;
		m10 = sin * worldScaleX;
		m01 = -sin * worldScaleY;
		m11 = cos * worldScaleY;
		if (flipX) {
			m00 = -m00;
			m01 = -m01;
		}
		if (flipY) {
			m10 = -m10;
			m11 = -m11;
		}
	}
}
