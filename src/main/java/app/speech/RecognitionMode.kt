/*
 * Enumerates four speech recognition modes, including the device default.
 */
package app.speech

enum class RecognitionMode {
    deviceDefault,
    dictation,
    search,
    confirmation
}
