package userpass.sdk.service.request;

import java.io.IOException;

/**
 * One call of the user service: send() runs it and returns the handler holding the parsed reply.
 */
public interface UP_Request<H> {
	public H send() throws IOException;
}
