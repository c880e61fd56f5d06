/*
 * Keeps a per-project, persisted record of which local notebook files have been published to
 * Datalore, keyed first by the file's numeric id and then by publishing owner. It also wraps the
 * upload, update, status and privacy calls to DataloreViewController. Every call needs a
 * publishing token from AuthService, and all but upload also need a stored state for the current
 * token owner. Each call runs inside publishAction, which marks the file as locked while it runs.
 * On a missing notebook it drops the stored state, and on a rejected token it signs out, then
 * rethrows either way. Update, status and privacy results are written back through
 * updateNotebookMapping, which bumps the modification count so the platform saves the state.
 */
package com.jetbrains.intellij.datalore.services

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.jetbrains.intellij.datalore.DataloreBundle
import com.jetbrains.intellij.datalore.api.DataloreViewController
import com.jetbrains.intellij.datalore.api.InvalidTokenException
import com.jetbrains.intellij.datalore.api.NotExistingNotebookException
import com.jetbrains.intellij.datalore.models.DatalorePublishingContext
import com.jetbrains.intellij.datalore.models.DatalorePublishingNotebookMeta
import com.jetbrains.intellij.datalore.models.DatalorePublishingWorkbookResponse
import com.jetbrains.intellij.datalore.models.DataloreUpdatePrivacyContext
import com.jetbrains.intellij.datalore.models.DataloreUpdatePublishingContext
import com.jetbrains.intellij.datalore.util.FAIL_ICON
import com.jetbrains.intellij.datalore.util.NotificationUtil
import org.apache.http.client.HttpClient
import org.apache.http.impl.client.CloseableHttpClient

/**
 * Roaming is disabled, so the mapping of local file ids is stored with this installation and not
 * synced elsewhere.
 */
@State(name = "DatalorePublishingService", storages = [Storage(value = "datalore.xml", roamingType = RoamingType.DISABLED)])
class PublishingService(private val myProject: Project) : PersistentStateComponentWithModificationTracker<PublishingService.PublishingState> {
  private var myState = PublishingState()
  /**
   * Token and owner are read from this service on every call, so signing in as someone else
   * changes which entries the lookups below see.
   */
  private val myAuthService: AuthService = AuthService.getInstance()

  // Notebooks that currently have a publishing action running
  private val myNotebookActionLocks = mutableSetOf<VirtualFile>()

  /**
   * Without a token this returns null and makes no request; the response is passed back as is and
   * the mapping is not written here.
   */
  fun callUpload(notebookFile: VirtualFile, isPublic: Boolean, client: CloseableHttpClient): DatalorePublishingWorkbookResponse? {
    myAuthService.getPublishingToken()?.let {
      return publishAction(notebookFile) {
        DataloreViewController.callUpload(DatalorePublishingContext(notebookFile, it, isPublic), client)
      }
    }
    return null
  }

  /**
   * Reuses the stored id and privacy flag; when the server returns metadata, the parsed state
   * replaces the stored one, otherwise the result is null and nothing changes.
   */
  fun callUpdate(notebookFile: VirtualFile, client: CloseableHttpClient): PublishedNotebookState? {
    myAuthService.getPublishingToken()?.let { token ->
      getNotebookState(notebookFile)?.let { state ->
        return publishAction(notebookFile) {
          DataloreViewController.callUpdate(
            DataloreUpdatePublishingContext(notebookFile, token, state.id, state.public), client
          )?.let {
            updateNotebookMapping(notebookFile, DatalorePublishingNotebookMeta.fromString(it))
          }
        }
      }
    }
    return null
  }

  /**
   * Same lookup as callUpdate, but it only reads the server's metadata to refresh the stored
   * state.
   */
  fun fetchAndUpdateNotebookStatus(notebookFile: VirtualFile, client: HttpClient): PublishedNotebookState? {
    myAuthService.getPublishingToken()?.let { token ->
      getNotebookState(notebookFile)?.let { state ->
        return publishAction(notebookFile) {
          DataloreViewController.callGetMeta(state.id, token, client)?.let {
            updateNotebookMapping(notebookFile, DatalorePublishingNotebookMeta.fromString(it))
          }
        }
      }
    }
    return null
  }

  /**
   * The privacy call's result is ignored; the local flag changes only after the call returns
   * without throwing, and re-storing the same object bumps the modification count.
   */
  fun updatePrivacy(notebookFile: VirtualFile, isPublic: Boolean, client: HttpClient): PublishedNotebookState? {
    myAuthService.getPublishingToken()?.let { token ->
      getNotebookState(notebookFile)?.let { state ->
        return publishAction(notebookFile) {
          DataloreViewController.callUpdatePrivacy(DataloreUpdatePrivacyContext(state.id, isPublic, token), client)
          state.public = isPublic
          updateNotebookMapping(notebookFile, state)
        }
      }
    }
    return null
  }

