/*
 * Lays out ItemObject children in a grid of `max_col` columns and scrolls it vertically through
 * `relative_y`, clipped to `bound`. `pushItem` places items one row at a time and adds up the
 * content height. On the first `act` after a `clear`, `ax_sort` stacks the rows so that item 0 is
 * at the top and scrolls to show it. Touch, fling and spring-back work as in the horizontal strip,
 * but on y. `draw` renders each visible item per pass and can draw a scroll bar whose position and
 * length follow the offset.
 */
package com.zentelio.dragon.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.utils.ScissorStack;

import java.util.ArrayList;

public class ScrollHVGroup extends Group implements ClickListener
{
	public ScrollHVGroup(String name, int draw_count, int max_col)
	{
		super(name);
		this.max_col = max_col;
		this.draw_count = draw_count;
	}
	
	/**
	 * A drag wider than 5 px or taller than 10 px from the down point cancels a child's touch and
	 * scrolls instead.
	 */
	public final float xeps = 5.0f;
	public final float yeps = 10.0f;
	protected int draw_count;
	protected OrthographicCamera camera;
	protected Rectangle scissor_rect = new Rectangle();
	protected Rectangle bound = new Rectangle();
	protected ScrollHGroup.OnItemClickListener item_click_listener;
	protected float last_vy;
	protected ArrayList<ScrollHGroup.ItemObject > items;
	/**
	 * `relative_y` rests between `-max_scrolly`, which shows the first rows, and 0, which shows
	 * the last.
	 */
	protected float max_scrolly;
	protected int max_col;
	/**
	 * `max_y_height` is the total height of the completed rows. `act` adds the height of one more
	 * row when the last row is partly filled.
	 */
	protected float relative_x,relative_y,max_y_height = 0.0f;
	/**
	 * Column of the next item; it wraps to 0 each time a row is filled.
	 */
	protected int cols;
	protected int unique_id;
	public void setUniqueId(int unique_id)
	{
		this.unique_id = unique_id;
	}
	{
		items = new ArrayList<ScrollHGroup.ItemObject >();
	}
	private boolean running = false,double_running=false;
	private long lastTimeStamp;
	protected float down_x,down_y,base_y,last_ry;
	/**
	 * False until the first `act` after a `clear` has run `ax_sort`.
	 */
	private boolean x_sort = false;
	@Override
	public void clear() 
	{
		super.clear();
		items.clear();
		max_y_height = max_scrolly = 0;
		cols = 0;
		x_sort = false;
	}
	/**
	 * Returns the group's own list, not a copy.
	 */
	public ArrayList<ScrollHGroup.ItemObject > getItemList(){return items;}
	public ScrollHGroup.ItemObject  getItem(int index)
	{
		return (index >= 0 && index < items.size())?items.get(index):null;
	}
	public void pushItem(ScrollHGroup.ItemObject  item)
	{
		items.add(item);
		item.y = max_y_height+bound.y + item.padding_bottom;
		// x uses the pushed item's own width and padding, so the columns line up only if all items
		// share a size.
		item.x = bound.x + cols*(item.padding_left+item.padding_right+item.getWidth()) + item.padding_left;
		item.unique_id = items.size()-1;
		item.setOnClickListener(this);
		// A row's height is taken from the item that completes it.
		if(++cols == max_col)
		{
			cols = 0;
			max_y_height += item.getHeight()+item.padding_top+item.padding_bottom;
		}
		addActor(item);
		max_scrolly = Math.max(0,max_y_height - bound.height);
	}

	public void setOnItemClickListener(ScrollHGroup.OnItemClickListener item_click_listener)
	{
		this.item_click_listener = item_click_listener;
	}
	@Override
	public void click(Actor actor, float vx, float vy)
	{
		ScrollHGroup.ItemObject  item = (ScrollHGroup.ItemObject )actor;
		if(item_click_listener != null)
			item_click_listener.onItemClick(unique_id,item.unique_id, item);
	}

	public void setCamera(OrthographicCamera camera)
	{
		this.camera = camera;
	}
	private TextureRegion sidebar_region;
	private float padding_side_bar;
	public void setSideBar(TextureRegion textureRegion,float padding_side_bar)
	{
		this.padding_side_bar = padding_side_bar;
		sidebar_region = textureRegion;
	}

