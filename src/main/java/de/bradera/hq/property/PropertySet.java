package de.bradera.hq.property;

import de.bradera.hq.identity.Identifyable;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.property.changes.Changes;
import de.bradera.hq.util.UpdateLock;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A property set is a collection of some properties. Normally those properties
 * relate to some object.
 */
public class PropertySet implements Identifyable
{
  /** @uml.property name="mProperties" multiplicity="(1 1)" */
  private final Properties mProperties;
  /** @uml.property name="mIdentity" multiplicity="(1 1)" */
  private final Identity mIdentity;
  /** @uml.property name="mValues" multiplicity="(1 1)" */
  private final HashMap mValues = new HashMap();
  /** @uml.property name="mLock" multiplicity="(1 1)" */
  private final UpdateLock mLock = new UpdateLock();
  /** @uml.property name="mWhatChanged" multiplicity="(1 1)" */
  private final Changes mWhatChanged = new Changes();

  /**
   * Constructor, that should be called from within {@link Properties}.
   * 
   * @param properties the Properties this PropertySet resides in. 
   * @param ident the Identity of this PropertySet.
   */
  public PropertySet(final Properties properties, final Identity ident) 
  {
    super();
    
    mProperties = properties;
    mIdentity = ident;
  }
  
  public Identity getIdentity() 
  {
    return mIdentity;
  }
  
  /**
   * @return an {@link Iterator} over all {@link Value}s stored in this.
   */
  public final Iterator getValues()
  {
    return mValues.values().iterator();
  }
  
  /**
   * @return the number of {@link Value}s stored in this PropertySet.
   */
  public final int getValueCount()
  {
    return mValues.size();
  }
  
  /**
   * Will release this PropertySet. Waits until no update is in progress,
   * then eliminates it from its Properties, which notifies all listeners.
   * @param initiator the initiator causing the deletion.
   */
  public void eliminate(Object initiator)
  {
    // Blocks until any running update finishes, so listeners never see a set eliminated in the
    // middle of an update. Not synchronized: the update must be able to enter finishUpdate.
    mLock.waitForUnlock();
    mProperties.eliminate(this, initiator);
  }
  
  /**
   * Returns a property or null, if no property with this name exists.
   * This implementation uses a Map. Pay attention on updates side 
   * effects.
   * @param identity the Identity to create the Property from.
   * @return the Property.
   */
  public Value getValue(final Identity identity) 
  {
    return (Value) mValues.get(identity);
  }
  
  /**
   * Marks this PropertySet as being updated triggered by the given owner.
   * <br><br>
   * The effect of this will be:
   * <ul><li>All changes to the collected value are buffered 
   *         in the <code>WhatChanged</code> member.</li>
   *     <li>The owners identity will make it possible to easily exclude
   *         the notification of the initiating owner.</li></ul>
   * <br><br>
   * <b>ATTENTION:</b>the thread calling startUpdate is responsible to
   * call {@link #finishUpdate()}.
   * 
   * @param owner the object causing the PropertySet to be updated.
   * @see #getUpdateInitiator()
   * @see #getChanges()
   */
  public synchronized void startUpdate(final Object owner) 
  {
    // Changes are collected from here on until finishUpdate.
    mLock.lock(owner);
  }
  
  /**
   * @return the owner that wants the PropertySet to be updated. Might be 
   *         null.
   * @see #startUpdate(Object)
   */
  public Object getUpdateInitiator()
  {
    return mLock.getOwner();
  }
    
  /**
   * Marks this PropertySet as being updated triggered by the given owner 
   * finished. <br><br>If no values have changed, no notification to 
   * {@link PropertyListener}s will happen.
   * <br><br><b>ATTENTION: this method must only be called by the Thread that
   * initially called {@link #startUpdate(Object)}!</b>
   * 
   * @see #startUpdate(Object)
   */
  public synchronized void finishUpdate()
  {
    // An update that changed nothing notifies no listeners.
    if (0 < mWhatChanged.getChangeCount())
    {
      // Listeners run while the lock is still held, so getUpdateInitiator still returns the owner.
      mProperties.notifyChanged(this, mLock.getOwner());
    }
    // Cleared before unlocking, so the next update starts with an empty change list.
    mWhatChanged.clear();
    mLock.unlock();
  }

  /**
   * @return the WhatChanged object. It is not possible to externally change
   *         this object, therefore it is not required to be thread safe.
   */
  public final Changes getChanges()
  {
    // Access outside an update is rejected by the lock.
    mLock.verifyIsLocked();
    return mWhatChanged;
  }
  
  /**
   * Adds a Value to this PropertySet. Is called from within 
   * {@link Value#Value(PropertySet, Identity)}.
   * @param value the Value to add.
   */
  void add(final Value value)
  {
    Value old = (Value) mValues.put(value.getIdentity(), value);
    // Adding a second value with the same identity replaces the first one; the assertion only
    // reports it when assertions are enabled.
    assert (null == old);
  }
  
  /**
   * Removes a Value from this PropertySet. It should not be needed to
   * call this by user code.
   * 
   * @param value the Value to remove.
   */
  void remove(final Value value)
  {
    Value v = (Value) mValues.remove(value.getIdentity());
    assert (v == value);
  }
}
