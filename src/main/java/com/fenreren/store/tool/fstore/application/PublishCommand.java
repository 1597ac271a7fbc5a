/*
 * Publishes one application. execute wraps the options in ApplicationOptions and logs the fields.
 * Unless errors are already recorded, it builds a multipart request of text fields and file
 * attachments and sends it. checkParams runs first, from StoreCommand.setOptions, and StoreProduct
 * skips execute once the reporter has errors. Only status 201 counts as success; error bodies are
 * parsed as JSON for their message.
 */
package com.fenreren.store.tool.fstore.application;

import com.fenreren.store.tool.fstore.StoreCommand;

import fstore.Attachment;
import fstore.ErrorFactory;
import fstore.JsonEncoder;
import fstore.JsonException;
import fstore.MultipartRequest;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class PublishCommand extends StoreCommand {

	public final void execute() {
		ApplicationOptions params = new ApplicationOptions(options);

		String publicPath = "/api/applications";
		listener.log(0, "Publish Application "+ params.getName() + "--" + params.getVersion());
		
		listener.log(1, "Name " + params.getName());
		listener.log(1, "Version " + params.getVersion());
		listener.log(1, "OSGi " + params.getOsgi());
		listener.log(1, "Description " + params.getDescription());
		listener.log(1, "Icons " + params.getIcon());
		listener.log(1, "Properties " + params.getProperties());
		// Relies on checkParams having required the osgi key; the jar line is logged only for the
		// exact value "false", though jars are attached either way.
		if (params.getOsgi().equals("false"))
			listener.log(1, "Jar " + params.getJar());
		listener.log(1, "Server Host " + params.getHost());
		listener.log(1, "Server Port " + params.getPort());

		if (!reporter.hasError())
			publish(publicPath, params);

	}

	public final void checkParams(Map params) {
		// Checks stop at the first missing key, so each call adds at most one missing-attribute
		// error, in the order name, version, description, osgi, icon, jar, properties.
		if (!params.containsKey("name")) {
			reporter.add(new ErrorFactory().missingAttribute("name"));
			return;
		}
		if (!params.containsKey("version")) {
			reporter.add(new ErrorFactory().missingAttribute("version"));
			return;
		}
		if (!params.containsKey("description")) {
			reporter.add(new ErrorFactory().missingAttribute("description"));
			return;
		}
		if (!params.containsKey("osgi")) {
			reporter.add(new ErrorFactory().missingAttribute("osgi"));
			return;
		}
		if (!params.containsKey("icon")) {
			reporter.add(new ErrorFactory().missingAttribute("icon"));
			return;
		}
		if (!params.containsKey("jar")) {
			reporter.add(new ErrorFactory().missingAttribute("jar"));
			return;
		}
		if (!params.containsKey("properties")) {
			reporter.add(new ErrorFactory().missingAttribute("properties"));
			return;
		}

	}

	private void publish(String path, ApplicationOptions params) {
		MultipartRequest request = new MultipartRequest(params.getHost(),
				params.getPort(), path);
		request.setListener(listener);
		
		request.addField("name", params.getName());
		request.addField("version", params.getVersion());
		request.addField("osgi", params.getOsgi());
		request.addField("description", params.getDescription());

		// Attachment names are numbered by position, so icons "a.png,b.png" become icon0 and
		// icon1; jars follow the same scheme.
		List attachments = params.getIconHandles();
		for (int i = 0; i < attachments.size(); i++)
			addAttachment(request, "icon" + i, (Attachment) attachments.get(i));

		addAttachment(request, "properties", params.getPropertiesHandle());

		attachments = params.getJarHandles();
		for (int i = 0; i < attachments.size(); i++) {
			addAttachment(request, "jar" + i, (Attachment) attachments.get(i));
		}

		// addAttachment records unopenable files but still attaches them, so this check is what
		// keeps such a request from being sent.
		if (reporter.hasError())
			return;
		try {
			int code = request.getResponseCode();
			if (code == 201)
				listener.log(0, "Publish Application "+ params.getName() + "--" + params.getVersion() + " SUCCESS");
			else {
				listener.log(0, "Publish Application "+ params.getName() + "--" + params.getVersion() + " FAIL");
				JsonEncoder object = parseResponse(request.getErrorStream());
				reporter.add(new ErrorFactory().errorMessage(object
						.getString("message")));
			}
		} catch (IOException e) {
			// oops, host or port is uncorrect
			reporter.add(new ErrorFactory().connectFailed(params.getHost(), params.getPort()));
		} catch (JsonException e) {
			reporter.add(new ErrorFactory().rawError(e.getMessage()));
		}
	}

	private void addAttachment(MultipartRequest request, String name,
			Attachment attachment) {
		// The recorded error carries the file name as its only argument.
		if (!attachment.canOpen()) {
			// the attachment file cannot be opened
			ErrorFactory error = new ErrorFactory();
			error.code = 8;
			error.args = new String[] { attachment.fileName() };
			reporter.add(error);
		}
		request.attach(name, attachment);
	}

}
