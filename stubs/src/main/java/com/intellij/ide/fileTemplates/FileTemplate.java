// Stand-in for the host IDE's file template: a named text whose ${name} references are filled from properties.
package com.intellij.ide.fileTemplates;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileTemplate {
  private static final Pattern REFERENCE = Pattern.compile("\\$\\{(\\w+)}");
  private final String myName;
  private final String myText;

  FileTemplate(String name, String text) {
    myName = name;
    myText = text;
  }

  public String getName() {
    return myName;
  }

  public String getText() {
    return myText;
  }

  /** The text with each ${name} replaced by its property; a reference without one stays as it is. */
  public String getText(Map<String, String> properties) {
    Matcher matcher = REFERENCE.matcher(myText);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      String value = properties.get(matcher.group(1));
      matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
