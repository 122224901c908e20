package de.bradera.hq.property;

/**
 * Classes that implement this interface listen to attach to a Properties
 * instance and will get notified of creations, changes and eliminations of
 * PropertySets.
 */
public interface PropertyListener
{
  /**
   * This method is called, when a new {@link PropertySet} is created in 
   * {@link Properties#createPropertySet(Identity, Object)}. It will
   * be called after creation of the PropertySet.
   * Will not be called, if the property set already exists.
   * 
   * @param created the created PropertySet.
   * @param initiator the update initiator starting the update.
   */
  public void created(PropertySet created, Object initiator);

  /**
   * This method is called, when a {@link PropertySet} is changed by
   * one of its values changes. It will be called after the update
   * has finished (i.e. after all updates have been applied to the 
   * PropertySet).
   * 
   * @param changed the changed PropertySet.
   * @param initiator the update initiator starting the update.
   */
  public void changed(final PropertySet changed, final Object initiator);

  /**
   * This method is called, when a {@link PropertySet} is eliminated out of
   * the {@link Properties} instance. It will be called after the 
   * PropertySet has been removed from the Properties instance.
   * 
   * @param eliminated the eliminated PropertySet.
   * @param initiator the update initiator starting the update.
   */
  public void eliminated(PropertySet eliminated, Object initiator);
}
