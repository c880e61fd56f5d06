package com.intellij.docker.dockerFile.parser.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A Dockerfile element that declares a name: a build argument, an environment variable or a build stage.
 */
public interface DockerPsiDeclaration extends PsiElement {
  /**
   * The element that holds the declared name alone.
   */
  @NotNull
  PsiElement getDeclaredName();
}
