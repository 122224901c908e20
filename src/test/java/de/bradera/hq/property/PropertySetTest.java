/*
 * Opens an update on a PropertySet, then calls eliminate from another thread. After waiting up to
 * a second for that thread to block, it checks the set can still be resolved. Once finishUpdate
 * runs and the thread is joined, the set must be gone. The 10 s timeout ends the test if eliminate
 * never returns.
 */
package de.bradera.hq.property;

import static org.junit.Assert.*;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

import org.junit.Test;

public class PropertySetTest
{
   @Test(timeout = 10000)
   public void eliminateFromAnotherThreadWaitsForTheRunningUpdate() throws Exception
   {
      Properties properties = new Properties();
      Identity id = new NamedIdentity("set");
      final PropertySet set = properties.createPropertySet(id, null);
      set.startUpdate(this);
      Thread eliminator = new Thread(() -> set.eliminate(null));
      eliminator.start();
      for (int i = 0; i < 100 && eliminator.getState() != Thread.State.WAITING; i++)
         Thread.sleep(10);
      assertNotNull(properties.resolve(id));
      set.finishUpdate();
      eliminator.join(5000);
      assertNull(properties.resolve(id));
   }
}
