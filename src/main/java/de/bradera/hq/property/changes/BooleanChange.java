/*
 * Records a boolean value's new state; the base constructor registers the record with the value's
 * property set.
 */
package de.bradera.hq.property.changes;

import de.bradera.hq.property.Value;

public class BooleanChange extends Change {
    
    private final boolean mNew;
    
    public BooleanChange (Value value, boolean newValue) {
        super(value);
        mNew = newValue;
    }
    
    public final boolean getNewValue () {
        return mNew;
    }

}
