// Stand-in for the host IDE's remote path mappings of a project: the mappings kept for each remote server, by a prefix and its id.
package com.intellij.remote;

import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteMappingsManager {
  /**
   * Kept in memory only, keyed by prefix and server id joined by a slash; the IDE's service also
   * saves them with the project.
   */
  private final Map<String, Mappings> myMappings = new ConcurrentHashMap<>();

  public static RemoteMappingsManager getInstance(Project project) {
    return project.getService(RemoteMappingsManager.class);
  }

  public Mappings getForServer(String prefix, String serverId) {
    return myMappings.get(prefix + "/" + serverId);
  }

  public void setForServer(Mappings mappings) {
    myMappings.put(mappings.getPrefix() + "/" + mappings.getServerId(), mappings);
  }

  public static final class Mappings {
    private final String myPrefix;
    private final String myServerId;
    private final List<PathMappingSettings.PathMapping> mySettings;

    public Mappings(String prefix, String serverId, List<PathMappingSettings.PathMapping> settings) {
      myPrefix = prefix;
      myServerId = serverId;
      mySettings = settings;
    }

    public String getPrefix() {
      return myPrefix;
    }

    public String getServerId() {
      return myServerId;
    }

    public List<PathMappingSettings.PathMapping> getSettings() {
      return mySettings;
    }
  }
}
