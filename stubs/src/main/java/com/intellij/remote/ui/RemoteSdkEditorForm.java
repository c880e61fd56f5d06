// Stand-in for the host IDE's remote interpreter form: what a credentials editor asks of the form it sits in.
package com.intellij.remote.ui;

import com.intellij.openapi.Disposable;

public interface RemoteSdkEditorForm {
  BundleAccessor getBundleAccessor();

  SdkScopeController getSdkScopeController();

  Disposable getDisposable();
}
