/*
 * Supplies Simplified Chinese message templates for numeric error codes, looked up through the
 * standard Java ResourceBundle mechanism. Each code is stored under its decimal string, so a
 * caller asks for "4002" rather than the int 4002. The codes fall into bands by leading digit:
 * 2xxx for bad requests and input, 3xxx for forbidden or unauthenticated access, 4xxx for missing
 * resources, 5xxx for server-side failures, 6000 for a disallowed method and 9xxx for unavailable
 * services and gateways. Placeholders such as %1 and %2 are not java.util.Formatter syntax, and
 * the lookup returns them unchanged inside the text.
 */
package com.fenratra.designer.rest.common.messages;

import java.util.ListResourceBundle;

/**
 * The _zh_CN suffix lets ResourceBundle.getBundle choose this class for the zh_CN locale, and keys
 * missing here fall back to the parent bundles for that base name.
 */
public class ErrorInfoResourceBundle_zh_CN extends ListResourceBundle {
    /**
     * ListResourceBundle calls this once, on the first lookup, and builds its own key-to-value map
     * from the returned pairs, so later lookups do not read the array again.
     */
    @Override
    public Object[][] getContents() {
        // The shared static array is returned itself, so any change to its rows before the first
        // lookup would change the messages. Every key must be a non-null String and every value
        // non-null, or building the map throws an exception.
        return contents;
    }
    
