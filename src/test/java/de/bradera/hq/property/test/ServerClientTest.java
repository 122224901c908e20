/*
 * Sends System.out to a buffer, runs the demo Server and Client mains, polls up to five seconds
 * for "Changed", and puts the old stream back in finally. It then checks that the client's finish
 * line and the created and changed events were printed.
 */
package de.bradera.hq.property.test;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ServerClientTest
{
   @Test
   public void serverPrintsTheClientsEvents() throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buf, true));
      try
      {
         Server.main(new String[0]);
         Client.main(new String[0]);
         for (int i = 0; i < 100 && !buf.toString().contains("Changed"); i++)
            Thread.sleep(50);
      }
      finally
      {
         // Restored even if a main throws, so later output goes to the real console.
         System.setOut(out);
      }
      String printed = buf.toString();
      assertTrue(printed.contains("Client finished!"));
      assertTrue(printed.contains("Created: "));
      assertTrue(printed.contains("Changed: "));
   }
}
