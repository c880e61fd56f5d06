// Stand-in for the host IDE's project: a project-level service container for a directory.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

public interface Project extends ComponentManager, Disposable {
  default boolean isDefault() {
    return false;
  }

  /** Projects stay open for the session here. */
  default boolean isDisposed() {
    return false;
  }

  /** The project's directory; null for the default project. */
  String getBasePath();

  VirtualFile getBaseDir();

  MessageBus getMessageBus();

  /** What is registered with the project goes with it (Disposer); the project itself holds nothing more to release. */
  @Override
  default void dispose() {
  }
}
