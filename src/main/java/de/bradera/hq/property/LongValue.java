package de.bradera.hq.property;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.property.changes.LongChange;
import de.bradera.hq.property.changes.LongIncrement;

/**
 * This class represents a multicastable long value.
 */
public class LongValue extends Value 
{
  /** @uml.property name="mValue" */
  private long mValue = 0;
  

  /**
   * Constructor.
   */
  public LongValue(final PropertySet parent, final Identity ident)
  {
    super(parent, ident);
    // Records the initial zero value as a change when it is created.
    new LongChange(this, mValue);
  }

  /**
   * Accesses the contained long value.
   * @return the contained long value.
   * @uml.property name="mValue"
   */
  public long get()
  {
    return mValue;
  }

  /**
   * Sets the contained long value.
   * @param value the new value for this property.
   * @uml.property name="mValue"
   */
  public void set(final long value)
  {
    // Setting an equal value records no change.
    if (mValue == value)
    {
      return;
    }
    
    new LongChange(this, value);
    mValue = value;
  }
  
  /**
   * Adds to the stored long. Pass a negative number to subtract.
   * @param value the value to add.
   */
  public void add(final long value)
  {
    // Recorded as an increment, not as an absolute value; the sum wraps on long overflow.
    new LongIncrement(this, value);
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
