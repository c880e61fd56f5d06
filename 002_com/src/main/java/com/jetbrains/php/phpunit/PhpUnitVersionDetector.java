/*
 * Supplies the PHPUnit-specific name, progress title and output parsing to the generic
 * test-framework version detector, and hands out one lazily created instance.
 */
package com.jetbrains.php.phpunit;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpTestFrameworkVersionDetector;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnitVersionDetector extends PhpTestFrameworkVersionDetector<PhpUnitVersion> {
  private static final String PHPUNIT = "PHPUnit";
  private static PhpUnitVersionDetector myInstance;

  public static PhpUnitVersionDetector getInstance() {
    // Created on the first request and reused afterwards.
    if (myInstance == null) {
      myInstance = new PhpUnitVersionDetector();
    }
    return myInstance;
  }

  @Override
  @NotNull
  protected String getPresentableName() {
    return PHPUNIT;
  }

  @Override
  @NotNull
  protected String getTitle() {
    return PhpBundle.message("phpunit.getting.phpunit.version");
  }

  @Override
  @NotNull
  protected PhpUnitVersion parse(@Nullable String output) throws ExecutionException {
    // Expected output starts with "PHPUnit <version>"
    final List<String> split = StringUtil.isNotEmpty(output) ? StringUtil.split(output.trim(), " ") : null;
    if (split != null && split.size() >= 2 && StringUtil.equalsIgnoreCase(split.get(0), PHPUNIT)) {
      final String version = split.get(1).trim();
      return PhpUnitVersion.create(version);
    }
    // Null, empty, one-word or non-PHPUnit output all end here, with the raw output quoted in the
    // message.
    throw new ExecutionException("Can not parse PHPUnit version output: " + output);
  }
}
