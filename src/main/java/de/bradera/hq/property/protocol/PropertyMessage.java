/*
 * Encodes property-set events into a single BusTicket, which is built once for the given protocol
 * identity and reused. eliminated, changed and send each clear the ticket before refilling it.
 * Each message starts with the set identity and a message-type byte. For CHANGED messages a short
 * entry count follows, then one entry per value: a type byte, the value identity and a payload.
 * Callers must take the ticket from getTicket and pass it on before the next encoding call, since
 * that call overwrites it.
 */
package de.bradera.hq.property.protocol;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.property.BooleanValue;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.LongValue;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.property.StringValue;
import de.bradera.hq.property.Value;
import de.bradera.hq.property.changes.BooleanChange;
import de.bradera.hq.property.changes.Change;
import de.bradera.hq.property.changes.Changes;
import de.bradera.hq.property.changes.IntegerChange;
import de.bradera.hq.property.changes.IntegerIncrement;
import de.bradera.hq.property.changes.LongChange;
import de.bradera.hq.property.changes.LongIncrement;
import de.bradera.hq.property.changes.StringChange;

import java.util.Iterator;

public class PropertyMessage
{
   private final BusTicket mTicket;
   private final Identity mProtocolID;

   public PropertyMessage(Identity theProtocolID)
   {
      mProtocolID = theProtocolID;
      mTicket     = new BusTicket(mProtocolID);
   }

   public BusTicket getTicket()
   {
      return mTicket;
   }

   /**
    * Writes only the set identity and the ELIMINATED tag, with no count or entries.
    */
   public void eliminated(PropertySet thePropertySet)
   {
      mTicket.clear();
      mTicket.putID(thePropertySet.getIdentity());
      mTicket.putByte(PropertyConstants.ELIMINATED);
   }


   /**
    * Encodes only the pending changes from getChanges, in their index order, so the written count
    * equals the number of entries.
    */
   public void changed(PropertySet thePropertySet)
   {
      Changes changes = thePropertySet.getChanges();
      mTicket.clear();
      mTicket.putID(thePropertySet.getIdentity());
      mTicket.putByte(PropertyConstants.CHANGED);
      int changecount = changes.getChangeCount();
      // The count is written as a 16-bit short, so the reader learns how many entries to expect
      // before any of them.
      mTicket.putShort((short) changecount);
      for (int i = 0; i < changecount; i++)
      {
         Change change = changes.getChange(i);
         if (change instanceof StringChange)
         {
            encodeStringChanged(change.getValue().getIdentity(), ((StringChange) change).getNewString());
         }
         else if (change instanceof IntegerChange)
         {
            encodeIntChanged(change.getValue().getIdentity(), ((IntegerChange) change).getNewValue());
         }
         else if (change instanceof IntegerIncrement)
         {
            encodeDescription(change.getValue().getIdentity(), PropertyConstants.INTEGERVALUE_INCREMENTED);
            mTicket.putInt(((IntegerIncrement) change).getIncrement());           
         }
         else if (change instanceof LongChange)
         {
            encodeLongChanged(change.getValue().getIdentity(), ((LongChange) change).getNewValue());
         }
         else if (change instanceof LongIncrement)
         {
            encodeDescription(change.getValue().getIdentity(), PropertyConstants.LONGVALUE_INCREMENTED);
            mTicket.putLong(((LongIncrement) change).getIncrement());           
         }
         else if (change instanceof BooleanChange)
         {
            encodeBooleanChanged(change.getValue().getIdentity(), ((BooleanChange) change).getNewValue());
         }
         else
         {
            assert false: "unknown type of change!";
         }
      }
   }
   
   /**
    * Encodes a full snapshot: every value of the set is written as a "changed" entry under the
    * CHANGED tag. A receiver can therefore apply it with the same handling as an ordinary change
    * message.
    */
   public void send(PropertySet thePropertySet)
   {
      mTicket.clear();
      mTicket.putID(thePropertySet.getIdentity());
      mTicket.putByte(PropertyConstants.CHANGED);
      mTicket.putShort((short) thePropertySet.getValueCount());
      Iterator values = thePropertySet.getValues();
      while(values.hasNext())
      {
         Value value = (Value) values.next();
         if (value instanceof StringValue)
         {
            encodeStringChanged(value.getIdentity(), ((StringValue) value).get());
         }
         else if (value instanceof IntegerValue)
         {
            encodeIntChanged(value.getIdentity(), ((IntegerValue) value).get());
         }
         else if (value instanceof LongValue)
         {
            encodeLongChanged(value.getIdentity(), ((LongValue) value).get());
         }
         else if (value instanceof BooleanValue)
         {
            encodeBooleanChanged(value.getIdentity(), ((BooleanValue) value).get());
         }
         else
         {
            assert false: "unknown type of value!";
         }
      }
   }

   /**
    * Entry header shared by all entry kinds: the type byte first, then the value identity, so a
    * reader knows how to decode the payload that follows.
    */
   private final void encodeDescription(Identity theValueID, byte theType)
   {
      mTicket.putByte(theType);
      mTicket.putID(theValueID);
   }

   private final void encodeStringChanged(Identity theValueID, String theNewValue)
   {
      encodeDescription(theValueID, PropertyConstants.STRINGVALUE_CHANGED);
      mTicket.putString(theNewValue);
   }

   private final void encodeIntChanged(Identity theValueID, int theNewValue)
   {
      encodeDescription(theValueID, PropertyConstants.INTEGERVALUE_CHANGED);
      mTicket.putInt(theNewValue);
   }

   private final void encodeLongChanged(Identity theValueID, long theNewValue)
   {
      encodeDescription(theValueID, PropertyConstants.LONGVALUE_CHANGED);
      mTicket.putLong(theNewValue);
   }

   /**
    * Booleans travel as one byte, 1 for true and 0 for false.
    */
   private final void encodeBooleanChanged(Identity theValueID, boolean theNewValue)
   {
      encodeDescription(theValueID, PropertyConstants.BOOLEANVALUE_CHANGED);
      mTicket.putByte(theNewValue ? (byte) 1 : (byte) 0);
   }
}