	@Override
	public void draw(SpriteBatch sprite_batch, float parent_alpha) 
	{
		if(0 == items.size())
			return;
		oldBatchTransform.set(sprite_batch.getTransformMatrix());
		batchTransform.set(sprite_batch.getTransformMatrix()).translate(x, y, 0);
		sprite_batch.setTransformMatrix(batchTransform);
		// Scissors are computed in the translated space, so `bound` is relative to the group's
		// position.
		ScissorStack.calculateScissors(camera, sprite_batch.getTransformMatrix(),bound,scissor_rect);
		if( scissor_rect.width<1 || scissor_rect.height<1 )
		{
			sprite_batch.setTransformMatrix(oldBatchTransform);
			return;
		}
		ScissorStack.pushScissors(scissor_rect);	
		for(int j = 0;j < draw_count;++j)
		{
			{
				for(int i = 0,n = items.size();i < n;++i)
				{
					ScrollHGroup.ItemObject item = items.get(i);
					if(!item.visible)
						continue;
					float py = item.y + relative_y;
					if(py+item.getHeight()<bound.y)
						continue;
					// `continue`, not `break`, so every item is tested against both edges of the
					// bound.
					if(py>bound.y+bound.height)
						continue;
					if(j == 0)
					item.render(sprite_batch, item.x, py, parent_alpha);
					else if(j == 1)
						item.render1(sprite_batch, item.x, py, parent_alpha);
					else if(j == 2)
						item.render2(sprite_batch, item.x, py, parent_alpha);
					else if(j == 3)
						item.render3(sprite_batch, item.x, py, parent_alpha);
				}
			}
		}
		sprite_batch.flush();
		ScissorStack.popScissors();
		// The bar is drawn after the scissor pop, so it is not clipped. It appears only when the
		// content is taller than the bound.
		if(sidebar_region != null && max_y_height > bound.height)
		{
			float sidebar_x = bound.x + bound.width - padding_side_bar + relative_x;
			float py, ph;
			float f = bound.height/2;
			if(relative_y >= 0)
			{
				 py = bound.y + 3;
				 // Overscrolled past the last rows, the bar sits at the bottom and shrinks, with a
				 // minimum of 10. With a bound 200 high, a region 40 high and `relative_y` 50,
				 // `ph` is 30.
				 ph = Math.max(10,(1-relative_y/bound.height)*sidebar_region.getRegionHeight());
			}
			else
			{
				if(relative_y > -max_scrolly)
				{
					// In range, the bar slides from the bottom at 0 to the top at `-max_scrolly`,
					// with a 3 px margin.
					py = -relative_y/max_scrolly*(bound.height-6-sidebar_region.getRegionHeight()) + bound.y + 3;
					ph = sidebar_region.getRegionHeight();
				}
				else
				{
					ph = Math.max(10,(1+(relative_y+max_scrolly)/bound.height)*sidebar_region.getRegionHeight());
					py = bound.y + bound.height - ph-3;
				}
			}
			// Tints the bar by the parent alpha, then resets to white for later drawing.
			sprite_batch.setColor(parent_alpha,parent_alpha,parent_alpha,parent_alpha);
			sprite_batch.draw(sidebar_region, sidebar_x, py,sidebar_region.getRegionWidth(),ph);
			sprite_batch.setColor(1,1,1,1);
		}
		sprite_batch.setTransformMatrix(oldBatchTransform);
	}


	public void init() 
	{
		relative_y = 0;
		double_running = false;
		running = false;
	}
	private void ax_sort()
	{
		if(max_y_height > bound.height)
		{
			float height = 0;
			for(int i = items.size()-1;i>=0;--i)
			{
				ScrollHGroup.ItemObject item = items.get(i);
				item.y = bound.y + height + item.padding_bottom;
				// Counting `cols` down from the partial-row count marks where each row starts,
				// walking backward. With 5 items and 3 columns, items 3 and 4 form the bottom row
				// and items 0 to 2 the row above. After the loop `cols` is back to 0.
				cols=(cols+max_col-1)%max_col;
				if(cols==0)
					height += item.getHeight()+item.padding_bottom+item.padding_top;
			}
		}
		else
		{
			// When the content is shorter than the bound, the rows start higher, so the first row
			// touches the top edge.
			float height = bound.height-max_y_height;
			for(int i = items.size()-1;i>=0;--i)
			{
				ScrollHGroup.ItemObject item = items.get(i);
				item.y = bound.y + height + item.padding_bottom;
				cols=(cols+max_col-1)%max_col;
				if(cols==0)
					height += item.getHeight()+item.padding_bottom+item.padding_top;
			}
		}
		// Starts scrolled to the top, where item 0 is.
		relative_y = -max_scrolly;
	}
	@Override
	public void act(int timeSpan) 
	{
		super.act(timeSpan);
		if(!x_sort)
		{
			// Counts the unfinished last row, measured from item 0.
			if(cols != 0 && items.size() > 0)
			{
				ScrollHGroup.ItemObject item = items.get(0);
				max_y_height += item.getHeight() + item.padding_top + item.padding_bottom;
				max_scrolly = Math.max(0,max_y_height - bound.height);
			}
			x_sort = true;
			ax_sort();
		}
		if(running)
		{
			float friction = timeSpan*0.001f;
			float friction_signed = (last_vy < 0)?1.0f:-1.0f;
			
			float newvel = last_vy + friction_signed * friction ;
			relative_y += timeSpan * newvel;
			if(last_vy * newvel <= 0)
			{
				running = false;
				if(relative_y > 0 || relative_y < -max_scrolly)
					double_running = true;
			}
			else
				last_vy = newvel;
		}
		if(double_running)
		{
			if(relative_y > 0)
				relative_y -= relative_y/5;
			else if(relative_y < -max_scrolly)
			{
				relative_y -= (relative_y+max_scrolly)/5;
			}
			else 
				double_running = false;
		}
		forceScrollBound();
	}
	

