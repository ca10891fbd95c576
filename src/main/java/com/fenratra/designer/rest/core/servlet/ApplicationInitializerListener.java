package com.fenratra.designer.rest.core.servlet;

import com.fenratra.designer.rest.ai.controller.AiController;
import com.fenratra.designer.rest.auth.controller.AuthController;
import com.fenratra.designer.rest.auth.service.AuthService;
import com.fenratra.designer.rest.calendar.controller.CalendarController;
import com.fenratra.designer.rest.calendar.service.CalendarService;
import com.fenratra.designer.rest.common.config.IfxKey;
import com.fenratra.designer.rest.common.config.ServletContextKey;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.json.GsonProvider;
import com.fenratra.designer.rest.common.json.TypeAdapterRegistrar;
import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.fenratra.designer.rest.common.session.SessionManager;
import com.fenratra.designer.rest.common.template.TemplateResourceLoader;
import com.fenratra.designer.rest.common.util.DataUtils;
import com.fenratra.designer.rest.component.controller.ComponentController;
import com.fenratra.designer.rest.component.service.ComponentService;
import com.fenratra.designer.rest.connection.controller.ConnectionController;
import com.fenratra.designer.rest.connection.controller.ConnectionOAuthController;
import com.fenratra.designer.rest.connection.controller.LogSettingController;
import com.fenratra.designer.rest.connection.controller.RdbController;
import com.fenratra.designer.rest.connection.json.ConnectionTypeAdapters;
import com.fenratra.designer.rest.connection.manager.DefaultConnectionManagerProvider;
import com.fenratra.designer.rest.connection.service.ConnectionOAuthService;
import com.fenratra.designer.rest.connection.service.ConnectionService;
import com.fenratra.designer.rest.connection.service.LogSettingService;
import com.fenratra.designer.rest.connection.service.RdbService;
import com.fenratra.designer.rest.connection.service.SchemaDocumentJobManager;
import com.fenratra.designer.rest.core.handler.Authenticator;
import com.fenratra.designer.rest.core.handler.ControllerInvoker;
import com.fenratra.designer.rest.core.handler.ErrorHandler;
import com.fenratra.designer.rest.core.handler.Receiver;
import com.fenratra.designer.rest.core.handler.RestHandler;
import com.fenratra.designer.rest.core.handler.SimpleHandler;
import com.fenratra.designer.rest.core.handler.SimpleReceiver;
import com.fenratra.designer.rest.core.routing.RestApiRouter;
import com.fenratra.designer.rest.core.session.DefaultSessionManager;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.common.manager.FlowBuilderConfigManager;
import com.fenratra.designer.rest.definition.component.ComponentDefinitionManager;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.fenratra.designer.rest.definition.controller.DefinitionController;
import com.fenratra.designer.rest.definition.function.FunctionDefinitionManager;
import com.fenratra.designer.rest.definition.log.LogFileItemManager;
import com.fenratra.designer.rest.definition.palette.PaletteManager;
import com.fenratra.designer.rest.definition.service.DefinitionService;
import com.fenratra.designer.rest.excel.controller.ExcelBuilderController;
import com.fenratra.designer.rest.excel.controller.GeometryController;
import com.fenratra.designer.rest.excel.service.ExcelBuilderService;
import com.fenratra.designer.rest.excel.service.GeometryService;
import com.fenratra.designer.rest.feature.controller.FeatureController;
import com.fenratra.designer.rest.feature.service.FeatureLicenseService;
import com.fenratra.designer.rest.feature.service.FeatureService;
import com.fenratra.designer.rest.flow.controller.FlowDebugController;
import com.fenratra.designer.rest.flow.controller.FlowExecuteController;
import com.fenratra.designer.rest.flow.controller.FlowInfoController;
import com.fenratra.designer.rest.flow.json.FlowTypeAdapters;
import com.fenratra.designer.rest.flow.mapper.FlowInfoMapper;
import com.fenratra.designer.rest.flow.service.FlowDebugService;
import com.fenratra.designer.rest.flow.service.FlowExecuteService;
import com.fenratra.designer.rest.flow.service.FlowInfoService;
import com.fenratra.designer.rest.flowtemplate.controller.FlowTemplateController;
import com.fenratra.designer.rest.flowtemplate.controller.OpenApiTemplateController;
import com.fenratra.designer.rest.flowtemplate.service.FlowTemplateService;
import com.fenratra.designer.rest.flowtemplate.service.OpenApiTemplateService;
import com.fenratra.designer.rest.monitoring.controller.LogController;
import com.fenratra.designer.rest.monitoring.service.LogTreeService;
import com.fenratra.designer.rest.monitoring.service.SearchService;
import com.fenratra.designer.rest.project.controller.ProjectController;
import com.fenratra.designer.rest.project.service.ProjectService;
import com.fenratra.designer.rest.server.controller.ServerController;
import com.fenratra.designer.rest.server.service.ServerInfoService;
import com.fenratra.designer.rest.trigger.controller.TriggerController;
import com.fenratra.designer.rest.trigger.json.TriggerAdapters;
import com.fenratra.designer.rest.trigger.mapper.DailyTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.FTPTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.IntervalTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.MailTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.MonthlyTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.OneTimeTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.QueueTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.TriggerMapperFactory;
import com.fenratra.designer.rest.trigger.mapper.UrlTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.WeeklyTriggerMapper;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.fenratra.designer.rest.trigger.service.TriggerService;
import com.fenratra.designer.rest.trigger.validator.DailyTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.FTPTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.IntervalTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.MailTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.MonthlyTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.OneTimeTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.QueueTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.TriggerValidatorFactory;
import com.fenratra.designer.rest.trigger.validator.UrlTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.WeeklyTriggerValidator;
import com.fenratra.designer.rest.user.controller.UserController;
import com.fenratra.designer.rest.user.service.UserService;
import com.fenratra.designer.rest.vc.controller.VersionControlController;
import com.fenratra.designer.rest.vc.service.VersionControllService;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.schedule.ExternalSchedulerClient;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerManager;
import com.infoteria.fenratra.log.LogException;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.net.http.HttpContext;
import com.infoteria.fenratra.net.http.HttpProcess;
import com.infoteria.fenratra.security.aac.AACClient;
import com.infoteria.fenratra.security.aac.AACRestClient;
import com.infoteria.fenratra.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

