/*
 * Serves version control operations over REST under the /vc path, each by handing the work to one
 * shared VersionControllService. All handlers but fetchContent follow the same order: log a start
 * message, resolve the calling User, build a request DTO, call the service, wrap the result in a
 * SuccessResponse inside JsonContents, then log an end message. The DTO comes from one of three
 * places: a JSON body parsed by RequestUtils.parseRequestBody, query parameters read with
 * reqCtx.getParameter, or a DTO's static from(reqCtx) factory. fetchContent skips the logging and
 * the JSON envelope and returns raw bytes as XML. The only state the controller holds is the
 * service reference set in the constructor.
 */
package com.fenratra.designer.rest.vc.controller;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.HttpMethod;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.fenratra.designer.rest.common.http.response.BytesContents;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.core.annotation.Api;
import com.fenratra.designer.rest.core.controller.AbstractController;
import com.fenratra.designer.rest.vc.dto.AddRequest;
import com.fenratra.designer.rest.vc.dto.BranchCreateRequest;
import com.fenratra.designer.rest.vc.dto.BranchCreateResponse;
import com.fenratra.designer.rest.vc.dto.BranchDeleteRequest;
import com.fenratra.designer.rest.vc.dto.BranchListRequest;
import com.fenratra.designer.rest.vc.dto.BranchListResponse;
import com.fenratra.designer.rest.vc.dto.BranchMergeRequest;
import com.fenratra.designer.rest.vc.dto.BranchMergeResponse;
import com.fenratra.designer.rest.vc.dto.CheckoutBranchRequest;
import com.fenratra.designer.rest.vc.dto.CheckoutBranchResponse;
import com.fenratra.designer.rest.vc.dto.CleanupRequest;
import com.fenratra.designer.rest.vc.dto.CommitRequest;
import com.fenratra.designer.rest.vc.dto.DeleteRequest;
import com.fenratra.designer.rest.vc.dto.DiffRequest;
import com.fenratra.designer.rest.vc.dto.DiffResponse;
import com.fenratra.designer.rest.vc.dto.ExportRequest;
import com.fenratra.designer.rest.vc.dto.ExportResponse;
import com.fenratra.designer.rest.vc.dto.FetchContentRequest;
import com.fenratra.designer.rest.vc.dto.FileDetail;
import com.fenratra.designer.rest.vc.dto.FileListRequest;
import com.fenratra.designer.rest.vc.dto.GetDirIgnorePropertyRequest;
import com.fenratra.designer.rest.vc.dto.GetPropertyRequest;
import com.fenratra.designer.rest.vc.dto.IgnoreRequest;
import com.fenratra.designer.rest.vc.dto.InitRepositoryRequest;
import com.fenratra.designer.rest.vc.dto.InitRepositoryResponse;
import com.fenratra.designer.rest.vc.dto.LockRequest;
import com.fenratra.designer.rest.vc.dto.LogRequest;
import com.fenratra.designer.rest.vc.dto.LogResponse;
import com.fenratra.designer.rest.vc.dto.MkDirRequest;
import com.fenratra.designer.rest.vc.dto.MoveRequest;
import com.fenratra.designer.rest.vc.dto.ReplaceRequest;
import com.fenratra.designer.rest.vc.dto.ResolveRequest;
import com.fenratra.designer.rest.vc.dto.RevertRequest;
import com.fenratra.designer.rest.vc.dto.SetDirIgnorePropertyRequest;
import com.fenratra.designer.rest.vc.dto.SetPropertyRequest;
import com.fenratra.designer.rest.vc.dto.StashRequest;
import com.fenratra.designer.rest.vc.dto.StatusRequest;
import com.fenratra.designer.rest.vc.dto.StatusResponse;
import com.fenratra.designer.rest.vc.dto.UnlockRequest;
import com.fenratra.designer.rest.vc.dto.UpdateRequest;
import com.fenratra.designer.rest.vc.dto.VcFilesResponse;
import com.fenratra.designer.rest.vc.dto.VcUserStatusResponse;
import com.fenratra.designer.rest.vc.service.VersionControllService;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

