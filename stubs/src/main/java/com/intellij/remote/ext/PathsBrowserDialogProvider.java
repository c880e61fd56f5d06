// Stand-in for the host IDE's remote paths browser provider: a credentials type that can browse the remote host's files.
package com.intellij.remote.ext;

import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteSdkAdditionalData;

import java.util.function.Supplier;

import javax.swing.JTextField;

public interface PathsBrowserDialogProvider {
  void showPathsBrowserDialog(Project project, JTextField textField, String dialogTitle, Supplier<? extends RemoteSdkAdditionalData<?>> supplier);
}
