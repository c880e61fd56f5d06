package com.jetbrains.php.remote.wsl;

import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;

import org.jetbrains.annotations.NotNull;

/**
 * The coverage of runs in a WSL distribution, which writes it on this machine's disks.
 */
public class PhpWslCoverageResultsManager extends PhpCoverageResultManager {
  public PhpWslCoverageResultsManager(@NotNull PhpRemoteSdkAdditionalData data) {
  }
}
