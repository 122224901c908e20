/*
 * Records adding an amount to an integer value, keeping its number from before the increment; the
 * value must be an IntegerValue.
 */
package de.bradera.hq.property.changes;

import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.Value;

public class IntegerIncrement extends Change {
    
    private final int mOld;
    private final int mInc;
    
    public IntegerIncrement (Value value, int inc) {
        super(value);
        mOld = ((IntegerValue)value).get();
        mInc = inc;
    }
    
    public final int getIncrement () {
        return mInc;
    }
}
