package de.bradera.hq.property.changes;

import de.bradera.hq.property.Value;

/**
 * A change made to a value. Each change registers itself
 * with the changes of the value's property set.
 */
public class Change {

    private final Value mValue;
    
    /**
     * The value must already belong to a property set, or this throws.
     */
    public Change (Value value) {
        mValue = value;
        // Registration happens in the constructor, so every subclass is listed before its own
        // fields are set.
        mValue.getPropertySet().getChanges().add(this);
    }
    
    public final Value getValue () {
        return mValue;
    }
}
