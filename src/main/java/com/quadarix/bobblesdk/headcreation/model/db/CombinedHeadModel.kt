/*
 * Groups a head character with its head data list, which stays reassignable.
 */
package com.quadarix.bobblesdk.headcreation.model.db

class CombinedHeadModel(val headCharacter: HeadCharacter, var headData: List<HeadData>)
