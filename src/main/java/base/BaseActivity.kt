package base

import android.app.Activity

/** The screen that the app's activities build on. */
open class BaseActivity : Activity()
