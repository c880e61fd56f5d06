package com.jetbrains.php.config.commandLine;

import com.intellij.util.PathUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the paths a command names into the paths its interpreter sees.
 */
public interface PhpCommandLinePathProcessor {
  /**
   * Paths as they are given.
   */
  PhpCommandLinePathProcessor IDENTICAL = new PhpCommandLinePathProcessor() {
    @Override
    public boolean canProcess(@NotNull String path) {
      return true;
    }

    @NotNull
    @Override
    public String process(@NotNull String path) {
      return path;
    }
  };

  /**
   * Paths of this machine, with its separator.
   */
  PhpCommandLinePathProcessor LOCAL = new PhpCommandLinePathProcessor() {
    @Override
    public boolean canProcess(@NotNull String path) {
      return true;
    }

    @NotNull
    @Override
    public String process(@NotNull String path) {
      return PathUtil.toSystemDependentName(path);
    }
  };

  boolean canProcess(@NotNull String path);

  @NotNull
  String process(@NotNull String path);
}
