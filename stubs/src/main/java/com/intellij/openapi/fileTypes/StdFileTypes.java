// Stand-in for the host IDE's standard file types: the one the code names.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.HtmlFileType;

public final class StdFileTypes {
  public static final LanguageFileType HTML = HtmlFileType.INSTANCE;

  private StdFileTypes() {
  }
}
