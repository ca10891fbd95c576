package com.fenratra.designer.rest.trigger.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.flow.FlowExecutionUtils;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.util.ServiceUtils;
import com.fenratra.designer.rest.trigger.dto.FlowArgument;
import com.fenratra.designer.rest.trigger.dto.FlowArgumentsResponse;
import com.fenratra.designer.rest.trigger.dto.FtpServiceAvailable;
import com.fenratra.designer.rest.trigger.dto.FtpUserResponse;
import com.fenratra.designer.rest.trigger.dto.HttpContextPathConfigured;
import com.fenratra.designer.rest.trigger.dto.HttpSupported;
import com.fenratra.designer.rest.trigger.dto.HttpsSupported;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerExportOpenApiOption;
import com.fenratra.designer.rest.trigger.dto.TriggerExportOpenApiOptionsResponse;
import com.fenratra.designer.rest.trigger.dto.TriggerExportOpenApiUrlTrigger;
import com.fenratra.designer.rest.trigger.dto.TriggerFeatures;
import com.fenratra.designer.rest.trigger.dto.TriggerItem;
import com.fenratra.designer.rest.trigger.dto.TriggerListItem;
import com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.mapper.TriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.TriggerMapperFactory;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.fenratra.designer.rest.trigger.validator.TriggerValidator;
import com.fenratra.designer.rest.trigger.validator.TriggerValidatorFactory;
import com.infoteria.fenratra.flowengine2.EngineException;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.ashttpd.FlowSocketAccepter;
import com.infoteria.fenratra.flowengine2.ashttpd.ProtocolInfo;
import com.infoteria.fenratra.flowengine2.ashttpd.SSLAccepter;
import com.infoteria.fenratra.flowengine2.flow.Flow;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowengine2.flow.ProjectCompiler;
import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.interfaces.FlowRequest;
import com.infoteria.fenratra.flowengine2.interfaces.ImportResult;
import com.infoteria.fenratra.flowengine2.resource.EngineInfo;
import com.infoteria.fenratra.flowengine2.storage.ProjectManager;
import com.infoteria.fenratra.flowengine2.storage.StorageManager;
import com.infoteria.fenratra.flowengine2.trigger2.ScheduleTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerException;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerExporter;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerManager;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerObject;
import com.infoteria.fenratra.flowengine2.trigger2.TriggerSerializer;
import com.infoteria.fenratra.flowengine2.trigger2.URLTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingAccepter;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingWorkInfo;
import com.infoteria.fenratra.flowlibrary2.component.control.StartComponent;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.net.http.configure.ConfigureManager;
import com.infoteria.fenratra.net.http.configure.ContextWrapper;
import com.infoteria.fenratra.net.http.configure.HostWrapper;
import com.infoteria.fenratra.rest.HttpMethod;
import com.infoteria.fenratra.rest.openapi.FlowStreamExtractor;
import com.infoteria.fenratra.rest.openapi.OpenApiConfig;
import com.infoteria.fenratra.rest.openapi.OpenApiGenerator;
import com.infoteria.fenratra.rest.openapi.OpenApiTriggerInfoHelper;
import com.infoteria.fenratra.rest.openapi.OpenApiTriggerMethodHelper;
import com.infoteria.fenratra.rest.openapi.TriggerInfo;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.util.xml.DOMUtil;
import com.infoteria.fenratra.util.xml.ProcessorException;
import com.infoteria.fenratra.util.xml.XMLWriter;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.VariableList;
import com.infoteria.ipex.stream.OutputStreamByByte;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Service for the Trigger API.
 * Handles the business logic for all trigger operations including CRUD, enable/disable, and execution.
 */
public class TriggerService extends AbstractService {

  private static final String PREFIX_SCHEDULE = "SCH";
  private static final String PREFIX_QUEUE = "QUEUE";
  private static final String PREFIX_MAIL = "MAIL";
  private static final String PREFIX_FTP = "FTP";
  private static final String PREFIX_URL = "URL";
  private static final String SERVICE_NAME_SCHEDULER = "Scheduler";
  private static final String SERVICE_NAME_FTP = "FtpService";
  private static final String SERVICE_NAME_SFTP = "SFTPService";
  private static final String FTP_LOGIN_ROLE = "fenratra.FtpService.login";
  private static final String HTTP_PROCESS_HTTPD = "FlowService-HTTPD";
  private static final String HTTP_PROCESS_AJP = "FlowService-AJP";
  private static final String HTTP_PROCESS_SSL = "FlowService-SSL";
  private static final String CONTEXTPATH_FILE = "contextpath.xconf";
  private final TriggerManager triggerManager;

  /**
   * A URL trigger selected for OpenAPI export together with its chosen HTTP method (may be null).
   */
  public record ExportOpenApiTarget(URLTrigger trigger, String method) {}

  public TriggerService(Logger logger, TriggerManager triggerManager) {
    super(logger);
    this.triggerManager = triggerManager;
  }

  /**
   * Lists triggers, optionally filtered by a specific trigger type.
   *
   * @param type The specific trigger type to filter by. Can be null to fetch all types.
   * @param user The user for whom to fetch triggers.
   * @return A list of simplified TriggerItem DTOs.
   * @throws RestException if the trigger type is invalid or the required license is not satisfied.
   */
  public List<TriggerListItem> list(String type, User user) throws RestException {
    if (type != null) {
      validateTriggerType(type);
    }

    // A null type yields every supported type. Types whose license is not satisfied are dropped
    // before the Scheduler check, so an unlicensed schedule type never requires the Scheduler to
    // run.
    List<TriggerType> typeList = new ArrayList<>(TriggerType.getSupportedList(type));
    // Remove unauthorized types
    typeList.removeIf(t -> !t.getRequiredLicense().isSatisfied());
    // If any schedule type remains, the whole listing fails when the Scheduler service is not
    // running, including when no type was requested.
    checkSchedulerRunning(typeList);

    List<TriggerListItem> ret = new ArrayList<>();
    for (TriggerType triggerType : typeList) {
      Trigger[] triggerList = triggerManager.getTriggers(user.getCanonicalName(),
              triggerType.getLegacyValue());
      for (Trigger trigger : triggerList) {
        if (!shouldBeFiltered(trigger, type)) {
          TriggerMapper mapper = TriggerMapperFactory.getInstance()
              .getInstanceByType(TriggerType.getTypeByTrigger(trigger));
          ret.add(mapper.toListItem(trigger));
        }
      }
    }

    // Sort
    Comparator<TriggerListItem> comp = Comparator
            .comparing((TriggerListItem item) -> TriggerType.TYPE_ORDER.getOrDefault(
                    item.type(), Integer.MAX_VALUE))
            .thenComparing(TriggerListItem::name);
    ret.sort(comp);

    return ret;
  }

