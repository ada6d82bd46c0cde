package com.elnetec.dialog.launcher

import com.elnetec.ui.common.base.host.FragmentHost
import com.elnetec.util.extensions.ThreadUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

class ViewHostBinderImpl : ViewHostBinder {
    /**
     * A concurrent queue lets enqueue run on any thread while the main thread drains it.
     */
    private val pendingActions = ConcurrentLinkedQueue<HostViewAction>()
    /**
     * Held weakly so this binder never keeps a destroyed host alive.
     */
    private var hostView: WeakReference<FragmentHost>? = null

    // Runs the queued actions against the attached host view, if there is one.
    private fun drain() {
        // With no host, or one already collected, actions stay queued until the next attach or
        // enqueue.
        hostView?.get()?.let { hv ->
            ThreadUtils.runOnMainThread {
                // Loops until empty, so actions added during the drain also run in this pass.
                while (!pendingActions.isEmpty()) {
                    pendingActions.poll()?.apply(hv)
                }
            }
        }
    }

    override fun enqueue(block: (FragmentHost) -> Unit) {
        pendingActions.add(object : HostViewAction {
            override fun apply(hostView: FragmentHost) {
                block(hostView)
            }
        })
        drain()
    }

    override fun attach(hostView: FragmentHost) {
        this.hostView = WeakReference(hostView)
        drain()
    }

    override fun detach(hostView: FragmentHost) {
        // Once the reference is cleared, later drains find no host and new actions wait for the
        // next attach. A host that attached before the old one detached keeps its reference.
        if (this.hostView?.get() === hostView) this.hostView?.clear()
    }
}
