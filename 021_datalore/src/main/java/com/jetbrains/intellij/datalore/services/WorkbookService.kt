/*
 * Keeps a per-project list of created workbooks, which the platform saves in datalore.xml under
 * the name DataloreWorkbookService. Callers get the service through getInstance. They then read or
 * change the list with getCreatedWorkbooks, addWorkbook and clearWorkbooks. All three work on the
 * single WorkbookState instance, which getState hands to the platform for saving and loadState
 * fills from disk.
 */
package com.jetbrains.intellij.datalore.services

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.XmlSerializerUtil
import com.jetbrains.intellij.datalore.models.WorkbookInfo

@State(name = "DataloreWorkbookService", storages = [Storage("datalore.xml")])
class WorkbookService private constructor(private val myProject: Project) :
    PersistentStateComponentWithModificationTracker<WorkbookService.WorkbookState> {

    private val myState: WorkbookState = WorkbookState()

    override fun getState(): WorkbookState? {
        return myState
    }

    override fun loadState(state: WorkbookState) {
        // Copies into the existing myState instead of replacing it, so getState keeps returning
        // the same object.
        XmlSerializerUtil.copyBean(state, myState)
    }

    override fun getStateModificationCount(): Long {
        // The platform compares this count between checks to decide whether the state needs
        // saving.
        return myState.modificationCount
    }

    fun getCreatedWorkbooks(): Collection<WorkbookInfo> {
        return myState.workbooks
    }

    fun addWorkbook(workbookInfo: WorkbookInfo) {
        myState.workbooks.add(workbookInfo)
    }

    fun clearWorkbooks() {
        myState.workbooks.clear()
    }

    class WorkbookState : BaseState() {
        var workbooks by list<WorkbookInfo>()
    }

    companion object {
        private val LOG = Logger.getInstance(
            WorkbookService::class.java
        )

        @JvmStatic
        fun getInstance(project: Project): WorkbookService {
            return project.getService<WorkbookService>(WorkbookService::class.java, true)
        }
    }
}
