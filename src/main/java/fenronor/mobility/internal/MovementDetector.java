/*
 * Decides whether a new location fix differs enough from the previous one to matter, and keeps
 * each fix for comparison on the next call.
 */
package fenronor.mobility.internal;

import android.location.Location;

public final class MovementDetector {
  private Location location;

  public final boolean isSignificantMove(Location newLocation) {
    try {
      if (this.location == null) {
        return true;
      }
      // A fix counts when it is more than 10 seconds newer or more than 3 metres away. For
      // example, 4 s and 2 m apart returns false.
      if (newLocation.getTime() - this.location.getTime() > 10000L) {
        return true;
      }
      float distance = this.location.distanceTo(newLocation);
      if (distance > 3.0F) {
        return true;
      }
      return false;
    } finally {
      this.location = newLocation;
    }
  }
}
