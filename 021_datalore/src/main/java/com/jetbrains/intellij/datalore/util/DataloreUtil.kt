/*
 * Small shared pieces of the publishing UI: shortening a file name for display, a horizontal gap
 * value, the publishing icons and the notification group.
 */
package com.jetbrains.intellij.datalore.util

import com.intellij.notification.NotificationGroup
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.IconManager
import javax.swing.Icon

/**
 * The notebook's name, cut in the middle to [maxLength] characters with an ellipsis where it is longer.
 */
fun VirtualFile.trimInMiddle(maxLength: Int = 30): String {
  val name = name
  if (name.length <= maxLength) return name
  // The ellipsis takes one place, and the first half gets the odd character.
  val kept = maxLength - 1
  // For maxLength 30 and a 40-character name: kept is 29, so the first 15 characters, the ellipsis
  // and the last 14 characters give exactly 30.
  return name.take((kept + 1) / 2) + "\u2026" + name.takeLast(kept / 2)
}

class SpacingConfiguration(val horizontalGap: Int)

val INTELLIJ_SPACING_CONFIGURATION = SpacingConfiguration(horizontalGap = 8)

/**
 * The class only anchors the resource lookup; both icons resolve their paths through it.
 */
val DATALORE_LOGO: Icon = IconManager.getInstance().getIcon("/icons/publishing/logo.svg", SpacingConfiguration::class.java)

val FAIL_ICON: Icon = IconManager.getInstance().getIcon("/icons/publishing/fail.svg", SpacingConfiguration::class.java)

object NotificationUtil {
  val DATALORE_NOTIFICATION_GROUP = NotificationGroup("Notebook Publishing")
}
