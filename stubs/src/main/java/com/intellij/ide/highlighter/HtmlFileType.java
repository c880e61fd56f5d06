// Stand-in for the host IDE's HTML file type.
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public final class HtmlFileType implements FileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();

  @Override
  public String getName() {
    return "HTML";
  }
}
