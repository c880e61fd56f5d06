// Stand-in for the host IDE's user data holder: values kept under typed keys.
package com.intellij.openapi.util;

public interface UserDataHolder {
  <T> T getUserData(Key<T> key);

  <T> void putUserData(Key<T> key, T value);
}
