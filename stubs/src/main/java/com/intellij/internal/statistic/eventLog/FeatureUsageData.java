// Stand-in for the host IDE's usage event data: named values that go with a usage event.
package com.intellij.internal.statistic.eventLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeatureUsageData {
  private final Map<String, Object> myData = new LinkedHashMap<>();

  public FeatureUsageData addData(String key, String value) {
    myData.put(key, value);
    return this;
  }

  public FeatureUsageData addData(String key, boolean value) {
    myData.put(key, value);
    return this;
  }

  public Map<String, Object> build() {
    return myData;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FeatureUsageData data && myData.equals(data.myData);
  }

  @Override
  public int hashCode() {
    return myData.hashCode();
  }

  @Override
  public String toString() {
    return myData.toString();
  }
}
