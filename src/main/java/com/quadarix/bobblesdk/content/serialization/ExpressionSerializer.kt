/*
 * Picks the expression data for a head by classifying its mouth from landmark y coordinates, then
 * serializes the matching variant info to JSON with Gson. serialize calls detectFaceType on the
 * head's feature point array and uses the resulting face type value as an index into the
 * expression's variants. It falls back to the expression's base info when no variant matches.
 */
package com.quadarix.bobblesdk.content.serialization

import android.graphics.Point
import com.quadarix.bobblesdk.content.seeding.FaceType
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression.Expression
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression.Info
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression.VariantsInfo
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead

object ExpressionSerializer {

    /**
     * Only the y coordinates of fixed landmark indices are compared, so the result depends on the
     * point order the head supplies.
     */
    private fun detectFaceType(featurePoints: List<Point>): FaceType {
        // insufficient no. of feature points to detect happy mouth(open or closed)
        if (featurePoints.size < 72) {
            return FaceType.FACE_TYPE_NORMAL
        }

        // Example: y values 63=210, 3=200, 65=215 and 4=205 give two positive gaps. Then 63 minus
        // 60 is 210 - 203 = 7, which reaches 5, so the result is FACE_TYPE_HAPPY_MO. Gaps of mixed
        // sign or zero fall through to FACE_TYPE_NORMAL.
        return when {
            // happy cases
            (featurePoints[63].y - featurePoints[3].y) > 0
                    && (featurePoints[65].y - featurePoints[4].y) > 0 -> {

                if ((featurePoints[63].y - featurePoints[60].y) >= 5) {
                    FaceType.FACE_TYPE_HAPPY_MO
                } else {
                    FaceType.FACE_TYPE_HAPPY_MC
                }
            }

            // no happy case triggered

            // sad cases
            (featurePoints[63].y - featurePoints[3].y) < 0
                    && (featurePoints[65].y - featurePoints[4].y) < 0 -> {

                // A gap of 25 or more between points 54 and 49 turns a sad reading back into
                // FACE_TYPE_NORMAL.
                if ((featurePoints[54].y - featurePoints[49].y)<25){
                    FaceType.FACE_TYPE_SAD_MC
                }
                else{
                    FaceType.FACE_TYPE_NORMAL
                }
            }

            // no sad case triggered
            else -> FaceType.FACE_TYPE_NORMAL
        }

    }

    fun serialize(expression: Expression, head: BobbleHead): String? {
        val proj = head.featurePointArray

        // A head without a feature point array yields null, and HeadRenderer then sends no
        // expression.
        val bobbleExpression: String? = proj?.let {
            val faceType = detectFaceType(it)

            val info = expression.variantsInfo?.let { variantsInfo ->
                findVariantInfo(
                    variantsInfo,
                    faceType.getValue()
                )
            } ?: expression.info

            val infoString = BobbleCoreSDK.getGson().toJson(info)
            infoString
        }
        return bobbleExpression
    }

    /**
     * The indices check rejects negative and too-large values, so a face type with no matching
     * variant returns null instead of throwing.
     */
    private fun findVariantInfo(
            variantInfo: List<VariantsInfo>,
            faceType: Int
    ): Info? {

        var findInfo: Info? = null

        faceType.let { faceTypeNotNull ->

            if(faceTypeNotNull in variantInfo.indices){
                val variants = variantInfo[faceTypeNotNull]
                findInfo = variants.info
            }
        }

        return findInfo
    }
}
