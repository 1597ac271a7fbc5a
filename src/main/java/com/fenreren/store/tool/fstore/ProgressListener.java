package com.fenreren.store.tool.fstore;

/**
 * Simple Progress listener
 */
public interface ProgressListener {

	/**
	 * Log a message
	 * @param level
	 * @param msg
	 */
	void log(final int level, String msg);

}