  /**
   * Retrieves a single trigger by its type and name.
   *
   * @param type The type of the trigger.
   * @param name The name of the trigger.
   * @param user The user who owns the trigger.
   * @return The detailed DTO of the found trigger.
   * @throws RestException if the trigger is not found or parameters are invalid.
   */
  public TriggerItem get(String type, String name, User user) throws RestException {
    TriggerType triggerType = validateTriggerType(type);
    checkSchedulerRunning(Arrays.asList(triggerType));

    Trigger engineTrigger = findEngineTriggerOrFail(type, name, user);

    // Prepare mapper
    TriggerMapper mapper = TriggerMapperFactory.getInstance().getInstanceByType(triggerType);

    return mapper.toDetail(engineTrigger);
  }

  /**
   * Creates a new trigger.
   *
   * @param requestData The data for the trigger to create.
   * @param targetUser  The target user who will own the trigger.
   * @throws RestException if validation fails.
   * @return The created trigger.
   */
  public TriggerItem create(TriggerCreateRequest requestData, User targetUser) throws RestException {
    TriggerType triggerType = validateTriggerType(requestData.type());

    TriggerValidator validator = TriggerValidatorFactory.getInstance().getInstanceByType(triggerType);
    validator.validate(requestData, targetUser);
    checkSchedulerRunning(Arrays.asList(triggerType));

    TriggerMapper mapper = TriggerMapperFactory.getInstance().getInstanceByType(triggerType);
    Trigger trigger = mapper.toEngine(requestData, targetUser);

    // If the name is empty, generate it automatically.
    synchronized (this) {
    if (StringUtil.isEmpty(trigger.getName())) {
      trigger.setName(generateTriggerName(requestData.type()));
    }

    if (existTrigger(requestData.type(), trigger.getName(), targetUser)) {
      String errorMessage = String.format(
              "Data integrity error: Duplicate triggers found for type '%s' and name '%s'.",
              requestData.type(), trigger.getName());
      logger.error(errorMessage);
      throw new RestException(2501);
    }

    try {
      triggerManager.register(trigger);
    } catch (TriggerException e) {
      int code = 5603;

      // Engine code 2122 maps to 2502. Code 2126 maps to 4012 and carries the project name. Every
      // other engine code maps to 5603. update uses the same mapping.
      if (e.getCode() == 2122) {
        code = 2502;
      } else if (e.getCode() == 2126) {
        code = 4012;
        throw new RestException(code, trigger.getTriggerObject().getProjectId().getName(), e);
      }
      throw new RestException(code, e);
    }
    }

    return mapper.toDetail(trigger);
  }

  /**
   * Updates an existing trigger.
   *
   * @param type    The type of the trigger to update.
   * @param name    The current name of the trigger.
   * @param requestData The updated data for the trigger.
   * @param targetUser  The owner of the trigger.
   * @throws RestException if validation fails or the trigger is not found.
   * @return The updated trigger.
   */
  public TriggerItem update(String type, String name, TriggerUpdateRequest requestData,
                            User targetUser) throws RestException {
    TriggerType triggerType = validateTriggerType(type);
    checkSchedulerRunning(Arrays.asList(triggerType));

    // Prepare mapper
    TriggerMapper mapper = TriggerMapperFactory.getInstance().getInstanceByType(triggerType);

    Trigger engineTrigger = findEngineTriggerOrFail(type, name, targetUser);

    TriggerValidator validator = TriggerValidatorFactory.getInstance().getInstanceByType(triggerType);
    validator.validateForUpdate(requestData, engineTrigger, targetUser);

    Trigger trigger = mapper.toEngine(requestData, engineTrigger, targetUser);
    String newName = trigger.getName();
    boolean isNameChanged = !newName.equals(name);

    // Check if a trigger with the new name already exists
    if (isNameChanged && existTrigger(type, newName, targetUser)) {
      logger.error(String.format(
              "Failed to update trigger. A trigger with the new name '%s' and type '%s' already exists.",
              newName, type));
      throw new RestException(2501, newName, type);
    }
    try {
      triggerManager.update(engineTrigger, trigger);
      // Re-fetch the trigger from the manager so the response reflects the updated state
      Trigger updatedTrigger = findEngineTriggerOrFail(type, trigger.getName(), targetUser);
      return mapper.toDetail(updatedTrigger);
    } catch (TriggerException e) {
      switch (e.getCode()) {
        case 2122:
          throw new RestException(2502, e);
        case 2126:
          String projectName = trigger.getTriggerObject().getProjectId().getName();
          throw new RestException(4012, projectName, e);
        default:
          throw new RestException(5603, e);
      }
    }
  }

  /**
   * Deletes a trigger.
   *
   * @param type The type of the trigger.
   * @param name The name of the trigger to delete.
   * @param targetUser The owner of the trigger.
   * @throws RestException if the trigger is not found.
   */
  public void delete(String type, String name, User targetUser) throws RestException {
    TriggerType triggerType = validateTriggerType(type);
    checkSchedulerRunning(Arrays.asList(triggerType));
    Trigger engineTrigger = findEngineTriggerOrFail(type, name, targetUser);
    // The trigger is resolved with the single-match rule first, so a missing or duplicated name
    // fails before anything is unregistered.
    triggerManager.unregister(engineTrigger);
  }

