package com.jetbrains.php.config;

/**
 * The PHP versions a project's code may be written for.
 */
public enum PhpLanguageLevel {
  PHP530("5.3"),
  PHP540("5.4"),
  PHP550("5.5"),
  PHP560("5.6"),
  PHP700("7.0"),
  PHP710("7.1"),
  PHP720("7.2"),
  PHP730("7.3"),
  PHP740("7.4");

  /**
   * The level of a project that names none: the newest.
   */
  public static final PhpLanguageLevel DEFAULT = PHP740;

  private final String myVersion;

  PhpLanguageLevel(String version) {
    myVersion = version;
  }

  /**
   * The version, e.g. "7.1".
   */
  public String getVersionString() {
    return myVersion;
  }

  /**
   * The name a user knows the level by: its version.
   */
  public String getPresentableName() {
    return myVersion;
  }

  /**
   * The level of a version, e.g. "7.1" or "7.1.3"; null for a version of no level here.
   */
  public static PhpLanguageLevel parse(String version) {
    for (PhpLanguageLevel level : values()) {
      if (version.equals(level.myVersion) || version.startsWith(level.myVersion + ".")) return level;
    }
    return null;
  }

  public boolean isAtLeast(PhpLanguageLevel level) {
    return compareTo(level) >= 0;
  }

  public boolean hasFeature(PhpLanguageFeature feature) {
    return feature.isSupported(this);
  }
}
