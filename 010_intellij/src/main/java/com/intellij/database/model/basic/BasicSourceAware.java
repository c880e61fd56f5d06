package com.intellij.database.model.basic;

/**
 * An element defined by a source text (a routine, a view, a trigger).
 */
public interface BasicSourceAware extends BasicNamedElement, BasicMixinSourceAware {
  int getSourceTextLength();
}
