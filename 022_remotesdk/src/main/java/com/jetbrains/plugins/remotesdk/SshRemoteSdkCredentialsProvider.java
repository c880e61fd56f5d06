/*
 * Gathers remote credentials from the registered SDKs whose additional data is remote and whose
 * connection type is SSH config, plain SSH or web deployment. Each matching SDK contributes
 * credentials resolved for the given project with the flag set to true. An interruption while
 * resolving aborts the whole scan as an ExecutionException, discarding credentials already
 * gathered.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.SshCredentialProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SshRemoteSdkCredentialsProvider implements SshCredentialProvider {

  @NotNull
  @Override
  public Collection<RemoteCredentials> getCredentialsList(@Nullable Project project) throws ExecutionException {
    List<RemoteCredentials> result = new ArrayList<>();
    try {
      for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
        SdkAdditionalData additionalData = sdk.getSdkAdditionalData();
        // SDKs without remote additional data are skipped silently, so the result is an empty list
        // when none match.
        if (additionalData instanceof RemoteSdkAdditionalData) {
          RemoteSdkAdditionalData remoteSdkAdditionalData = (RemoteSdkAdditionalData)additionalData;
          CredentialsType<?> type = remoteSdkAdditionalData.getRemoteConnectionType();
          // Each type is compared with equals against the registered instance of each of the three
          // types; any other remote connection type is skipped.
          if (type.equals(SshConfigCredentialsType.getInstance()) ||
              type.equals(SshCredentialsType.getInstance()) ||
              type.equals(WebDeploymentCredentialsType.getInstance())
             ) {
            result.add(remoteSdkAdditionalData.getRemoteSdkCredentials(project, true));
          }
        }
      }
    }
    catch (InterruptedException ex) {
      throw new ExecutionException(ex);
    }
    return result;
  }
}
