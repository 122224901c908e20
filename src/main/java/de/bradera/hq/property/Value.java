package de.bradera.hq.property;

import de.bradera.hq.identity.Identifyable;
import de.bradera.hq.identity.Identity;

/**
 * A Property is a single piece of information 
 * that is collected with others in a {@link PropertySet}.
 */
public abstract class Value implements Identifyable
{
  /** @uml.property name="mPropertySet" multiplicity="(1 1)" */
  private final PropertySet mPropertySet;
  /** @uml.property name="mIdentity" multiplicity="(1 1)" */
  private final Identity mIdentity;

  /**
   * Constructor. Adds this Value to the given PropertySet.
   * @param propertySet the {@link PropertySet} this Value belongs to.
   * @param ident the identity of this Value.
   */
  public Value(final PropertySet propertySet, final Identity ident) 
  {
    super();
    
    mPropertySet = propertySet;
    mIdentity = ident;
    
    // Registers this value before the subclass constructor runs, so subclass fields still hold
    // their defaults at that point.
    mPropertySet.add(this);
  }
  
  /**
   * @return the PropertySet this property belongs to.
   * @uml.property name="mPropertySet"
   */
  public final PropertySet getPropertySet() 
  {
    return mPropertySet;
  }
  
  /**
   * @return the identity of this property.
   * @uml.property name="mIdentity"
   */
  public final Identity getIdentity()
  {
    return mIdentity;
  }
}
