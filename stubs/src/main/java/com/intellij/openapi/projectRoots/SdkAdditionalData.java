// Stand-in for the host IDE's SDK additional data: what a kind of SDK keeps beside its home path.
package com.intellij.openapi.projectRoots;

public interface SdkAdditionalData {
}
