/*
 * A function object that builds a new LiveManager each time it is invoked.
 */
package com.selnevex.pro.app.sdks

object LiveManagerFactory : () -> LiveManager {
    override fun invoke(): LiveManager {
        return LiveManager()
    }
}
