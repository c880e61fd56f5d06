package com.jetbrains.php.tools.quality;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a project that a quality tool leaves out, by path, kept with the project's settings.
 */
public abstract class QualityToolBlackList implements PersistentStateComponent<QualityToolBlackList.IgnoredFiles> {
  private IgnoredFiles myState = new IgnoredFiles();

  public static final class IgnoredFiles {
    public Set<String> paths = new TreeSet<>();
  }

  public synchronized boolean containsFile(@NotNull VirtualFile file) {
    return myState.paths.contains(file.getPath());
  }

  /**
   * Whether the file was not on the list before.
   */
  public synchronized boolean addFile(@NotNull VirtualFile file) {
    return myState.paths.add(file.getPath());
  }

  @NotNull
  public synchronized List<String> getPaths() {
    return new ArrayList<>(myState.paths);
  }

  public synchronized void setPaths(@NotNull List<String> paths) {
    myState.paths = new TreeSet<>(paths);
  }

  @Override
  public synchronized IgnoredFiles getState() {
    return myState;
  }

  @Override
  public synchronized void loadState(@NotNull IgnoredFiles state) {
    myState = state;
  }
}
