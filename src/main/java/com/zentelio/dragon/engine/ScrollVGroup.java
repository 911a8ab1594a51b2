/*
 * Clips and scrolls a vertical list of ItemObject children inside a rectangle, with drag, momentum
 * and spring-back. pushItem stacks items upward and grows max_height and max_scrolly, and the
 * first act after construction or clear lays them out again with ax_sort so the first pushed item
 * sits at the top. Touches inside bound reach touchDown, which hands them to a child or starts a
 * drag. updateDrag moves relative_y and tracks velocity, touchUp starts momentum that act slows
 * down, and the spring-back returns relative_y into [-max_scrolly, 0]. draw shifts every item by
 * relative_y, skips items outside bound, and paints a side bar that follows the scroll position.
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
import com.zentelio.dragon.engine.ScrollHGroup.ItemObject;

import java.util.ArrayList;

public class ScrollVGroup extends Group implements ClickListener
{
    /**
     * Items in push order; an item's index here is its unique_id, which is reported to the click
     * listener.
     */
    protected ArrayList<ItemObject> items;
    /**
     * Summed height of all items, including their top and bottom padding.
     */
    protected float max_height;
    protected Rectangle bound;
    protected OrthographicCamera camera;

    protected float down_x;
    protected float down_y;
    private long lastTimeStamp;

    protected float relative_x;
    /**
     * Offset added to item y when drawing and removed from touch points passed to children; in
     * range it runs from -max_scrolly to 0, and beyond that while overscrolled.
     */
    protected float relative_y;
    /**
     * How far the content can scroll: max(0, max_height - bound.height).
     */
    protected float max_scrolly;
    /**
     * relative_y at the previous drag sample, used to measure drag velocity.
     */
    protected float last_ry;
    /**
     * Scroll velocity in pixels per millisecond; a positive value raises relative_y.
     */
    protected float last_vy;
    /**
     * Touch y at the previous drag sample; each drag step moves relative_y by the change from it.
     */
    protected float base_y;
    protected int unique_id;
    /**
     * Number of render passes in draw; passes 0 to 3 call render to render3, and higher passes
     * draw nothing.
     */
    protected int draw_count;

    private TextureRegion sidebar_region;
    private float padding_side_bar;
    /**
     * running is momentum after release; double_running is the spring-back into range.
     */
    private boolean running;
    private boolean double_running;

    /**
     * False until the first act after construction or clear runs ax_sort.
     */
    private boolean x_sort;

    /**
     * Movement a pressed child tolerates before its touch becomes a scroll: 5 px across and 10 px
     * along the list.
     */
    public final float xeps;
    public final float yeps;

    protected ScrollHGroup.OnItemClickListener item_click_listener;
    protected Rectangle scissor_rect;

    private Actor attached_actor;

    public void setAttachedActor(Actor attached_actor)
    {
        this.attached_actor = attached_actor;
    }

    public ScrollVGroup(String name, int draw_count)
    {
        super(name);
        this.running = false;
        this.double_running = false;
        this.x_sort = false;
        this.xeps = 5;
        this.yeps = 10;
        this.scissor_rect = new Rectangle();
        this.bound = new Rectangle();
        this.items = new ArrayList<ScrollHGroup.ItemObject>();
        this.max_height = 0;
        this.draw_count = draw_count;
    }

    public void setUniqueId(int id)
    {
        unique_id = id;
    }

    public void clear()
    {
        super.clear();
        this.items.clear();
        this.max_scrolly = 0;
        this.max_height = 0;
        this.x_sort = false;
    }

    public ArrayList<ItemObject> getItemList()
    {
        return this.items;
    }

    public ItemObject getItem(int id)
    {
        if(id >= 0 && id < items.size())
        {
            return items.get(id);
        }
        else
        {
            return null;
        }
    }

    public void pushItem(ItemObject item)
    {
        items.add(item);
        // Each new item goes above the previous ones at the current stacked height. Example: with
        // bound.height 300 and items 100 high padded 10 top and bottom, each adds 120, so after
        // three pushes max_height is 360 and max_scrolly 60.
        item.y = max_height + bound.y + item.padding_bottom;
        item.x = bound.x + item.padding_left;
        item.unique_id = items.size() - 1;
        // Item clicks are routed through click, so the listener learns the item's index.
        item.setOnClickListener(this);
        max_height = max_height + item.getHeight() + item.padding_top + item.padding_bottom;
        this.addActor(item);
        max_scrolly = Math.max(0, max_height - bound.height);
    }

    public void setOnItemClickListener(ScrollHGroup.OnItemClickListener listener)
    {
        item_click_listener = listener;
    }

    public void click(Actor actor, float x, float y)
    {
        // The cast holds because only pushItem registers this group as a listener.
        ItemObject item = (ItemObject) actor;
        if(item_click_listener != null)
        {
            item_click_listener.onItemClick(unique_id, item.unique_id, item);
        }
    }

    public void setCamera(OrthographicCamera camera)
    {
        this.camera = camera;
    }

    public void setSideBar(TextureRegion region, float gap)
    {
        padding_side_bar = gap;
        sidebar_region = region;
    }

    public void draw (SpriteBatch sprite_batch, float parent_alpha)
    {
        // An empty list draws nothing, not even the side bar.
        if(items.size()==0)
            return;

        // The group's x and y go into the batch transform so bound and item coordinates stay
        // local; the old matrix is restored on every exit.
        oldBatchTransform.set(sprite_batch.getTransformMatrix());
        batchTransform.set(sprite_batch.getTransformMatrix()).translate(x, y, 0);
        sprite_batch.setTransformMatrix(batchTransform);
        // Turns bound into a screen rectangle through the camera; below one pixel there is nothing
        // visible to draw.
        ScissorStack.calculateScissors(camera, sprite_batch.getTransformMatrix(), bound, scissor_rect);
        if (scissor_rect.width < 1 || scissor_rect.height < 1)
        {
            sprite_batch.setTransformMatrix(oldBatchTransform);
            return;
        }
        ScissorStack.pushScissors(scissor_rect);
        // Each pass draws every visible item before the next pass starts, so later render layers
        // sit on top of earlier ones across all items.
        for(int j = 0; j < draw_count; j ++)
        {
            int item_count = items.size();
            for(int i = 0; i < item_count; i ++)
            {
                ItemObject item = items.get(i);
                if(!item.visible)
                {
                    continue;
                }
                float actual_y = item.y + relative_y;
                // Skips items entirely below or above bound; partly visible items are drawn and
                // clipped by the scissor.
                if (actual_y + item.getHeight() < bound.y || actual_y > bound.y + bound.height)
                    continue;

                if(j==0)
                {
                    item.render(sprite_batch, item.x, actual_y, parent_alpha);
                }
                else if(j==1)
                {
                    item.render1(sprite_batch, item.x, actual_y, parent_alpha);
                }
                else if(j==2)
                {
                    item.render2(sprite_batch, item.x, actual_y, parent_alpha);
                }
                else if(j==3)
                {
                    item.render3(sprite_batch, item.x, actual_y, parent_alpha);
                }
            }
        }
        if(attached_actor!=null)
        {
            attached_actor.draw(sprite_batch, parent_alpha);
        }
        // Flushing before the pop clips the batched item sprites by this scissor; the side bar
        // drawn afterwards is not clipped.
        sprite_batch.flush();
        ScissorStack.popScissors();

        if (sidebar_region != null)
        {
            float sidebar_x = bound.x + bound.width - padding_side_bar + relative_x;
            float minSideBarHeight = 10;
            float sidebar_y;
            float sidebar_height;
            float maxSideBarHeight = bound.height;
            // Overscroll past 0 shortens the bar at the bottom, the normal range slides a
            // full-height bar, and overscroll past -max_scrolly shortens it at the top. With
            // max_scrolly 0 the middle case cannot occur, so it never divides by zero.
            if (relative_y >= 0)
            {
                sidebar_y = bound.y + 3;
                // Example: a region 40 high with relative_y at a quarter of bound.height gives a
                // bar 30 high; the 10 px minimum keeps it visible.
                sidebar_height = Math.max(minSideBarHeight,
                                          (1 - relative_y / bound.height) * sidebar_region.getRegionHeight());
            }
            else if (relative_y > -max_scrolly)
            {
                // Maps relative_y from 0 to -max_scrolly onto bar positions from the bottom to the
                // top, keeping 3 px margins; at -max_scrolly this equals the top position of the
                // next case.
                sidebar_y = (-relative_y / max_scrolly) * (maxSideBarHeight - 6 - sidebar_region.getRegionHeight()) + bound.y + 3;
                sidebar_height = sidebar_region.getRegionHeight();
            }
            else
            {
                sidebar_height = Math.max(minSideBarHeight,
                                          (1.0f + (relative_y + max_scrolly) / bound.height) * sidebar_region.getRegionHeight());
                sidebar_y = bound.y + bound.height - sidebar_height - 3;
            }
            // All four channels are scaled by parent_alpha, and the colour is reset to white
            // afterwards.
            sprite_batch.setColor(parent_alpha, parent_alpha, parent_alpha, parent_alpha);
            sprite_batch.draw(sidebar_region, sidebar_x, sidebar_y, sidebar_region.getRegionWidth(), sidebar_height);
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

    /**
     * Stacks items upward from the last one at bound.y, so the first item ends up highest. When
     * the content is taller than bound, relative_y = -max_scrolly brings the first item's top to
     * the top of bound; otherwise items start at bound.y + (bound.height - max_height), sit flush
     * with the top, and relative_y is 0.
     */
    private void ax_sort()
    {
        if (max_height > bound.height)
        {
            max_height = 0;
            for(int i = items.size() - 1; i >= 0; i --)
            {
                ItemObject item = items.get(i);
                item.y = max_height + bound.y + item.padding_bottom;
                max_height += item.getHeight() + item.padding_bottom + item.padding_top;
            }
        }
        else
        {
            float x_height = bound.height - max_height;
            for(int i = items.size() - 1; i >= 0; i --)
            {
                ItemObject item = items.get(i);
                item.y = bound.y + x_height + item.padding_bottom;
                x_height += item.getHeight() + item.padding_bottom + item.padding_top;
            }
        }
        this.relative_y = -max_scrolly;
    }

    public void act(int timeSpan)
    {
        super.act(timeSpan);

        // The layout runs once; items pushed after it keep the positions pushItem gave them.
        if (!x_sort)
        {
            x_sort = true;
            ax_sort();
        }

        if (running)
        {
            // Momentum: the velocity drops by 0.001 px/ms for each millisecond, against its sign.
            // Example: last_vy 0.5 and timeSpan 16 give newvel 0.484 and move relative_y by about
            // 7.7.
            float time_step = timeSpan * 0.001f;
            float ax = last_vy < 0 ? 1 : -1;
            float newvel = last_vy + time_step * ax;
            relative_y += newvel * timeSpan;
            // The velocity has reached or crossed zero; if the content is left out of range, the
            // spring-back takes over.
            if (last_vy * newvel <= 0)
            {
                running = false;
                if(relative_y > 0 || relative_y < -max_scrolly)
                {
                    double_running = true;
                }
            }
            else
            {
                last_vy = newvel;
            }

        }
        if (double_running)
        {
            // The spring-back removes a fifth of the overshoot each act, so 50 becomes 40, then
            // 32.
            if(relative_y > 0)
            {
                relative_y -= relative_y/5.0f;
            }
            else if (relative_y < -max_scrolly)
            {
                relative_y -= (relative_y + max_scrolly) / 5.0f;
            }
            else
            {
                double_running = false;
            }
        }
        forceScrollBound();
    }

    protected void forceScrollBound()
    {
        // Overscroll is limited to one bound height past either end.
        if(relative_y < -bound.height - max_scrolly)
        {
            relative_y = - bound.height - max_scrolly;
        }
        if(relative_y > bound.height)
        {
            relative_y = bound.height;
        }
        // While out of range, the velocity is pinned to a tiny value so the running momentum soon
        // crosses zero and hands over to the spring-back.
        if (relative_y < -max_scrolly)
        {
            last_vy = -0.01f;
        }
        else if ( relative_y > 0)
        {
            last_vy = 0.01f;
        }
    }

    public float getRelativeX()
    {
        return relative_x;
    }

    public float getRelativeY()
    {
        return relative_y;
    }

    public float getMaxScrollHeight()
    {
        return max_scrolly;
    }

    public int getItemCount()
    {
        return items.size();
    }

    public boolean touchDown (float x, float y, int pointer)
    {
        down_x = x;
        down_y = y;

        // Children get coordinates with the scroll offset removed; if none takes the touch, a
        // fresh drag starts and any running animation stops.
        boolean has_touch_focus = super.touchDown(x - relative_x, y - relative_y, pointer);
        if(!has_touch_focus)
        {
            lastTimeStamp = System.currentTimeMillis();
            base_y = y;
            last_vy = 0;
            last_ry = relative_y;
            running = false;
            double_running = false;
        }
        // The group takes touch focus and returns true even when a child took the touch, so it
        // keeps receiving drags and releases.
        if (stage != null)
            stage.setTouchFocus(this, pointer);

        return true;
    }

    public boolean touchDragged (float x, float y, int pointer)
    {
        if (lastTouchedChild != null)
        {
            // Moving past xeps or yeps turns a child's touch into a scroll. The child gets a
            // touchUp at Integer.MIN_VALUE, which ButtonActor.hit rejects so no click fires, and
            // drag tracking restarts from this point.
            if (Math.abs(down_x - x) > xeps || Math.abs(down_y - y) > yeps)
            {
                lastTouchedChild.touchUp(Integer.MIN_VALUE, 0, pointer);
                lastTouchedChild = null;

                lastTimeStamp = System.currentTimeMillis();
                base_y = y;
                last_vy = 0;
                last_ry = relative_y;
                running = false;
                double_running = false;
            }
            else
            {
                lastTouchedChild.touchDragged(x - relative_x, y - relative_y, pointer);
            }
        }
        else
        {
            updateDrag(y,System.currentTimeMillis());
        }

        return true;
    }

    public void touchUp (float x, float y, int pointer)
    {
        if (lastTouchedChild != null)
        {
            lastTouchedChild.touchUp(x - relative_x, y - relative_y, pointer);
        }
        else
        {
            // A release with no child touched ends the drag with one last sample, and act then
            // carries on with momentum.
            long time_current = System.currentTimeMillis();
            updateDrag(y,time_current);
            this.running = true;
        }
    }

    public void updateDrag(float y, long eventTime)
    {
        // The content follows the finger one to one. Velocity is smoothed as 60% old plus 40% new,
        // so moving 20 px in 16 ms from rest gives 0.5 px/ms. A zero time span is skipped to avoid
        // dividing by zero.
        relative_y = relative_y + (y - base_y);
        base_y = y;
        long timeSpan = (eventTime - lastTimeStamp);
        if(timeSpan != 0)
        {
            last_vy = 0.6f * last_vy + 0.4f * (relative_y - last_ry)/timeSpan;
        }
        last_ry = relative_y;
        // After this line lastTimeStamp equals eventTime.
        lastTimeStamp += timeSpan;
    }

    public void setBound(float x, float y, float width, float height)
    {
        bound.x = x;
        bound.y = y;
        bound.width = width;
        bound.height = height;
    }

    public Actor hit (float x, float y)
    {
        // Any point inside bound, edges included, hits the group itself rather than a child, so
        // every touch there passes through touchDown.
        if (x < bound.x || y < bound.y
                || x > bound.width + bound.x || y > bound.height + bound.y) return null;
        return this;
    }
}
