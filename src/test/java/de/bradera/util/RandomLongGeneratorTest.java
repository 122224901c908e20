/*
 * Captures what RandomLongGenerator.main prints and checks that it is exactly 1000 lines. Each
 * line must parse as a non-negative long, and no two lines may be equal.
 */
package de.bradera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;

import org.junit.Test;

public class RandomLongGeneratorTest
{
	@Test
	public void mainPrintsAThousandDifferentNonNegativeNumbers()
	{
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut( new PrintStream( printed, true ) );
		try
		{
			RandomLongGenerator.main( new String[0] );
		}
		finally
		{
			System.setOut( out );
		}
		// trim drops surrounding whitespace, so a trailing line break adds no extra line to the
		// count.
		final String[] lines = printed.toString().trim().split( "\\R" );
		assertEquals( 1000, lines.length );
		final HashSet seen = new HashSet();
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue( lines[i], Long.parseLong( lines[i] ) >= 0 );
			seen.add( lines[i] );
		}
		// A set of 1000 lines having 1000 entries means no line was repeated.
		assertEquals( 1000, seen.size() );
	}
}
