package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiExpressionV2;
import org.json.JSONObject;

public class ExpressionRecord {

    private Long id;
    private String type;
    private String data;
    private String defaultExpression;

    public ExpressionRecord() {
    }

    /** The expression as the server sent it; its info is the JSON data. */
    public ExpressionRecord(ApiExpressionV2 expression) {
        this.id = expression.getExpressionId();
        this.type = expression.getExpressionType();
        this.data = expression.getExpressionInfo();
    }

    /**
     * The expression stored in the JSON data under the given face type, or null when the data has
     * none for it.
     */
    public Object getExpressionForFace(String faceType) {
        if (data == null || faceType == null)
            return null;
        try {
            return new JSONObject(data).opt(faceType);
        } catch (Exception e) {
            return null;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDefaultExpression() {
        return defaultExpression;
    }

    public void setDefaultExpression(String defaultExpression) {
        this.defaultExpression = defaultExpression;
    }
}
