// Stand-in for the host IDE's project encodings: a project's files are in UTF-8.
package com.intellij.openapi.vfs.encoding;

import com.intellij.openapi.project.Project;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EncodingProjectManager {
  public static EncodingProjectManager getInstance(Project project) {
    return project.getService(EncodingProjectManager.class);
  }

  public Charset getDefaultCharset() {
    return StandardCharsets.UTF_8;
  }
}
