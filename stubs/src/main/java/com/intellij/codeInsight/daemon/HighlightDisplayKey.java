// Stand-in for the host IDE's key of an inspection in the profiles: the id of a registered local inspection.
package com.intellij.codeInsight.daemon;

import com.intellij.codeInspection.InspectionProfile;

public final class HighlightDisplayKey {
  private final String myId;

  private HighlightDisplayKey(String id) {
    myId = id;
  }

  /** The key of the registered inspection of the id; null for an id no inspection is registered under. */
  public static HighlightDisplayKey find(String id) {
    return InspectionProfile.isRegistered(id) ? new HighlightDisplayKey(id) : null;
  }

  public String getID() {
    return myId;
  }
}
