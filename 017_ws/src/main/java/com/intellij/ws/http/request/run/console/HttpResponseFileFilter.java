/*
 * Console filter that turns a line naming a saved response body file into a hyperlink to that
 * file.
 */
package com.intellij.ws.http.request.run.console;

import com.intellij.execution.filters.AbstractFileHyperlinkFilter;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Links the line that names the file a response body was saved to.
 */
public class HttpResponseFileFilter extends AbstractFileHyperlinkFilter {
  public HttpResponseFileFilter(@NotNull Project project) {
    super(project, null);
  }

  @NotNull
  @Override
  public List<FileHyperlinkRawData> parse(@NotNull String line) {
    String trimmed = line.stripTrailing();
    if (!trimmed.startsWith(HttpResponsePresentation.RESPONSE_FILE_PREFIX)) return Collections.emptyList();
    int start = HttpResponsePresentation.RESPONSE_FILE_PREFIX.length();
    // Trailing whitespace is dropped first, so the line break is not part of the path. For ">
    // /tmp/a.json" the path is /tmp/a.json, the link spans offsets 2 to 13, and line and column
    // are 0.
    return Collections.singletonList(new FileHyperlinkRawData(trimmed.substring(start), 0, 0, start, trimmed.length()));
  }
}
