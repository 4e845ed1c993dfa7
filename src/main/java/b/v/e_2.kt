package b.v

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * Adds a savedStateRegistry property of type SavedStateRegistry to LifecycleOwner.
 */
interface e_2 : LifecycleOwner {
    val savedStateRegistry: SavedStateRegistry
}
