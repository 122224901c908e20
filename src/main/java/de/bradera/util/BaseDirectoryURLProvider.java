/*
 * Resolves relative names against a fixed base directory, as a file URL or as an opened file
 * stream. Names are appended as they are, so the base must end with a separator: "./data/" and
 * "xml/planes.xml" give "file:./data/xml/planes.xml".
 */
package de.bradera.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BaseDirectoryURLProvider implements URLProvider
{
    private final String mBasePath;
    private final String mProtocol = "file:";
    
    public BaseDirectoryURLProvider(String pathname)
    {
        mBasePath = pathname;
    }

    public URL createURL(String rel)
    {
        try
        {
            return new URL(mProtocol+mBasePath+rel);
        }
        catch(MalformedURLException e)
        {
            // Failures are printed and reported as null, so callers must check the result.
            e.printStackTrace();
            return null;
        }
    }

    public InputStream createStream(String rel)
    {
        try
        {
            return new FileInputStream(mBasePath+rel);
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    public static void main(String[] argv)
    {
        System.out.println( new BaseDirectoryURLProvider("./data/").createURL("xml/planes.xml") );
        System.out.println( new BaseDirectoryURLProvider("./data/").createStream("xml/planes.xml") );
    }
}
