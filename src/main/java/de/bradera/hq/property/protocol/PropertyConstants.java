/*
 * Numeric codes for the one-byte tags that PropertyMessage writes: one group names the message
 * kind, the other names the kind of value in each entry.
 */
package de.bradera.hq.property.protocol;

public class PropertyConstants
{
   // message types:
   public final static byte ELIMINATED = 1;
   public final static byte CHANGED    = 2;

   // message property types:
   public final static byte STRINGVALUE_CHANGED      = 2;   
   public final static byte INTEGERVALUE_CHANGED     = 3;
   public final static byte INTEGERVALUE_INCREMENTED = 4;
   public final static byte LONGVALUE_CHANGED        = 5;
   public final static byte LONGVALUE_INCREMENTED    = 6;
   public final static byte BOOLEANVALUE_CHANGED     = 7;
}
