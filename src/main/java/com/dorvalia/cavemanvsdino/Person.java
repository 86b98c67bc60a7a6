/*
 * Serializable holder of one play flag, read from an intent extra.
 */
package com.dorvalia.cavemanvsdino;

import java.io.Serializable;

public class Person implements Serializable {
	private boolean play;

	public boolean getPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}
}
