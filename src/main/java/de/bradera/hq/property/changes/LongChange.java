/*
 * Records setting a long value, capturing its current number alongside the new one; the value must
 * be a LongValue or the cast fails.
 */
package de.bradera.hq.property.changes;

import de.bradera.hq.property.LongValue;
import de.bradera.hq.property.Value;

public class LongChange extends Change {
    
    private final long mOld;
    private final long mNew;
    
    public LongChange (Value value, long newValue) {
        super(value);
        mOld = ((LongValue)value).get();
        mNew = newValue;
    }
    
    public final long getNewValue () {
        return mNew;
    }
}
