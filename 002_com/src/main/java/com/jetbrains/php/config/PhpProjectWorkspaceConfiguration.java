/*
 * Keeps the name of the project's chosen interpreter, writes it to the workspace file through
 * getState and loadState, and announces changes on the project's message bus.
 * PhpProjectConfigurationFacade looks this name up in the interpreters manager, so a name that no
 * longer matches any configured interpreter yields no interpreter there. Only setInterpreterName
 * publishes; loadState replaces the name silently.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP settings of a project kept in its workspace: the name of the interpreter it runs PHP with.
 */
@State(name = "PhpWorkspaceProjectConfiguration", storages = @Storage("$WORKSPACE_FILE$"))
public class PhpProjectWorkspaceConfiguration implements PersistentStateComponent<PhpProjectWorkspaceConfiguration.WorkspaceState> {
  /**
   * Subscribers implement PhpProjectWorkspaceConfigurationListener and are called synchronously
   * through syncPublisher.
   */
  public static final Topic<PhpProjectWorkspaceConfigurationListener> TOPIC =
    new Topic<>("PHP workspace configuration", PhpProjectWorkspaceConfigurationListener.class);

  private final Project myProject;
  private String myInterpreterName;

  public static final class WorkspaceState {
    public String interpreterName;
  }

  public PhpProjectWorkspaceConfiguration(@NotNull Project project) {
    myProject = project;
  }

  public static PhpProjectWorkspaceConfiguration getInstance(@NotNull Project project) {
    return project.getService(PhpProjectWorkspaceConfiguration.class);
  }

  @Nullable
  public String getInterpreterName() {
    return myInterpreterName;
  }

  /**
   * Sets the interpreter and tells the project's listeners where it is another one.
   */
  public void setInterpreterName(@Nullable String interpreterName) {
    // StringUtil.equals counts two nulls as equal, so setting null over null, or the same name
    // again, publishes nothing.
    if (StringUtil.equals(myInterpreterName, interpreterName)) return;
    myInterpreterName = interpreterName;
    // The field is assigned first, so a listener that calls getInterpreterName during delivery
    // already sees the new name.
    myProject.getMessageBus().syncPublisher(TOPIC).interpreterChanged();
  }

  @Override
  public WorkspaceState getState() {
    // A new state object on each call gives the serializer a snapshot that later setter calls
    // don't touch.
    WorkspaceState state = new WorkspaceState();
    state.interpreterName = myInterpreterName;
    return state;
  }

  @Override
  public void loadState(@NotNull WorkspaceState state) {
    myInterpreterName = state.interpreterName;
  }
}