  /**
   * Enables or disables a trigger.
   *
   * @param type The type of the trigger.
   * @param name The name of the trigger.
   * @param enable The target status.
   * @param targetUser The owner of the trigger.
   * @throws RestException if validation fails or the trigger is not found.
   */
  public void setStatus(String type, String name, boolean enable, User targetUser) throws RestException {
    TriggerType triggerType = validateTriggerType(type);
    checkSchedulerRunning(Arrays.asList(triggerType));
    Trigger engineTrigger = findEngineTriggerOrFail(type, name, targetUser);
    try {
      if (enable) {
        triggerManager.resume(engineTrigger);
      } else {
        triggerManager.pause(engineTrigger);
      }
    } catch (TriggerException e) {
      // Both resume and pause failures are reported as 5000 with the engine's message.
      throw new RestException(5000, e.getMessage(), e);
    }
  }

  /**
   * Executes a trigger immediately.
   *
   * @param type The type of the trigger.
   * @param name The name of the trigger to execute.
   * @param targetUser The owner of the trigger.
   * @throws RestException if the trigger is not found.
   */
  public void execute(String type, String name, User targetUser) throws RestException {
    TriggerType triggerType = validateTriggerType(type);
    checkSchedulerRunning(Arrays.asList(triggerType));

    Trigger engineTrigger = findEngineTriggerOrFail(type, name, targetUser);

    // Schedule triggers are queued as a flow request built from the trigger's own settings. The
    // work is not suspended, and its result is cleaned once it finishes.
    if (triggerType.isScheduleType()) {
      // --- Schedule Trigger Execution ---
      ScheduleTrigger scheduleTrigger = (ScheduleTrigger) engineTrigger;

      // Create a flow request object required by Fenratra Engine
      FlowRequest request = new FlowRequest();
      request.setUserName(targetUser.getCanonicalName());
      request.setProjectName(scheduleTrigger.getTriggerObject().getProjectId().getName());
      request.setFlowName(scheduleTrigger.getTriggerObject().getFlowName());
      request.setExecuteMode(scheduleTrigger.getMode());
      request.setSessionId(scheduleTrigger.getScheduleId());
      request.setExecuteUserName(scheduleTrigger.getExecuteUserName());
      request.setParams(scheduleTrigger.getParams());

      // Add the work to the execution queue
      FlowWorkInfo workerInfo = FlowExecutionUtils.createWorkInfo(request);
      workerInfo.setSuspended(false);
      workerInfo.setCleanResultOnFinish(true); // Clean up result after execution
      FlowEngine.getRequestQueueManager().addWorkInfo(workerInfo);

    } else if (engineTrigger.getType().equals("pop") || engineTrigger.getType().equals("queue")) {
      // --- Queue Trigger Execution ---
      PollingAccepter.getQueue().add(new PollingWorkInfo((PollingTrigger) engineTrigger));

    }
    else {
      // Other trigger types are not executable in this context
      throw new RestException(2101,
              RequestParams.TYPE.getKey());
    }
  }

  /**
   * Checks if the FTP or SFTP service is available.
   * @return FtpServiceAvailable DTO with availability status.
   */
  public FtpServiceAvailable isFtpServiceAvailable() {
    // Reports available when either service is running. FTP is checked first, and SFTP only when
    // FTP is not running.
    try {
      ServiceUtils.checkServiceRunning(SERVICE_NAME_FTP);
    } catch (RestException e) {
      try {
        ServiceUtils.checkServiceRunning(SERVICE_NAME_SFTP);
      } catch(RestException e1) {
        // If both FTP and SFTP services are not running, return false
        return new FtpServiceAvailable(false);
      }
    }
    return new FtpServiceAvailable(true);
  }

  /**
   * Checks if the given user is an FTP user.
   * @param user The user to check.
   * @return FtpUserResponse DTO with FTP user status.
   */
  public FtpUserResponse isFtpUser(User user) {
    // A null user is reported as not an FTP user instead of raising an error.
    boolean ftpUser = user != null
        && user.hasRole(FTP_LOGIN_ROLE);
    return new FtpUserResponse(ftpUser);
  }

  /**
   * Checks if HTTP context path is configured for the given user.
   * @param user The user to check.
   * @return HttpContextPathConfigured DTO with configuration status.
   */
  public HttpContextPathConfigured isHttpContextPathConfigured(User user) {
    try {
      ConfigureManager cm = new ConfigureManager(CONTEXTPATH_FILE);
      HostWrapper hw = cm.getDefaultHost();
      if (hw == null) {
        return new HttpContextPathConfigured(false);
      }
      String[] paths = hw.getContextPaths();
      // True as soon as any context path of the default host has a USERNAME init parameter equal
      // to the user's canonical name. Any exception while reading the configuration is logged and
      // reported as false.
      for (String path: paths) {
        ContextWrapper cw = hw.getContext(path);
        String username = cw.getInitParameter("USERNAME");
        if (username != null && username.equals(user.getCanonicalName())) {
          return new HttpContextPathConfigured(true);
        }
      }
    } catch (Exception e) {
      logger.error("Failed to check HTTP context path configuration: " + e.getMessage(), e);
    }
    return new HttpContextPathConfigured(false);
  }

  /**
   * Checks if HTTP is supported by the server.
   * @return HttpSupported DTO indicating if HTTP is supported.
   */
  public HttpSupported isHttpSupported() {
    ProtocolInfo info = FlowSocketAccepter.getProtocolInfo();
    return new HttpSupported(info != null);
  }

  /**
   * Checks if HTTPS is supported by the server.
   * @return HttpsSupported DTO indicating if HTTPS is supported.
   */
  public HttpsSupported isHttpsSupported() {
    // HTTPS counts as supported only when protocol info is registered under this accepter key.
    ProtocolInfo info = SSLAccepter.getProtocolInfo("FlowService.FlowService-SSL");
    return new HttpsSupported(info != null);
  }

