// Stand-in for the host IDE's context feature provider: features of the place where completion was invoked.
package com.intellij.codeInsight.completion.ml;

import com.intellij.codeInsight.lookup.Lookup;

import java.util.Map;

public interface ContextFeatureProvider {
  String getName();

  Map<String, MLFeatureValue> calculateFeatures(Lookup lookup);
}
