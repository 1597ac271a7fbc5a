package com.fenreren.store.tool.fstore;

import fstore.ErrorLog;
import fstore.JsonEncoder;
import fstore.JsonException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * 
 * Store command class.
 * 
 */
public abstract class StoreCommand {

	protected ErrorLog reporter;
	protected ProgressListener listener;
	protected StoreSettings options;

	// ------------------------- 
	// specific commands
	public static final Object PUBLISH_ACTION = "publish";
	/**
	 * Action names are compared with the -cmd value in StoreProduct.
	 */
	public static final Object DELETE_ACTION = "delete";
	
	protected final JsonEncoder parseResponse(InputStream errorStream)
			throws JsonException, IOException {

		// Reads the whole body as UTF-8 in 1024-char chunks, then closes the reader, which also
		// closes the given stream.
		InputStreamReader reader = new InputStreamReader(errorStream, "utf-8");
		char[] cbuf = new char[1024];
		StringBuffer buffer = new StringBuffer();

		try {
			int read = reader.read(cbuf, 0, cbuf.length);
			while (read != -1) {
				buffer.append(cbuf, 0, read);
				read = reader.read(cbuf, 0, cbuf.length);
			}
		} finally {
			reader.close();
		}
		return new JsonEncoder(buffer.toString());
	}

	/**
	 * Let's execute the command.
	 * Implementations should use the current field values to be executed.
	 */
	public abstract void execute();
	
	/**
	 * Sets the reporter instance.
	 * @param reporter
	 */
	public final void setReporter(ErrorLog reporter) {
		this.reporter = reporter;
	}

	/**
	 * Sets the progress listener.
	 * @param listener
	 */
	public final void setListener(ProgressListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sets the options to use for this command.
	 * @param options
	 */
	public final void setOptions(StoreSettings options) {
		this.options = options;
		// checkParams runs here and may report through reporter, so setReporter must be called
		// first.
		checkParams(options.getExtras());
	}

	/**
	 * Questionable impl. detail: check the current command parameters.
	 * Implementations should use the specified map to check their
	 * command specific parameters.
	 * @param params
	 */
	public abstract void checkParams(Map params);
	
}
