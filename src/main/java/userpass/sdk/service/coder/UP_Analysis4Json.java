/*
 * Contract for turning a response stream into a parsed result.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

public interface UP_Analysis4Json {
	public void dealReturnJson(InputStream is) throws IOException; 
}
