package com.quadarix.bobbleapp.roomDB.model

/** The mood a MoodData entry records; stored by name. */
enum class MoodType {
    HAPPY,
    ROMANTIC,
    SAD
}
