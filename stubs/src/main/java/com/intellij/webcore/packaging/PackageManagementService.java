// Stand-in for the host IDE's package management service of one interpreter.
package com.intellij.webcore.packaging;

import java.io.IOException;
import java.util.List;

public interface PackageManagementService {
  List<InstalledPackage> getInstalledPackages() throws IOException;
}
