package com.jetbrains.plugins.remotesdk;

import com.intellij.remote.SshConfigCredentialsHolder;
import com.intellij.remote.ext.CredentialsLanguageContribution;

/**
 * A language's contribution that offers SSH configurations for its remote interpreters.
 */
public interface SshConfigCredentialsLanguageContribution extends CredentialsLanguageContribution<SshConfigCredentialsHolder> {
}
