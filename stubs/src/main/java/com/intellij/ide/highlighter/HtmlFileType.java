// Stand-in for the host IDE's HTML file type: files in the HTML language.
package com.intellij.ide.highlighter;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

public final class HtmlFileType extends LanguageFileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();

  private HtmlFileType() {
    super(HTMLLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "HTML";
  }

  @Override
  public String getDefaultExtension() {
    return "html";
  }
}
