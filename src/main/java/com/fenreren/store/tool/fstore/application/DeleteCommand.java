/*
 * Sends a delete request for /api/applications to the configured host and port and reports the
 * outcome. Only status 200 counts as success; otherwise the message from the JSON error body
 * becomes an error. An IOException becomes a connect-failed error and a JSON parse failure a raw
 * error. checkParams accepts any extras, so no parameters are required.
 */
package com.fenreren.store.tool.fstore.application;

import com.fenreren.store.tool.fstore.StoreCommand;
import com.fenreren.store.tool.fstore.StoreSettings;

import fstore.DeleteRequest;
import fstore.ErrorFactory;
import fstore.JsonException;
import fstore.JsonEncoder;

import java.io.IOException;
import java.util.Map;

public final class DeleteCommand extends StoreCommand {

	public final void execute() {
		StoreSettings params = options;

		String publicPath = "/api/applications";

		listener.log(0,	"Delete applications");
		DeleteRequest request = new DeleteRequest(params.getHost(), params
				.getPort(), publicPath);
		try {
			if (request.getResponseCode() == 200) {
				listener.log(0, "Delete Applications SUCCESS");
				return;
			}
			listener.log(0, "Delete Applications FAIL");
			JsonEncoder object = parseResponse(request.getErrorStream());
			reporter.add(new ErrorFactory().errorMessage(object
					.getString("message")));
			return;
		} catch (IOException e) {
			// oops, host or port is uncorrect
			reporter.add(new ErrorFactory().connectFailed(
					params.getHost(), params.getPort()));
		} catch (JsonException e) {
			reporter.add(new ErrorFactory().rawError(e.getMessage()));
		}
	}

	/* (non-Javadoc)
	 * @see com.fenreren.store.tool.fstore.StoreCommand#checkParams(java.util.Map)
	 */
	public final void checkParams(Map params) {
	}

}
