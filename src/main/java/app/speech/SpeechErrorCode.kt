/*
 * Names seven error codes in the speech package, ending with unknown.
 */
package app.speech

enum class SpeechErrorCode {
    multipleRequests,
    unimplemented,
    noLanguageIntent,
    recognizerNotAvailable,
    missingOrInvalidArg,
    missingContext,
    unknown
}
