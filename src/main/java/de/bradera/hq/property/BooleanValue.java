package de.bradera.hq.property;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.property.changes.BooleanChange;

/**
 * This class represents a multicastable boolean value.
 */
public class BooleanValue extends Value 
{
  /** @uml.property name="mValue" */
  private boolean mValue = false;

  /**
   * Constructor.
   */
  public BooleanValue(final PropertySet parent, final Identity ident)
  {
    super(parent, ident);
    
    // Records the initial false value as a change when it is created.
    new BooleanChange(this, mValue);
  }

  /**
   * Accesses the contained boolean value.
   * @return the contained boolean value.
   * @uml.property name="mValue"
   */
  public boolean get()
  {
    return mValue;
  }

  /**
   * Sets the contained boolean value.
   * @param value the new value for this property.
   * @uml.property name="mValue"
   */
  public void set(final boolean value)
  {
    // Setting an equal value records no change.
    if (mValue == value)
    {
      return;
    }
    
    // The change is created while the old value is still stored.
    new BooleanChange(this, value);
    mValue = value;
  }
  
  /**
   * Toggles the stored boolean.
   */
  public void toggle()
  {
    set(!mValue);
  }
  
  /**
   * {@inheritDoc}.
   * @return 
   *   <code><var>ident</var>: <var>value</var></code>
   */
  public String toString()
  {
    return getIdentity().toString() + ": " + mValue;
  }
}
