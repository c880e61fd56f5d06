// Stand-in for the host IDE's version: major, minor and bug-fix numbers read from the start of a version string.
package com.intellij.openapi.util;

import org.jetbrains.annotations.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Version {
  private static final Pattern VERSION = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?");

  public final int major;
  public final int minor;
  public final int bugfix;

  public Version(int major, int minor, int bugfix) {
    this.major = major;
    this.minor = minor;
    this.bugfix = bugfix;
  }

  /** Reads up to three dot-separated numbers at the start ("3.2.0", "2.9.8-dev", "8"); null where there is none. */
  public static @Nullable Version parseVersion(@Nullable String text) {
    Matcher matcher = VERSION.matcher(text == null ? "" : text.trim());
    if (!matcher.lookingAt()) return null;
    return new Version(number(matcher.group(1)), number(matcher.group(2)), number(matcher.group(3)));
  }

  private static int number(@Nullable String digits) {
    return digits == null ? 0 : Integer.parseInt(digits);
  }

  /** Compared with the version of the numbers: below zero where this one is older. */
  public int compareTo(int major, int minor, int bugfix) {
    int result = Integer.compare(this.major, major);
    if (result == 0) result = Integer.compare(this.minor, minor);
    return result != 0 ? result : Integer.compare(this.bugfix, bugfix);
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + bugfix;
  }
}
