// Stand-in for the host IDE's diff content: one side of a comparison, with the file type of its text.
package com.intellij.diff.contents;

import com.intellij.openapi.fileTypes.FileType;

public interface DiffContent {
  FileType getContentType();
}
