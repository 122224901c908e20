/*
 * Resolves a relative name to a URL or to an open input stream.
 */
package de.bradera.util;

import java.io.InputStream;
import java.net.URL;

public interface URLProvider
{
    public URL createURL(String rel);
    public InputStream createStream(String rel);
}
