/*
 * Base class for command-line products. The constructor gets its options from the subclass and
 * creates a fresh error log. run then parses the arguments, calls the subclass's execute and
 * prints the errors it collected. Problems travel through the shared reporter rather than through
 * return values. run turns them into the process exit status: 1 when errors were printed or help
 * was shown, and -1 when an unexpected throwable escapes.
 */
package com.fenreren.product;

import fstore.BaseError;
import fstore.ErrorLog;
import fstore.SystemError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Base class for products.
 * 
 */
public abstract class Product {

	protected ProductOptions options;
	protected ErrorLog reporter;

	private String banner;

	public Product() {
		// createOptions runs inside the base constructor, before subclass field initializers, so
		// implementations must not depend on subclass state.
		options = createOptions();
		reporter = new ErrorLog();

		new IntSearch(1);
	}

	public final void run(String[] args) {
		// Retrieve the sanityCheck Flag
		boolean checkForBadError = false;
		// Scans from the last argument down; either debug flag lets throwables propagate uncaught,
		// so their stack trace reaches the console.
		for (int m = args.length; --m >= 0;) {
			if (args[m].equals("-sanityCheck")) {
				checkForBadError = true;
				break;
			}
			if (args[m].equals("-istSpecialMode")) {
				checkForBadError = true;
				break;
			}

		}

		boolean error = false;
		if (checkForBadError)
			error = runWithArgs(args);
		else {
			try {
				error = runWithArgs(args);
			} catch (Throwable th) {
				System.out.println(new SystemError().withCode(-1).message());
				System.exit(-1);
			}
		}

		if (error)
			System.exit(1);
	}

	protected abstract ProductOptions createOptions();

	public abstract void execute();

	private boolean runWithArgs(String[] args) {
		// parse the command line args
		try {
			// parseArgs returns false once -h or -help is seen, so usage is shown and the run
			// counts as failed.
			if (!options.parseArgs(args)) {
				printBanner();
				return true;
			}
		} catch (BaseError e) {
			reporter.add(e);
		}
		if ((reporter != null) && (reporter.printAll())) {
			printBanner();
			return true;
		}

		// product execution
		execute();

		// Product output
		boolean error = false;
		if (reporter != null)
			error = reporter.printAll();

		return error;
	}

	private void printBanner() {
		int constructionYear = 2004;
		int lastModifiedYear = 2014;

		System.out.print(buildBanner());

		System.out.println(" - (c) Example Corp - "
				+ (constructionYear + ((lastModifiedYear == constructionYear) ? ""
						: ("-" + lastModifiedYear))));

		options.printUsage(System.out);
	}

	/**
	 * The banner is cached after the first call. product.properties is looked up relative to the
	 * runtime subclass's package. A missing file, failed read or missing key falls back to
	 * "Unknown product" or "Unknown version".
	 */
	private String buildBanner() {
		if (banner != null)
			return banner;

		InputStream in = getClass().getResourceAsStream("product.properties");
		String name = null;
		String version = null;
		if (in != null) {
			Properties props = new Properties();
			try {
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// fall back to the default name and version
			}
			name = (String) props.get("product.printable.name");
			version = (String) props.get("product.version");
		}

		if (name == null)
			name = "Unknown product";
		if (version == null)
			version = "Unknown version";
		banner = name + " - " + version;
		return banner;
	}

	public final void log(final int level, String msg) {
		// Lower levels are more important: with the default verboseLevel 0 only level-0 messages
		// print, while -verbosee (level 2) also lets levels 1 and 2 through.
		if (level > options.verboseLevel)
			return;
		System.out.println("INFO: " + msg);
	}

	public final ErrorLog getReporter() {
		return reporter;
	}

	public final ProductOptions getOptions() {
		return options;
	}

}