  /**
   * Retrieves the start component arguments for a specific flow.
   *
   * @param user The user who owns the project.
   * @param projectName The name of the project.
   * @param flowName The name of the flow.
   * @return FlowArgumentsResponse DTO with the flow's arguments.
   */
  public FlowArgumentsResponse getFlowArguments(User user, String projectName, String flowName) {
    ProjectManager pm = FlowEngine.getProjectManager();
    Project project = pm.getProject(new ProjectId(user.getCanonicalName(), projectName));

    // A missing project, flow or start component each yields an empty argument list, not an error.
    if (project == null) {
      return new FlowArgumentsResponse(new ArrayList<>());
    }

    Flow flow = project.getFlow(flowName);
    if (flow == null) {
      return new FlowArgumentsResponse(new ArrayList<>());
    }

    StartComponent startComponent = flow.getStartComponent();
    if (startComponent == null) {
      return new FlowArgumentsResponse(new ArrayList<>());
    }

    VariableList variableList = startComponent.getDefinedArgument();
    List<FlowArgument> arguments = new ArrayList<>();

    for (int i = 0; i < variableList.size(); i++) {
      String name = variableList.getName(i);
      Value val = variableList.getValue(i);
      String type = val.getType().toString();
      // A null argument value is reported as an empty string, so value is never null in the
      // response.
      String value = val.isNull() ? "" : val.strValue();
      arguments.add(new FlowArgument(name, type, value));
    }

    return new FlowArgumentsResponse(arguments);
  }

  /**
   * Exports trigger definitions to XML.
   *
   * @param user The user context.
   * @param triggers The array of triggers to export.
   * @param option The export option.
   * @return The XML data as a byte array.
   * @throws RestException if an error occurs.
   */
  public byte [] exportTriggers(User user, Trigger [] triggers, int option) throws RestException {
    TriggerExporter exporter = new TriggerExporter(user);
    Document doc = exporter.exportTriggers(triggers, option);

    OutputStreamByByte os = new OutputStreamByByte();
    // The buffer is read before close, and the stream is closed on both the success and failure
    // paths.
    try {
      XMLWriter writer = new XMLWriter(os);
      writer.write(doc);
      return os.getBuffer();
    } finally {
      os.close();
    }
  }

