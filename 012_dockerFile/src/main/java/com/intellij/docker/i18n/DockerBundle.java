/*
 * Looks up texts by key in one resource bundle, loaded when the class initialises;
 * ResourceBundle.getString throws MissingResourceException for an unknown key.
 */
package com.intellij.docker.i18n;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * The Docker support's texts, from messages/DockerBundle.properties.
 */
public final class DockerBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.DockerBundle");

  private DockerBundle() {
  }

  @NotNull
  public static String getText(@NotNull final String key) {
    return BUNDLE.getString(key);
  }
}
