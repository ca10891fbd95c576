package com.fenratra.designer.rest.common.project;

import com.infoteria.fenratra.flowengine2.flow.ProjectId;

/**
 * プロジェクトに関連する汎用的な処理を提供します。
 */
public final class ProjectUtils {
	
	/**
	 * Private so the class only serves its static helper and is never instantiated.
	 */
	private ProjectUtils() {
	}
	
	/**
	 * プロジェクトIDを生成して返します。
	 * @param owner プロジェクトのオーナー
	 * @param name プロジェクト名
	 * @return プロジェクトID
	 */
	public static ProjectId createId(String owner, String name) {
		// Argument order is owner then name, matching ProjectId's constructor.
		return new ProjectId(owner, name);
	}
	
}
