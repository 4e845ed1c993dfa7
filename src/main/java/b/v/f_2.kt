@file:JvmName("f_2")

package b.v

import android.view.View

// Stores the owner as a tag on the view
fun View.a(owner: e_2) {
    // A later call replaces any owner already stored under this key.
    this.setTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner, owner)
}
