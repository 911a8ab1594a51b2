/*
 * Runs database work on one background thread in first-in, first-out order. Callers wrap a job in
 * an IMessage and call post. push appends the job and wakes the worker, which polls and runs jobs
 * one at a time while holding the queue's monitor. onCreate must come before push, because push
 * locks the queue. onDestroy sets a flag; the worker drains the jobs still queued, then closes
 * DataBase and exits.
 */
package com.zentelio.dragon.database;

import com.zentelio.dragon.utils.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataQueue {
	/**
	 * Codes for IMessage.message_type; nothing in this file reads them.
	 */
	public static final int UPDATE = 1;
	public static final int DELETE = 2;
	public static final int UPDATE_NAME = 3;
	public static final int UPDATE_LEVEL = 4;
	public static final int OTHER_ONE = 5;
	public static final int OTHER_TWO = 6;
	public static final int OTHER_THREE = 7;
	
	
	public static Queue<IMessage> _messages = null;
	private static volatile boolean _destroy = false;
	/**
	 * Set by the worker before it waits and cleared by whoever notifies it. The inner loop waits
	 * again if it wakes while the flag is still set.
	 */
	private static volatile boolean _wait = false;
	
	
	public static void onCreate() {
		_messages = new ConcurrentLinkedQueue<IMessage>();
		_destroy = false;
		_wait = false;
		start();
	}
	
	public static void onDestroy() {
		if (_messages == null)
			DataBase.onDestroy();
		else {
			synchronized (_messages) {
				_destroy = true;
				if (_wait) {
					_wait = false;
					_messages.notify();
				}
			}
		}
	}
	
	public static void start() {
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (true) {
					synchronized (_messages) {
						if (_messages == null || _messages.size() <= 0) {
							if (_destroy) {
								LogUtils.table("--- DataQueue destroy! ---");
								DataBase.onDestroy();
								break;
							}
							_wait = true;
							while (_wait) {
								try {
									LogUtils.table("--- DataQueue wait ---");
									_messages.wait();
								} catch (InterruptedException ex) {
									ex.printStackTrace();
								}
							}
						} else {
							IMessage msg = _messages.poll();
							if (msg != null) {
								// The job runs inside the synchronized block, so push and
								// onDestroy block until it returns.
								msg.excute();
							}
						}
					}
				}
			}
		};
		thread.start();
		
	}
	
	public static void push(IMessage msg) {
		synchronized(_messages) {
			if(_messages!=null){
				_messages.offer(msg);
				LogUtils.table("--- DataQueue push message! ---" + msg);
				if(_wait){
					_wait = false;
					_messages.notify();
				}
			}
		}
	}

	public static abstract class IMessage {
		public int message_type;
		public abstract void excute();
		public void post() {
			push(this);
		}
	};

}