  /**
   * Imports trigger definitions from XML.
   *
   * @param user The user context.
   * @param data The XML data.
   * @param updateOption Update option.
   * @param enableOption Enable option.
   * @return ImportResult containing import statistics.
   * @throws RestException if parsing or IO error occurs.
   */
  public ImportResult importTriggers(User user, byte [] data, int updateOption, int enableOption) throws RestException {
    try {
      Document doc = DOMUtil.newInstance().parse(new ByteArrayInputStream(data));
      Element root = doc.getDocumentElement();

      int projectCnt = 0;
      int triggerCnt = 0;
      List<Object> detailList = new ArrayList<>(); // List of messages

      ProjectManager pm = FlowEngine.getProjectManager();

      // Lock order is the project manager's lock first, then the trigger manager. Keep this order
      // wherever both are taken together. The begin/end update pairs run inside both locks, and
      // the finally block always closes them, in reverse order of opening.
      synchronized (pm.getLockObject()) {
        synchronized (triggerManager) {
          pm.beginUpdates();
          triggerManager.beginUpdates();
          try {
            // Children are handled in document order. A ProjectMap placed before a TriggerMap is
            // therefore imported before the triggers. Elements with other names are ignored.
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
              if(DOMUtil.isQName(node,
                "http://www.infoteria.com/fenratra/flowengine/projectmap",
                "ProjectMap")) {
                projectCnt += importProjects((Element) node, user, detailList, updateOption);
              } else if(DOMUtil.isQName(node,
                "http://www.infoteria.com/fenratra/flowengine/triggers",
                "TriggerMap")) {
                triggerCnt += importTriggerDefinitions(user, (Element) node, detailList, updateOption, enableOption);
              }
            }
          } catch (Throwable t) {
            // Log the error; the updates processed so far are still committed.
            logger.error("Error during trigger import", t);
          } finally {
            triggerManager.endUpdates(true);
            pm.endUpdates();
          }
        }
      }

      return new ImportResult(projectCnt, triggerCnt, detailList);

    } catch (ProcessorException | IOException e) {
      // Parse and IO failures of the input document become 5000 with the parser's message.
      // Failures during the import loop do not reach here; they are logged inside.
      throw new RestException(5000, e.getMessage(), e);
    }
  }

  /**
   * Exports OpenAPI definition.
   *
   * @param user The user context.
   * @param targets Per-trigger export target configurations.
   * @param config OpenAPI configuration.
   * @param asYaml Output as YAML if true.
   * @return The OpenAPI document as a byte array.
   * @throws RestException if an error occurs.
   */
  public byte [] exportOpenApi(User user, ExportOpenApiTarget [] targets,
                               OpenApiConfig config, boolean asYaml) throws RestException {
    List<TriggerInfo> triggerInfos = new ArrayList<>();

    // Project document cache (to reduce repeated loading)
    Map<String, Document> projectDocCache = new HashMap<>();

    for (ExportOpenApiTarget target : targets) {
      URLTrigger urlTrigger = target.trigger();
      String projectName = urlTrigger.getTriggerObject().getProjectId().getName();

      // Load the project design document
      Document projectDoc = getOrLoadProjectDocument(user, projectName, projectDocCache);

      // projectDoc may be null when the project document cannot be loaded, and is passed on as
      // null. The method may also be null when none was selected.
      TriggerInfo info = buildTriggerInfo(projectDoc, urlTrigger, target.method());
      triggerInfos.add(info);
    }

    // Generate OpenAPI document with the provided configuration
    OpenApiGenerator generator = new OpenApiGenerator(config);
    String document = generator.generate(triggerInfos, asYaml);

    // The generated OpenAPI text is always encoded as UTF-8, for YAML and JSON output alike.
    return document.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Retrieves per-trigger UI options for "Export OpenAPI".
   *
   * <p>For each selected URL trigger, this method returns a single option containing:
   * trigger name, default method (suggested), enabled methods (derived from start mapping),
   * and security flags.</p>
   *
   * @param user user context
   * @param triggers selected URL triggers
   * @return per-trigger options
   * @throws RestException if an error occurs
   */
  public TriggerExportOpenApiOptionsResponse getExportOpenApiOptions(User user, URLTrigger [] triggers)
      throws RestException {
    List<TriggerExportOpenApiOption> options = new ArrayList<>();

    Map<String, Document> projectDocCache = new HashMap<>();

    for (URLTrigger urlTrigger : triggers) {
      String projectName = urlTrigger.getTriggerObject().getProjectId().getName();
      Document projectDoc = getOrLoadProjectDocument(user, projectName, projectDocCache);

      TriggerExportOpenApiOption option = buildExportOpenApiOption(projectDoc, urlTrigger);
      options.add(option);
    }

    return new TriggerExportOpenApiOptionsResponse(options);
  }

  private int importProjects(Element el, User user, List<Object> detailList, int option) {
    ProjectManager pm = FlowEngine.getProjectManager();

    // Option 11: remove all existing projects of the user before importing
    if (option == 11) {
      ProjectId [] ids = pm.getProjectList(user);
      for (int i = 0; i < ids.length; i++) {
        pm.remove(ids[i]);
      }
    }

    String username = user.getCanonicalName();
    int ret = 0;

    for (Node node = el.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (DOMUtil.isQName(node,
        "http://www.infoteria.com/fenratra/flowengine/projectmap",
        "Project")) {
        Element elProject = (Element) node;
        String name = elProject.getAttribute("name");
        String filename = elProject.getAttribute("filename");
        ProjectId id =
            FlowEngine.getProjectManager().getTrueProjectId(new ProjectId(username, name));

        boolean bImport = true;
        // Option 12: import only projects that are new or whose file name differs
        if (option == 12) {
          // With option 12, a project is skipped only when it already exists under the same file
          // name. With any other option besides 11, every listed project is imported.
          bImport = (id == null || !filename.equals(id.getFileName()));
        }

        if (bImport) {
          File f = new File(user.getHomeDirectory(), filename);
          // A file outside the home directory, or a file that does not exist, is not thrown. It is
          // recorded as an EngineException 2126 in the detail list and the loop continues.
          if (isInHomeDirectory(user, f) && f.exists()) {
            try {
              Document doc = DOMUtil.newInstance().parse(f);
              // Stamps the file name onto the root element before compiling, so the compiled
              // project carries the name it was imported under.
              doc.getDocumentElement().setAttribute("filename", filename);

              ProjectCompiler compiler = new ProjectCompiler();

              Project project = compiler.compile(doc, user);
              FlowEngine.getProjectManager().regist(project);

              // When the compiler converted the document, the converted form is saved through the
              // user's storage manager, so the stored file matches the registered project.
              if (compiler.isConverted()) {
                StorageManager sm = pm.getStorageManager(user);
                sm.saveConvertedProject(project.getProjectId(), compiler.getConvertedDocument());
              }

              ret++;
              detailList.add(EngineInfo.getInstance().getMessage(110, project.getProjectId().getFileName()));
            } catch (IOException e) {
              detailList.add(e);
            } catch (EngineException e) {
              detailList.add(e);
            } catch (ProcessorException e) {
              detailList.add(e);
            }
          } else {
            detailList.add(new EngineException(2126, filename));
          }
        }
      }
    }
    return ret;
  }

  /**
   * Confines an imported project file to the user's home directory. Both sides are canonicalized,
   * so "..", "." and symbolic links are resolved before comparing. The trailing separator on the
   * prefix keeps a sibling directory from matching: with home "/home/al", the file
   * "/home/alice/p.xml" does not pass. Any IOException counts as outside.
   */
  private boolean isInHomeDirectory(User user, File f) {
    try {
      String base = new File(user.getHomeDirectory(), ".").getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return f.getCanonicalPath().startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  private int importTriggerDefinitions(User user, Element el, List<Object> detailList, int updateOption, int enableOption) {
    String username = user.getCanonicalName();
    int ret = 0;

    for (Node node = el.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (DOMUtil.isQName(node,
        "http://www.infoteria.com/fenratra/flowengine/triggers",
        "Trigger")) {
        Element elTrigger = (Element) node;

        String type = elTrigger.getAttribute("type");
        TriggerSerializer ser = triggerManager.getTriggerSerializer(type);
        if (ser != null) {
          // Runs the type's serializer preparation with the importing user's name before parsing.
          // A type with no serializer is parsed without this step.
          ser.prepareImport(elTrigger, username);
        }

        Trigger t = triggerManager.parseTrigger(elTrigger);
        // A trigger whose type's required license is not satisfied is reported as refused and
        // not registered.
        if (t != null && !TriggerType.getTypeByTrigger(t).getRequiredLicense().isSatisfied()) {
          detailList.add(new RestException(3103, t.getName()));
        } else if (t != null) {
          boolean bEnabled = t.isEnabled();
          // Option 21 keeps the imported state; otherwise 22 enables and anything else disables
          if (enableOption != 21) {
            bEnabled = (enableOption == 22);
            t.setEnabled(bEnabled);
          }

          Trigger old = triggerManager.getTrigger(t.getType(), t.getKey());
          // Only schedule triggers fall back to a lookup by original id when no trigger has the
          // same key.
          if (old == null && t instanceof ScheduleTrigger) {
            old = triggerManager.getTriggerByOriginalId(t.getType(), (ScheduleTrigger) t);
          }

          try {
            // A new trigger is always registered. An existing one is replaced only with
            // updateOption 13; otherwise it is left as is and neither counted nor reported.
            boolean bRegist = true;
            if (old == null) {
              triggerManager.register(t);
            } else if (updateOption == 13) {
              triggerManager.update(old, t);
            } else {
              bRegist = false;
            }
            if (bRegist) {
              // Resume or pause runs after register/update, so the engine state ends up matching
              // bEnabled. A TriggerException here is recorded and the next trigger is processed.
              if (bEnabled) {
                triggerManager.resume(t);
              } else {
                triggerManager.pause(t);
              }

              ret++;
              detailList.add(EngineInfo.getInstance().getMessage(126, t));
            }
          } catch (TriggerException e) {
            detailList.add(e);
          }
        }
      }
    }
    return ret;
  }

  /**
   * Resolves a list of trigger names from the request into URLTrigger objects.
   *
   * @param triggerNames a list of trigger names
   * @param user user context
   * @return an array of resolved URLTrigger objects
   * @throws RestException if a trigger is invalid, not a URL trigger, or not found
   */
  public URLTrigger [] resolveExportUrlTriggersFromNames(List<String> triggerNames, User user) throws RestException {
    // A null list is reported as missing (2002). An empty name is reported as invalid (2001). The
    // result keeps the order of the input names, and an empty list gives an empty array.
    if (triggerNames == null) {
      throw new RestException(2002, "urlTriggers");
    }

    URLTrigger [] urlTriggers = new URLTrigger [triggerNames.size()];
    for (int i = 0; i < triggerNames.size(); i++) {
      String triggerName = triggerNames.get(i);
      if (StringUtil.isEmpty(triggerName)) {
        throw new RestException(2001, "urlTriggers");
      }

      Trigger trigger = findEngineTriggerOrFail(TriggerType.URL.getValue(), triggerName, user);
      // The lookup is already restricted to the URL type; this also rejects a matching trigger
      // that is not a URLTrigger.
      if (!(trigger instanceof URLTrigger)) {
        throw new RestException(2001, "urlTriggers");
      }
      urlTriggers[i] = (URLTrigger) trigger;
    }
    return urlTriggers;
  }

  /**
   * Resolves trigger names and selected methods from the request into export targets.
   *
   * @param triggerDataList a list of trigger name(+method) pairs
   * @param user user context
   * @return an array of resolved per-trigger export targets
   * @throws RestException if a trigger is invalid, not a URL trigger, or method is invalid
   */
  public ExportOpenApiTarget [] resolveExportOpenApiTargets(List<TriggerExportOpenApiUrlTrigger> triggerDataList, User user) throws RestException {
    if (triggerDataList == null) {
      throw new RestException(2002, "urlTriggers");
    }

    ExportOpenApiTarget [] targets = new ExportOpenApiTarget [triggerDataList.size()];
    for (int i = 0; i < triggerDataList.size(); i++) {
      TriggerExportOpenApiUrlTrigger data = triggerDataList.get(i);
      // A null entry or an empty name is rejected with 2001, just like an invalid method.
      if (data == null || StringUtil.isEmpty(data.name())) {
        throw new RestException(2001, "urlTriggers");
      }

      Trigger trigger = findEngineTriggerOrFail(TriggerType.URL.getValue(), data.name(), user);
      if (!(trigger instanceof URLTrigger)) {
        throw new RestException(2001, "urlTriggers");
      }

      String method = normalizeHttpMethod(data.method());
      targets[i] = new ExportOpenApiTarget((URLTrigger) trigger, method);
    }
    return targets;
  }

  private TriggerExportOpenApiOption buildExportOpenApiOption(Document projectDoc, URLTrigger urlTrigger) {
    // Without a project document, the suggestion falls back to GET with every method enabled. POST
    // and PUT are always reported as enabled.
    String defaultMethod = HttpMethod.GET.name();
    boolean getEnabled = true;
    boolean deleteEnabled = true;

    TriggerObject triggerObj = urlTrigger.getTriggerObject();
    String flowName = triggerObj.getFlowName();

    if (projectDoc != null) {
      Element flowElement = FlowStreamExtractor.findFlowElement(projectDoc, flowName);
      FlowStreamExtractor.StreamInfo startStreamInfo = FlowStreamExtractor.extractStartStreamInfo(flowElement);
      OpenApiTriggerMethodHelper.MethodOption methodOption =
          OpenApiTriggerMethodHelper.decide(startStreamInfo, 8, 0);
      defaultMethod = methodOption.getDefaultMethod();
      getEnabled = methodOption.isGetEnabled();
      deleteEnabled = methodOption.isDeleteEnabled();
    }

    return new TriggerExportOpenApiOption(urlTrigger.getName(), defaultMethod, getEnabled, true, true, deleteEnabled);
  }

  /**
   * Builds TriggerInfo for OpenAPI generation from a URL trigger.
   *
   * @param projectDoc project design document (null allowed)
   * @param urlTrigger URL trigger
   * @param selectedMethod selected HTTP method (may be null)
   * @return TriggerInfo instance
   */
  private TriggerInfo buildTriggerInfo(Document projectDoc, URLTrigger urlTrigger, String selectedMethod) {
    return OpenApiTriggerInfoHelper.buildTriggerInfo(
        projectDoc,
        urlTrigger,
        selectedMethod,
        8,
        0);
  }

  private String normalizeHttpMethod(String method) throws RestException {
    // An empty or null method means "no method selected" and is returned as null, not rejected.
    if (StringUtil.isEmpty(method)) {
      return null;
    }
    // Surrounding spaces and case are ignored; for example " post " becomes "POST". Only GET,
    // POST, PUT and DELETE are accepted; anything else, such as PATCH, gives 2001.
    String normalized = method.trim().toUpperCase();
    if (HttpMethod.GET.name().equals(normalized)
        || HttpMethod.POST.name().equals(normalized)
        || HttpMethod.PUT.name().equals(normalized)
        || HttpMethod.DELETE.name().equals(normalized)) {
      return normalized;
    }
    throw new RestException(2001, "urlTriggers.method");
  }

  private Document getOrLoadProjectDocument(User user, String projectName, Map<String, Document> projectDocCache) {
    Document projectDoc = projectDocCache.get(projectName);
    if (projectDoc != null) {
      return projectDoc;
    }

    ProjectId pid = new ProjectId(user.getCanonicalName(), projectName);
    projectDoc = FlowEngine.getProjectManager().getProjectDocument(pid);
    if (projectDoc != null) {
      projectDocCache.put(projectName, projectDoc);
    }
    return projectDoc;
  }

  /**
   * Resolves a list of trigger type/name pairs from the request into Trigger objects.
   *
   * @param triggerDataList A list of maps, e.g., [{"type": "url", "name": "trigger1"}, ...]
   * @param user The user context for searching.
   * @return An array of resolved Trigger objects.
   * @throws RestException if a trigger is not found.
   */
  public Trigger[] resolveExportTriggers(List<Map<String, String>> triggerDataList, User user) throws RestException {
    // Each entry's "type" and "name" values go through the same validation and single-match rule
    // as the other lookups. The first failing entry stops the whole export.
    Trigger[] triggers = new Trigger[triggerDataList.size()];
    for(int i=0; i< triggerDataList.size(); i++) {
      Map<String, String> data = triggerDataList.get(i);
      triggers[i] = findEngineTriggerOrFail(data.get("type"), data.get("name"), user);
    }
    return triggers;
  }

  /**
   * Checks if a given engine trigger object should be filtered from the results.
   * This logic handles cases where a single engine trigger class can represent multiple logical types.
   *
   * @param trigger       The trigger from the engine.
   * @param requestedType The 'type' parameter from the API request.
   * @return true if the trigger should be filtered, false otherwise.
   */
  private boolean shouldBeFiltered(Trigger trigger, String requestedType) {
    // Nothing is filtered for an empty type or the generic "schedule" type. For a specific
    // schedule subtype, only ScheduleTriggers of exactly that subtype are kept; other requested
    // types keep everything. An unparseable type filters nothing.
    if (StringUtil.isEmpty(requestedType) || requestedType.equalsIgnoreCase(TriggerType.SCHEDULE.getValue())) {
      // No filtering if no specific type, or if the generic 'schedule' type is requested.
      return false;
    }
    try {
      // Only specific schedule subtypes are filtered.
      TriggerType reqEnum = TriggerType.fromString(requestedType);
      if (!reqEnum.isScheduleSubtype()) {
        return false;
      }

      // A trigger that is not a ScheduleTrigger cannot match a schedule subtype.
      if (!(trigger instanceof ScheduleTrigger)) {
        return true;
      }

      // Get the specific type string of the ScheduleTrigger.
      String specificType = TriggerType.getScheduleTypeString((ScheduleTrigger) trigger);

      // Compare the trigger's specific type with the requested type.
      return !requestedType.equalsIgnoreCase(specificType);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Checks if the Scheduler service is running if required.
   *
   * @param types Trigger types to check; the check is done only if at least one is a schedule type.
   * @throws RestException if the Scheduler service is not running.
   */
  private void checkSchedulerRunning(List<TriggerType> types) throws RestException {
    // An empty list or a list without schedule types skips the check entirely.
    boolean needsSchedulerCheck = false;
    for (TriggerType type : types) {
      if (type.isScheduleType()) {
        needsSchedulerCheck = true;
        break;
      }
    }

    if (needsSchedulerCheck) {
      ServiceUtils.checkServiceRunning(SERVICE_NAME_SCHEDULER);
    }
  }

  /**
   * Parses the API trigger type and checks that it is permitted by the current license.
   *
   * @param type The API type string.
   * @return The resolved TriggerType.
   * @throws RestException if the type is invalid or not permitted by the license.
   */
  private TriggerType validateTriggerType(String type) throws RestException {
    TriggerType triggerType;
    try {
      triggerType = TriggerType.fromString(type);
    } catch (IllegalArgumentException e) {
      throw new RestException(2001, RequestParams.TYPE.getKey(), e);
    }
    // A known type without a satisfied license is rejected with 3103, separately from an unknown
    // type, which gives 2001.
    if (!triggerType.getRequiredLicense().isSatisfied()) {
      logger.warn(String.format("Trigger type '%s' is not permitted by the current license.", type));
      throw new RestException(3103, triggerType.getValue());
    }
    return triggerType;
  }

  /**
   * Finds a specific trigger for the given user or throws an exception if not found.
   *
   * @param requestedType The API type of the requested trigger (e.g., "recur_schedule", "ftp").
   * @param name The name of the trigger to find.
   * @param user The user to whom the trigger belongs.
   * @return The found engine trigger object.
   * @throws RestException if the trigger is not found.
   */
  private Trigger findEngineTriggerOrFail(String requestedType, String name, User user) throws RestException {
    // Exactly one match is required. None gives 4013 with type and name. More than one is logged
    // and returned as a generic 5102, so the duplicate details stay in the log.
    List<Trigger> foundTriggers = findMatchingTriggers(requestedType, name, user);

    if (foundTriggers.isEmpty()) {
      throw new RestException(4013, requestedType, name);
    }

    if (foundTriggers.size() > 1) {
      // This indicates a data integrity problem in the engine that should be logged.
      String errorMessage = String.format(
              "Data integrity error: Duplicate triggers found for type '%s' and name '%s'.",
              requestedType, name);
      logger.error(errorMessage);

      // Throw a generic server error to the client, without exposing implementation details.
      throw new RestException(5102, "An internal server error occurred.");
    }

    // If exactly one result is found, it is the desired trigger.
    return foundTriggers.get(0);
  }

  /**
   * Checks if a trigger with the same name and compatible type already exists for the given user,
   * without failing immediately if it doesn't.
   *
   * @param requestedType The API type of the trigger to check.
   * @param name The name of the trigger to check.
   * @param user The user to whom the trigger belongs.
   * @return {@code true} if a matching trigger already exists, {@code false} otherwise.
   * @throws RestException if duplicate triggers are found, indicating data corruption.
   */
  private boolean existTrigger(String requestedType, String name, User user) throws RestException {

    // Zero or one match is a normal answer here. Only more than one match is treated as an error,
    // the same 5102 as in findEngineTriggerOrFail.
    List<Trigger> foundTriggers = findMatchingTriggers(requestedType, name, user);

    if (foundTriggers.size() > 1) {
      // This indicates a data integrity problem in the engine that should be logged.
      String errorMessage = String.format(
              "Data integrity error: Duplicate triggers found for type '%s' and name '%s'.",
              requestedType, name);
      logger.error(errorMessage);

      // Throw a generic server error to the client, without exposing implementation details.
      throw new RestException(5102, "An internal server error occurred.");
    }

    // Return true if a matching trigger is found, otherwise false.
    return !foundTriggers.isEmpty();
  }

  /**
   * Contains the core logic to find all triggers from the engine that match the
   * given type and name. This private method is the single source of truth for
   * trigger matching.
   *
   * @param requestedType The API type of the requested trigger (e.g., "recur_schedule", "ftp").
   * @param name The name of the trigger to find.
   * @param user The user to whom the trigger belongs.
   * @return A list of matching triggers found in the engine. The list may be empty or contain more than one element.
   * @throws RestException if the requestedType is not a valid TriggerType.
   */
  private List<Trigger> findMatchingTriggers(String requestedType, String name, User user)
          throws RestException {
    // Get the TriggerType enum from the requestedType string
    TriggerType triggerType = validateTriggerType(requestedType); // throws RestException

    // Determine the legacy type string to pass to the engine's getTriggers()
    String typeToFetch =
            (triggerType.isScheduleSubtype()) ? TriggerType.SCHEDULE.getLegacyValue()
                                              : triggerType.getLegacyValue();
    // Get all triggers of the relevant type from the engine.
    Trigger[] triggerList = triggerManager.getTriggers(user.getCanonicalName(), typeToFetch);
    List<Trigger> foundTriggers = new ArrayList<>();

    for (Trigger trigger : triggerList) {
      // If the requested type is a specific schedule subtype, check inside the trigger object.
      if (triggerType.isScheduleSubtype()) {
        // The cast relies on every trigger returned for the schedule legacy type being a
        // ScheduleTrigger. The type comparison ignores case; the name comparison below does not.
        String specificType = TriggerType.getScheduleTypeString((ScheduleTrigger) trigger);
        if (!requestedType.equalsIgnoreCase(specificType)) {
          continue; // Skip to the next trigger if types don't match.
        }
      }

      // If all checks pass, compare the name.
      if (trigger.getName().equals(name)) {
        foundTriggers.add(trigger);
      }
    }

    return foundTriggers;
  }

  /**
   * Generates a unique name for a new trigger when a name is not provided.
   * This method finds the appropriate prefix for the given trigger type and the next available sequence number.
   *
   * @param apiType The 'type' of the trigger for which to generate a name.
   * @return A string containing the newly generated trigger name.
   * @throws RestException if the trigger type is invalid.
   */
  private synchronized String generateTriggerName(String apiType) throws RestException {
    // Holds this instance's lock while scanning existing names, so two calls on the same service
    // cannot compute the same sequence number. The scan covers the engine's triggers of the
    // fetched type for all users, not only the caller's.
    TriggerType triggerType = validateTriggerType(apiType); // throws RestException

    // Step 1: Determine the prefix and the legacy type to fetch.
    final String prefix;
    final String legacyTypeToFetch;

    // Every schedule subtype shares the "SCH" prefix and the generic schedule legacy type, so
    // subtypes draw from one number sequence.
    if (triggerType.isScheduleType()) {
      // All schedule types use the "SCH" prefix.
      prefix = PREFIX_SCHEDULE;
      legacyTypeToFetch = TriggerType.SCHEDULE.getLegacyValue();
    } else {
      // Other triggers use their legacy value to find the correct prefix.
      legacyTypeToFetch = triggerType.getLegacyValue();
      switch (triggerType) {
        case URL: prefix = PREFIX_URL; break;
        case FTP: prefix = PREFIX_FTP; break;
        case MAIL: prefix = PREFIX_MAIL; break;
        case QUEUE: prefix = PREFIX_QUEUE; break;
        default: throw new RestException(2001, RequestParams.TYPE.getKey());
      }
    }

    // Step 2: Fetch all existing triggers of that type once.
    int max = 1;
    final Trigger[] triggerList = triggerManager.getTriggers(legacyTypeToFetch);

    // Step 3: Iterate through the fetched list to find the maximum sequence number.
    for (Trigger trigger : triggerList) {
      // A name without the prefix counts as 1, so any such trigger makes the result at least 0002.
      // A prefixed name with a non-numeric or out-of-int-range suffix is skipped. Example:
      // existing SCH0003, SCH0007 and SCHx give max 8 and the name "SCH0008". "%04d" pads to four
      // digits but does not truncate, so 10000 stays five digits.
      int number = 1;
      try {
        if (trigger.getName().startsWith(prefix)) {
          String suffix = trigger.getName().substring(prefix.length());
          number = Integer.parseInt(suffix);
        }
      } catch (NumberFormatException e) {
        continue; // Ignore names with non-numeric suffixes.
      }

      if (number >= max) {
        max = number + 1;
      }
    }
    // Step 4: Return the new unique name.
    return prefix + String.format("%04d", max);
  }

  /**
   * Retrieves the license availability status of each trigger feature from the TriggerType enum.
   *
   * @return A {@link TriggerFeatures} DTO representing the current license status for each trigger feature.
   */
  public TriggerFeatures getFeatures() {
    // Each flag is read from the license state at the time of the call, not cached.
    return new TriggerFeatures(
            TriggerType.URL.getRequiredLicense().isSatisfied(),
            TriggerType.FTP.getRequiredLicense().isSatisfied(),
            TriggerType.MAIL.getRequiredLicense().isSatisfied(),
            TriggerType.QUEUE.getRequiredLicense().isSatisfied(),
            TriggerType.SCHEDULE.getRequiredLicense().isSatisfied());
  }
}
