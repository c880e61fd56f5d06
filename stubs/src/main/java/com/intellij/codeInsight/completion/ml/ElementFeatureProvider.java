// Stand-in for the host IDE's element feature provider: features of each completion item, for ranking them.
package com.intellij.codeInsight.completion.ml;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Map;

public interface ElementFeatureProvider {
  String getName();

  Map<String, MLFeatureValue> calculateFeatures(LookupElement element, CompletionLocation location, ContextFeatures contextFeatures);
}
