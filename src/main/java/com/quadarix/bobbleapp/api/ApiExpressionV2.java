/*
 * Holds an expression record as the API returns it and offers only getters. expressionId is a
 * boxed Long, so getExpressionId returns null when the record has no id, while the text fields are
 * null when absent.
 */
package com.quadarix.bobbleapp.api;

/**
 * A face expression of the head API, version 2, stored as an ExpressionRecord.
 */
public class ApiExpressionV2 {

    private Long expressionId;
    private String expressionName;
    private String expressionGender;
    private String expressionType;
    private String expressionInfo;

    public Long getExpressionId() {
        return expressionId;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public String getExpressionGender() {
        return expressionGender;
    }

    public String getExpressionType() {
        return expressionType;
    }

    public String getExpressionInfo() {
        return expressionInfo;
    }
}
