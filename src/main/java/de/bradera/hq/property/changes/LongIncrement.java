/*
 * Records adding an amount to a long value, keeping its number from before the increment; the
 * value must be a LongValue.
 */
package de.bradera.hq.property.changes;

import de.bradera.hq.property.LongValue;
import de.bradera.hq.property.Value;

public class LongIncrement extends Change {
    
    private final long mOld;
    private final long mInc;
    
    public LongIncrement (Value value, long inc) {
        super(value);
        mOld = ((LongValue)value).get();
        mInc = inc;
    }
    
    public final long getIncrement () {
        return mInc;
    }
}
