package com.quadarix.bobbleapp.callbacks;

/**
 * Marks the keyboard as the receiver of the campaigns shown in it.
 */
public interface CampaignListener {
}
