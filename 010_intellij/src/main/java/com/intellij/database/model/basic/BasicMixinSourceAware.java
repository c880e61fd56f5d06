/*
 * Gives objects that are BasicSourceAware default access to their source text. getSourceText loads
 * the text from the model, and getOriginalSourceText reduces that result to one piece of text.
 * Both cast this to BasicSourceAware, so any other implementor fails with a ClassCastException.
 */
package com.intellij.database.model.basic;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObjectWithSource;
import com.intellij.database.script.CompositeText;
import com.intellij.database.script.SingleFragmentText;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nullable;

public interface BasicMixinSourceAware extends DasObjectWithSource {
  @Nullable
  default CharSequence getOriginalSourceText() {
    BasicSourceAware self = (BasicSourceAware)this;
    int length = self.getSourceTextLength();
    // A recorded length of zero means there is no text, so null is returned before the model is
    // asked.
    if (length == 0) return null;
    CompositeText ct = getSourceText();
    if (ct != null) {
      // A single-fragment result is returned whole, and this includes the placeholder comment that
      // getSourceText builds when loading fails.
      if (ct instanceof SingleFragmentText) {
        return ct.getText();
      } else {
        // Multi-fragment text keeps only its content fragment, and gives null when there is none.
        CompositeText.Fragment content = ct.getContent();
        if (content == null) return null;
        return content.getText();
      }
    } else {
      return null;
    }
  }

  @Nullable
  default CompositeText getSourceText() {
    BasicSourceAware self = (BasicSourceAware)this;
    int length = self.getSourceTextLength();
    if (length == 0) return null;
    // Only a BasicModModel can load source text, so any other model leaves compositeText null and
    // leads to the placeholder below.
    BasicModModel model = ObjectUtils.tryCast(self.getModel(), BasicModModel.class);
    CompositeText compositeText = model == null ? null : ((BasicModModel)model).loadSourceText((BasicSourceAware)self);
    if (compositeText == null) {
      // Instead of null, callers get a comment fragment naming the DBMS (UNKNOWN without a mod
      // model), the kind code, the real name and the expected length.
      String text = String.format("-- The source text is lost (family: %s, kind: %s, name:%s, source text length: %d)",
                                              (model == null ? Dbms.UNKNOWN : model.getDbms()).getName(),
                                              self.getKind().code(),
                                              self.getRealName(),
                                              length);
      return new SingleFragmentText(text, CompositeText.Kind.COMMENT);
    } else {
      return compositeText;
    }
  }
}
