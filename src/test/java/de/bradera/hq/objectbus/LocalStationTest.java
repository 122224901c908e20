/*
 * Links two LocalStations and closes the line at once. The listener on each station must be told
 * of the dropped line exactly once; counts are kept per station in a two-element array.
 */
package de.bradera.hq.objectbus;

import static org.junit.Assert.*;

import org.junit.Test;

public class LocalStationTest
{
   @Test
   public void closingALinkDropsEachLineOnce()
   {
      LocalStation a = new LocalStation(), b = new LocalStation();
      final int[] dropped = new int[2];
      a.add(new BusStationAdapter() {
         public void droppedLine(BusLine line) { dropped[0]++; }
      });
      b.add(new BusStationAdapter() {
         public void droppedLine(BusLine line) { dropped[1]++; }
      });
      a.createLine(b).close();
      assertArrayEquals(new int[] { 1, 1 }, dropped);
   }
}
