/*
 * Runs php-cgi as the FastCGI backend for the built-in web server. createProcessHandler resolves
 * the php-cgi executable, records its path and starts it listening on the loopback address at the
 * given port. It also subscribes, only once per service, to interpreter-change events. When the
 * interpreter changes and php-cgi can no longer be resolved, or now resolves to a different path,
 * the recorded path is cleared and processHandler is reset. If the executable cannot be resolved
 * when starting, no handler is returned and the notification is passed along, so the user can be
 * pointed to the PHP settings.
 */
package com.jetbrains.php.builtInWebServer

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.filters.TextConsoleBuilder
import com.intellij.execution.process.OSProcessHandler
import com.intellij.notification.NotificationListener
import com.intellij.notification.NotificationType
import com.intellij.notification.SingletonNotificationManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.util.PathUtil
import com.jetbrains.php.config.PhpProjectConfigurable
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration
import com.jetbrains.php.config.PhpProjectWorkspaceConfigurationListener
import com.jetbrains.php.run.PhpExecutionUtil
import com.jetbrains.php.util.pathmapper.PhpPathMapper
import icons.PhpIcons
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean
import org.jetbrains.io.fastCgi.FastCgiService

class PhpCgiService(project: Project) : FastCgiService(project) {
    companion object {
        internal fun getInstance(project: Project): PhpCgiService = project.getService(PhpCgiService::class.java)
    }

    /**
     * Clicking this error notification expires it and opens the PHP project settings, where the
     * interpreter can be set.
     */
    private val notification = SingletonNotificationManager(NOTIFICATION_GROUP, NotificationType.ERROR, NotificationListener { notification, _ ->
        notification.expire()
        ShowSettingsUtil.getInstance().showSettingsDialog(project, PhpProjectConfigurable::class.java)
    })

    /**
     * Volatile, so the path written in createProcessHandler is visible when the listener callback
     * reads it.
     */
    @Volatile
    private var currentPhpCgiPath: String? = null
    private val configurationChangedListenerAdded = AtomicBoolean()

    private fun addConfigurationChangedListener() {
        // createProcessHandler can run many times, but compareAndSet lets only the first call
        // subscribe.
        if (!configurationChangedListenerAdded.compareAndSet(false, true)) {
            return
        }

        // The connection is tied to this service as a Disposable, so the subscription lasts only
        // as long as the service.
        project.messageBus.connect(this as Disposable)
            .subscribe(PhpProjectWorkspaceConfiguration.TOPIC, object : PhpProjectWorkspaceConfigurationListener {
                override fun interpreterChanged() {
                    // With no recorded path, either no process has been started or it was already
                    // reset, so there is nothing to compare.
                    val currentPath = this@PhpCgiService.currentPhpCgiPath ?: return
                    // Passing null instead of the notification keeps this check silent.
                    val phpExecutable = getPhpCgiPath(project, null)
                    if (phpExecutable == null || phpExecutable.path != currentPath) {
                        currentPhpCgiPath = null
                        processHandler.reset()
                    }
                }
            })
    }

    override fun createProcessHandler(project: Project, port: Int): OSProcessHandler? {
        val phpCgi = getPhpCgiPath(project, notification) ?: return null
        val commandLine = GeneralCommandLine()
        // The path is recorded before the launch so that the change listener can compare later
        // interpreters against it.
        currentPhpCgiPath = phpCgi.path
        commandLine.exePath = currentPhpCgiPath!!
        // -e - generate extended information for debugger/profiler
        commandLine.addParameter("-e")
        // -b - listen address and port
        commandLine.addParameter("-b")
        // Binds to loopback only, in the form host:port, so php-cgi accepts only local FastCGI
        // connections.
        commandLine.addParameter("${InetAddress.getLoopbackAddress().hostAddress}:$port")
        // The working directory is set only when a project directory can be guessed; otherwise the
        // default is kept.
        ProjectUtil.guessProjectDir(project)?.let { commandLine.setWorkDirectory(PathUtil.toSystemDependentName(it.path)) }
        val processHandler = OSProcessHandler(commandLine)
        addConfigurationChangedListener()
        return processHandler
    }

    override fun configureConsole(consoleBuilder: TextConsoleBuilder) {
        // PHP console filters, built with the project's path mapper, are added to the server
        // console.
        consoleBuilder.filters(*PhpExecutionUtil.getConsoleMessageFilters(project, PhpPathMapper.create(project)))
    }


    /**
     * The id and icon of the tool window that shows php-cgi output.
     */
    override val consoleToolWindowId
        get() = "PHP-CGI Server"

    override val consoleToolWindowIcon
        get() = PhpIcons.Php_icon
}
