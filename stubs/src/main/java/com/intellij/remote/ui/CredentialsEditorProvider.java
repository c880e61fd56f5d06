// Stand-in for the host IDE's credentials editor provider: a credentials type that offers an editor, ordered by weight.
package com.intellij.remote.ui;

import com.intellij.openapi.project.Project;
import com.intellij.remote.ext.CredentialsEditor;
import com.intellij.remote.ext.CredentialsLanguageContribution;

public interface CredentialsEditorProvider {
  boolean isAvailable(CredentialsLanguageContribution<?> languageContribution);

  CredentialsEditor<?> createEditor(Project project, CredentialsLanguageContribution<?> languageContribution, RemoteSdkEditorForm parentForm);

  String getDefaultInterpreterPath(BundleAccessor bundleAccessor);

  int getWeight();
}