	protected void forceScrollBound() 
	{
		if(relative_y < -bound.height-max_scrolly)
			relative_y = -bound.height-max_scrolly;
		if(relative_y > bound.height)
			relative_y = bound.height;
		// While out of range, the speed is set to a small drift away from the range.
		if(relative_y < -max_scrolly)
		{
				last_vy = -0.01f;
		}
		else if(relative_y > 0)
		{
				last_vy = 0.01f;
		}	
	}
	public float getRelativeX(){return relative_x;}
	public float getRelativeY(){return relative_y;}
	public float getMaxScrollHeight(){return max_scrolly;}
	public int getItemCount(){return items.size();}
	@Override
	public boolean touchDown(float vx, float vy, int pointer) 
	{
		down_x = vx;
		down_y = vy;
		// The scroll offsets are removed so children are tested in unscrolled coordinates.
		boolean has_touch_focus = super.touchDown(vx-relative_x, vy-relative_y, pointer);
		if(!has_touch_focus)
		{
			lastTimeStamp = System.currentTimeMillis();
			base_y = vy;
			last_vy = 0;
			last_ry = relative_y;
			running = false;
			double_running = false;
		}
			if(stage != null )
				stage.setTouchFocus(this,pointer);
		return true;
	}

	@Override
	public boolean touchDragged(float vx, float vy, int pointer) 
	{
		if(lastTouchedChild != null)
		{
			if(Math.abs(down_x-vx)>xeps || Math.abs(down_y - vy)>yeps)
			{
				// cancel the child's touch so it does not fire a click
				lastTouchedChild.touchUp(Integer.MIN_VALUE,0,pointer);
				lastTouchedChild = null;
				lastTimeStamp = System.currentTimeMillis();
				base_y = vy;
				last_vy = 0;
				last_ry = relative_y;
				running = false;
				double_running = false;
			}
			else
				lastTouchedChild.touchDragged(vx-relative_x, vy-relative_y, pointer);
		}
		else
			updateDrag(vy,System.currentTimeMillis());
		return true;
	}

	@Override
	public void touchUp(float vx, float vy, int pointer) 
	{
		if(lastTouchedChild != null)
			lastTouchedChild.touchUp(vx-relative_x, vy-relative_y, pointer);
		else
		{
			updateDrag(vy,System.currentTimeMillis());
			// The last drag sample gives the fling speed.
			running = true;
		}
	}
	public void updateDrag(float vy,long eventTime)
	{
		relative_y += vy - base_y;
		base_y = vy;
		long timeSpan = eventTime - lastTimeStamp;
		if(timeSpan != 0)
		{
			// Speed in px/ms, smoothed as 0.6 old plus 0.4 new; dragging 30 px in 10 ms from rest
			// gives 1.2.
			last_vy = last_vy*0.6f + ((relative_y - last_ry)/timeSpan)*0.4f;
		}
		last_ry = relative_y;
		lastTimeStamp += timeSpan;
	}
	
	public void setBound(float x,float y,float width,float height)
	{
		bound.x = x;
		bound.y = y;
		bound.width = width;
		bound.height = height;
	}
	@Override
	public Actor hit(float x, float y)
	{
		// Any point in the bound is a hit, so gaps between cells still scroll.
		if(x<bound.x||y<bound.y||x>(bound.x+bound.width)||y>(bound.y+bound.height))
			return null;
		return this;
	}
}
