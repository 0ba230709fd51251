/*
 * Part of the host, not of the content server: on Android, URLConnection.getContent() answers an image
 * with the response's stream, which the app's background-image tasks cast to InputStream. The desktop
 * JVM that Robolectric runs in turns images into AWT image sources instead. Surefire starts this
 * listener once in the app's JVM (pom.xml), and it makes getContent() give images as Android does.
 */
package stub;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

import org.junit.runner.notification.RunListener;

public class AndroidContentHandlers extends RunListener implements ContentHandlerFactory {
	public AndroidContentHandlers() {
		URLConnection.setContentHandlerFactory(this);
	}

	@Override
	public ContentHandler createContentHandler(String mimetype) {
		if (!mimetype.startsWith("image/")) {
			return null;
		}
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		};
	}
}
