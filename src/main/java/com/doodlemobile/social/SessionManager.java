/*
 * Keeps the social session key in DMDataCenter and persists it to the "doodleMobileSession"
 * preferences under "doodleId", so isSessionValid can restore it after a restart. Listeners
 * registered through setSessionUpdateRegister are told of session changes by updateRegister.
 */
package com.doodlemobile.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;

public class SessionManager {
	/**
	 * As a HashSet, it ignores duplicate registrations and notifies listeners in no fixed order.
	 */
	public static HashSet<SessionUpdateRegister> register_list = new HashSet<SessionUpdateRegister>();
	static final String SOCIAL_SESSION="doodleMobileSession";
	static final String DOODLE_ID="doodleId";
	static boolean isNeedSignUp = true;
	static public void setSessionUpdateRegister(SessionUpdateRegister register){
		register_list.add(register);
	}
	
	static public interface SessionUpdateRegister{
		public void onSessionUpdate();
	}
	
	static public void updateRegister(){
		Iterator<SessionUpdateRegister> itr = register_list.iterator();
		for(;itr.hasNext();){
			SessionUpdateRegister session_register = itr.next();
			// Each listener runs in its own try, so one that throws does not stop the rest.
			try{
				session_register.onSessionUpdate();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	static public void setSessionKey(String key){
		DMDataCenter.setSessionKey(key);
		Preferences pref = Gdx.app.getPreferences(SOCIAL_SESSION);
		if( pref != null ){
			pref.putString(DOODLE_ID, key);
			// The flush writes the key to storage so it survives an app restart.
			pref.flush();
		}
	}
		
	static public void setNeedSignUp(boolean b){
		isNeedSignUp = b;
	}

	// falls back to the stored session key when none is held in memory
	static public boolean isSessionValid(){
		boolean ret = false;
		if( Utils.isNull(DMDataCenter.getSessionKey()) ){
			Preferences pref = Gdx.app.getPreferences(SOCIAL_SESSION);
			if( pref != null ){
				String doodleId = pref.getString(DOODLE_ID, "null");
				if( !Utils.isNull(doodleId) ){
					ret = true;
					// The restored key is cached in memory, so later checks skip the preferences.
					DMDataCenter.setSessionKey(doodleId);
				}
			}
		}else
			ret = true;
		return ret;
	}
	
}
