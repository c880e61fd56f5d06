package com.jetbrains.intellij.datalore.models

import com.intellij.webcore.packaging.InstalledPackage

/**
 * An installed package, ordered and matched by name; selected when it is among the active packages.
 */
class PackageItem(var name: String = "", var version: String = "") : Comparable<PackageItem> {
  var isSelected: Boolean = false

  constructor(installedPackage: InstalledPackage) : this(installedPackage.name, installedPackage.version)

  override fun compareTo(other: PackageItem): Int = name.compareTo(other.name)
}
