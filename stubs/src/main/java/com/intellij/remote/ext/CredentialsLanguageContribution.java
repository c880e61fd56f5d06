// Stand-in for the host IDE's credentials language contribution: what a language's remote interpreters bring to a credentials type.
package com.intellij.remote.ext;

public interface CredentialsLanguageContribution<T> {
}
