/*
 * Holds the deployment server configurations of one project, or of the IDE when getInstance gets
 * no project, each scope served by its own platform service. Servers are appended with addServer.
 * getServers hands back a snapshot, and findServer looks a server up by its id.
 */
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * The deployment servers of a project, or of the IDE where no project is given.
 */
public final class GroupedServersConfigManager {
  /**
   * A copy-on-write list lets findServer iterate and getServers copy while another thread adds a
   * server, without a ConcurrentModificationException; each reader sees the list as it stood when
   * it began.
   */
  private final List<WebServerConfig> myServers = new CopyOnWriteArrayList<>();

  public static GroupedServersConfigManager getInstance(@Nullable Project project) {
    return project == null
           ? ApplicationManager.getApplication().getService(GroupedServersConfigManager.class)
           : project.getService(GroupedServersConfigManager.class);
  }

  public void addServer(WebServerConfig server) {
    myServers.add(server);
  }

  public List<WebServerConfig> getServers() {
    // The copy keeps later additions out of a list already returned, and the unmodifiable wrapper
    // refuses edits from callers.
    return Collections.unmodifiableList(new ArrayList<>(myServers));
  }

  public @Nullable WebServerConfig findServer(@Nullable String id) {
    for (WebServerConfig server : myServers) {
      // The argument is the one passed to equals, so a null id matches no server that has an id.
      // When two servers share an id, the one added first is returned.
      if (server.getId().equals(id)) return server;
    }
    return null;
  }
}
