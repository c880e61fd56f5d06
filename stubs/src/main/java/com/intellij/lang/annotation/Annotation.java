// Stand-in for the host IDE's annotation: a message on a range of a file (or on the whole file), of a severity, with its fixes.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public record Annotation(HighlightSeverity severity, String message, TextRange range, boolean fileLevel, List<IntentionAction> fixes) {
}
