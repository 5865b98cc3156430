// Stands in for Anko (org.jetbrains.anko): the few view extension properties the app uses.
@file:JvmName("Sdk")
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Write-only in use: setting it sets the view's background colour. Reading it is not supported. */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("backgroundColor has no getter")
    set(v) = setBackgroundColor(v)

/** Write-only in use: setting it sets the view's background from a resource. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(v) = setBackgroundResource(v)

/** Sets the text colour; reading it gives the current default text colour. */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/** Sets all four margins to the same value. */
fun ViewGroup.MarginLayoutParams.setMargin(v: Int) {
    setMargins(v, v, v, v)
}
