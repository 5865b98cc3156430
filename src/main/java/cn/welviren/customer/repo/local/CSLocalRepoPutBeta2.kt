package cn.welviren.customer.repo.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Preferences edit block used by put_beta; it changes nothing.
 */
private val CSLocalRepoPutBeta2: suspend (MutablePreferences) -> Unit = { prefs ->
}
