/*
 * Command-line entry point: runs a StoreProduct on the process arguments.
 */
package com.fenreren.store.tool.fstore;

/**
 * FStore tool.
 *
 */
public class FStoreBatch {

	public static void main(String[] args) {
		new StoreProduct().run(args);
	}

}
