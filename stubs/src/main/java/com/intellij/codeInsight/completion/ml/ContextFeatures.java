// Stand-in for the host IDE's completion context features: what the context providers found for one completion.
package com.intellij.codeInsight.completion.ml;

public class ContextFeatures {
}
