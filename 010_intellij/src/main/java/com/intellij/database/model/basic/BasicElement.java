/*
 * A model element whose DAS parent is always its own model parent.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;

import org.jetbrains.annotations.Nullable;

/**
 * A read-only model element.
 */
public interface BasicElement extends BasicMixinElement {
  @Nullable BasicModel getModel();

  /**
   * Forwards to getParent, so the DAS view and the model share one parent chain.
   */
  @Override
  default @Nullable DasObject getDasParent() {
    return getParent();
  }
}
