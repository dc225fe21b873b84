package com.quadarix.bobbleapp.speechToTextIme

/** A language voice input offers: its shown name and the speech service's language tag. */
data class VoiceLanguage(val name: String, val locale: String)
