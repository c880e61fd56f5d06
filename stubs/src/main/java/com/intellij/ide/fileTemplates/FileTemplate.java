// Stand-in for the host IDE's file template: a named text whose ${name} and ${name|'default'} references are filled from properties.
package com.intellij.ide.fileTemplates;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileTemplate {
  private static final Pattern REFERENCE = Pattern.compile("\\$\\{(\\w+)(?:\\|'([^']*)')?}");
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

  /** The text with the properties, as getText(Map) does. */
  public String getText(Properties properties) throws IOException {
    Map<String, String> values = new HashMap<>();
    for (String name : properties.stringPropertyNames()) values.put(name, properties.getProperty(name));
    return getText(values);
  }

  /** The text with each reference replaced by its property, else by its default; one with neither stays as it is. */
  public String getText(Map<String, String> properties) {
    Matcher matcher = REFERENCE.matcher(myText);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      String value = properties.getOrDefault(matcher.group(1), matcher.group(2));
      matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
