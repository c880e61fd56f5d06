// Stand-in for the host IDE's WSL credentials contribution: what a language's remote interpreters bring to the WSL connection type.
package com.intellij.wsl;

import com.intellij.remote.ext.CredentialsLanguageContribution;

public abstract class WSLCredentialsContribution<T> implements CredentialsLanguageContribution<WSLCredentialsHolder> {
  public abstract Class<T> getLanguageContributionClass();

  public abstract T getLanguageContribution();
}
