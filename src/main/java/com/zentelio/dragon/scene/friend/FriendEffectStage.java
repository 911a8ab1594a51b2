/*
 * Draws the friend scene's effect actors in one batch pass, sorted by ascending type and, within a
 * type, from highest y to lowest. Actors that are invisible or are a GameEffectStage.RewardSprite
 * are skipped.
 */
package com.zentelio.dragon.scene.friend;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zentelio.dragon.scene.GameEffectStage;

import java.util.Comparator;
import java.util.List;

public class FriendEffectStage extends Stage {
	private MyComparator comparator = new MyComparator();

	public FriendEffectStage(float width, float height, boolean stretch) {
		super(false, width, height, stretch);
	}

	@Override
	public void draw(SpriteBatch sprite_batch) {
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.begin();
		sprite_batch.setColor(1, 1, 1, 1);
		root.sortChildren(comparator);
		List<Actor> actor_list = getActors();
		int n = actor_list.size();

		for (int i = 0; i < n; i++) {
			Actor actor = actor_list.get(i);
			if (actor.visible&&!(actor instanceof GameEffectStage.RewardSprite)) 
				actor.draw(sprite_batch, 1);
		}

		sprite_batch.end();
	}

	private static class MyComparator implements Comparator<Actor> {
		@Override
		public int compare(Actor actor1, Actor actor2) {
			if (actor1.type > actor2.type)
				return 1;
			else if (actor1.type < actor2.type)
				return -1;
			// Within a type, the actor with the larger y comes first, so y 300 is drawn before y
			// 100 and the lower actor is painted over the higher one.
			if (actor1.y > actor2.y)
				return -1;
			else if (actor1.y < actor2.y)
				return 1;
			return 0;
		}
	}
}
