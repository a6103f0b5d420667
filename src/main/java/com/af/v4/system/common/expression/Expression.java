/*
 * Evaluates text as a SpEL template, replacing each brace-delimited part with the value of the
 * expression inside, with the parameter map as the root object.
 */
package com.af.v4.system.common.expression;

import java.util.Map;

import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 模板表达式：把文本中的 {…} 按参数求值后替换
 */
public class Expression {

    private static final SpelExpressionParser PARSER = new SpelExpressionParser();
    /**
     * Braces replace SpEL's default #{ } delimiters, and text outside them stays literal.
     */
    private static final TemplateParserContext TEMPLATE = new TemplateParserContext("{", "}");

    public static Object run(String source, Map<String, Object> params) {
        StandardEvaluationContext context = new StandardEvaluationContext(params);
        // MapAccessor lets {minAge} read the map entry minAge as a property.
        context.addPropertyAccessor(new MapAccessor());
        // With source "age >= {minAge}" and minAge 20 this yields "age >= 20"; the text is parsed
        // again on every call.
        return PARSER.parseExpression(source, TEMPLATE).getValue(context);
    }
}
