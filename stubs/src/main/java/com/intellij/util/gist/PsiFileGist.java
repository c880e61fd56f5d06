// Stand-in for the host IDE's PSI file gist: data worked out from a file, kept in its stored form until the file changes.
package com.intellij.util.gist;

import com.intellij.psi.PsiFile;

public interface PsiFileGist<Data> {
  Data getFileData(PsiFile file);
}
