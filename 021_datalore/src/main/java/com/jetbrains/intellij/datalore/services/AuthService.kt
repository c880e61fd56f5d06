/*
 * Application-level service that keeps the login email, API token, publishing token and its owner
 * in `datalore.xml`, with roaming disabled. `logIn` fetches the API token from the email. The
 * publishing flow first calls `receivePublishingToken`, which signs out and then fetches a fresh
 * token. `waitForValidation` then polls `validatePublishingToken` every 3 s on a timer until a
 * response reports validated. The polling task's `cancel` sets a flag under a shared lock and
 * wakes the blocked caller. If no publishing token is stored, each poll returns null, so the wait
 * ends only if something else cancels `timerTask`.
 */
package com.jetbrains.intellij.datalore.services

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.jetbrains.intellij.datalore.DataloreBundle
import com.jetbrains.intellij.datalore.api.DataloreController
import com.jetbrains.intellij.datalore.api.DataloreViewController
import com.jetbrains.intellij.datalore.models.DataloreApiTokenResponse
import com.jetbrains.intellij.datalore.models.DatalorePublishingTokenResponse
import com.jetbrains.intellij.datalore.util.FAIL_ICON
import com.jetbrains.intellij.datalore.util.NotificationUtil
import java.util.Timer
import java.util.TimerTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import org.apache.http.client.HttpClient
import org.apache.http.impl.client.HttpClients

