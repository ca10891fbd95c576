package com.fenratra.designer.rest.definition.service;

import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.common.manager.FlowBuilderConfigManager;
import com.fenratra.designer.rest.definition.common.model.Macro;
import com.fenratra.designer.rest.definition.common.model.SystemVariable;
import com.fenratra.designer.rest.definition.component.ComponentDefinitionManager;
import com.fenratra.designer.rest.definition.component.model.Component;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.fenratra.designer.rest.definition.function.FunctionDefinitionManager;
import com.fenratra.designer.rest.definition.function.model.Function;
import com.fenratra.designer.rest.definition.palette.PaletteManager;
import com.fenratra.designer.rest.definition.palette.model.PaletteDefine;
import com.infoteria.fenratra.log.Logger;

import java.util.List;

/**
 * <PRE>
 * Definition 관련 Service 객체
 * </PRE>
 */
public class DefinitionService extends AbstractService
{
	/**
	 * All managers are fixed once in the constructor and none is null-checked, so a null manager
	 * fails only on the first call that uses it.
	 */
	private final ConnectionDefinitionManager connectionManager;
	private final PaletteManager paletteManager;
	private final ComponentDefinitionManager componentManager;
	private final FunctionDefinitionManager functionManager;
	private final FlowBuilderConfigManager flowBuilderManager;

	/**
	 * 생성자
	 * 
	 * @param logger Logger
	 * @param conn 연결 정의 Manager
	 * @param pal Palette Manager
	 * @param component Component Definition Manager
	 * @param functionManager Function Definition Manager
	 * @param flowBuilderManager Flow Builder 설정 Manager
	 */
	public DefinitionService(Logger logger, ConnectionDefinitionManager conn, PaletteManager pal, ComponentDefinitionManager component, FunctionDefinitionManager functionManager, FlowBuilderConfigManager flowBuilderManager)
	{
		super(logger);

		this.connectionManager = conn;
		this.paletteManager = pal;
		this.componentManager = component;
		this.functionManager = functionManager;
		this.flowBuilderManager = flowBuilderManager;
	}

	/**
	 * service to return 라이센스가 허용된 연결 정의 list.
	 * 
	 * @param lang 다국어 지원용 string.(en:English, ko:Korean)
	 * @return 라이센스가 허용된 연결 정의 list
	 */
	public ConnectionMetadata[] getLicensedConnectionMetadataList(LANG lang)
	{
		// toArray with a zero-length array returns a new array sized to the list, so an empty list
		// becomes an empty array. This is the only method here that returns an array rather than a
		// list.
		return this.connectionManager.getLicensedConnectionMetadataList(lang).toArray(new ConnectionMetadata[0]);
	}

	/**
	 * Service to return Palette 정의 정보 객체
	 * 
	 * @param lang 다국어 지원용 string.(en:English, ko:Korean)
	 * @return Palette 정의 정보 객체
	 */
	public PaletteDefine getPaletteDefine(LANG lang)
	{
		return this.paletteManager.getPaletteDefine(lang);
	}

	/**
	 * Service to return 라이센스가 허용된 Component list
	 * 
	 * @param lang 다국어 지원용 string.(en:English, ko:Korean)
	 * @return 라이센스가 허용된 Component list
	 */
	public List<Component> getLicensedComponents(LANG lang)
	{
		// Passes the manager's list straight through; nothing is copied or filtered here.
		return this.componentManager.getLicensedComponents(lang);
	}

	/**
	 * Service to return 라이센스가 허용된 Function 목록
	 * 
	 * @param lang 다국어 지원용 string.(en:English, ko:Korean)
	 * @return Function 목록
	 */
	public List<Function> getLicensedFunctions(LANG lang)
	{
		return this.functionManager.getLicensedFunctions(lang);
	}

	/**
	 * System variables and macros both come from the flow builder config manager, localized by
	 * lang, with no license filtering in this class.
	 */
	public List<SystemVariable> getSystemVariables(LANG lang)
	{
		return this.flowBuilderManager.getSystemVariables(lang);
	}

	public List<Macro> getMacros(LANG lang)
	{
		return this.flowBuilderManager.getMacros(lang);
	}

}
