// Stand-in for the Python plug-in's chooser of files on a remote interpreter's machine.
package com.jetbrains.python.remote;

public interface PyRemoteFilesChooser {
}
