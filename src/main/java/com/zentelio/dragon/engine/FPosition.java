package com.zentelio.dragon.engine;

public class FPosition {
	public int type;
	public float x;
	public float y;
	public float sx;
	public float sy;
	public float rs0;
	public float rs1;
	
	public FPosition(int type, float x, float y, float sx, float sy, float rs0, float rs1, int height) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.sx = sx;
		this.sy = sy;
		// Skew terms are stored negated.
		this.rs0 = -rs0;
		this.rs1 = -rs1;
		
		// source coordinates are in 1/20 units; y is flipped against the frame height
		this.x = this.x / 20;
		// Example: height 100 and y 400 give 100 - 20 = 80.
		this.y = height - y / 20;
	}

}
