package com.fenreren.store.tool.fstore;

import com.fenreren.product.ProductTask;

/**
 * Ant task to FStore commands.
 * 
 */
public abstract class FStoreTask extends ProductTask {

	/**
	 * equivalent option: -host
	 */
	public void setServerHost(String host) {
		((StoreSettings)getOptions()).setHost(host);
	}

	/**
	 * equivalent option: -port
	 */
	public void setServerPort(String port) {
		((StoreSettings)getOptions()).setPort(port);
	}

	
}
