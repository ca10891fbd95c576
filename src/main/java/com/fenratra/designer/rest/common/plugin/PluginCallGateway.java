package com.fenratra.designer.rest.common.plugin;

import com.fenratra.designer.rest.common.exception.RestException;
import com.infoteria.fenratra.flowengine2.interfaces.PluginRequest;
import com.infoteria.fenratra.security.aac.User;

/**
 * プラグイン呼び出しの窓口。
 * <p>
 * プラグインの呼び出し結果を JSON 文字列として返す。
 * </p>
 */
public interface PluginCallGateway {

	/**
	 * 指定したパラメータでプラグインを呼び出し、戻り値を JSON 文字列として返す。
	 *
	 * @param request プラグイン呼び出しリクエスト
	 * @param caller  呼び出し元ユーザ
	 * @return 呼び出し結果の JSON 文字列
	 * @throws RestException プラグイン呼び出しに失敗した場合
	 */
	String callJson(PluginRequest request, User caller) throws RestException;

}
