package com.android.inputmethod.keyboard.veve

import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.nativead.CampaignAdModel

/**
 * Gson type token for a list of {@link com.quadarix.bobbleapp.nativead.CampaignAdModel}.
 */
class CampaignAdsTypeToken : TypeToken<List<CampaignAdModel>>()
