/*
 * Holds the changes registered with a property set in registration order; only classes of this
 * package can append, while callers read by index or clear.
 */
package de.bradera.hq.property.changes;

import java.util.ArrayList;

public class Changes {

    private final ArrayList mWhatChanged = new ArrayList();
    
    public final void clear () {
        mWhatChanged.clear();
    }
    
    final void add (Change change) {
        mWhatChanged.add(change);
    }
    
    public final int getChangeCount () {
        return mWhatChanged.size();
    }
    
    public final Change getChange (int index) {
        return (Change)mWhatChanged.get(index);
    }
}
