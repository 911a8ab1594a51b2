/*
 * Callbacks a map item uses to reach its scene: changing focus, opening a dialog by id, breeding
 * two dragons by id, and adding particles, rewards and effect actors to the stage.
 */
package com.zentelio.dragon.interfaces;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zentelio.dragon.items.NormalActor;

public interface ItemEventListener {
	public void setFocus(NormalActor actor);
	public void showDialog(int dialog_id);
	public void breed(long male_dragon_id, long female_dragon_id);
	public void breedFinish();
	public void unFocusPrevious();
	public void addParticlesToStage(float x, float y, int row, int col, int particle_type);
	public void addRewardToStage(int reward_type, long reward_amount, float center_x, float center_y);
	public void addEffectActorToStage(Actor particles_effect);
}
