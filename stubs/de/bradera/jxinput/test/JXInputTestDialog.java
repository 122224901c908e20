// Stand-in for the outside input-device library (not available): its callers only name this type.
package de.bradera.jxinput.test;

public class JXInputTestDialog {
}
