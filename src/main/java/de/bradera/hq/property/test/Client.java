/*
 * Test client that opens a NetStation line to local port 13664 and attaches a PropertyClient to a
 * fresh Properties root. It builds one set holding two string values and two integer values. It
 * then runs a first update followed by 10000 update batches. Each batch sits between startUpdate
 * and finishUpdate and is flushed right after, so every batch goes out before the next begins.
 */
package de.bradera.hq.property.test;

import de.bradera.hq.identity.NamedIdentity;
import de.bradera.hq.objectbus.NetLine;
import de.bradera.hq.objectbus.NetStation;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.Properties;
import de.bradera.hq.property.PropertyListener;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.property.StringValue;
import de.bradera.hq.property.client.PropertyClient;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Client
{
   /**
    * Prints each listener event with the set and the sender.
    */
   class reporter implements PropertyListener
   {

      public void created(PropertySet theEntry, Object theSender)
      {
         System.out.println("Created: " + theEntry + " " + theSender);
      }

      public void eliminated(PropertySet theEntry, Object theSender)
      {
         System.out.println("Eliminated: " + theEntry + " " + theSender);
      }

      public void changed(PropertySet theEntry, Object theSender)
      {
         System.out.println("Changed: " + theEntry + " " + theSender);
      }

   }

   public Client()
   {
      NetStation station = new NetStation();
      NetLine client = null;
      try
      {
         client = station.createLine(InetAddress.getLocalHost(), 13664);
      }
      catch (UnknownHostException ignored)
      {
      }
      station.startReceive();


      Properties proot = new Properties();
      PropertyClient pclient = new PropertyClient(station, ID.PROPERTY_ID, ID.PROPERTY_SERVICE_ID, proot);
      PropertySet pset1 = new PropertySet(proot, new NamedIdentity("propset1"));
      StringValue sval1 = new StringValue(pset1, new NamedIdentity("stringvalue1"));
      StringValue sval2 = new StringValue(pset1, new NamedIdentity("other value"));
      IntegerValue ival1 = new IntegerValue(pset1, new NamedIdentity("int1"));
      IntegerValue ival2 = new IntegerValue(pset1, new NamedIdentity("int2"));
      
      pset1.startUpdate(this);
      
      sval1.set("Hello World!");
      sval2.set("Hello World!");
      pset1.finishUpdate();
      
      // Each pass sets both strings and ival1, and adds to ival2. For i = 3: sval1 becomes "3",
      // sval2 "99997", ival1 3, and ival2 grows by one. After the loop, ival2 has grown by 10000
      // in total.
      for (int i = 0; i < 10000; i++)
      {
         pset1.startUpdate(this);

         sval1.set(Integer.toString(i));
         sval2.set(Integer.toString(100000 - i));
         ival1.set(i);
         ival2.add(1);
         pset1.finishUpdate();
         station.flush();
      }

      // The final flush pushes anything still queued before the line and station are closed.
      station.flush();
      client.close();
      station.close();
   }
   
   public static void main(String[] theArgs)
   {
      new Client();
      System.out.println("Client finished!");
   }
}
