package de.bradera.hq.property;

import de.bradera.hq.identity.IdentifyableRegistry;
import de.bradera.hq.identity.Identity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A set of properties is a collection of different {@link PropertySet}s.
 * It supports an IdentifyableRegistry to resolve single PropertySets
 * from configurable Identities.
 */
public class Properties 
{
  /** @uml.property name="mIdentRegistry" multiplicity="(1 1)" */
  private final IdentifyableRegistry mIdentRegistry = 
    new IdentifyableRegistry();

  /** @uml.property name="mListeners" multiplicity="(1 1)" */
  private final ArrayList mListeners = new ArrayList();
  
  /**
   * Returns the PropertySet identified by the given Identity. If such a
   * PropertySet does not already exist, it will be created.
   * 
   * @param identity the Identity to resolve a {@link PropertySet} from. 
   * @return the newly created PropertySet or the already exitsting 
   *         associated with the given identity.
   * @see IdentifyableRegistry#resolve(Identity)
   */
  public PropertySet createPropertySet(Identity identity, Object initiator) 
  {
    // An existing set is returned without notifying listeners, and the initiator is ignored.
    PropertySet existing = resolve(identity);
    if (null != existing)
    {
      return existing;
    }
    PropertySet newProperty = new PropertySet(this, identity);
    mIdentRegistry.register(newProperty);

    // Listeners run after registration, so they can already resolve the new set.
    notifyCreated(newProperty, initiator);

    return newProperty;
  }

  /**
   * @return an {@link Iterator} over all {@link PropertySet}s stored in this.
   */
  public final Iterator getPropertySets()
  {
    return mIdentRegistry.getIdentifyables();
  }
  
  /**
   * Will eliminate the PropertySet identified by the given PropertySets 
   * Identity.
   * @param pset the PropertySet to eliminate.
   * @see IdentifyableRegistry#unregister(Identifyable)
   */
  public void eliminate(PropertySet pset, Object initiator)
  {
    // Listeners are notified after the set has been unregistered.
    mIdentRegistry.unregister(pset);
    notifyEliminated(pset, initiator);
  }
  
  /**
   * Returns the PropertySet identified by the given Identity or returns
   * null if such a PropertySet does not exist.
   * @param identity the Identity to resolve a {@link PropertySet} from. 
   * @return the PropertySet associated with the given identity or null 
   *         if no such PropertySet exists.
   * @see IdentifyableRegistry#resolve(Identity)
   */
  public final PropertySet resolve(Identity identity)
  {
    return (PropertySet) mIdentRegistry.resolve(identity);
  }  
  
  /** 
   * @param listener the listener to add. 
   * @see PropertyListener
   * @see #removeListener(PropertyListener)
   * @uml.property name="mListeners"
   */
  public final void addListener(PropertyListener listener)
  {
    mListeners.add(listener);
  }

  /** 
   * @param listener the listener to remove. 
   * @see PropertyListener
   * @see #addListener(PropertyListener)
   * @uml.property name="mListeners"
   */
  public final void removeListener(PropertyListener listener)
  {
    mListeners.remove(listener);
  }
  
  /**
   * Notifies all listeners, that a new {@link PropertySet} has been
   * created.
   * @param created the created PropertySet
   * @param initiator the update initiator starting the update.
   */
  final void notifyCreated(final PropertySet created, final Object initiator)
  {
    PropertyListener listener;
    // Iterates from the end, so a listener that removes itself during the callback does not shift
    // the ones still to come.
    for (int i = mListeners.size() - 1; i >= 0; i--)
    {
      listener = (PropertyListener) mListeners.get(i);
      listener.created(created, initiator);
    }
  }
  
  /**
   * Notifies all listeners, that a {@link PropertySet} has been
   * eliminated. 
   * @param eliminated the eliminated PropertySet
   * @param initiator the update initiator starting the update.
   */
  final void notifyEliminated(final PropertySet eliminated, 
                              final Object initiator)
  {
    PropertyListener listener;
    for (int i = mListeners.size() - 1; i >= 0; i--)
    {
      listener = (PropertyListener) mListeners.get(i);
      listener.eliminated(eliminated, initiator);
    }
  }
  
  /**
   * Notifies all listeners, that a {@link PropertySet} has been
   * changed. 
   * @param changed the changed PropertySet
   * @param initiator the update initiator starting the update.
   */
  final void notifyChanged(final PropertySet changed, final Object initiator)
  {
    PropertyListener listener;
    for (int i = mListeners.size() - 1; i >= 0; i--)
    {
      listener = (PropertyListener) mListeners.get(i);
      listener.changed(changed, initiator);
    }
  }
}
