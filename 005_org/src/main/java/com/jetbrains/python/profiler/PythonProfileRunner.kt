/*
 * Runs a Python run configuration under the profiler helper. doExecute saves documents, opens a
 * local server socket and builds command-line patchers that put the helper, host and port into the
 * Profiler parameter group and set environment variables. The process result, sdk and socket go to
 * a ProfileSession, whose content descriptor is returned. canRun limits this runner to the
 * Profiler executor and Python run configurations.
 */
package com.jetbrains.python.profiler

import com.intellij.execution.configurations.ConfigurationInfoProvider
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.ParamsGroup
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.jetbrains.python.PythonHelper
import com.jetbrains.python.debugger.PyDebugRunner
import com.jetbrains.python.run.AbstractPythonRunConfiguration
import com.jetbrains.python.run.CommandLinePatcher
import com.jetbrains.python.run.PythonCommandLineState
import com.jetbrains.python.run.PythonRunner
import com.jetbrains.python.sdk.PythonEnvUtil
import com.jetbrains.python.sdk.PythonSdkUtil

class PythonProfileRunner : PythonRunner() {
    override fun doExecute(state: RunProfileState, environment: ExecutionEnvironment): RunContentDescriptor {
        // Saved first so the launched interpreter reads current edits from disk, not stale file
        // contents.
        FileDocumentManager.getInstance().saveAllDocuments()
        val pyState = state as PythonCommandLineState
        // The socket is opened before the patchers are built because its local port is written
        // into the profiler arguments.
        val serverSocket = PythonCommandLineState.createServerSocket()
        val serverLocalPort = serverSocket.getLocalPort()
        val executor = environment.executor
        val project = environment.project
        val runProfile = environment.runProfile
        try {
            val patchers = createCommandLinePatchers(project, pyState, runProfile, serverLocalPort)
            val result = pyState.execute(executor, *patchers)
            // On success the socket passes to the ProfileSession; a null sdk makes !! throw, and
            // the catch below handles that like any other failure.
            return ProfileSession(environment.project, pyState.sdk!!, result, serverSocket, environment.runProfile.name).contentDescriptor
        } catch (e: Throwable) {
            // Closes the socket before rethrowing, so the port is not left open when no session
            // took it.
            serverSocket.close()
            throw e
        }
    }

    private fun createRunConfigPatcher(state: RunProfileState, profile: RunProfile): CommandLinePatcher? {
        // Yields the run configuration itself only when the state is a Python command line state
        // and the profile a Python run configuration; otherwise null, which stays in the patcher
        // array.
        return if (state is PythonCommandLineState && profile is AbstractPythonRunConfiguration) profile as CommandLinePatcher else null
    }

    private fun createCommandLinePatchers(project: Project,
                                          state: PythonCommandLineState,
                                          profile: RunProfile,
                                          serverLocalPort: Int): Array<CommandLinePatcher?> {
        // Order is the profiler server patcher, then the run configuration patcher, then each
        // extension's patcher in extension order; null results from extensions are dropped.
        val patchers = mutableListOf<CommandLinePatcher?>(createProfileServerPatcher(project, serverLocalPort, state), createRunConfigPatcher(state, profile))
        for (customizer in PythonProfilerCustomizer.EP_NAME.extensions) {
            val patcher = customizer.createCommandLinePatcher()
            if (patcher != null) {
                patchers.add(patcher)
            }
        }
        return patchers.toTypedArray()
    }

    private fun createProfileServerPatcher(project: Project, serverLocalPort: Int, state: PythonCommandLineState): CommandLinePatcher {
        return object : CommandLinePatcher {
            override fun patchCommandLine(commandLine: GeneralCommandLine) {
                val parametersList = commandLine.parametersList
                // The command line must already contain a group named Profiler, or !! throws.
                val debugParams = parametersList.getParamsGroup("Profiler")!!
                fillProfileParameters(debugParams, commandLine, serverLocalPort)
                PythonEnvUtil.initPythonPath(commandLine.environment, true, ArrayList<String>())
                if (PythonSdkUtil.isRemote(state.sdk)) {
                    commandLine.environment.put("PYCHARM_REMOTE_RUN", "1")
                }
                PyDebugRunner.disableBuiltinBreakpoint(state.sdk, commandLine.environment)
                commandLine.environment.put("PYCHARM_SNAPSHOT_PATH", generateSnapshotPath(project))
            }
        }
    }

    private fun fillProfileParameters(debugParams: ParamsGroup, cmdLine: GeneralCommandLine, serverLocalPort: Int) {
        PythonHelper.PROFILER.addToGroup(debugParams, cmdLine)
        for (s in arrayOf("127.0.0.1", serverLocalPort.toString())) {
            debugParams.addParameter(s)
        }
    }

    override fun canRun(executorId: String, profile: RunProfile): Boolean {
        return executorId == "Profiler" && profile is AbstractPythonRunConfiguration
    }

    override fun createConfigurationData(settingsProvider: ConfigurationInfoProvider): ProfileData {
        return ProfileData()
    }

    override fun getRunnerId(): String {
        return PythonProfileRunner.PYTHON_PROFILER_RUNNER
    }

    companion object {
        const val PYTHON_PROFILER_RUNNER = "PythonProfile"
    }
}
