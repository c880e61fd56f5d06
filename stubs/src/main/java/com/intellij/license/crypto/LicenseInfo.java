// Stand-in for the licence server's licence data: the fields of a verified licence; the licence server's side is not rebuilt, so none is ever filled.
package com.intellij.license.crypto;

public class LicenseInfo {
}
