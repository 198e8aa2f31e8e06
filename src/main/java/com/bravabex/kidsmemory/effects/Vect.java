package com.bravabex.kidsmemory.effects;

/**
 * Velocity of a graphic object: the pixels it moves on each update.
 */
public class Vect {
	private float vx;
	private float vy;

	public float getVx() {
		return vx;
	}

	public void setVx(float vx) {
		this.vx = vx;
	}

	public float getVy() {
		return vy;
	}

	public void setVy(float vy) {
		this.vy = vy;
	}
}
