// Stand-in for the host IDE's usage metric factory: metrics with a value or a count.
package com.intellij.internal.statistic.beans;

import com.intellij.internal.statistic.eventLog.FeatureUsageData;

public final class MetricEventFactoryKt {
  private MetricEventFactoryKt() {
  }

  public static MetricEvent newMetric(String eventId, FeatureUsageData data) {
    return new MetricEvent(eventId, data);
  }

  public static MetricEvent newMetric(String eventId, String value) {
    return newMetric(eventId, value, new FeatureUsageData());
  }

  public static MetricEvent newMetric(String eventId, String value, FeatureUsageData data) {
    return new MetricEvent(eventId, data.addData("value", value));
  }

  public static MetricEvent newCounterMetric(String eventId, int count) {
    return newCounterMetric(eventId, count, new FeatureUsageData());
  }

  public static MetricEvent newCounterMetric(String eventId, int count, FeatureUsageData data) {
    // The count is stored as its decimal text ("3" for 3), where the host stores the number
    // itself.
    return new MetricEvent(eventId, data.addData("count", String.valueOf(count)));
  }
}
