package com.fenratra.designer.rest.flowtemplate.service;

/**
 * テンプレート XFP から {@code $util} として呼ばれる補助関数。
 */
public class VelocityTemplateUtil {

    /** XML のテキスト/属性値として安全な文字列にする(null は空文字列)。 */
    public String escapeXml(Object value) {
        if (value == null) return "";
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** null または空白のみか。 */
    public boolean isEmpty(Object value) {
        return value == null || String.valueOf(value).trim().isEmpty();
    }
}
