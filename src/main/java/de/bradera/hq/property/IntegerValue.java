package de.bradera.hq.property;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.property.changes.IntegerChange;
import de.bradera.hq.property.changes.IntegerIncrement;

/**
 * This class represents a multicastable integer value.
 */
public class IntegerValue extends Value 
{
  /** @uml.property name="mValue" */
  private int mValue = 0;
  

  /**
   * Constructor.
   */
  public IntegerValue(final PropertySet parent, final Identity ident)
  {
    super(parent, ident);
    
    // Records the initial zero value as a change when it is created.
    new IntegerChange(this, mValue);
  }

  /**
   * Accesses the contained integer value.
   * @return the contained integer value.
   * @uml.property name="mValue"
   */
  public int get()
  {
    return mValue;
  }

  /**
   * Sets the contained integer value.
   * @param value the new value for this property.
   * @uml.property name="mValue"
   */
  public void set(final int value)
  {
    // Setting an equal value records no change.
    if (mValue == value)
    {
      return;
    }
    
    new IntegerChange(this, value);
    mValue = value;
  }
  
  /**
   * Adds to the stored int. If you want to subtract just pass a negative
   * number.
   * @param value the value to add.
   */
  public void add(final int value)
  {
    // Recorded as an increment, not as an absolute value, even when value is zero; the sum wraps
    // on int overflow.
    new IntegerIncrement(this, value);
    mValue += value;
  }

  /**
   * {@inheritDoc}.
   * @return 
   *   <code><var>ident</var>: <var>value</var></code>
   */
  public String toString()
  {
    return getIdentity().toString() + ": "+ mValue;
  }
}
