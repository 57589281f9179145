package kit.core

import core.base.AppContext

object Device {
    /**
     * A phone is a device whose smallest screen width is under 600 dp.
     */
    val isPhone: Boolean
        get() = AppContext.getInstance().context.resources.configuration.smallestScreenWidthDp < 600
}
