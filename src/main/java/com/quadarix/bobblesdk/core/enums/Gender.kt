/*
 * Maps gender strings to enum constants, each of which keeps its lowercase string value.
 */
package com.quadarix.bobblesdk.core.enums

enum class Gender(val value: String) {
    MALE("male"),
    FEMALE("female"),
    UNISEX("unisex");

    companion object {
        /**
         * Matching ignores case, and "all" also means UNISEX; any other unmatched input, such as
         * "boy", yields MALE.
         */
        fun from(name: String): Gender {
            return when {
                name.equals("unisex", true) || name.equals("all", true) -> UNISEX
                name.equals("female", true) -> FEMALE
                else -> MALE
            }
        }
    }
}
