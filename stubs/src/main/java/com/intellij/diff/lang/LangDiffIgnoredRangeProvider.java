// Stand-in for the host IDE's language diff ignored-range provider: a provider for the contents of a language, by their file type.
package com.intellij.diff.lang;

import com.intellij.diff.contents.DiffContent;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public abstract class LangDiffIgnoredRangeProvider implements DiffIgnoredRangeProvider {
  @Override
  public final boolean accepts(Project project, DiffContent content) {
    Language language = getLanguage(content);
    return language != null && accepts(project, language);
  }

  @Override
  public final List<TextRange> getIgnoredRanges(Project project, CharSequence text, DiffContent content) {
    return computeIgnoredRanges(project, text, getLanguage(content));
  }

  protected abstract boolean accepts(Project project, Language language);

  protected abstract List<TextRange> computeIgnoredRanges(Project project, CharSequence text, Language language);

  private static Language getLanguage(DiffContent content) {
    return content.getContentType() instanceof LanguageFileType type ? type.getLanguage() : null;
  }
}