    /**
     * Integer.toString turns each code into its String key, so getString("2003") returns
     * "参数%1的值的类型不正确，应该为%2" with %1 and %2 still in place. Row order has no effect on lookup, which
     * is why the 5301 to 5304 rows can follow 5702. If a code appeared twice, the later row would
     * win, because it is written into the map last. The trailing comma after the last row is legal
     * in a Java array initializer.
     */
    static final Object[][] contents = {
        {Integer.toString(         2000), "请求不正确 %1"},
        {Integer.toString(         2001), "参数%1的值不正确"},
        {Integer.toString(         2002), "参数%1的值未设置"},
        {Integer.toString(         2003), "参数%1的值的类型不正确，应该为%2"},
        {Integer.toString(         2004), "参数%1的值应在%2位以上"},

        {Integer.toString(         2101), "Key %1的值不正确"},
        {Integer.toString(         2102), "Key %1的值未设置"},
        {Integer.toString(         2103), "Key %1的值的类型不正确，应该为%2"},
        {Integer.toString(         2104), "Map %1的值应该全部为%2类型"},
        {Integer.toString(         2105), "Key %1的值的类型不正确"},
        {Integer.toString(         2106), "Array %1的值的类型不统一"},
        {Integer.toString(         2107), "Key %1的值应在%2位以上"},
        {Integer.toString(         2108), "Key %1不正确"},

        {Integer.toString(         2201), "同名文件已存在"},
        {Integer.toString(         2202), "无法从请求中取得文件名"},
        {Integer.toString(         2203), "无法从请求中取得文件数据"},
        {Integer.toString(         2204), "解析上传的数字证书时发生错误"},
        {Integer.toString(         2205), "上传的备份文件的文件名不正确"},

        {Integer.toString(         2251), "使用读取密码解密时发生错误：%1"},
        
        {Integer.toString(         2301), "解析请求数据时出错"},
        {Integer.toString(         2302), "读取请求数据时出错"},
        {Integer.toString(         2303), "不合法的Content-Type : %1。"},
        {Integer.toString(         2304), "解析请求URL时出错"},
        {Integer.toString(         2305), "解析时间 %1 时出错"},
        {Integer.toString(         2306), "解析日期 %1 时出错"},
        {Integer.toString(         2307), "解析日付時刻 %1 时出错"},
        
        {Integer.toString(         2401), "用户名或密码错误"},

        {Integer.toString(         2501), "相同类型和名字的实行设定已经存在"},
        {Integer.toString(         2502), "实行设定重复"},
        {Integer.toString(         2503), "参数%1的值转变失败 : %2 "},
        
        {Integer.toString(         2601), "授权码无效或已过期。请重新认证。"},
        
        {Integer.toString(         2701), "名为 %1 的流程模板已存在。"},

        {Integer.toString(         2901), "无法初始化指定的连接"},
        {Integer.toString(         2902), "相同连接名的连接已经存在"},
        {Integer.toString(         2903), "连接名称无效 : %1"},

        {Integer.toString(         3000), "请求被禁止"},
        {Integer.toString(         3001), "未登录"},
        {Integer.toString(         3002), "登录失败"},

        {Integer.toString(         3101), "需要权限：%1."},
        {Integer.toString(         3102), "无权限访问系统连接"},
        {Integer.toString(         3103), "当前版本无法使用此功能 : %1"},

        {Integer.toString(         4000), "所请求资源未发现"},
        {Integer.toString(         4001), "未找到URL：%1"},
        {Integer.toString(         4002), "未找到用户：%1"},
        {Integer.toString(         4003), "未找到Session：%1"},
        {Integer.toString(         4004), "未找到指定连接"},
        {Integer.toString(         4005), "未找到Log：%1。"},
        {Integer.toString(         4006), "未找到文件：%1"},
        {Integer.toString(         4007), "未找到属性：%1"},
        {Integer.toString(         4008), "未找到设定情报：%1"},
        {Integer.toString(         4009), "未找到指定的Log文件"},
        {Integer.toString(         4010), "请指定一个比 %1 小的页码。"},
        {Integer.toString(         4011), "指定的连接的表单设计信息不存在。"},
        {Integer.toString(         4012), "项目 %1 不存在。"},
        {Integer.toString(         4013), "指定的 %1 的触发器 %2 不存在。"},
        {Integer.toString(         4014), "指定的日历 '%1' 不存在。"},
        {Integer.toString(         4015), "指定的组件“%1”不存在。" },
        {Integer.toString(         4016), "请求没有在运行 : %1"},
        {Integer.toString(         4017), "请求不会中断 : %1"},
        {Integer.toString(         4018), "流程模板 %1 不存在。"},
        {Integer.toString(         4019), "未找到工作表：%1"},

        {Integer.toString(         5000), "服务器内部错误. %1"},
        {Integer.toString(         5001), "读取文件%1时发生错误"},
        {Integer.toString(         5002), "写文件%1时发生错误"},
        {Integer.toString(         5003), "解析文件%1时发生错误"},
        {Integer.toString(         5004), "删除文件%1时发生错误"},

        {Integer.toString(         5101), "服务器通信错误"},
        {Integer.toString(         5102), "服务器内部错误  %1"},
        {Integer.toString(         5103), "请启动服务 : %1"},
        
        {Integer.toString(         5201), "执行流程失败。%1"},
        
        {Integer.toString(         5501), "检索Log时发生错误"},
        
        {Integer.toString(         5601), "读取 JAR 文件时发生错误。"},
        {Integer.toString(         5602), "创建连接失败。"},
        {Integer.toString(         5603), "创建触发器失败。"},
        
        {Integer.toString(         5701), "生成Excel文件时发生错误：%1"},
        {Integer.toString(         5702), "读取Excel文件时发生错误：%1"},
        
        {Integer.toString(         5301), "向认证服务器发送的请求存在问题。请联系管理员。"},
        {Integer.toString(         5302), "服务器认证配置存在问题。请联系管理员。"},
        {Integer.toString(         5303), "认证过程中发生意外错误。请联系管理员。"},
        {Integer.toString(         5304), "服务器在准备认证时发生错误。请联系管理员。"},
        
        {Integer.toString(         6000), "未经允许的方法。 %1"},
        
        {Integer.toString(         9001), "服务不可用。"},
        {Integer.toString(         9002), "网关超时。"},
        {Integer.toString(         9003), "网关错误。"},
        {Integer.toString(         9004), "连接认证服务失败。请稍后重试。"},
    };
    
}
