/*
 * Presents another StoreSettings under named application fields, forwarding every accessor to the
 * wrapped settings. Each set/get pair stores one field as a string extra under a fixed key, so
 * values land in the same map that PublishCommand.checkParams inspects. The comma-separated icon
 * and jar values are turned into file attachments with a generic binary content type. Inherited
 * ProductOptions fields such as verboseLevel belong to this wrapper and are not forwarded.
 */
package com.fenreren.store.tool.fstore.application;

import com.fenreren.product.ProductOptions;
import com.fenreren.store.tool.fstore.StoreSettings;

import fstore.Attachment;
import fstore.FileAttachment;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ApplicationOptions extends ProductOptions implements
		StoreSettings {

	/**
	 * Backing store for all reads and writes; every method dereferences it, so it must be
	 * non-null.
	 */
	private StoreSettings settings;

	public ApplicationOptions(StoreSettings settings) {
		this.settings = settings;
	}

	public String getExtra(String key) {
		return settings.getExtra(key);
	}

	public void putExtra(String key, String value) {
		settings.putExtra(key, value);
	}

	public Map getExtras() {
		return settings.getExtras();
	}

	public String getHost() {
		return settings.getHost();
	}

	public String getPort() {
		return settings.getPort();
	}

	public void setHost(String host) {
		settings.setHost(host);
	}

	public void setPort(String port) {
		settings.setPort(port);
	}

	public void setName(String name) {
		settings.putExtra("name", name);
	}

	public String getName() {
		return settings.getExtra("name");
	}

	public void setVersion(String version) {
		settings.putExtra("version", version);
	}

	public String getVersion() {
		return settings.getExtra("version");
	}

	public void setDescription(String description) {
		settings.putExtra("description", description);
	}

	public String getDescription() {
		return settings.getExtra("description");
	}

	public void setOsgi(String osgi) {
		settings.putExtra("osgi", osgi);
	}

	public String getOsgi() {
		return settings.getExtra("osgi");
	}

	public void setIcon(String icon) {
		settings.putExtra("icon", icon);
	}

	public String getIcon() {
		return settings.getExtra("icon");
	}

	public void setJar(String jar) {
		settings.putExtra("jar", jar);
	}

	public String getJar() {
		return settings.getExtra("jar");
	}

	public void setProperties(String properties) {
		settings.putExtra("properties", properties);
	}

	public String getProperties() {
		return settings.getExtra("properties");
	}

	public void printUsage(PrintStream out) {
		super.printUsage(out);
	}

	/**
	 * Needs the icon extra to be set, since splitList reads its length; each non-empty path
	 * becomes one attachment, in order.
	 */
	public List getIconHandles() {
		List attachments = new ArrayList();
		List iconList = splitList(getIcon(), ",");

		for (Iterator i = iconList.iterator(); i.hasNext();) {
			String file = (String) i.next();
			attachments.add(createAttachment(file,
					"application/octet-stream"));
		}
		return attachments;
	}

	/**
	 * The properties value is taken as one path, without splitting on commas.
	 */
	public Attachment getPropertiesHandle() {
		return createAttachment(getProperties(), "application/octet-stream");
	}

	public List getJarHandles() {
		List attachments = new ArrayList();
		List jarList = splitList(getJar(), ",");

		for (Iterator i = jarList.iterator(); i.hasNext();) {
			String file = (String) i.next();
			attachments.add(createAttachment(file,
					"application/octet-stream"));
		}
		return attachments;
	}

	private static Attachment createAttachment(String file, String contentType) {
		return new FileAttachment(file, contentType);
	}

	/**
	 * Every character in separator counts as a delimiter and empty pieces are dropped: "a,,b,"
	 * gives [a, b], and an empty value gives an empty list.
	 */
	private static List splitList(String value, String separator) {
		List splitedValues = new ArrayList();
		int begin = 0;
		int end = 0;
		int length = value.length();
		while (end < length) {
			if (separator.indexOf(value.charAt(end)) != -1) {
				String str = value.substring(begin, end);
				if (str.length() > 0) {
					splitedValues.add(str);
				}
				// Moves past the delimiter so the next piece starts after it.
				begin = ++end;
			} else {
				++end;
			}
		}

		// Adds the text after the last delimiter, which the loop never emits.
		String str = value.substring(begin, end);
		if (str.length() > 0) {
			splitedValues.add(str);
		}
		return splitedValues;
	}
}
