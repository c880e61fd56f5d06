// Stand-in for the Python plug-in's chooser of files over SSH: browsing another machine isn't rebuilt.
package com.jetbrains.python.remote;

public class PySshFilesChooser implements PyRemoteFilesChooser {
}
