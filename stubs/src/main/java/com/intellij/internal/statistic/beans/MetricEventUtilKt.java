// Stand-in for the host IDE's usage metric helpers.
package com.intellij.internal.statistic.beans;

import java.util.Set;

public final class MetricEventUtilKt {
  private MetricEventUtilKt() {
  }

  /** Adds a counter metric unless the count is zero. */
  public static void addCounterIfNotZero(Set<MetricEvent> metrics, String eventId, int count) {
    if (count != 0) metrics.add(MetricEventFactoryKt.newCounterMetric(eventId, count));
  }
}
