/*
 * Holds a mutable pair of float coordinates; the no-argument constructor leaves both x and y at
 * zero.
 */
package com.bravabex.kidsmemory.effects;

public class Position {
	private float x;
	private float y;

	public Position() {
	}

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
