/*
 * Actor bound to a NormalActor. Construction registers it as that actor's event listener. remove()
 * first leaves the scene, then notifies the optional remove listener, then detaches it from the
 * attached actor. Touches on this actor are passed on to the attached one.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class AttachedActor extends Actor implements NormalActor.ActorEventListener {

	public interface ActorRemoveListener{
		public void remove(AttachedActor actor);
	}
	
	public void setActorRemoveListener(ActorRemoveListener listener){
		this.actor_remove_listener = listener;
	}
	
	protected NormalActor actor_attached;
	public AttachedActor.ActorRemoveListener actor_remove_listener;
	
	public AttachedActor(NormalActor actor)
	{
		super();
		actor_attached = actor;
		if(actor != null)
			actor.setActorEventListener(this);
	}
	
	public AttachedActor(String name , NormalActor actor)
	{
		super(name);
		actor_attached = actor;
		if(actor != null)
			actor.setActorEventListener(this);
	}
	
	@Override
	public void remove()
	{
		super.remove();
		if(actor_remove_listener != null)
		{
			actor_remove_listener.remove(this);
		}
		
		if(actor_attached != null)
		{
			actor_attached.setActorEventListener(null);
		}
	}
	
	/**
	 * Claims a touch only when an actor is attached. touchUp then forwards with the fixed
	 * coordinates 1, 1 and pointer 0, whatever point was touched.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return actor_attached!= null;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if(actor_attached != null)
			actor_attached.touchUp(1.0f, 1.0f, 0);
	}
}
