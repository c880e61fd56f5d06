package com.jetbrains.php.config.interpreters;

/**
 * Told when a manager's interpreters are loaded anew.
 */
public interface PhpInterpretersStateListener {
  void onInterpretersUpdate();
}
