package com.jetbrains.plugins.remotesdk;

import com.intellij.remote.VagrantBasedCredentialsHolder;
import com.intellij.remote.ext.CredentialsLanguageContribution;

/**
 * A language's contribution that offers Vagrant machines for its remote interpreters.
 */
public interface VagrantCredentialsLanguageContributor extends CredentialsLanguageContribution<VagrantBasedCredentialsHolder> {
}
