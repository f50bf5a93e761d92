/*
 * Holds each thread's current request Context; setting null removes the thread's entry instead of
 * storing null.
 */
package com.evtetec.context;

/**
 * 保存当前请求的上下文
 */
public class ContextFactory {

	private static ThreadLocal<Context> contexts = new ThreadLocal<Context>();

	public static Context getContext() {
		return contexts.get();
	}

	public static void setContext(Context context) {
		if (context == null) {
			contexts.remove();
		} else {
			contexts.set(context);
		}
	}
}
