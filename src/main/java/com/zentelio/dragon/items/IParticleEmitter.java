/*
 * A particle system: each emitter owns a fixed array of reusable Element objects, the first
 * elementCount of which are live. createNewElement takes the next free slot, update moves each
 * live element and swaps dead ones out, and render draws the live ones from one texture with their
 * own alpha, scale and rotation. Emitters are recycled through a static free list linked by next,
 * and update marks an emitter dead once it has no elements.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class IParticleEmitter {
	
	/**
	 * Position follows constant acceleration scaled by the time step, while rotation, scale and
	 * alpha change by a fixed step on each update.
	 */
	public class Element {
		float x;
		float y;
		
		float vx = 0;
		float vy = 0;
		
		float accel_x = 0;
		float accel_y = 0;
		
		float scale_diff;
		float rotation_diff;
		float alpha_diff;
		
		float alpha = 1f;
		float scale = 1f;
		float rotation;
		
		int u;
		int v;
		int width;
		int height;
		
		// 开始变透明之前剩余的帧数
		int count = 0;
		
		public void init(float x, float y, float vx, float vy, float ax, float ay, int u, int v, int width, int height) {
			this.x = x;
			this.y = y;
			
			this.vx = vx;
			this.vy = vy;
			
			accel_x = ax;
			accel_y = ay;
			
			this.u = u;
			this.v = v;
			this.width = width;
			this.height = height;
			
			// 根据上升速度，初始化不同的范围。要不然下降的粒子全都灭了。
			if(ay < 0) {
				// Particles thrown upward against a downward pull get a shorter fade delay, which
				// only starts counting once they fall.
				count = 14;
			}
			else {
				count = 24;
			}
		}
		
		public Element setScale(float scale, float scale_diff) {
			this.scale = scale;
			this.scale_diff = scale_diff;
			return this;
		}
		
		public Element setRotation(float rotation, float rotation_diff) {
			this.rotation = rotation;
			this.rotation_diff = rotation_diff;
			return this;
		}
		
		public Element setAlpha(float alpha, float alpha_diff) {
			this.alpha = alpha;
			this.alpha_diff = alpha_diff;
			return this;
		}
		
		public boolean update(float time_span) {
			vx = vx + accel_x * time_span;
			vy = vy + accel_y * time_span;
			
			x = x + vx * time_span;
			y = y + vy * time_span;
			
			rotation = rotation + rotation_diff;
			scale = scale + scale_diff;
			
			// 当y方向加速度为正值，或者为负且速度已向下时，累减，让它飞一会
			if(accel_y >= 0 || (accel_y < 0 && vy < 0)) {				
				// With negative accel_y this counts only after vy turns negative, so a rising
				// particle reaches its peak before fading.
				count-- ;
			}
			
			// 当飞到头之后，再计算alpha
			if(count < 0) {
				// Fading starts once count is below zero; the element dies when scale or alpha
				// goes negative.
				alpha += alpha_diff;
			}
			
			return !(scale < 0) && !(alpha < 0);
		}
	}

	
	public Element[] element;
	public int elementCount = 0;
	public Texture texture;
	
	public boolean dead = false;
	
	public IParticleEmitter next;
	
	public IParticleEmitter(int capacity) {
		element = new Element[capacity];
		for(int i = 0; i < capacity; i ++) {
			element[i] = new Element();
		}
		
		elementCount = 0;
	}
	
	public void init() {
		elementCount = 0;
		dead = false;
		
		next = null;
	}
	
	public Element createNewElement(float x, float y, float vx, float vy, float ax, float ay, int u, int v, int width, int height) {
		Element new_element = alloc();
		if(new_element != null) {
			new_element.init(x, y, vx, vy, ax, ay, u, v, width, height);
		}
		return new_element;
	}
	
	public void setTexture(Texture texture) {
		this.texture = texture;
	}
	
	public void update(int ms) {
		if(elementCount == 0) {
			dead = true;
		}
		else {
			// ms is scaled by 0.01, so a 16 ms frame is a step of 0.16.
			float time_span = ms * 0.01f;
			
			for(int i = 0; i < elementCount; i ++) {
				if(!element[i].update(time_span)) {
					// release swaps the last live element into slot i, so i steps back to update
					// that element too.
					release(i);
					i--;
				}
			}
		}
	}
	
	public void render(SpriteBatch sprite_batch) {
		
		for(int i = 0; i < elementCount; i ++) {
			Element e = element[i];
			
			sprite_batch.setColor(1, 1, 1, e.alpha);
			
			sprite_batch.draw(texture, e.x, e.y, e.width/2, e.height/2,
					e.scale, e.scale, e.rotation, e.u, e.v, e.width, e.height);
		}
		
	}
		
	/**
	 * Returns null when every slot is live, so further particles are dropped.
	 */
	public Element alloc() {
		if(elementCount >= element.length)
		{
			return null;
		} 
		else
		{
			int cur = elementCount ++;
			if(element[cur] == null)
				element[cur] = new Element();
			return element[cur];
		}
	}
	
	/**
	 * Swapping with the last live element keeps live ones packed at the front but changes their
	 * order.
	 */
	public void release(int i) {
		if(elementCount <= 1)
		{
			elementCount = 0;
		}
		else
		{
			Element tElement = element[i];
			element[i] = element[elementCount - 1];
			element[elementCount - 1] = tElement;
			elementCount--;
		}
	}
	
	public void clearAll() {
		elementCount = 0;
	}
	
	static IParticleEmitter pool = null;	
	
	/**
	 * Takes an emitter from the free list or creates one; a reused emitter keeps its own array
	 * size whatever capacity is asked for. init clears the count, the dead flag and the link.
	 */
	public static IParticleEmitter allocParticleEmitter(int capacity) {
		IParticleEmitter emitter = pool;
		if(pool == null) {
			emitter = new IParticleEmitter(capacity);
			emitter.init();
		}
		else {
			pool = pool.next;
			emitter.init();				
		}

		return emitter;
	}
	
	/**
	 * Pushes the emitter onto the free list, where the next allocParticleEmitter call hands it out
	 * again.
	 */
	public static void releaseParticleEmitter(IParticleEmitter emitter) {
		emitter.next = pool;
		pool = emitter;
	}
	
	/**
	 * Dropping the list head lets all pooled emitters be collected.
	 */
	public static void destroy() {
		pool = null;
	}
}
