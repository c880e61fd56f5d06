package com.jetbrains.plugins.remotesdk;

import com.intellij.remote.WebDeploymentCredentialsHolder;
import com.intellij.remote.ext.CredentialsLanguageContribution;

/**
 * A language's contribution that offers deployment servers for its remote interpreters.
 */
public interface WebDeploymentCredentialsLanguageContributor extends CredentialsLanguageContribution<WebDeploymentCredentialsHolder> {
}