/**
 * The Class ApplicationInitializerListener.
 *
 * <p>
 * This class implements the ServletContextListener interface
 * and performs the initialization process when the servlet context is initialized.
 * 
 * <p>
 * This class is responsible for initializing all components used by the Fenratra Designer REST service.
 * Specifically, it initializes the Gson provider for JSON serialization/deserialization, initializes all
 * manager components, registers REST API controllers, creates the request handler pipeline
 * and stores the stream MIME type mappings.
 */
public class ApplicationInitializerListener implements ServletContextListener {
	/** Job manager for schema document generation */
	private SchemaDocumentJobManager _schemaDocumentJobManager;

	/**
	 * Called when the servlet context is initialized.
	 *
	 * <p>
	 * The initialization occurs in the following order:
	 * <ol>
	 *   <li>Initialize Gson provider for JSON handling</li>
	 *   <li>Initialize all manager components</li>
	 *   <li>Build REST API router with all controllers</li>
	 *   <li>Create request handler pipeline</li>
	 *   <li>Configure stream MIME types</li>
	 * </ol>
	 *
	 * @param sce the event containing the servlet context
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// Stays null if the logger factory itself fails; the catch block then skips logging and
		// relies on the printed stack trace alone.
		Logger logger = null;
		// The steps run in a fixed order. The manager singletons go through init() before
		// buildRouter hands them to the services. The router must exist before the handler is
		// built around it. The handler attribute must be in the context before RestServlet reads
		// it back.
		try {
			// Create default logger for initialization
			logger = WebDesignerLoggerFactory.createDefaultLogger();

			// Get servlet context
			ServletContext ctx = sce.getServletContext();

			// Obtain session manager
			SessionManager sessionManager = DefaultSessionManager.getInstance();
			
			// Initialize Gson provider for JSON serialization/deserialization
			initGsonProvider();

			// Initialize all manager components
			initManager();

			// Build REST API router with controllers
			RestApiRouter router = buildRouter(ctx, logger, sessionManager);

			// Create and configure handler pipeline
			initHandler(ctx, router, logger, sessionManager);

			// Initialize MIME type mappings for streams
			initStreamMimeTypes(sce);

		} catch (Throwable t) {
			// Log fatal initialization error
			if (logger != null) {
				logger.error("FATAL: Designer API initialization failed." + t.getMessage(), t);
			}
			// Printed whether or not logging worked, so a failure before the logger exists still
			// leaves a trace.
			t.printStackTrace();
			// Every Throwable, checked or not, leaves as a RuntimeException with the original as
			// its cause, because contextInitialized cannot declare checked exceptions.
			// RestServlet.init catches it and turns it into a ServletException.
			throw new RuntimeException("FATAL: Designer API initialization failed." + t.getMessage(), t);
		}
	}

	/**
	 * Called when the servlet context is destroyed.
	 *
	 * <p>
	 * Shuts down the schema document job manager if it was created.
	 *
	 * @param sce the event containing the servlet context
	 */
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// The field is set only partway through buildRouter, so it is null when initialization
		// failed before that point or never ran; shutdown is then skipped.
		if (_schemaDocumentJobManager != null) {
			_schemaDocumentJobManager.shutdown();
		}
	}

	/**
	 * Initialize the Gson provider for JSON serialization/deserialization.
	 *
	 * <p>
	 * This method registers the TypeAdapterRegistrar implementations of the
	 * Flow, Trigger and Connection modules.
	 */
	private void initGsonProvider() {
		// Define type adapter registrars for different module
		List<TypeAdapterRegistrar> registrars = List.of(
			FlowTypeAdapters.getRegistrar(),
			TriggerAdapters.getRegistrar(),
			ConnectionTypeAdapters.getRegistrar()
		);
		
		// Initialize the singleton provider
		GsonProvider.initialize(registrars);
	}
	
	/**
	 * Initialize MIME type mappings for streams.
	 *
	 * <p>
	 * This method reads MIME type mappings from the web application's initialization parameter
	 * and stores them in the servlet context.
	 * 
	 * <p>
	 * Each line holds a MIME type followed by whitespace and a file extension, e.g.
	 * <pre>
	 *     text/html                       htm
	 *     image/gif                       gif
	 * </pre>
	 * Only the first extension on a line is mapped.
	 */
	private void initStreamMimeTypes(ServletContextEvent sce) {
		// When the parameter is absent or empty, no attribute is stored at all. Readers of the
		// STREAM_MIME_TYPE attribute must therefore cope with a null attribute, not an empty map.
		String mimemap = sce.getServletContext().getInitParameter(IfxKey.STREAM_MIME_TYPE.getKey());
		if (!StringUtil.isEmpty(mimemap)) {
			Map<String, String> streamContentTypeMap = new HashMap<String, String>();
			
			// Parse MIME type mappings (one per line)
			for (String line : mimemap.split("\n")) {
				// Trimming first keeps leading blanks from producing an empty first token. It also
				// strips a trailing carriage return, since lines are split on the newline
				// character only. For example, a line of two spaces, image/gif, three spaces, gif
				// and a carriage return becomes the two tokens image/gif and gif.
				String[] mime = line.trim().split("\\s+");
			
				// Build mapping: file extension -> MIME type
				if (mime.length > 1) {
					// Keyed by extension, so a later line with the same extension replaces an
					// earlier one. Keys are case-sensitive: GIF and gif are separate entries.
					// Blank lines and lines with a type but no extension give fewer than two
					// tokens and are skipped; tokens after the second are ignored.
					streamContentTypeMap.put(mime[1].trim(), mime[0].trim());
				}
			}
		
			// Store mappings in servlet context
			sce.getServletContext().setAttribute(ServletContextKey.STREAM_MIME_TYPE.getKey() , streamContentTypeMap);	
		}
	}

	/**
	 * Build the REST API router and register all controllers.
	 *
	 * <p>
	 * This method creates the router instance and registers all REST API controllers
	 * with their respective service dependencies.
	 *
	 * @param ctx the servlet context
	 * @param logger the logger instance for logging operations
	 * @param sessionManager the session manager for user session handling
	 * @return configured RestApiRouter instance
	 * @throws LogException if there is an error during logger operations
	 */
	private RestApiRouter buildRouter(ServletContext ctx, Logger logger, SessionManager sessionManager) throws LogException {
		RestApiRouter router = new RestApiRouter();
		
		// One AAC client instance is shared by AuthService, ConnectionOAuthService and all nine
		// trigger validators.
		AACRestClient aacClient = new AACClient();

		// AuthController and service
		int defaultTimeout = getInitParameterAsInt(IfxKey.DEFAULT_TIMEOUT.getKey(), ctx.getInitParameter(IfxKey.DEFAULT_TIMEOUT.getKey()), 30);
		// defaultTimeout is the DEFAULT_TIMEOUT init parameter, or 30 when that parameter is
		// missing, empty or not parseable as an integer.
		AuthService authService = new AuthService(logger, aacClient, sessionManager, defaultTimeout);		// Authentication service
		AuthController authController = new AuthController(logger, authService);
		router.registerController(authController);

		// ComponentController
		ComponentService componentService = new ComponentService(logger);
		// componentService is held in a variable because the same instance is passed to
		// OpenApiTemplateService further down.
		ComponentController componentController = new ComponentController(logger, componentService);
		router.registerController(componentController);

		// ConnectionOAuthController
		ConnectionOAuthService oauthService = new ConnectionOAuthService(logger, DefaultConnectionManagerProvider.getInstance(), ConnectionDefinitionManager.getInstance(), aacClient);
		ConnectionOAuthController oauthController = new ConnectionOAuthController(logger, oauthService);
		router.registerController(oauthController);

		// ConnectionController
		ConnectionService connectionService = new ConnectionService(logger, DefaultConnectionManagerProvider.getInstance(), ConnectionDefinitionManager.getInstance());
		ConnectionController connectionController = new ConnectionController(logger, connectionService);
		router.registerController(connectionController);
		router.registerController(new com.fenratra.designer.rest.connection.controller.ConnectionMetadataController(logger, new com.fenratra.designer.rest.connection.service.MetadataService(logger, DefaultConnectionManagerProvider.getInstance(), ConnectionDefinitionManager.getInstance())));

		// DefinitionController
		DefinitionService definitionService = new DefinitionService(logger, ConnectionDefinitionManager.getInstance(), PaletteManager.getInstance(), ComponentDefinitionManager.getInstance(), FunctionDefinitionManager.getInstance(), FlowBuilderConfigManager.getInstance());
		DefinitionController definitionController = new DefinitionController(definitionService, logger);
		router.registerController(definitionController);

		// FlowInfoController
		FlowInfoController flowInfoController = new FlowInfoController(logger, new FlowInfoService(logger, new FlowInfoMapper()));
		router.registerController(flowInfoController);

		// FlowDebugController
		FlowDebugController debugController = new FlowDebugController(logger, new FlowDebugService(logger));
		router.registerController(debugController);

		// FlowExecuteController
		FlowExecuteController executeController = new FlowExecuteController(logger, new FlowExecuteService(logger));
		router.registerController(executeController);
		
		// AiController
		AiController aiController = new AiController(logger);
		router.registerController(aiController);

		// SchedulerClient, Trigger init
		SchedulerClient schedulerClient = new ExternalSchedulerClient();
		
		// Both factories are singletons filled here, and each receives the same nine trigger
		// types; keep the two lists in step when adding a type. Validators get both the AAC client
		// and the scheduler client.
		TriggerValidatorFactory triggerValidatorFactory = TriggerValidatorFactory.getInstance();
		triggerValidatorFactory.register(TriggerType.URL, new UrlTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.ONE_TIME, new OneTimeTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.INTERVAL, new IntervalTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.DAILY, new DailyTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.WEEKLY, new WeeklyTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.MONTHLY, new MonthlyTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.FTP, new FTPTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.MAIL, new MailTriggerValidator(aacClient, schedulerClient));
		triggerValidatorFactory.register(TriggerType.QUEUE, new QueueTriggerValidator(aacClient, schedulerClient));
		
		// Mappers get only the scheduler client, not the AAC client.
		TriggerMapperFactory triggerMapperFactory = TriggerMapperFactory.getInstance();
		triggerMapperFactory.register(TriggerType.URL, new UrlTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.ONE_TIME, new OneTimeTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.INTERVAL, new IntervalTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.DAILY, new DailyTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.WEEKLY, new WeeklyTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.MONTHLY, new MonthlyTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.FTP, new FTPTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.MAIL, new MailTriggerMapper(schedulerClient));
		triggerMapperFactory.register(TriggerType.QUEUE, new QueueTriggerMapper(schedulerClient));

		// TriggerController and service
		TriggerManager triggerManager = FlowEngine.getTriggerManager();			// Trigger manager
		// TriggerService is given only the flow engine's TriggerManager. The scheduler client
		// reaches trigger handling through the validators and mappers registered in the singleton
		// factories above.
		TriggerService triggerService = new TriggerService(logger, triggerManager); // Trigger service
		TriggerController triggerController = new TriggerController(logger, triggerService);
		router.registerController(triggerController);

		// CalendarController and service
		CalendarService calendarService = new CalendarService(logger, schedulerClient);	// Calendar service
		// CalendarService shares the single ExternalSchedulerClient with the trigger validators
		// and mappers.
		CalendarController calendarController = new CalendarController(logger, calendarService);
		router.registerController(calendarController);

		// LogController and services
		LogController logController = new LogController(new SearchService(logger), new LogTreeService(logger), logger);
		router.registerController(logController);

		// ProjectController
		ProjectController projectController = new ProjectController(logger, new ProjectService(logger));
		router.registerController(projectController);

		// RdbController
		RdbService rdbService = new RdbService(logger, DefaultConnectionManagerProvider.getInstance(), ConnectionDefinitionManager.getInstance());
		// Kept in a field so it can be shut down in contextDestroyed
		this._schemaDocumentJobManager = new SchemaDocumentJobManager(logger);
		// The controller gets the same job manager instance that contextDestroyed shuts down, so
		// the manager it uses is the one that is stopped.
		RdbController rdbController = new RdbController(logger, rdbService, _schemaDocumentJobManager);
		router.registerController(rdbController);

		// ServerController
		ServerController serverController = new ServerController(logger, new ServerInfoService(logger));
		router.registerController(serverController);

		// UserController
		UserController userController = new UserController(logger, new UserService(logger));
		router.registerController(userController);
		
		// VersionControlController
		VersionControlController versionControlController = new VersionControlController(logger, new VersionControllService(logger));
		router.registerController(versionControlController);

		// FlowTemplateController
		FlowTemplateController flowTemplateController = new FlowTemplateController(logger, new FlowTemplateService(logger));
		router.registerController(flowTemplateController);

		// OpenApiTemplateController
		TemplateResourceLoader templateResourceLoader = new TemplateResourceLoader();
		// OpenApiTemplateService reuses the componentService instance created for
		// ComponentController instead of building its own.
		OpenApiTemplateController openApiTemplateController = new OpenApiTemplateController(logger,
				new OpenApiTemplateService(logger, componentService, templateResourceLoader));
		router.registerController(openApiTemplateController);
		
		// FeatureController
		FeatureService featureService = new FeatureService(logger, new FeatureLicenseService());
		router.registerController(new FeatureController(logger, featureService));
		
    // LogSettingController
    LogSettingService logSettingService = new LogSettingService(logger, DefaultConnectionManagerProvider.getInstance());
    // LogSettingService takes only the connection manager provider, not the connection definition
    // manager.
    router.registerController(new LogSettingController(logger, logSettingService));
		
		// GeometryController
		GeometryController geometryController = new GeometryController(logger, new GeometryService(logger));
		router.registerController(geometryController);
		
		// ExcelBuilderController
		ExcelBuilderController excelBuilderController = new ExcelBuilderController(logger, new ExcelBuilderService(logger));
		router.registerController(excelBuilderController);
		
		return router;
	}

	/**
	 * Initialize all manager components.
	 *
	 * <p>
	 * The managers handle: log files, flow builder configuration, connection definitions,
	 * component definitions, function definitions, palette and connection managers.
	 *
	 * @throws DefinitionException if any manager component fails to initialize
	 */
	private void initManager() throws DefinitionException {
		// Initialize log file item manager
		LogFileItemManager.getInstance().init();

		// Initialize flow builder configuration manager
		FlowBuilderConfigManager.getInstance().init();
		
		// Initialize connection definition manager
		ConnectionDefinitionManager.getInstance().init();

		// Initialize component definition manager
		ComponentDefinitionManager.getInstance().init();

		// Initialize function definition manager
		FunctionDefinitionManager.getInstance().init();

		// Initialize palette manager
		PaletteManager.getInstance().init();

		// Initialize connection manager provider
		DefaultConnectionManagerProvider.getInstance().init();
	
	}
	
	/**
	 * Initialize the request handler pipeline.
	 *
	 * <p>
	 * This method creates the complete request handling pipeline including
	 * the receiver, main handler, authenticator, controller invoker, and error handler.
	 * 
	 * <p>
	 * The handler is stored in the servlet context for use by the servlet dispatcher.
	 *
	 * @param ctx the servlet context
	 * @param router the REST API router
	 * @param logger the logger instance
	 * @param sessionManager the session manager
	 * @throws ServletException if handler initialization fails
	 */
	private void initHandler(ServletContext ctx, RestApiRouter router, Logger logger, SessionManager sessionManager) throws ServletException {
		// Create receiver for handling incoming requests
		Receiver receiver = createReceiver(logger, ((HttpContext)ctx).getHostContext().getHttpProcess());

		// Create the main handler with all dependencies
		RestHandler handler = new SimpleHandler(ctx, 
											   router, 
											   new Authenticator(), 
											   new ControllerInvoker(), 
											   receiver, 
											   new ErrorHandler(receiver),
											   sessionManager);

		// Store handler in servlet context for use by the servlet dispatcher
		ctx.setAttribute(ServletContextKey.HANDLER.getKey(), handler);
	}

	/**
	 * Create a receiver for handling incoming requests.
	 *
	 * @param logger the logger instance
	 * @param hprocess the HTTP process
	 * @return SimpleReceiver instance
	 */
	private Receiver createReceiver(Logger logger, HttpProcess hprocess) {
		// One receiver per initialization. initHandler passes it both to SimpleHandler and to
		// ErrorHandler, so both share the same instance.
		return new SimpleReceiver(logger, hprocess);
	}

	/**
	 * Parse an integer value from an initialization parameter string.
	 *
	 * <p>
	 * If the value is null, empty, or cannot be parsed as an integer, the default value is returned.
	 *
	 * @param key the parameter key
	 * @param value the string value to parse
	 * @param defaultValue the default value to return if parsing fails
	 * @return the parsed integer value or the default value
	 */
	private int getInitParameterAsInt(String key, String value, int defaultValue) {
		// A null or empty value returns the default without calling DataUtils.
		if (StringUtil.isEmpty(value)) {
			return defaultValue;
		}

		try {
			// The key goes along with the value, and text that does not parse raises
			// DataTypeMismatchException, caught below. No range check is made here: 45 gives 45, 0
			// gives 0, -5 gives -5, and abc gives the default, which is 30 as passed by
			// buildRouter.
			return DataUtils.getIntegerByString(value, key);
		} catch (DataTypeMismatchException e) {
			return defaultValue;
		}
	}

}
