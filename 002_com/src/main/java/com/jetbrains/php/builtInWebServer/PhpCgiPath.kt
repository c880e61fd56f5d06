package com.jetbrains.php.builtInWebServer

import com.intellij.notification.NotificationGroup
import com.intellij.notification.SingletonNotificationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.config.PhpProjectConfigurationFacade
import java.io.File

internal val NOTIFICATION_GROUP = NotificationGroup.toolWindowGroup("PHP-CGI", "PHP-CGI Server", true)

/**
 * The php-cgi executable beside the php executable of the project's interpreter. Where the project has no interpreter
 * or there is no php-cgi beside it, the notification (where one is given) tells the user, and the result is null.
 */
internal fun getPhpCgiPath(project: Project, notification: SingletonNotificationManager?): File? {
  val interpreter = PhpProjectConfigurationFacade.getInstance(project).interpreter
  if (interpreter == null) {
    notification?.notify(PhpBundle.message("php.cgi.not.found.title"), PhpBundle.message("php.cgi.no.interpreter"), project)
    return null
  }
  val name = if (SystemInfo.isWindows) "php-cgi.exe" else "php-cgi"
  val phpCgi = File(File(interpreter.homePath).parentFile, name)
  if (!phpCgi.canExecute()) {
    notification?.notify(PhpBundle.message("php.cgi.not.found.title"), PhpBundle.message("php.cgi.not.found", name, interpreter.homePath), project)
    return null
  }
  return phpCgi
}
