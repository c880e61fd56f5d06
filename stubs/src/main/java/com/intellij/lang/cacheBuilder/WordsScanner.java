// Stand-in for the host IDE's words scanner: gives the words of a file's text that a word index keeps.
package com.intellij.lang.cacheBuilder;

import com.intellij.util.Processor;

public interface WordsScanner {
  void processWords(CharSequence fileText, Processor<? super WordOccurrence> processor);
}
