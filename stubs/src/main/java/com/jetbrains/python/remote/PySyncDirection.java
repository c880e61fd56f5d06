// Stand-in for the Python plug-in's sync direction: which way a project's files are copied between this machine and a remote one.
package com.jetbrains.python.remote;

public enum PySyncDirection {
  LOCAL_TO_REMOTE,
  REMOTE_TO_LOCAL
}
