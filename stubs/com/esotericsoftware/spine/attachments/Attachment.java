/*
 * Stand-in for the Spine runtime (esotericsoftware): only what the game calls, written from its
 * callers. An attachment is something a slot can show, looked up by name in the skin.
 */
package com.esotericsoftware.spine.attachments;

public class Attachment {
	final String name;

	public Attachment(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
