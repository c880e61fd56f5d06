/*
 * Named model element for a sequence, whose SequenceIdentity may be null.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;

import org.jetbrains.annotations.Nullable;

/**
 * A sequence.
 */
public interface BasicSequence extends BasicNamedElement {
  @Nullable SequenceIdentity getSequenceIdentity();
}
