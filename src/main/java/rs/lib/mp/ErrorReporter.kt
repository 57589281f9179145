package rs.lib.mp

import android.util.Log

/**
 * Reports a throwable to the log together with the extras put before it.
 */
class ErrorReporter {
    companion object {
        private val extras = LinkedHashMap<String, String?>()

        fun putString(key: String, value: String?) {
            extras[key] = value
        }

        fun putInt(key: String, value: Int) {
            extras[key] = value.toString()
        }

        fun putExtra(key: String, value: String?) {
            extras[key] = value
        }

        fun report(e: Throwable) {
            Log.e("ErrorReporter", "$e, extras=$extras", e)
            extras.clear()
        }
    }
}
