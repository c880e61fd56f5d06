package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.util.indexing.FileBasedIndex;
import com.jetbrains.php.lang.PhpFileType;

/**
 * The index of PHP constants by name; its callers take from it which files the PHP indexes read.
 */
public final class PhpConstantNameIndex {
  /**
   * PHP files, by their extension.
   */
  public static final FileBasedIndex.InputFilter PHP_INPUT_FILTER =
    file -> PhpFileType.INSTANCE.getDefaultExtension().equalsIgnoreCase(file.getExtension());

  private PhpConstantNameIndex() {
  }
}
