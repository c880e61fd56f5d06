// Stand-in for the host IDE's credentials editor: the panel of one credentials type in a remote interpreter's form.
package com.intellij.remote.ext;

import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.remote.RemoteSdkAdditionalData;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JPanel;

public interface CredentialsEditor<T> {
  String getName();

  JPanel getMainPanel();

  void onSelected();

  ValidationInfo validate();

  String validateFinal(Supplier<? extends RemoteSdkAdditionalData<?>> supplier, Consumer<String> helpersPathUpdateCallback);

  void saveCredentials(T credentials);

  void init(T credentials);
}
