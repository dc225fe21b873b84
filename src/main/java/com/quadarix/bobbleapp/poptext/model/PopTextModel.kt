package com.quadarix.bobbleapp.poptext.model

/**
 * The pop text templates, as the JSON list the server and R.raw.pop_text give.
 */
class PopTextModel : ArrayList<PopTextItem>()
