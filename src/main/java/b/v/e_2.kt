package b.v

import b.o.m_2

/**
 * Adds a savedStateRegistry property of type c_2 to m_2.
 */
interface e_2 : m_2 {
    val savedStateRegistry: c_2
}
