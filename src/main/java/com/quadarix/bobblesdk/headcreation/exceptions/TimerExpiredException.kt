/*
 * Face error, not a face issue, with message key timer_expired.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class TimerExpiredException : FaceException(msg = "timer_expired")