public class VersionControlController extends AbstractController {

	// ----------------------------------------------------------------------------------------------------------------
	// Fields

	private final VersionControllService service;

	// ----------------------------------------------------------------------------------------------------------------
	// Constructors

	public VersionControlController(final Logger logger, final VersionControllService service) {
		// The logger goes to AbstractController, whose logInfo and getCurrentUser are called by
		// every handler below.
		super(logger);
		// This is the controller's only field, assigned once here and used by every handler, so
		// all requests go through this one service instance.
		this.service = service;
	}

	// ----------------------------------------------------------------------------------------------------------------
	// Public Methods

	@Api(url = "/vc/user", httpMethod = HttpMethod.GET)
	public void getUserStatus(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		// Start and end messages come in pairs of consecutive numbers, 1951 and 1952 here. If
		// anything below throws RestException, the exception propagates, the end message is never
		// logged and no response contents are set by this method.
		this.logInfo(reqCtx, 1951, false);

		// The user is resolved before the service call because every service method in this
		// controller takes the User as its first argument.
		final User user = this.getCurrentUser(reqCtx);
		// The service gives back only a boolean, which is then wrapped in a VcUserStatusResponse
		// for the client.
		final boolean activated = this.service.isVersionControlActivated(user);

		// Every JSON response is nested the same way: payload inside SuccessResponse inside
		// JsonContents, so clients always find the result in the same envelope position.
		resCtx.setResponseContents(new JsonContents(new SuccessResponse(new VcUserStatusResponse(activated))));

		this.logInfo(reqCtx, 1952, false);
	}

	/**
	 * POST is used because the repository settings arrive as a JSON body rather than as query
	 * parameters.
	 */
	@Api(url = "/vc/init", httpMethod = HttpMethod.POST)
	public void initRepository(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1953, false);

