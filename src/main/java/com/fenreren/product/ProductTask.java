package com.fenreren.product;

import fstore.ErrorLog;
import fstore.ErrorVerifier;
import fstore.SystemError;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A generic base class based for ant tasks in products.
 */
public abstract class ProductTask extends Task {

	/**
	 * Product associated with this ant task <i>product</i> tags
	 */
	protected Product product;

	private ErrorVerifier errorContainer;

	/**
	 * The constructor calls newProduct before any subclass field initializer has run, so
	 * implementations must not rely on their own instance fields.
	 */
	public ProductTask() {
		product = newProduct();
	}

	public ProductOptions getOptions() {
		return product.getOptions();
	}

	/**
	 * equivalent option: "-verbose*"
	 */
	public void setVerboseLevel(int level) {
		// Clamped to 0..9, the same range that -verbose through -verboseeeeeeeee produce.
		if (level < 0)
			level = 0;
		else if (level > 9)
			level = 9;
		product.getOptions().verboseLevel = level;
	}

	/**
	 * equivalent option: "-sanityCheck"
	 */
	public void setSanityCheck(boolean sanityCheck) {
		getOptions().sanityCheck = sanityCheck;
	}

	@Override
	public void execute() {
		// run the product, and catch "internal errors"
		ErrorLog errLog = product.getReporter();
		// Any throwable from the product becomes a SystemError with code -1, so the build fails
		// through the error log, not with the raw exception.
		try {
			product.execute();
		} catch (Throwable th) {
			if (getOptions().sanityCheck)
				th.printStackTrace();
			errLog.add(new SystemError().withCode(-1));
		}
		outputError();
	}

	public void outputError() {
		ErrorLog errLog = product.getReporter();
		// Without a nested verifier, reported errors fail the build; with one, the verifier judges
		// the log instead.
		if (errorContainer == null) {
			boolean error = errLog.hasError();
			errLog.printAll();
			if (error)
				throw new BuildException("Terminated with errors");
		} else
			errorContainer.verify(errLog);

	}

	/**
	 * Invoked from the ProductTask constructor
	 * 
	 * @return the associated product instance
	 * @see com.fenreren.product.ProductTask#product
	 */
	protected abstract Product newProduct();

	/**
	 * Nested error log verifier.
	 * @param v the error verifier.
	 */
	public void addConfiguredErrorTaskContainer(ErrorVerifier v) {
		errorContainer = v;
	}

	/**
	 * Retrieve the associated product
	 * @return the product.
	 */
	public Product getProduct() {
		return product;
	}

}
