/*
 * Stand-in for the Spine runtime (esotericsoftware): an event keyed in an animation, with its
 * string (the key's own or the event's default).
 */
package com.esotericsoftware.spine;

public class Event {
	final String name;
	private final String string;

	Event(String name, String string) {
		this.name = name;
		this.string = string;
	}

	public String getString() {
		return string;
	}

	@Override
	public String toString() {
		return name;
	}
}