		final User user = this.getCurrentUser(reqCtx);
		// The body is parsed into the DTO before the service is called, so the service always
		// receives a typed request rather than the raw context.
		final InitRepositoryRequest request = RequestUtils.parseRequestBody(reqCtx, InitRepositoryRequest.class);
		final InitRepositoryResponse response = this.service.initRepository(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1954, false);
	}

	/**
	 * This GET shares its URL with createBranch; only the HTTP method tells them apart.
	 */
	@Api(url = "/vc/branches", httpMethod = HttpMethod.GET)
	public void getBranches(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 2001, false);

		final User user = this.getCurrentUser(reqCtx);
		// A GET carries no body, so the branch list request is built by BranchListRequest.from
		// from the request context instead of parseRequestBody.
		final BranchListRequest request = BranchListRequest.from(reqCtx);
		final BranchListResponse response = this.service.getBranches(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 2002, false);
	}

	/**
	 * POST on the same /vc/branches URL creates a branch and returns the service's
	 * BranchCreateResponse as JSON.
	 */
	@Api(url = "/vc/branches", httpMethod = HttpMethod.POST)
	public void createBranch(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 2003, false);

		final User user = this.getCurrentUser(reqCtx);
		final BranchCreateRequest request = RequestUtils.parseRequestBody(reqCtx, BranchCreateRequest.class);
		final BranchCreateResponse response = this.service.createBranch(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 2004, false);
	}

	/**
	 * Branch deletion has its own /delete subpath and uses POST, with the branch named in the JSON
	 * body.
	 */
	@Api(url = "/vc/branches/delete", httpMethod = HttpMethod.POST)
	public void deleteBranch(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 2005, false);

		final User user = this.getCurrentUser(reqCtx);
		final BranchDeleteRequest request = RequestUtils.parseRequestBody(reqCtx, BranchDeleteRequest.class);
		this.service.deleteBranch(user, request);

		// Commands with no result still send a SuccessResponse, carrying a null payload, so
		// clients see the same envelope for every successful call.
		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 2006, false);
	}

	/**
	 * Merge is mapped to POST on /vc/branches/merge, and its outcome, a BranchMergeResponse from
	 * the service, is sent back to the client.
	 */
	@Api(url = "/vc/branches/merge", httpMethod = HttpMethod.POST)
	public void mergeBranch(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 2007, false);

		final User user = this.getCurrentUser(reqCtx);
		final BranchMergeRequest request = RequestUtils.parseRequestBody(reqCtx, BranchMergeRequest.class);
		final BranchMergeResponse response = this.service.mergeBranch(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 2008, false);
	}

	/**
	 * Adding files yields no result from the service, so the handler answers with the null-payload
	 * envelope.
	 */
	@Api(url = "/vc/add", httpMethod = HttpMethod.POST)
	public void add(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1957, false);

		final User user = this.getCurrentUser(reqCtx);
		final AddRequest request = RequestUtils.parseRequestBody(reqCtx, AddRequest.class);
		this.service.add(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1958, false);
	}

	@Api(url = "/vc/update", httpMethod = HttpMethod.POST)
	public void update(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1959, false);

		final User user = this.getCurrentUser(reqCtx);
		final UpdateRequest request = RequestUtils.parseRequestBody(reqCtx, UpdateRequest.class);
		// VcFilesResponse is the common result type of update, commit, list, revert, lock, unlock,
		// resolve and replace, so all eight return the same JSON shape to the client.
		final VcFilesResponse response = this.service.update(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1960, false);
	}

	@Api(url = "/vc/commit", httpMethod = HttpMethod.POST)
	public void commit(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1961, false);

		final User user = this.getCurrentUser(reqCtx);
		final CommitRequest request = RequestUtils.parseRequestBody(reqCtx, CommitRequest.class);
		// A commit's effect on files is reported back through the same VcFilesResponse that update
		// uses.
		final VcFilesResponse response = this.service.commit(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1962, false);
	}

	@Api(url = "/vc/delete", httpMethod = HttpMethod.POST)
	public void delete(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1963, false);

		final User user = this.getCurrentUser(reqCtx);
		final DeleteRequest request = RequestUtils.parseRequestBody(reqCtx, DeleteRequest.class);
		this.service.delete(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1964, false);
	}

	/**
	 * Listing only reads data, yet it is mapped to POST because its arguments are parsed from the
	 * JSON body.
	 */
	@Api(url = "/vc/list", httpMethod = HttpMethod.POST)
	public void list(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1965, false);

		final User user = this.getCurrentUser(reqCtx);
		final FileListRequest request = RequestUtils.parseRequestBody(reqCtx, FileListRequest.class);
		final VcFilesResponse response = this.service.list(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1966, false);
	}

	@Api(url = "/vc/move", httpMethod = HttpMethod.POST)
	public void move(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1967, false);

		final User user = this.getCurrentUser(reqCtx);
		final MoveRequest request = RequestUtils.parseRequestBody(reqCtx, MoveRequest.class);
		// The move operation returns nothing from the service, so success is reported only by the
		// null-payload envelope.
		this.service.move(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1968, false);
	}

	@Api(url = "/vc/revert", httpMethod = HttpMethod.POST)
	public void revert(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1969, false);

		final User user = this.getCurrentUser(reqCtx);
		final RevertRequest request = RequestUtils.parseRequestBody(reqCtx, RevertRequest.class);
		final VcFilesResponse response = this.service.revert(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1970, false);
	}

	/**
	 * Reading history is also a POST for the same reason as list: the LogRequest is parsed from
	 * the body.
	 */
	@Api(url = "/vc/log", httpMethod = HttpMethod.POST)
	public void log(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1971, false);

		final User user = this.getCurrentUser(reqCtx);
		final LogRequest request = RequestUtils.parseRequestBody(reqCtx, LogRequest.class);
		final LogResponse response = this.service.log(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1972, false);
	}

	@Api(url = "/vc/lock", httpMethod = HttpMethod.POST)
	public void lock(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1973, false);

		final User user = this.getCurrentUser(reqCtx);
		final LockRequest request = RequestUtils.parseRequestBody(reqCtx, LockRequest.class);
		// Lock and unlock both return a VcFilesResponse, so the client can see which files the
		// operation affected.
		final VcFilesResponse response = this.service.lock(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1974, false);
	}

	@Api(url = "/vc/unlock", httpMethod = HttpMethod.POST)
	public void unlock(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1975, false);

		final User user = this.getCurrentUser(reqCtx);
		final UnlockRequest request = RequestUtils.parseRequestBody(reqCtx, UnlockRequest.class);
		final VcFilesResponse response = this.service.unlock(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1976, false);
	}

	/**
	 * Status is a GET, and its log messages 1955 and 1956 sit between the init and add pairs
	 * rather than following the declaration order in this class.
	 */
	@Api(url = "/vc/status", httpMethod = HttpMethod.GET)
	public void status(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1955, false);

		final User user = this.getCurrentUser(reqCtx);
		// StatusRequest.from builds the request straight from the context inline, as
		// BranchListRequest.from does for getBranches.
		final StatusResponse response = this.service.status(user, StatusRequest.from(reqCtx));

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1956, false);
	}

	@Api(url = "/vc/ignore", httpMethod = HttpMethod.POST)
	public void ignore(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1977, false);

		final User user = this.getCurrentUser(reqCtx);
		final IgnoreRequest request = RequestUtils.parseRequestBody(reqCtx, IgnoreRequest.class);
		this.service.ignore(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1978, false);
	}

	@Api(url = "/vc/dir-ignore-property", httpMethod = HttpMethod.GET)
	public void getDirIgnoreProperty(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1979, false);

		final User user = this.getCurrentUser(reqCtx);
		// The directory path comes from the filePath query parameter, and whatever getParameter
		// returns, including for an absent parameter, is passed on unchanged into the DTO.
		final String filePath = reqCtx.getParameter("filePath");
		final GetDirIgnorePropertyRequest request = new GetDirIgnorePropertyRequest(filePath);
		// The read side of the directory ignore property returns a FileDetail, the same type
		// getProperty returns.
		final FileDetail response = this.service.getDirIgnoreProperty(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1980, false);
	}

	@Api(url = "/vc/dir-ignore-property", httpMethod = HttpMethod.POST)
	public void setDirIgnoreProperty(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1981, false);

		final User user = this.getCurrentUser(reqCtx);
		// The write counterpart of getDirIgnoreProperty takes its input from a JSON body instead
		// of query parameters.
		final SetDirIgnorePropertyRequest request = RequestUtils
				.parseRequestBody(reqCtx, SetDirIgnorePropertyRequest.class);
		this.service.setDirIgnoreProperty(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1982, false);
	}

	@Api(url = "/vc/properties", httpMethod = HttpMethod.GET)
	public void getProperty(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1983, false);

		final User user = this.getCurrentUser(reqCtx);
		// Both filePath and propertyName are read as query parameters and handed unchecked to the
		// GetPropertyRequest constructor.
		final String filePath = reqCtx.getParameter("filePath");
		final String propertyName = reqCtx.getParameter("propertyName");
		final GetPropertyRequest request = new GetPropertyRequest(filePath, propertyName);
		final FileDetail response = this.service.getProperty(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1984, false);
	}

	@Api(url = "/vc/properties", httpMethod = HttpMethod.POST)
	public void setProperty(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1985, false);

		final User user = this.getCurrentUser(reqCtx);
		// Setting a property mirrors setDirIgnoreProperty: body parsed into a DTO, service called,
		// null-payload envelope returned.
		final SetPropertyRequest request = RequestUtils.parseRequestBody(reqCtx, SetPropertyRequest.class);
		this.service.setProperty(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1986, false);
	}

	@Api(url = "/vc/diff", httpMethod = HttpMethod.POST)
	public void diff(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1987, false);

		final User user = this.getCurrentUser(reqCtx);
		final DiffRequest request = RequestUtils.parseRequestBody(reqCtx, DiffRequest.class);
		// The diff result is returned as a DiffResponse inside the usual JSON envelope, not as raw
		// bytes.
		final DiffResponse response = this.service.diff(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1988, false);
	}

	@Api(url = "/vc/export", httpMethod = HttpMethod.POST)
	public void export(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1989, false);

		final User user = this.getCurrentUser(reqCtx);
		final ExportRequest request = RequestUtils.parseRequestBody(reqCtx, ExportRequest.class);
		// Export returns its ExportResponse as JSON; only fetchContent sends raw bytes.
		final ExportResponse response = this.service.export(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1990, false);
	}

	@Api(url = "/vc/mkdir", httpMethod = HttpMethod.POST)
	public void mkdir(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1991, false);

		final User user = this.getCurrentUser(reqCtx);
		final MkDirRequest request = RequestUtils.parseRequestBody(reqCtx, MkDirRequest.class);
		// mkdir returns nothing from the service, so the client gets only the null-payload success
		// envelope.
		this.service.mkdir(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1992, false);
	}

	@Api(url = "/vc/resolve", httpMethod = HttpMethod.POST)
	public void resolve(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1993, false);

		final User user = this.getCurrentUser(reqCtx);
		final ResolveRequest request = RequestUtils.parseRequestBody(reqCtx, ResolveRequest.class);
		// Conflict resolution reports the affected files through the shared VcFilesResponse.
		final VcFilesResponse response = this.service.resolve(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1994, false);
	}

	@Api(url = "/vc/cleanup", httpMethod = HttpMethod.POST)
	public void cleanup(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1995, false);

		final User user = this.getCurrentUser(reqCtx);
		final CleanupRequest request = RequestUtils.parseRequestBody(reqCtx, CleanupRequest.class);
		// Cleanup has no result payload, so it ends with the null-payload envelope like the other
		// commands.
		this.service.cleanup(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(null)));

		this.logInfo(reqCtx, 1996, false);
	}

	@Api(url = "/vc/replace", httpMethod = HttpMethod.POST)
	public void replace(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1997, false);

		final User user = this.getCurrentUser(reqCtx);
		final ReplaceRequest request = RequestUtils.parseRequestBody(reqCtx, ReplaceRequest.class);
		// Replace also returns the shared VcFilesResponse describing the files it touched.
		final VcFilesResponse response = this.service.replace(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 1998, false);
	}

	/**
	 * Branch checkout is declared here, away from the other branch handlers, and its log message
	 * pair is 2009 and 2010.
	 */
	@Api(url = "/vc/branches/checkout", httpMethod = HttpMethod.POST)
	public void checkoutBranch(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 2009, false);

		final User user = this.getCurrentUser(reqCtx);
		final CheckoutBranchRequest request = RequestUtils.parseRequestBody(reqCtx, CheckoutBranchRequest.class);
		final CheckoutBranchResponse response = this.service.checkoutBranch(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 2010, false);
	}

	@Api(url = "/vc/stash", httpMethod = HttpMethod.POST)
	public void stash(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		this.logInfo(reqCtx, 1999, false);

		final User user = this.getCurrentUser(reqCtx);
		final StashRequest request = RequestUtils.parseRequestBody(reqCtx, StashRequest.class);
		// The service's stash result is typed only as Object, so the JSON payload's shape is fixed
		// by the service, not by this controller.
		final Object response = this.service.stash(user, request);

		resCtx.setResponseContents(new JsonContents(new SuccessResponse(response)));

		this.logInfo(reqCtx, 2000, false);
	}
	
	/**
	 * fetchContent differs from every other handler: it logs no start or end message and does not
	 * use the JSON envelope.
	 */
	@Api(url = "/vc/fetch-content", httpMethod = HttpMethod.POST)
	public void fetchContent(final RequestContext reqCtx, final ResponseContext resCtx) throws RestException {
		final User user = this.getCurrentUser(reqCtx);
		final FetchContentRequest request = RequestUtils.parseRequestBody(reqCtx, FetchContentRequest.class);
		// The service returns the content as a byte array, and it is passed to the response
		// without any conversion here.
		final byte[] content = this.service.fetchContent(user, request);

		// The bytes are sent as the raw body with an XML UTF-8 content type. Clients must
		// therefore read this endpoint's reply as the file content itself, not as a
		// SuccessResponse.
		resCtx.setResponseContents(new BytesContents(content, "text/xml; charset=utf-8"));
	}

}
