/*
 * Stand-in for the Spine runtime (esotericsoftware): reads a skeleton in Spine's JSON export
 * layout (skeleton size, bones, slots, the default skin's region and bounding-box attachments,
 * animations with their timelines and events) with libGDX's JsonReader. Positions and sizes are
 * multiplied by the scale set before the read.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * Reads only the default skin and only region and bounding-box attachments; the Spine runtime also
 * reads other skins and attachment types, which here are ignored or rejected.
 */
public class SkeletonJson {
	private final TextureAtlas atlas;
	private float scale = 1;

	public SkeletonJson(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		JsonValue root = new JsonReader().parse(file);
		SkeletonData data = new SkeletonData();
		JsonValue skeleton = root.get("skeleton");
		if (skeleton != null) {
			data.width = skeleton.getFloat("width", 0);
			data.height = skeleton.getFloat("height", 0);
		}
		for (JsonValue boneMap = root.getChild("bones"); boneMap != null; boneMap = boneMap.next) {
			SkeletonData.BoneData bone = new SkeletonData.BoneData();
			bone.name = boneMap.getString("name");
			String parent = boneMap.getString("parent", null);
			if (parent != null) {
				bone.parent = findBone(data, parent);
				if (bone.parent == null)
					throw new SerializationException("Parent bone not found: " + parent);
			}
			bone.x = boneMap.getFloat("x", 0) * scale;
			bone.y = boneMap.getFloat("y", 0) * scale;
			bone.rotation = boneMap.getFloat("rotation", 0);
			bone.scaleX = boneMap.getFloat("scaleX", 1);
			// The bone length and the inherit flags, which the Spine runtime also reads, are not
			// read here.
			bone.scaleY = boneMap.getFloat("scaleY", 1);
			data.bones.add(bone);
		}
		for (JsonValue slotMap = root.getChild("slots"); slotMap != null; slotMap = slotMap.next) {
			SkeletonData.SlotData slot = new SkeletonData.SlotData();
			slot.name = slotMap.getString("name");
			slot.bone = findBone(data, slotMap.getString("bone"));
			if (slot.bone == null)
				throw new SerializationException("Slot bone not found: " + slotMap.getString("bone"));
			slot.attachment = slotMap.getString("attachment", null);
			data.slots.add(slot);
		}
		JsonValue skins = root.get("skins");
		JsonValue skin = skins == null ? null : skins.get("default");
		for (JsonValue slotEntry = skin == null ? null : skin.child; slotEntry != null; slotEntry = slotEntry.next) {
			int slotIndex = data.findSlotIndex(slotEntry.name);
			if (slotIndex == -1)
				throw new SerializationException("Skin slot not found: " + slotEntry.name);
			ObjectMap<String, Attachment> attachments = new ObjectMap<String, Attachment>();
			for (JsonValue entry = slotEntry.child; entry != null; entry = entry.next)
				attachments.put(entry.name, readAttachment(entry));
			data.skin.put(slotIndex, attachments);
		}
		JsonValue events = root.get("events");
		for (JsonValue animationMap = root.getChild("animations"); animationMap != null; animationMap = animationMap.next)
			data.animations.add(readAnimation(animationMap, data, events));
		return data;
	}

	private static SkeletonData.BoneData findBone(SkeletonData data, String name) {
		for (SkeletonData.BoneData bone : data.bones)
			if (bone.name.equals(name))
				return bone;
		return null;
	}

	private Attachment readAttachment(JsonValue map) {
		String name = map.getString("name", map.name);
		String type = map.getString("type", "region");
		if (type.equals("boundingbox")) {
			float[] vertices = map.require("vertices").asFloatArray();
			for (int i = 0; i < vertices.length; i++)
				vertices[i] *= scale;
			return new BoundingBoxAttachment(name, vertices);
		}
		// Any other type, such as a mesh, throws here, whereas the Spine runtime would read it.
		if (!type.equals("region"))
			throw new SerializationException("Unsupported attachment type: " + type);
		RegionAttachment region = new RegionAttachment(name);
		String path = map.getString("path", name);
		region.region = atlas.findRegion(path);
		if (region.region == null)
			throw new SerializationException("Region not found in atlas: " + path);
		region.x = map.getFloat("x", 0) * scale;
		region.y = map.getFloat("y", 0) * scale;
		region.rotation = map.getFloat("rotation", 0);
		region.scaleX = map.getFloat("scaleX", 1);
		region.scaleY = map.getFloat("scaleY", 1);
		region.width = map.getFloat("width", region.region.getRegionWidth()) * scale;
		region.height = map.getFloat("height", region.region.getRegionHeight()) * scale;
		return region;
	}

	private static Animation readAnimation(JsonValue map, SkeletonData data, JsonValue events) {
		Animation animation = new Animation(map.name);
		animation.duration = lastKeyTime(map);
		// Only attachment keys and events are read; bone rotate, translate and scale timelines and
		// slot color keys, which the Spine runtime applies, are skipped, though their times still
		// count toward the duration.
		for (JsonValue slotMap = map.getChild("slots"); slotMap != null; slotMap = slotMap.next) {
			int slotIndex = data.findSlotIndex(slotMap.name);
			if (slotIndex == -1)
				throw new SerializationException("Animation slot not found: " + slotMap.name);
			for (JsonValue keyMap = slotMap.getChild("attachment"); keyMap != null; keyMap = keyMap.next) {
				Animation.AttachmentKey key = new Animation.AttachmentKey();
				key.slotIndex = slotIndex;
				key.time = keyMap.getFloat("time", 0);
				key.attachment = keyMap.getString("name", null);
				animation.attachmentKeys.add(key);
			}
		}
		for (JsonValue eventMap = map.getChild("events"); eventMap != null; eventMap = eventMap.next) {
			String name = eventMap.getString("name");
			JsonValue eventData = events == null ? null : events.get(name);
			if (eventData == null)
				throw new SerializationException("Event not found: " + name);
			Animation.EventKey key = new Animation.EventKey();
			key.time = eventMap.getFloat("time", 0);
			key.event = new Event(name, eventMap.getString("string", eventData.getString("string", "")));
			animation.events.add(key);
		}
		animation.events.sort(new java.util.Comparator<Animation.EventKey>() {
			public int compare(Animation.EventKey a, Animation.EventKey b) {
				return Float.compare(a.time, b.time);
			}
		});
		return animation;
	}

	/** The largest "time" of any key under the animation. */
	private static float lastKeyTime(JsonValue value) {
		float last = 0;
		for (JsonValue child = value.child; child != null; child = child.next) {
			if ("time".equals(child.name) && child.isNumber())
				last = Math.max(last, child.asFloat());
			else
				last = Math.max(last, lastKeyTime(child));
		}
		return last;
	}
}
