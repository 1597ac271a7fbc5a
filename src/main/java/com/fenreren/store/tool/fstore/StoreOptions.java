package com.fenreren.store.tool.fstore;

import com.fenreren.product.ProductOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple implementation of the {@link ProductOptions}.
 * API Extensions:
 * <pre>
 * -host            Server host
 * -port  		   server port
 * -cmd              command to execute
 * <b>extras</b>
 * <command flag option>*       All these flags will be stored as command parameter extras.
 * 			         Thus, they can be used by the specified {@link StoreCommand} in 
 *                   {@link #getExtras()}.
 * </pre>
 */
public final class StoreOptions extends ProductOptions implements StoreSettings {

	/**
	 * equivalent option: -host
	 */
	private String host = "localhost";
	/**
	 * equivalent option: -port
	 */
	private String port = "4000";
	private String cmd;
	private Map extras = new HashMap();

	/**
	 * Always returns true. Any option not named here is stored as an extra under its name minus
	 * the first character, so "-name App" puts name=App, and the next argument is always consumed.
	 */
	public final boolean handleOption(String option, String value) {
		if (super.handleOption(option, value))
			return true;

		// Product parameters
		if (option.equals("-host")) {
			host = value;
			return true;
		}
		if (option.equals("-port")) {
			// Integer.decode only validates. A non-numeric value throws NumberFormatException, and
			// the string itself is kept, so hex forms such as 0xFA0 are accepted as given.
			Integer.decode(value);
			port = value;
			return true;
		}
		if (option.equals("-cmd")) {
			cmd = value;
			return true;
		}

		// Extras
		putExtra(option.substring(1), value);

		return true;
	}

	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	public String getExtra(String key) {
		return (String) extras.get(key);
	}

	public final String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPort() {
		return port;
	}

	public String getCmd() {
		return cmd;
	}

	public Map getExtras() {
		return extras;
	}
}
