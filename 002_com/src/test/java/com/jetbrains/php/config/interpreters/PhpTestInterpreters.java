package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration;

import java.nio.file.Path;

/** A project opened over a directory whose PHP interpreter is set, as the tests share it. */
public final class PhpTestInterpreters {
  /** Debian's php-cli. */
  public static final String PHP = "/usr/bin/php";

  private PhpTestInterpreters() {
  }

  /** Opens a project over the directory with one interpreter, named "php", at the path, and sets it as the project's. */
  public static Project openWithInterpreter(Path dir, String phpPath) {
    Project project = ProjectManager.getInstance().openProject(dir);
    PhpInterpreter interpreter = new PhpInterpreter();
    interpreter.setName("php");
    interpreter.setHomePath(phpPath);
    PhpInterpretersManagerImpl.getInstance(project).addInterpreter(interpreter);
    PhpProjectWorkspaceConfiguration.getInstance(project).setInterpreterName("php");
    return project;
  }
}
