/*
 * Runs submitted tasks one at a time, in submission order, on one background worker thread. The
 * worker is started on demand by execute and exits after a stretch of idle polling.
 */
package com.doodlemobile.social.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SocialThreadPool {
	static ConcurrentLinkedQueue<Runnable> runnableQ = new ConcurrentLinkedQueue<Runnable>();
	public static boolean isexecute;
	public static boolean isover;
	public static synchronized void execute(Runnable r){
		runnableQ.add(r);
		if(!isexecute){
			isexecute = true;
			new Thread(new Runnable() {
				int count = 0;
				@Override
				public void run() {
					while (!isover) {
						if(runnableQ.isEmpty()){
							//异步消息队列处理完毕，且10秒内没有新的异步消息产生，关闭执行线程	
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							count++;
							if (count > 100) {
								synchronized (SocialThreadPool.class) {
									// Rechecking under the class lock, which execute also holds,
									// means a task queued at the same moment is either seen here,
									// or its execute call finds isexecute false and starts a fresh
									// worker.
									if (runnableQ.isEmpty()) {
										isover = false;
										isexecute = false;
										return;
									}
								}
								count = 0;
							} 
						}else{
							//异步消息队列仍有消息，继续处理；
							count = 0;
							try {
								runnableQ.poll().run();
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
					}
					//关闭线程，初始化标识；
					isover = false;
					isexecute = false;
				}
			}).start();
		}
	}
}
