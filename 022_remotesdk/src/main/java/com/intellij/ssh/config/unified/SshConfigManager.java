package com.intellij.ssh.config.unified;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.remote.AuthType;
import com.intellij.remote.PresentableId;
import com.intellij.ssh.ui.unified.SshConfigConfigurable.Visibility;
import com.intellij.ssh.ui.unified.SshUiData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * The SSH configurations: one manager for the IDE level and one for each project, whose lookups see the IDE-level
 * configurations too. Listeners hear of each change, or of a batch of them once collecting ends.
 */
public final class SshConfigManager {
  private final @Nullable SshConfigManager myAppManager;
  private final List<SshUiData> myData = new CopyOnWriteArrayList<>();
  private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();
  private boolean myCollecting;
  private boolean myChanged;

  public SshConfigManager() {
    myAppManager = null;
  }

  public SshConfigManager(Project project) {
    myAppManager = getInstance(null);
  }

  public static SshConfigManager getInstance(@Nullable Project project) {
    return project == null
           ? ApplicationManager.getApplication().getService(SshConfigManager.class)
           : project.getService(SshConfigManager.class);
  }

  public void addListener(Runnable listener) {
    myListeners.add(listener);
  }

  public void startCollectingNotifications() {
    myCollecting = true;
  }

  /**
   * Ends collecting; tells the listeners of the collected changes when notify is set, else drops them.
   */
  public void handleNotifications(boolean notify) {
    myCollecting = false;
    boolean changed = myChanged;
    myChanged = false;
    if (notify && changed) fireChanged();
  }

  private void changed() {
    if (myCollecting) {
      myChanged = true;
    }
    else {
      fireChanged();
    }
  }

  private void fireChanged() {
    for (Runnable listener : myListeners) listener.run();
    if (myAppManager != null) myAppManager.fireChanged();
  }

  private SshConfigManager managerOfLevel(boolean projectLevel) {
    return projectLevel || myAppManager == null ? this : myAppManager;
  }

  /**
   * Adds a configuration at project level (when asked and this is a project's manager) or at IDE level; its name is
   * the custom name where one is given. A null id gives it a new one.
   */
  public SshConfig register(boolean projectLevel, String host, String literalPort, String customName, String userName,
                            AuthType authType, String password, String passphrase, boolean storePassword, boolean storePassphrase,
                            String privateKeyFile, @Nullable String id) {
    SshConfigManager target = managerOfLevel(projectLevel);
    SshConfig config = new SshConfig(id != null ? id : UUID.randomUUID().toString(), target.myAppManager != null,
                                     customName, host, literalPort, userName, authType, privateKeyFile, storePassword, storePassphrase);
    target.myData.add(new SshUiData(config, password, passphrase));
    changed();
    return config;
  }

  /**
   * The configurations seen at the visibility: IDE-level ones always, this project's ones at project visibility.
   */
  public List<SshUiData> getVisibleData(Visibility visibility) {
    List<SshUiData> result = new ArrayList<>();
    if (visibility == Visibility.Project || myAppManager == null) result.addAll(myData);
    if (myAppManager != null) result.addAll(myAppManager.myData);
    return result;
  }

  /**
   * Finds a configuration by its id, or by its name where the id is missing or matches none.
   */
  public @Nullable SshUiData findCurrentData(PresentableId id) {
    return findData(getVisibleData(Visibility.Project), id);
  }

  public static @Nullable SshUiData findData(List<SshUiData> data, @Nullable PresentableId id) {
    if (id == null) return null;
    for (SshUiData each : data) {
      if (id.getId() != null && id.getId().equals(each.getConfig().getId())) return each;
    }
    for (SshUiData each : data) {
      if (Objects.equals(id.getName(), each.getConfig().getName())) return each;
    }
    return null;
  }

  public @Nullable SshUiData findCurrentDataByName(@Nullable String name) {
    return findData(getVisibleData(Visibility.Project), PresentableId.createId(null, name));
  }

  /**
   * Moves a project-level configuration to the IDE level and gives its data there.
   */
  public SshUiData moveDataConfig(SshUiData data) {
    SshUiData moved = new SshUiData(data.getConfig().withProjectLevel(false), data.getPassword(), data.getPassphrase());
    myData.remove(data);
    managerOfLevel(false).myData.add(moved);
    changed();
    return moved;
  }
}
