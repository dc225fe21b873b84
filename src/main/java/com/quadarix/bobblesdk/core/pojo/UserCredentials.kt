/*
 * Immutable access token and user id pair, with data-class equality and copy.
 */
package com.quadarix.bobblesdk.core.pojo

data class UserCredentials(
    val accessToken: String,
    val userId: String,
)
