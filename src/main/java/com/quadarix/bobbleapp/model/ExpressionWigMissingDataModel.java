package com.quadarix.bobbleapp.model;

/**
 * The expression and wig ids that a sticker was missing, as the migration API returns them.
 */
public class ExpressionWigMissingDataModel {

    public Long stickerId;
    public Long stickerExpressionV2Primary;
    public Long stickerExpressionV2Secondary;
    public Long stickerWig;
}
