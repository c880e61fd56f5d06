// Stand-in for the host IDE's code style manager: reformatting runs the registered pre-format processors over the element or range; the formatter itself isn't rebuilt, so the text is otherwise left as it is.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.codeStyle.PreFormatProcessor;

public final class CodeStyleManager {
  private static final ExtensionPointName<PreFormatProcessor> PRE_FORMAT_PROCESSORS = ExtensionPointName.create("com.intellij.preFormatProcessor");
  private static final CodeStyleManager ourInstance = new CodeStyleManager();

  public static CodeStyleManager getInstance(Project project) {
    return ourInstance;
  }

  /** Reformats the element; answers it, or the element that stands in its place once the file's text has been parsed again. */
  public PsiElement reformat(PsiElement element) {
    PsiFile file = element.getContainingFile();
    TextRange range = element.getTextRange();
    PsiElement node = element;
    for (PreFormatProcessor processor : PRE_FORMAT_PROCESSORS.getExtensionList()) {
      range = processor.process(node.getNode(), range);
      if (!node.isValid()) node = elementAt(file, range);
    }
    return node;
  }

  /** Reformats the file's text from the start to the end offset. */
  public void reformatText(PsiFile file, int startOffset, int endOffset) {
    TextRange range = new TextRange(startOffset, endOffset);
    for (PreFormatProcessor processor : PRE_FORMAT_PROCESSORS.getExtensionList()) range = processor.process(file.getNode(), range);
  }

  /** The outermost element of the file that covers the range exactly, else the file. */
  private static PsiElement elementAt(PsiFile file, TextRange range) {
    PsiElement found = file;
    for (PsiElement element = file.findElementAt(range.getStartOffset()); element != null && element != file; element = element.getParent()) {
      if (element.getTextRange().equals(range)) found = element;
    }
    return found;
  }
}
