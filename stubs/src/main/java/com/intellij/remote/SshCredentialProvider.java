// Stand-in for the host IDE's SSH credential provider: lists SSH credentials known to a plug-in.
package com.intellij.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public interface SshCredentialProvider {
  Collection<RemoteCredentials> getCredentialsList(Project project) throws ExecutionException;
}
