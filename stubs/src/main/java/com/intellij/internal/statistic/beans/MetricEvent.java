// Stand-in for the host IDE's usage metric: an event id with its data.
package com.intellij.internal.statistic.beans;

import com.intellij.internal.statistic.eventLog.FeatureUsageData;

import java.util.Objects;

public final class MetricEvent {
  private final String myEventId;
  private final FeatureUsageData myData;

  public MetricEvent(String eventId, FeatureUsageData data) {
    myEventId = eventId;
    myData = data;
  }

  public String getEventId() {
    return myEventId;
  }

  public FeatureUsageData getData() {
    return myData;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MetricEvent event && myEventId.equals(event.myEventId) && myData.equals(event.myData);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myEventId, myData);
  }

  @Override
  public String toString() {
    return myEventId + myData;
  }
}
