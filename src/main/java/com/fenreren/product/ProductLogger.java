package com.fenreren.product;

import java.io.PrintStream;

/**
 * Logger of a product: the stream it writes to and its level.
 */
public final class ProductLogger {

	private PrintStream out;
	private int level;

	public ProductLogger(PrintStream out) {
		this.out = out;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
