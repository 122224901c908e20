/*
 * Runs BaseDirectoryURLProvider.main with System.out redirected, then checks the URL it prints for
 * planes.xml and that the stream it opens prints as a FileInputStream.
 */
package de.bradera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BaseDirectoryURLProviderTest
{
	@Test
	public void mainPrintsUrlAndOpenStreamOfPlanesXml()
	{
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut( new PrintStream( buf, true ) );
		try
		{
			BaseDirectoryURLProvider.main( new String[0] );
		}
		finally
		{
			System.setOut( out );
		}
		// \R matches any line break, so the split works with either \n or \r\n endings.
		final String[] lines = buf.toString().split( "\\R" );
		assertEquals( "file:./data/xml/planes.xml", lines[0] );
		// The second line is FileInputStream's default toString, the class name followed by @ and
		// a hash, which varies from run to run.
		assertTrue( lines[1], lines[1].startsWith( "java.io.FileInputStream@" ) );
	}
}
