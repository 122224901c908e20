/*
 * Records setting an integer value, capturing its current number alongside the new one; the value
 * must be an IntegerValue or the cast fails.
 */
package de.bradera.hq.property.changes;

import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.Value;

public class IntegerChange extends Change {
    
    private final int mOld;
    private final int mNew;
    
    public IntegerChange (Value value, int newValue) {
        super(value);
        mOld = ((IntegerValue)value).get();
        mNew = newValue;
    }
    
    public final int getNewValue () {
        return mNew;
    }
}
