/*
 * Project-level service form of PhpInterpretersBaseManager: it stores the interpreter list under
 * the PhpInterpreters component in php.xml. It supplies the base manager's project through
 * getProject. PhpProjectConfigurationFacade and the phpinfo cache reach it through getInstance to
 * resolve interpreter names.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP interpreters of a project, kept in its php.xml.
 */
@State(name = "PhpInterpreters", storages = @Storage("php.xml"))
public class PhpInterpretersManagerImpl extends PhpInterpretersBaseManager {
  private final Project myProject;

  public PhpInterpretersManagerImpl(@NotNull Project project) {
    myProject = project;
  }

  public static PhpInterpretersManagerImpl getInstance(@NotNull Project project) {
    return project.getService(PhpInterpretersManagerImpl.class);
  }

  /**
   * The base contract allows null, but here it is always the project given at construction.
   */
  @Nullable
  @Override
  protected Project getProject() {
    return myProject;
  }
}
