/*
 * Action codes written as the first byte of every registry ticket, followed by one or two
 * identities.
 */
package de.bradera.hq.registry.protocol;

/**
 * constants used by the Registry protocol.
 */
public class RegistryConstants
{
	public final static byte ELIMINATED = 1;
	public final static byte MEMBER_ADDED = 2;
	public final static byte MEMBER_REMOVED = 3;
	public final static byte SUBSET_ADDED = 4;
	public final static byte SUBSET_REMOVED = 5;
}
