// Stand-in for the host IDE's attachment to an error report: a named piece of text.
package com.intellij.openapi.diagnostic;

public final class Attachment {
  private final String myPath;
  private final String myContent;

  public Attachment(String path, String content) {
    myPath = path;
    myContent = content;
  }

  public String getPath() {
    return myPath;
  }

  public String getDisplayText() {
    return myContent;
  }
}
