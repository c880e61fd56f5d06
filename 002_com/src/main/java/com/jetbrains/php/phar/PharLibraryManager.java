/*
 * Keeps, per project, the set of phar file paths marked as excluded, saved in php.xml. Queries and
 * changes go by each VirtualFile's path and share one lock with the state the platform saves and
 * loads.
 */
package com.jetbrains.php.phar;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The phar archives that are excluded from a project, by path, kept with its settings.
 */
@State(name = "PharLibraryManager", storages = @Storage("php.xml"))
public final class PharLibraryManager implements PersistentStateComponent<PharLibraryManager.ExcludedPhars> {
  private ExcludedPhars myState = new ExcludedPhars();

  public static final class ExcludedPhars {
    /**
     * A TreeSet keeps the paths sorted, so the saved order does not depend on the order of
     * changes.
     */
    public Set<String> paths = new TreeSet<>();
  }

  public static PharLibraryManager getInstance(@NotNull Project project) {
    return project.getService(PharLibraryManager.class);
  }

  public synchronized boolean isExcluded(@NotNull VirtualFile phar) {
    return myState.paths.contains(phar.getPath());
  }

  /**
   * Adding a path that is already present, or removing one that is absent, changes nothing.
   */
  public synchronized void setExcluded(VirtualFile @NotNull [] phars, boolean excluded) {
    for (VirtualFile phar : phars) {
      if (excluded) myState.paths.add(phar.getPath());
      else myState.paths.remove(phar.getPath());
    }
  }

  @Override
  public synchronized ExcludedPhars getState() {
    return myState;
  }

  @Override
  public synchronized void loadState(@NotNull ExcludedPhars state) {
    // The loaded object replaces the current one whole, and later calls work on it.
    myState = state;
  }
}
