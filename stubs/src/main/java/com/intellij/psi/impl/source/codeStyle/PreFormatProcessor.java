// Stand-in for the host IDE's pre-format processor: changes a file's text in a range before the formatter runs, and answers the range as it is then.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

public interface PreFormatProcessor {
  TextRange process(ASTNode element, TextRange range);
}
