// Stand-in for the host IDE's feature usage tracker: counts how often each feature has been used in this run.
package com.intellij.featureStatistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FeatureUsageTracker {
  private static final FeatureUsageTracker INSTANCE = new FeatureUsageTracker();
  private final Map<String, Integer> myUsages = new ConcurrentHashMap<>();

  public static FeatureUsageTracker getInstance() {
    return INSTANCE;
  }

  public void triggerFeatureUsed(String featureId) {
    myUsages.merge(featureId, 1, Integer::sum);
  }
}
