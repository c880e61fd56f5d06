package com.jetbrains.php.composer.actions.update;

/**
 * Told when a project's Composer config is set up and when its composer.json or composer.lock changes.
 */
public interface ComposerConfigFileListener {
  void composerConfigInitialized();

  void composerJsonChanged();

  void composerLockChanged();
}
