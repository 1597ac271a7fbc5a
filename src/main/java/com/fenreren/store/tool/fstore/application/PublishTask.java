/*
 * Ant task that always publishes: newProduct fixes the command to PublishCommand. Each attribute
 * setter writes an application field through ApplicationOptions into the extras of the product's
 * StoreOptions, where checkParams later looks for them.
 */
package com.fenreren.store.tool.fstore.application;

import com.fenreren.product.Product;
import com.fenreren.store.tool.fstore.FStoreTask;
import com.fenreren.store.tool.fstore.StoreProduct;
import com.fenreren.store.tool.fstore.StoreSettings;

/**
 * Ant task to FStore commands.
 * 
 */
public class PublishTask extends FStoreTask {

	/**
	 * @see com.fenreren.store.tool.fstore.StoreCommand#PUBLISH_ACTION
	 */
	protected Product newProduct() {
		StoreProduct storeProduct = new StoreProduct();
		storeProduct.setCommand(new PublishCommand());
		return storeProduct;
	}

	public void setApplicationName(String name) {
		getOptions().setName(name);
	}

	public void setApplicationVersion(String version) {
		getOptions().setVersion(version);
	}

	public void setApplicationDescription(String description) {
		getOptions().setDescription(description);
	}

	public void setApplicationJar(String jar) {
		getOptions().setJar(jar);
	}

	public void setApplicationOSGi(String osgi) {
		getOptions().setOsgi(osgi);
	}

	public void setApplicationIcons(String icon) {
		getOptions().setIcon(icon);
	}

	public void setApplicationPropertiesFile(String properties) {
		getOptions().setProperties(properties);
	}

	private ApplicationOptions applicationOptions;

	/**
	 * Overrides the base getOptions with a narrower type. The wrapper is created once over the
	 * product's options, and base-class code calling getOptions receives it too.
	 */
	public ApplicationOptions getOptions() {
		if (applicationOptions == null)
			applicationOptions = new ApplicationOptions((StoreSettings) super.getOptions());
		return applicationOptions;
	}

}
