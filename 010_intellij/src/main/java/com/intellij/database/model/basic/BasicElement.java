package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/**
 * A read-only model element.
 */
public interface BasicElement extends BasicMixinElement {
  @Nullable BasicModel getModel();
}
