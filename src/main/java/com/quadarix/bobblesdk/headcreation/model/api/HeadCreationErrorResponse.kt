/*
 * Carries one non-null error code string and has no validation.
 */
package com.quadarix.bobblesdk.headcreation.model.api

data class HeadCreationErrorResponse(val errorCode: String)
