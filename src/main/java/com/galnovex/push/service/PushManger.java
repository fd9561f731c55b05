/*
 * Holds the process-wide push client: a singleton that keeps the application context, one static
 * XmppManager, and the listener, IQ class and IQ provider class that XmppManager.connect reads.
 * Connect and disconnect are submitted to one single-thread executor, so they run one at a time in
 * submission order and never block the caller. setListener, setIQClass and setIQProviderClass must
 * be called before the first connect, which otherwise fails.
 */
package com.galnovex.push.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketListener;

import android.content.Context;

/**
 * 推送客户端（进程内唯一）：保存通知的监听器、IQ 类型与解析器，
 * 在自己的单线程执行器上连接、断开消息服务器
 */
public class PushManger {

	private static PushManger pushManger;

	/**
	 * Created when the class loads and shared by every caller, whether or not a PushManger
	 * instance exists yet.
	 */
	private static XmppManager xmppManager = new XmppManager();

	static PacketListener listener;

	static Class<?> iqClass;

	static Class<?> iqProviderClass;

	private Context context;

	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	private PushManger(Context context) {
		this.context = context;
	}

	/**
	 * 第一次传入 context 时创建；传 null 返回已有的实例，新的 context 替换旧的
	 */
	public static synchronized PushManger getInstence(Context context) {
		if (context != null) {
			if (pushManger == null) {
				// Only the application context is kept, so the instance does not hold on to an
				// Activity that was passed in.
				pushManger = new PushManger(context.getApplicationContext());
			} else {
				pushManger.context = context.getApplicationContext();
			}
		}
		return pushManger;
	}

	public Context getContext() {
		return context;
	}

	public static XmppManager getXmppManager() {
		return xmppManager;
	}

	/**
	 * 登录消息服务器后为注册的用户名，之前为 null
	 */
	public static String getToken() {
		return xmppManager.getToken();
	}

	public static void setListener(PacketListener packetListener) {
		listener = packetListener;
	}

	public static void setIQClass(Class<?> cls) {
		iqClass = cls;
	}

	public static void setIQProviderClass(Class<?> cls) {
		iqProviderClass = cls;
	}

	public ExecutorService getTaskSubmitter() {
		return getExecutorService();
	}

	/**
	 * 执行器被 shutdown 后换一个新的，新执行器先等旧的把排队的任务（如断开）做完
	 */
	public synchronized ExecutorService getExecutorService() {
		// For example, after a shutdown with a disconnect still queued, the new executor first
		// runs a task that waits up to 60 seconds for the old one to finish, so a connect
		// submitted next cannot overtake it.
		if (executorService.isShutdown()) {
			final ExecutorService old = executorService;
			executorService = Executors.newSingleThreadExecutor();
			executorService.submit(new Runnable() {
				public void run() {
					try {
						old.awaitTermination(60, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
			});
		}
		return executorService;
	}

	public void connect() {
		getTaskSubmitter().submit(new Runnable() {
			public void run() {
				xmppManager.connect();
			}
		});
	}

	public void disconnect() {
		getTaskSubmitter().submit(new Runnable() {
			public void run() {
				xmppManager.disconnect();
			}
		});
	}
}