@State(name = "DataloreAuthService", storages = [Storage(value = "datalore.xml", roamingType = RoamingType.DISABLED)])
class AuthService private constructor() :
    PersistentStateComponentWithModificationTracker<AuthService.AuthState> {
    /**
     * Replaced as a whole by `loadState`; every getter and setter goes through whichever instance
     * is current.
     */
    private var myState: AuthState = AuthState()
    /**
     * Guards `myValidationDone`. Because the flag is checked before waiting, a cancel that lands
     * before the waiter reaches `wait()` is not lost.
     */
    private val myValidationLock: Object = Object()
    private var myValidationDone = false
    /**
     * Assigned only in `waitForValidation`; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var timerTask: TimerTask

    private fun createTimerTask(client: HttpClient): TimerTask {
        return object : TimerTask() {
            override fun run() {
                val receivedResponse = validatePublishingToken(client)
                // A null or unvalidated response leaves the task scheduled, so the next tick polls
                // again.
                if (receivedResponse?.isValidated == true) {
                    this.cancel()
                }
            }

            // Wakes up the thread blocked in waitForValidation
            override fun cancel(): Boolean {
                synchronized(myValidationLock) {
                    myValidationDone = true
                    myValidationLock.notifyAll()
                }
                // Stops future runs after the waiter has been released.
                return super.cancel()
            }
        }
    }

    override fun getState(): AuthState = myState

    override fun loadState(state: AuthState) {
        myState = state
    }

    /**
     * `BaseState` counts changes to its delegated properties, so the platform can skip saving when
     * nothing changed.
     */
    override fun getStateModificationCount(): Long = myState.modificationCount

    fun isLoggedIn(): Boolean {
        return myState.token != null
    }

    fun logIn(email: String): Boolean {
        // The email is stored even when no token comes back and `false` is returned.
        myState.email = email
        receiveToken(email).let { token ->
            if (token != null) {
                myState.token = token
                return true
            }
        }
        return false
    }

    fun logOut() {
        myState.token = null
    }

    fun isPublishedSignedIn(): Boolean {
        return myState.publishingToken != null && myState.publishingTokenOwner != null
    }

    fun publishingSignOut() {
        val token = myState.publishingToken
        // The old token is captured first so the remote sign-out runs off the caller's thread. The
        // local fields are cleared at once, without waiting for that call.
        ApplicationManager.getApplication().executeOnPooledThread(PublishingSignOutTask(token))
        myState.publishingToken = null
        myState.publishingTokenOwner = null
    }

    fun hasPublishingToken(): Boolean {
        return myState.publishingToken != null
    }

    fun getEmail(): String? {
        return myState.email
    }

    fun setEmail(email: String?) {
        // Blank input becomes null, so an email of "  " counts as absent.
        myState.email = if (email.isNullOrBlank()) null else email
    }

    fun getToken(): String? {
        return myState.token
    }

    fun setToken(token: String?) {
        myState.token = token
    }

    fun getPublishingToken(): String? {
        return myState.publishingToken
    }

    fun setPublishingToken(token: String?) {
        myState.publishingToken = if (token.isNullOrBlank()) null else token
    }

    fun getPublishingTokenOwner(): String? {
        return myState.publishingTokenOwner
    }

    fun setPublishingTokenOwner(owner: String?) {
        myState.publishingTokenOwner = if (owner.isNullOrBlank()) null else owner
    }

    fun receivePublishingToken(client: HttpClient): DatalorePublishingTokenResponse? {
        // Clears any existing token and owner before asking for a new one. The owner stays null
        // until `validatePublishingToken` succeeds.
        publishingSignOut()

        val tokenResponse = DataloreViewController.callGetToken(client)
        val response = tokenResponse?.let { DatalorePublishingTokenResponse.fromString(it) }

        // A failed call or parse leaves the token null.
        myState.publishingToken = response?.value
        return response
    }

    fun validatePublishingToken(client: HttpClient): DatalorePublishingTokenResponse? {
        val token = myState.publishingToken
        var userInfo: DatalorePublishingTokenResponse? = null
        // With no stored token, no request is made and null is returned.
        if (token != null) {
            val tokenStatusResponse = DataloreViewController.callGetTokenStatus(token, client)
            userInfo = tokenStatusResponse?.let { DatalorePublishingTokenResponse.fromString(it) }

            // A parsed status response overwrites both the token and its owner, whether or not it
            // reports validated.
            if (userInfo != null) {
                myState.publishingToken = userInfo.value
                myState.publishingTokenOwner = userInfo.ownerId
            }
        }
        return userInfo
    }

    // Blocks until the scheduled task sees a validated token and cancels itself
    fun waitForValidation(timer: Timer) {
        val client = HttpClients.createDefault()
        synchronized(myValidationLock) {
            // Resets the flag, so a true left from an earlier wait cannot end this one at once.
            myValidationDone = false
        }
        timerTask = createTimerTask(client)

        // Zero delay runs the first check immediately, then every 3000 ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 0L, CHECK_TOKEN_INTERVAL)

        synchronized(myValidationLock) {
            // No timeout: this returns only once the task's cancel has run.
            while (!myValidationDone) {
                // `wait()` releases the lock so `cancel` can take it. The loop re-checks the flag
                // after spurious wakeups.
                myValidationLock.wait()
            }
        }
        // Closed only after the wait, because the scheduled task uses this client on every run.
        client.close()
    }

    fun fireInvalidTokenNotification(project: Project) {
        val notification: Notification = Notification(
            NotificationUtil.DATALORE_NOTIFICATION_GROUP.getDisplayId(), FAIL_ICON,
            DataloreBundle.message("datalore.publishing.notification.invalid_token.title"),
            null, DataloreBundle.message("datalore.publishing.notification.invalid_token.description"),
            NotificationType.ERROR, null
        )

        notification.addAction(
            TryAgainAction(
                notification,
                DataloreBundle.message("datalore.publishing.notification.invalid_token.action.try_again"),
                false
            )
        )

        notification.notify(project)
    }

    private fun receiveToken(email: String): String? {
        val responseString = DataloreController.callApiToken(email)
        var response: DataloreApiTokenResponse? = null
        if (responseString != null) {
            val json = Json(JsonConfiguration.Stable)
            // `parse` throws on malformed JSON, and that exception propagates out of `logIn`.
            response = json.parse(DataloreApiTokenResponse.serializer(), responseString)
        }
        return response?.token
    }

    class AuthState : BaseState() {
        var email by string()
        var token by string()
        var publishingToken by string()
        var publishingTokenOwner by string()
    }

    companion object {
        /**
         * Polling period in milliseconds for `scheduleAtFixedRate`.
         */
        private const val CHECK_TOKEN_INTERVAL = 3000L

        @JvmStatic
        fun getInstance(): AuthService {
            // The `true` argument asks the platform to create the service if it does not exist
            // yet.
            return ApplicationManager.getApplication().getService(AuthService::class.java, true)
        }
    }
}
