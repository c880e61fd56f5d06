package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.SourceError;
import com.intellij.database.script.CompositeText;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModSourceAware extends BasicSourceAware, BasicModMixinSourceAware, BasicModNamedElement {
  BasicMetaProperty<Integer> SOURCE_TEXT_LENGTH = BasicMetaProperty.create("SourceTextLength", BasicMetaType.Types.INT, BasicModSourceAware.class);
  BasicMetaProperty<Boolean> INVALID = BasicMetaProperty.create("Invalid", BasicMetaType.Types.BOOLEAN, BasicModSourceAware.class);
  BasicMetaProperty<Boolean> OBFUSCATED = BasicMetaProperty.create("Obfuscated", BasicMetaType.Types.BOOLEAN, BasicModSourceAware.class);
  BasicMetaProperty<Boolean> WITH_DEBUG_INFO = BasicMetaProperty.create("WithDebugInfo", BasicMetaType.Types.BOOLEAN, BasicModSourceAware.class);
  /**
   * Typed as a list of SourceError, which is the shape the List overload of setErrors takes.
   */
  BasicMetaProperty<List<SourceError>> ERRORS = BasicMetaProperty.create("Errors", BasicMetaType.Types.LIST_OF_SOURCE_ERROR, BasicModSourceAware.class);

  void setSourceTextLength(int sourceTextLength);

  void setInvalid(boolean invalid);

  void setObfuscated(boolean obfuscated);

  void setWithDebugInfo(boolean withDebugInfo);

  /** Keeps the text in the model, apart from the element, which gets its length. */
  void setSourceText(@Nullable CompositeText sourceText);

  /**
   * Non-null list form; the varargs overload below offers the same input as separate arguments.
   */
  void setErrors(@NotNull List<SourceError> errors);

  /**
   * Varargs form; with no arguments it receives an empty array, and the parameter carries no null
   * annotation.
   */
  void setErrors(SourceError... errors);
}
