// Stand-in for the host IDE's answer to a credential prompt: the credentials entered and whether to remember them.
package com.intellij.credentialStore;

public record CredentialRequestResult(Credentials credentials, boolean isSave) {
}
