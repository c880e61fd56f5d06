// Stand-in for the host IDE's project usages collector: reports a group of metrics about a project.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.openapi.project.Project;

import java.util.Set;

public abstract class ProjectUsagesCollector {
  public abstract String getGroupId();

  public int getVersion() {
    return 1;
  }

  public abstract Set<MetricEvent> getMetrics(Project project);
}
