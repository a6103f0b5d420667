package com.af.v4.system.common.jpa.transformer;

/**
 * 查询结果转换方式
 */
public interface TransformerSupport {

    /**
     * 下一次查询保留数据库返回的列名大小写
     */
    void useStandardTransformer();
}
