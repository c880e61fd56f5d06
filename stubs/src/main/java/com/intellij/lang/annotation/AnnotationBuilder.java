// Stand-in for the host IDE's annotation builder: the range (by default the element being annotated), fixes and kind of an annotation, which create() adds to its holder; how it is shown isn't kept here.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public final class AnnotationBuilder {
  private final AnnotationHolder myHolder;
  private final HighlightSeverity mySeverity;
  private final String myMessage;
  private final List<IntentionAction> myFixes = new ArrayList<>();
  private TextRange myRange;
  private boolean myFileLevel;

  AnnotationBuilder(AnnotationHolder holder, HighlightSeverity severity, String message) {
    myHolder = holder;
    mySeverity = severity;
    myMessage = message;
  }

  /**
   * The range is taken as given, unlike the IDE, which rejects a range outside the element being
   * annotated.
   */
  public AnnotationBuilder range(TextRange range) {
    myRange = range;
    return this;
  }

  public AnnotationBuilder range(PsiElement element) {
    return range(element.getTextRange());
  }

  public AnnotationBuilder range(ASTNode node) {
    return range(node.getTextRange());
  }

  public AnnotationBuilder fileLevel() {
    myFileLevel = true;
    return this;
  }

  public AnnotationBuilder needsUpdateOnTyping() {
    return this;
  }

  public AnnotationBuilder enforcedTextAttributes(TextAttributes attributes) {
    return this;
  }

  public AnnotationBuilder textAttributes(TextAttributesKey key) {
    return this;
  }

  public AnnotationBuilder withFix(IntentionAction fix) {
    myFixes.add(fix);
    return this;
  }

  public void create() {
    TextRange range = myRange != null || myHolder.myElement == null ? myRange : myHolder.myElement.getTextRange();
    myHolder.add(new Annotation(mySeverity, myMessage, range, myFileLevel, List.copyOf(myFixes)));
  }
}
