// Stand-in for the host IDE's marker of a language that lives only inside another's files.
package com.intellij.lang;

public interface DependentLanguage {
}
