/*
 * Keeps a per-project, persisted set of active Python packages and merges it with the packages
 * actually installed in a given SDK. The platform reads and restores the state through getState
 * and loadState and stores it in datalore.xml, using the modification count to decide when saving
 * is needed. getPackagesWithSelection asks the Python package management service for installed
 * packages, wraps each one, and marks those also found in the stored active set.
 */
package com.jetbrains.intellij.datalore.services

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.webcore.packaging.InstalledPackage
import com.jetbrains.intellij.datalore.models.PackageItem
import com.jetbrains.python.packaging.PyPackageManagers
import java.io.IOException
import java.util.TreeSet

@State(name = "DatalorePackageService", storages = [Storage("datalore.xml")])
class PackageService private constructor(private val myProject: Project) :
        PersistentStateComponentWithModificationTracker<PackageService.PackageState> {

    private var myState = PackageState()

    override fun getState(): PackageState? {
        return myState
    }

    override fun loadState(state: PackageState) {
        myState = state
    }

    override fun getStateModificationCount(): Long {
        return myState.modificationCount
    }

    /**
     * On IOException the error is logged and an empty list is returned, so callers see no packages
     * instead of a failure.
     */
    fun getInstalledPackages(sdk: Sdk): Collection<InstalledPackage> = try {
        PyPackageManagers
                .getInstance()
                .getManagementService(myProject, sdk)
                .installedPackages
    } catch (e: IOException) {
        LOG.error("Could not get installed packages: ${e.message}")
        emptyList()
    }

    val activePackages: Set<PackageItem>
        get() = myState.packages

    fun setActivePackages(packages: Collection<PackageItem>) {
        // Copies the input into a new sorted set, so later changes to the caller's collection do
        // not reach the stored state.
        myState.packages = TreeSet(packages)
    }

    // All installed packages, with the stored active ones marked as selected
    fun getPackagesWithSelection(sdk: Sdk): Set<PackageItem> {
        val allPackages = TreeSet<PackageItem>()
        getInstalledPackages(sdk).forEach { p -> allPackages.add(PackageItem(p)) }
        val activePackages = this.activePackages
        // The match depends on how PackageItem compares, since the stored set is sorted.
        allPackages.forEach { p -> if (activePackages.contains(p)) p.isSelected = true }
        return allPackages
    }

    class PackageState : BaseState() {
        /**
         * Sorted set of the active packages, persisted as part of the component state.
         */
        var packages by treeSet<PackageItem>()
    }

    companion object {
        private val LOG = Logger.getInstance(PackageService::class.java)

        @JvmStatic
        fun getInstance(project: Project): PackageService {
            // Passing true creates the service on its first request.
            return project.getService(PackageService::class.java, true)
        }
    }
}
