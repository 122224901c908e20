/*
 * Records replacing a string value, capturing its current text alongside the new string; the value
 * must be a StringValue or the cast fails.
 */
package de.bradera.hq.property.changes;

import de.bradera.hq.property.StringValue;
import de.bradera.hq.property.Value;

public class StringChange extends Change {

    private final String mOld;
    private final String mNew;
    
    public StringChange (Value value, String newString) {
        super(value);
        mOld = ((StringValue)value).get();
        mNew = newString;
    }
    
    public final String getNewString () {
        return mNew;
    }
}
