package com.elnetec

import android.content.Context
import com.elnetec.core.service.user.UserManager
import com.elnetec.data.remote.BackendApi
import com.elnetec.data.remote.InMemoryBackend

/**
 * The app's object graph, written by hand: each collaborator is created once, on first use, and the
 * inject methods fill the @Inject fields of the classes that ask for them.
 */
class AppComponent(val context: Context) {

    // --- navigation and dialogs (ViewHostBinder, DialogNavigator, ScreenView, flavour) ---

    // --- preferences, player, downloads ---

    // --- backend, account, storage, store ---
    /** The backend: the in-process stand-in (stubs/); tests seed it through App.component.backend. */
    val backend: InMemoryBackend by lazy { InMemoryBackend() }
    val backendApi: BackendApi get() = backend
    val userManager: UserManager by lazy { UserManager(backendApi) }

    // --- settings, forgot password, no licence ---

    // --- product lists ---

    // --- push, firebase, widget, playback alerts ---

    /** Called once by App.onCreate after the graph exists. */
    fun onAppStart() {
    }

    // --- inject methods ---
}
