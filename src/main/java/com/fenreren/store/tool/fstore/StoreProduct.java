package com.fenreren.store.tool.fstore;

import com.fenreren.product.Product;
import com.fenreren.product.ProductOptions;
import com.fenreren.store.tool.fstore.application.DeleteCommand;
import com.fenreren.store.tool.fstore.application.PublishCommand;
import fstore.ErrorFactory;

/**
 * Main product entry.
 * 
 * @see com.fenreren.product.Product
 */
public final class StoreProduct extends Product implements ProgressListener {

	private StoreCommand command;

	/**
	 * Choose a command class for this product to execute.
	 * In case no command is previously set, {@link StoreProduct} will
	 * try to find the store command with the {@link StoreOptions#getCmd()}
	 * @param command
	 */
	public final void setCommand(StoreCommand command) {
		// Reporter and listener are wired here, before setOptions triggers checkParams.
		this.command = command;
		this.command.setReporter(reporter);
		this.command.setListener(this);
	}

	protected final ProductOptions createOptions() {
		return new StoreOptions();
	}

	public final void execute() {
		//
		// Look for the command class if it's not set.
		if (command == null) {
			// This path is used only when no command was preset, as PublishTask does; the -cmd
			// value picks the command.
			StoreOptions storeOptions = (StoreOptions) options;
			String cmd = storeOptions.getCmd();
			if (cmd == null) {
				reporter.add(new ErrorFactory().commandNotFound());
				return;
			}

			if (cmd.equals(StoreCommand.PUBLISH_ACTION))
				command = new PublishCommand();
			else if (cmd.equals(StoreCommand.DELETE_ACTION))
				command = new DeleteCommand();
			else
				command = null;

			if (command == null) {
				reporter.add(new ErrorFactory().commandNotFound());
				return;
			}

			setCommand(command);
		}
		//
		// At this step, the command exists.
		command.setOptions((StoreOptions) options);

		//
		// Have we some errors ?
		if (reporter.hasError()) {
			// Errors from checkParams or earlier stop here, and the command never runs.
			return;
		}

		command.execute();
	}

}
