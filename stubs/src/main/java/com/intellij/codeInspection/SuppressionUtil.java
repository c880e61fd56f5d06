// Stand-in for the host IDE's suppression helper: the ids a suppression comment lists.
package com.intellij.codeInspection;

import java.util.Arrays;

public final class SuppressionUtil {
  /** The id that stands for every inspection. */
  public static final String ALL = "ALL";

  private SuppressionUtil() {
  }

  /** Whether the list (ids between commas or spaces) names the inspection, or all of them. */
  public static boolean isInspectionToolIdMentioned(String inspectionsList, String inspectionToolId) {
    return Arrays.stream(inspectionsList.split("[,\\s]+")).anyMatch(id -> id.equals(inspectionToolId) || id.equals(ALL));
  }
}
