/*
 * Writes a NamedIdentity whose name holds a non-ASCII Latin-1 letter into a 64-byte buffer at
 * offset 0, then reads an identity back from the same offset and expects the same name.
 */
package de.bradera.hq.identity.external;

import static org.junit.Assert.*;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ExternalizerTest
{
   @Test
   public void nameWithLatin1LetterSurvivesTheRoundTrip()
   {
      ByteBuffer buffer = ByteBuffer.allocate(64);
      Identity id = new NamedIdentity("Zo\u00eb");
      Externalizer.toBytes(id, buffer, 0);
      Identity read = Externalizer.createIdentity(buffer, 0);
      assertEquals("Zo\u00eb", ((NamedIdentity) read).getName());
   }
}
