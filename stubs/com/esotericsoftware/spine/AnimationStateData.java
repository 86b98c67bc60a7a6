/*
 * Stand-in for the Spine runtime (esotericsoftware): the skeleton data an AnimationState plays
 * from (no mixing between animations).
 */
package com.esotericsoftware.spine;

public class AnimationStateData {
	final SkeletonData skeletonData;

	public AnimationStateData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}
}