  /**
   * The finally block clears the lock on success and on any exception alike.
   */
  private fun <T> publishAction(notebookFile: VirtualFile, body: () -> T): T {
    try {
      myNotebookActionLocks.add(notebookFile)
      return body()
    }
    catch (e: NotExistingNotebookException) {
      removeNotebookState(notebookFile)
      throw e
    }
    catch (e: InvalidTokenException) {
      myAuthService.publishingSignOut()
      throw e
    }
    finally {
      myNotebookActionLocks.remove(notebookFile)
    }
  }


  /**
   * Returns the live object, so changes made through the methods below are what gets saved.
   */
  override fun getState(): PublishingState? {
    return myState
  }

  override fun loadState(state: PublishingState) {
    myState = state
  }

  /**
   * The platform compares this count to decide whether the state needs saving.
   */
  override fun getStateModificationCount(): Long {
    return myState.modificationCount
  }

  /**
   * getOrPut creates the per-file owner map on first use, and an existing entry for the same owner
   * is replaced. For example, file id 42 and owner "alice" end up in notebookMapping[42]["alice"].
   */
  fun updateNotebookMapping(notebookFile: VirtualFile, newState: PublishedNotebookState): PublishedNotebookState {
    myState.notebookMapping.getOrPut(getFileId(notebookFile)) {
      mutableMapOf()
    }[newState.owner] = newState
    // Changes inside the nested maps are counted manually
    myState.intIncrementModificationCount()
    return newState
  }

  fun updateNotebookMapping(notebookFile: VirtualFile, meta: DatalorePublishingNotebookMeta): PublishedNotebookState =
    updateNotebookMapping(notebookFile, PublishedNotebookState.fromMeta(meta))


  /**
   * Null when no owner is signed in or that owner has nothing stored for this file.
   */
  fun getNotebookState(notebookFile: VirtualFile): PublishedNotebookState? =
    myAuthService.getPublishingTokenOwner()?.let {
      myState.notebookMapping[getFileId(notebookFile)]?.get(it)
    }

  /**
   * Only the current owner's entry goes, and the inner map stays even when empty. The count is
   * bumped even if nothing was removed.
   */
  fun removeNotebookState(notebookFile: VirtualFile) {
    myAuthService.getPublishingTokenOwner()?.let {
      myState.notebookMapping[getFileId(notebookFile)]?.remove(it)
      myState.intIncrementModificationCount()
    }
  }

  fun isUploadedForOwner(notebookFile: VirtualFile): Boolean =
    myAuthService.getPublishingTokenOwner()?.let {
      myState.notebookMapping[getFileId(notebookFile)]?.containsKey(it) ?: false
    } ?: false

  /**
   * Ignores who is signed in; an inner map left empty by removeNotebookState counts as not
   * uploaded.
   */
  fun isUploadedBySomeone(notebookFile: VirtualFile): Boolean = myState.notebookMapping[getFileId(notebookFile)]?.isNotEmpty() ?: false

  /**
   * The notification's action only clears local state for the current owner so the file can be
   * uploaded again; it does not upload.
   */
  fun fireNotebookDeletedNotification(notebookFile: VirtualFile, title: String) {
    val notification = Notification(
      NotificationUtil.DATALORE_NOTIFICATION_GROUP.displayId, FAIL_ICON, title, null,
      DataloreBundle.message("datalore.publishing.common.notification.deleted.description"), NotificationType.WARNING, null
    )
    notification.addAction(
      object : AnAction(DataloreBundle.message("datalore.publishing.common.notification.deleted.upload_again")) {
        override fun actionPerformed(e: AnActionEvent) {
          removeNotebookState(notebookFile)
        }
      })
    notification.notify(myProject)
  }

  fun isLocked(notebookFile: VirtualFile) = (notebookFile in myNotebookActionLocks)

  /* region utils */
  private fun getFileId(file: VirtualFile): Int = (file as VirtualFileWithId).id
  /* endregion */

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PublishingService =
      project.getService(PublishingService::class.java, true)

  }

  /**
   * notebookMapping is created through BaseState's map delegate, so it is persisted as part of
   * this state.
   */
  class PublishingState : BaseState() {
    /**
     * Map containing mappings between notebook file and id in publishing service.
     */
    // <notebook file id, map<owner, notebook state>>
    var notebookMapping: MutableMap<Int, MutableMap<String, PublishedNotebookState>> by map()
  }

  /**
   * @param id notebook id used on the publishing service side
   * @param link url to the workbook on the publishing service web site
   * @param public is workbook public
   * @param owner notebook owner on the publishing site
   */
  class PublishedNotebookState : BaseState() {
    /**
     * The lambda marks an empty string as the default value for this property.
     */
    var id: String by property("") { it.isEmpty() }
    var link: String by property("") { it.isEmpty() }
    var public: Boolean by property(false)
    var owner: String by property("") { it.isEmpty() }

    companion object {
      /**
       * Copies the server metadata field by field into a fresh state; owner becomes the inner-map
       * key in updateNotebookMapping.
       */
      fun fromMeta(meta: DatalorePublishingNotebookMeta) =
        PublishedNotebookState().also {
          it.id = meta.notebookId
          it.link = meta.link
          it.public = meta.public
          it.owner = meta.owner
        }
    }
  }
}
