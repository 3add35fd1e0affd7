/*
 * Holds a static array of two integer resource identifiers.
 */
package app.res;

/** Resource IDs. */
public final class ResourceIds {
  public static final int[] ids = new int[] {2130969032, 2130969251};
}
