package com.jetbrains.php.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

/**
 * The PHP file type: *.php files, parsed as PHP.
 */
public final class PhpFileType extends LanguageFileType {
  public static final PhpFileType INSTANCE = new PhpFileType();

  private PhpFileType() {
    super(PhpLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "PHP";
  }

  @Override
  public String getDefaultExtension() {
    return "php";
  }
}
