/*
 * Host, port and a string map of extra command parameters, read and written by commands and tasks.
 */
package com.fenreren.store.tool.fstore;

import java.util.Map;

public interface StoreSettings {

	String getHost();

	String getExtra(String key);

	String getPort();

	void setHost(String host);

	void setPort(String port);

	Map getExtras();

	void putExtra(String key, String value);

}
