// Stand-in for the host IDE's completion location: where completion was invoked, as element feature providers are told.
package com.intellij.codeInsight.completion;

public class CompletionLocation {
}
