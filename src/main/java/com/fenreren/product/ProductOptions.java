package com.fenreren.product;

import java.io.PrintStream;

/**
 * 
 * Generic base class for command line options parsing.
 * <pre>
 * -verbose[_eeeeeee...]*   Set the verbose level.
 *                          One 'e' equals verbose level one.
 * -sanityCheck             Debug mode.
 * </pre>
 * 
 */
public abstract class ProductOptions {

	/**
	 * User usually should ignore this field, since
	 * a logging facility is already available with
	 * {@link com.fenreren.product.Product#log(int, String)}
	 */
	public int verboseLevel;

	/**
	 * this mode is used to track some internal errors.
	 * Usually, you should leave this value to false.
	 */
	public boolean sanityCheck;

	/**
	 * Parse command line to set the product options.
	 * "-h" or "-help" are automatically dispatched to {@link ProductOptions#printUsage(PrintStream)}.
	 * 
	 * @param args product command line args
	 * @return true if we continue to the product execution
	 */
	public final boolean parseArgs(String[] args) {
		// Returns false as soon as -h or -help is seen; later arguments are not parsed.
		boolean ok = true;

		// i is advanced inside the body: once for the option, and once more when handleOption
		// consumes its value.
		for (int i = 0, m = args.length; i < m;) {
			String opt = args[i++];
			if (isHelpFlag(opt)) {
				ok = false;
				break;
			}

			boolean parsed = false;

			// Each extra 'e' adds one level, from -verbose (1) to -verboseeeeeeeee (9); a later
			// verbose flag overrides an earlier one.
			if (opt.equals("-verbose")) {
				verboseLevel = 1;
				parsed = true;
			} else if (opt.equals("-verbosee")) {
				verboseLevel = 2;
				parsed = true;
			} else if (opt.equals("-verboseee")) {
				verboseLevel = 3;
				parsed = true;
			} else if (opt.equals("-verboseeee")) {
				verboseLevel = 4;
				parsed = true;
			} else if (opt.equals("-verboseeeee")) {
				verboseLevel = 5;
				parsed = true;
			} else if (opt.equals("-verboseeeeee")) {
				verboseLevel = 6;
				parsed = true;
			} else if (opt.equals("-verboseeeeeee")) {
				verboseLevel = 7;
				parsed = true;
			} else if (opt.equals("-verboseeeeeeee")) {
				verboseLevel = 8;
				parsed = true;
			} else if (opt.equals("-verboseeeeeeeee")) {
				verboseLevel = 9;
				parsed = true;
			} else if (opt.equals("-sanityCheck")) {
				sanityCheck = true;
				parsed = true;
			} else if (isHelpFlag(opt)) {
				printUsage(System.out);
				parsed = true;
			}

			if (!parsed) {
				// Unknown options reach handleOption only when a value follows them; an unknown
				// option in last position is ignored.
				if ((i < m) && handleOption(opt, args[i])) {
					i++;
					parsed = true;
				}
			}
		}

		return ok;
	}

	private static boolean isHelpFlag(String flag) {
		return flag.equals("-h") || flag.equals("-help");
	}

	/**
	 * Callback to handle subclass options.
	 * @param option
	 * @param value
	 * @return true if the specified option was handled
	 */
	public boolean handleOption(String option, String value) {
		// Returning false leaves the value in place, to be parsed as the next option.
		return false;
	}

	/**
	 * Print the product usage.
	 * Subclasses can overrides this method to add extra option
	 * details. 
	 */
	public void printUsage(PrintStream out) {
		out.print("-verbose[e....e]\n\t"
				+ "extra messages are printed out to the console (add extra e to get more messages)\n");
	}

}
