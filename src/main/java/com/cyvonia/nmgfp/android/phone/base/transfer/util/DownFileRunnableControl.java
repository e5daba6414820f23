/*
 * Runs download tasks on a fixed pool of three threads, keeping added tasks in a FIFO queue until
 * start hands the oldest one to the pool under the given id.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 文件下载线程控制：addTask加入等待的任务，start(id)以id启动它，removeTask(id)移除
 */
public class DownFileRunnableControl {
	private static final int POOL_SIZE = 3;

	private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
	/** 已加入、尚未启动的任务 */
	private final LinkedList<DownFile> waitTasks = new LinkedList<DownFile>();
	/** 已启动的任务 */
	private final HashMap<String, Future<?>> tasks = new HashMap<String, Future<?>>();

	public synchronized void addTask(DownFile task) {
		if (task != null) {
			waitTasks.add(task);
		}
	}

	public synchronized void start(String id) {
		// The id does not pick the task: the oldest waiting one is started, and reusing an id
		// replaces the stored future.
		DownFile task = waitTasks.poll();
		if (task != null) {
			tasks.put(id, executor.submit(task));
		}
	}

	public synchronized void removeTask(String id) {
		Future<?> future = tasks.remove(id);
		if (future != null) {
			// 尚未运行的任务不再运行
			future.cancel(false);
		}
	}
}
