/*
 * Runs version-control operations for a REST layer, each driven by a user and a request DTO. Every
 * operation method from status to fetchContent goes through executeVcCommand. That method checks
 * the license and the user's opt-in attribute, serializes calls per user name, builds a fresh
 * Git-backed manager from the user's attributes, runs a lambda against it and releases it. Each
 * lambda turns its request into a command with toCommand and maps the CommandResult into a
 * response DTO, skipping list items of unexpected types. VersionControlException surfaces as
 * RestException 5000, and a disabled feature as 3000.
 */
package com.fenratra.designer.rest.vc.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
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
import com.fenratra.designer.rest.vc.dto.LogEntryDetail;
import com.fenratra.designer.rest.vc.dto.LogRequest;
import com.fenratra.designer.rest.vc.dto.LogResponse;
import com.fenratra.designer.rest.vc.dto.MkDirRequest;
import com.fenratra.designer.rest.vc.dto.MoveRequest;
import com.fenratra.designer.rest.vc.dto.ReplaceRequest;
import com.fenratra.designer.rest.vc.dto.ResolveRequest;
import com.fenratra.designer.rest.vc.dto.RevertRequest;
import com.fenratra.designer.rest.vc.dto.SetDirIgnorePropertyRequest;
import com.fenratra.designer.rest.vc.dto.SetPropertyRequest;
import com.fenratra.designer.rest.vc.dto.StashEntryDetail;
import com.fenratra.designer.rest.vc.dto.StashListResponse;
import com.fenratra.designer.rest.vc.dto.StashRequest;
import com.fenratra.designer.rest.vc.dto.StatusRequest;
import com.fenratra.designer.rest.vc.dto.StatusResponse;
import com.fenratra.designer.rest.vc.dto.UnlockRequest;
import com.fenratra.designer.rest.vc.dto.UpdateRequest;
import com.fenratra.designer.rest.vc.dto.VcFilesResponse;
import com.infoteria.fenratra.connection.ProxyInfo;
import com.infoteria.fenratra.flowengine2.FlowEngine;
import com.infoteria.fenratra.flowengine2.vc.FlowServiceVcProjectUpdater;
import com.infoteria.fenratra.flowengine2.vc.PasswordUtil;
import com.infoteria.fenratra.license.ALM;
import com.infoteria.fenratra.license.LicenseException;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.repository.FileInfo;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.vc.LogEntry;
import com.infoteria.fenratra.vc.VersionControlException;
import com.infoteria.fenratra.vc.VersionControlManager;
import com.infoteria.fenratra.vc.command.CommandResult;
import com.infoteria.fenratra.vc.command.Export;
import com.infoteria.fenratra.vc.command.Status;
import com.infoteria.fenratra.vc.git.GitManager;
import com.infoteria.fenratra.vc.git.StashEntry;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Declares no fields of its own, so nothing user-specific survives between calls. Each call builds
 * and releases its own manager.
 */
public class VersionControllService extends AbstractService {

    /**
     * Functional interface for executing version control operations with
     * exception handling.
     *
     * @param <T> The return type of the operation
     */
    @FunctionalInterface
    private interface VcExecutor<T> {
        /**
         * A VersionControlException thrown here is wrapped by executeVcCommand, while a
         * RestException passes through to the caller unchanged.
         */
        T apply(VersionControlManager vcm) throws VersionControlException, RestException;
    }

    /**
     * Constructs a new VersionControllService.
     *
     * @param logger The logger instance
     */
    public VersionControllService(Logger logger) {

        super(logger);
    }

    // --- Status, Init & Branch Management ---

    public StatusResponse status(User user, StatusRequest request) throws RestException {

        // The response describes a single file, so at least one result item is required and only
        // the first is used.
        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.status(request.toCommand());

            // This RestException is thrown inside the lambda and is not caught by
            // executeVcCommand, which only wraps VersionControlException, so its code and message
            // reach the caller as written.
            if (res.getList() == null || res.getList().isEmpty())
                throw new RestException(5000, "Status command returned no file information.");

            Object item = res.getList().get(0);
            if (!(item instanceof FileInfo))
                throw new RestException(5000, "Unexpected result type from VC manager.");

            return new StatusResponse(res.getBranch(), res.getRevision(), FileDetail.from((FileInfo) item));
        });
    }

    public InitRepositoryResponse initRepository(User user, InitRepositoryRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.initRepository(request.toCommand());
            return new InitRepositoryResponse(res.getBranch(), res.getRevision());
        });
    }

    public BranchListResponse getBranches(User user, BranchListRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            // The current branch comes from a separate default Status command run before the
            // listing. Both commands use the same manager under the same per-user lock, so no
            // other call for this user runs between them.
            String branch = vcm.status(new Status()).getBranch();
            CommandResult res = vcm.branchList(request.toCommand());
            // Assumes branchList puts string branch names in its list; the cast does not check the
            // elements, and a null list is passed on as null.
            @SuppressWarnings("unchecked")
            List<String> branches = (List<String>) res.getList();
            return new BranchListResponse(branch, branches);
        });
    }

    public BranchCreateResponse createBranch(User user, BranchCreateRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.branchCreate(request.toCommand());
            return new BranchCreateResponse(res.getBranch(), res.getRevision());
        });
    }

    public void deleteBranch(User user, BranchDeleteRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.branchDelete(request.toCommand());
            // VcExecutor must return a value, so void operations return null, which the caller
            // discards.
            return null;
        });
    }

    public BranchMergeResponse mergeBranch(User user, BranchMergeRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.branchMerge(request.toCommand());
            List<FileDetail> files = new ArrayList<>();
            // A null result list gives an empty file list, and items that are not FileInfo are
            // skipped silently. The message code is passed through so the caller can report merge
            // outcomes.
            if (res.getList() != null)
                for (Object item : res.getList())
                    if (item instanceof FileInfo)
                        files.add(FileDetail.from((FileInfo) item));
            return new BranchMergeResponse(res.getBranch(), res.getRevision(), res.getMsgCode(), files);
        });
    }

    // --- File Operations (update/commit/add/etc) ---

    public void add(User user, AddRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.add(request.toCommand());
            return null;
        });
    }

    public VcFilesResponse update(User user, UpdateRequest request) throws RestException {

        // update, commit, list, revert, lock, unlock, resolve and replace all share
        // createVcFilesResponse, so they return the same shape, including the success flag.
        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.update(request.toCommand())));
    }

    public VcFilesResponse commit(User user, CommitRequest request) throws RestException {

        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.commit(request.toCommand())));
    }

    public void delete(User user, DeleteRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.delete(request.toCommand());
            return null;
        });
    }

    public VcFilesResponse list(User user, FileListRequest request) throws RestException {

        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.list(request.toCommand())));
    }

    public void move(User user, MoveRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.move(request.toCommand());
            return null;
        });
    }

    public VcFilesResponse revert(User user, RevertRequest request) throws RestException {

        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.revert(request.toCommand())));
    }

    public LogResponse log(User user, LogRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.log(request.toCommand());
            List<LogEntryDetail> logs = new ArrayList<>();
            // Same filtering as for files: only LogEntry items are converted, and a null list
            // yields an empty log.
            if (res.getList() != null)
                for (Object item : res.getList())
                    if (item instanceof LogEntry)
                        logs.add(LogEntryDetail.from((LogEntry) item));
            return new LogResponse(res.getBranch(), res.getRevision(), logs);
        });
    }

    // --- Metadata Operations ---

    public VcFilesResponse lock(User user, LockRequest request) throws RestException {

        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.lock(request.toCommand())));
    }

    public VcFilesResponse unlock(User user, UnlockRequest request) throws RestException {

        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.unlock(request.toCommand())));
    }

    public void ignore(User user, IgnoreRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.ignore(request.toCommand());
            return null;
        });
    }

    public FileDetail getDirIgnoreProperty(User user, GetDirIgnorePropertyRequest request) throws RestException {

        // Like status, this needs a non-empty result whose first item is a FileInfo;
        // extractFirstFileDetail throws RestException 5000 otherwise.
        return executeVcCommand(user, vcm -> extractFirstFileDetail(vcm.getDirIgnoreProperty(request.toCommand())));
    }

    public void setDirIgnoreProperty(User user, SetDirIgnorePropertyRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.setDirIgnoreProperty(request.toCommand());
            return null;
        });
    }

    public FileDetail getProperty(User user, GetPropertyRequest request) throws RestException {

        return executeVcCommand(user, vcm -> extractFirstFileDetail(vcm.getProperty(request.toCommand())));
    }

    public void setProperty(User user, SetPropertyRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.setProperty(request.toCommand());
            return null;
        });
    }

    // --- Diff & Transfer ---

    public DiffResponse diff(User user, DiffRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.diff(request.toCommand());
            // Assumes the diff content is a byte array; a null content yields an empty string
            // rather than an error.
            byte[] contentBytes = (byte[]) res.getContent();
            String contentStr = "";
            if (contentBytes != null) {
                // The encoding defaults to UTF-8 when the request gives none. If the named
                // encoding is unsupported, the catch decodes the same bytes with the platform
                // default charset instead of failing the call.
                String encoding = (request.encoding() != null) ? request.encoding() : "UTF-8";
                try {
                    contentStr = new String(contentBytes, encoding);
                } catch (UnsupportedEncodingException e) {
                    contentStr = new String(contentBytes);
                }
            }
            return new DiffResponse(contentStr);
        });
    }

    public ExportResponse export(User user, ExportRequest request) throws RestException {

        // Only the exported revision is returned; the exported files stay wherever the command's
        // destination put them.
        return executeVcCommand(user, vcm -> new ExportResponse(vcm.export(request.toCommand()).getRevision()));
    }

    // --- Specialized Operations ---

    public void mkdir(User user, MkDirRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.mkdir(request.toCommand());
            return null;
        });
    }

    public VcFilesResponse resolve(User user, ResolveRequest request) throws RestException {

        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.resolve(request.toCommand())));
    }

    public void cleanup(User user, CleanupRequest request) throws RestException {

        executeVcCommand(user, vcm -> {
            vcm.cleanup(request.toCommand());
            return null;
        });
    }

    public VcFilesResponse replace(User user, ReplaceRequest request) throws RestException {

        return executeVcCommand(user, vcm -> createVcFilesResponse(vcm.replace(request.toCommand())));
    }

    public CheckoutBranchResponse checkoutBranch(User user, CheckoutBranchRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.checkoutBranch(request.toCommand());
            return new CheckoutBranchResponse(res.getBranch(), res.getRevision());
        });
    }

    public Object stash(User user, StashRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            CommandResult res = vcm.stash(request.toCommand());
            // The response type depends on the mode. A list gives StashListResponse, create and
            // apply give VcFilesResponse, and any other mode returns null even though the stash
            // command has already run, so callers must check the runtime type.
            switch (request.stashMode()) {
                case STASH_LIST:
                    List<StashEntryDetail> stashes = new ArrayList<>();
                    if (res.getList() != null)
                        for (Object item : res.getList())
                            if (item instanceof StashEntry)
                                stashes.add(StashEntryDetail.from((StashEntry) item));
                    return new StashListResponse(stashes);
                case STASH_CREATE:
                case STASH_APPLY:
                    return createVcFilesResponse(res);
                default:
                    return null;
            }
        });
    }

    public byte[] fetchContent(User user, FetchContentRequest request) throws RestException {

        return executeVcCommand(user, vcm -> {
            // Keeps the source extension on the temporary file: for a path "a/b.txt",
            // lastIndexOf('.') finds the dot and the extension is ".txt", while a path with no dot
            // gives no extension.
            String originalPath = request.path();
            String extension = "";
            int dotIndex = originalPath.lastIndexOf('.');
            if (dotIndex != -1)
                extension = originalPath.substring(dotIndex);
            // A random UUID keeps concurrent or repeated fetches from colliding on the same
            // temporary name.
            String tempFileName = "fetch_" + UUID.randomUUID().toString() + extension;
            try {
                // The command receives only the bare file name, while the existence check and the
                // read look for it under the canonical home directory, so the export must resolve
                // relative destinations against that directory.
                Path tempPath = Paths.get(user.getCanonicalHomeDirectory(), tempFileName);
                try {
                    Export command = request.toCommand();
                    command.setDestPath(tempFileName);
                    // Overwrite is on so an existing file with that name does not make the export
                    // fail.
                    command.setOverwrite(true);
                    vcm.export(command);
                    // If the export reports no error but no file appears, a
                    // VersionControlException is raised, which executeVcCommand turns into
                    // RestException 5000.
                    if (Files.exists(tempPath))
                        return Files.readAllBytes(tempPath);
                    throw new VersionControlException("Export failed: temporary file was not created.");
                } finally {
                    try {
                        Files.deleteIfExists(tempPath);
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException e) {
                // Wraps an IOException from resolving the home directory or reading the file, so
                // it leaves as RestException 5000 like other VC failures.
                throw new VersionControlException(e);
            }
        });
    }

    // --- Private Helpers ---

    private VcFilesResponse createVcFilesResponse(CommandResult res) {

        // Items that are not FileInfo are dropped, and a null list gives an empty one.
        List<FileDetail> files = new ArrayList<>();
        if (res.getList() != null)
            for (Object item : res.getList())
                if (item instanceof FileInfo)
                    files.add(FileDetail.from((FileInfo) item));
        // isSucceed is carried into the response, so a command that reports failure without
        // throwing still returns normally with a false flag.
        return new VcFilesResponse(res.getBranch(), res.getRevision(), res.getMsgCode(), res.isSucceed(), files);
    }

    private FileDetail extractFirstFileDetail(CommandResult res) throws RestException {

        // A null or empty list, or a first item that is not FileInfo, becomes RestException 5000
        // and escapes executeVcCommand unchanged.
        if (res.getList() == null || res.getList().isEmpty())
            throw new RestException(5000, "No result returned.");
        Object item = res.getList().get(0);
        if (!(item instanceof FileInfo))
            throw new RestException(5000, "Unexpected result type.");
        return FileDetail.from((FileInfo) item);
    }

    private <T> T executeVcCommand(User user, VcExecutor<T> action) throws RestException {

        // The activation check runs before the lock is taken, so a disabled user is rejected with
        // code 3000 without waiting on other calls.
        if (!isVersionControlActivated(user))
            throw new RestException(3000);

        // intern() returns one shared String instance per distinct name in the JVM, so calls for
        // the same user name run one at a time while different users proceed in parallel. The lock
        // spans manager creation, the action and release.
        synchronized (user.getName().intern()) {

            // If building the manager fails, its RestException is thrown before the try block, so
            // there is no manager to release.
            VersionControlManager vcm = getVersionControlManager(user);
            try {
                return action.apply(vcm);
            } catch (VersionControlException e) {
                // The message gets a "VC Error: " prefix and the cause is kept; RestException
                // thrown by the action is not caught here.
                throw new RestException(5000, "VC Error: " + e.getMessage(), e);
            } finally {
                // Release runs after the action whether it returned or threw, still inside the
                // lock.
                vcm.release();
            }
        }
    }

    /**
     * 버전 컨트롤 기능 활성화 여부를 확인한다.
     *
     * @param user 사용자 정보
     * @return 활성화 여부
     */
    public boolean isVersionControlActivated(User user) {

        try {
            // The license check comes first; any LicenseException makes the feature inactive
            // regardless of user settings.
            ALM.check("plan-standard");
        } catch (LicenseException e) {
            return false;
        }

        // Boolean.valueOf is true only for "true" in any letter case, so values such as "yes" or
        // "1" leave version control off.
        final String str = (String) user.getAttribute("fenratra.vc.useVersionControl");
        return str != null && Boolean.valueOf(str);
    }

    /**
     * Checks if version control is actually available for the current user.
     * 
     * @param user the user
     * @return true if version control can be used
     */
    public boolean isVersionControlEnabled(User user) {

        // Beyond activation, the user's configuration must also produce a working manager.
        if (!isVersionControlActivated(user))
            return false;

        // Creating the manager serves as the availability check
        try {
            // Builds and immediately releases a manager without taking the per-user lock; any
            // RestException from building it means version control is unavailable.
            VersionControlManager vcm = getVersionControlManager(user);
            vcm.release();
            return true;
        } catch (RestException e) {
            return false;
        }
    }

    /**
     * Retrieves a configured {@link VersionControlManager} instance for the
     * current user.
     *
     * <p>
     * This method extracts necessary configuration parameters (URL, credentials,
     * home directory)
     * from the {@link User} object and initializes a {@link GitManager}.
     *
     * @param user the user information
     * @return a configured {@link VersionControlManager}
     * @throws RestException If an I/O error occurs or VC initialization
     *                       fails.
     */
    private VersionControlManager getVersionControlManager(User user) throws RestException {

        try {
            String url = (String) user.getAttribute("fenratra.vc.svn.url");
            String username = (String) user.getAttribute("fenratra.vc.username");
            String password = (String) user.getAttribute("fenratra.vc.password");
            String useProxy = (String) user.getAttribute("fenratra.vc.svn.useProxy");

            // The stored password is decrypted first. In token mode it is then replaced by the
            // decrypted token.
            password = PasswordUtil.decrypt(password);

            File homeDir = new File(user.getCanonicalHomeDirectory());

            GitManager.GitAuthenticator authenticator;
            String authType = (String) user.getAttribute("fenratra.vc.auth.type");
            // Auth type picks the credentials. "token" uses the username with the token, and "ssh"
            // uses a key file, passphrase and host fingerprints. Any other value, including a
            // missing attribute, falls back to username and password.
            if ("token".equals(authType)) {
                password = (String) user.getAttribute("fenratra.vc.token");
                password = PasswordUtil.decrypt(password);
                authenticator = new GitManager.GitAuthenticator(username, password);
            } else if ("ssh".equals(authType)) {
                // The SSH private key is read from a fixed location relative to the user's home
                // directory.
                File sshKeyFile = new File(homeDir, "_ssh/.sshid");
                String passphrase = (String) user.getAttribute("fenratra.vc.sshpw");
                passphrase = PasswordUtil.decrypt(passphrase);
                String fingerprints = (String) user.getAttribute("fenratra.vc.fingerprints");
                String[] fingerprintsArray;
                // Fingerprints are stored ";"-separated: "A;B" becomes {"A", "B"}, and an empty or
                // absent value, as judged by StringUtil.isEmpty, becomes an empty array.
                if (StringUtil.isEmpty(fingerprints)) {
                    fingerprintsArray = new String[0];
                } else {
                    fingerprintsArray = fingerprints.split(";");
                }
                authenticator = new GitManager.GitAuthenticator(sshKeyFile, passphrase, fingerprintsArray);
            } else {
                authenticator = new GitManager.GitAuthenticator(username, password);
            }


            GitManager manager = new GitManager(url, user, homeDir, authenticator);
            // The proxy is used only when the attribute is "true" in any case; a missing attribute
            // leaves it off.
            if (Boolean.valueOf(useProxy)) {
                // The proxy protocol comes from the repository URL: a URL starting with "http:"
                // uses the HTTP proxy settings, and every other URL uses the HTTPS ones.
                String protocol = (url.startsWith("http:")) ? "http" : "https";
                ProxyInfo proxyInfo = FlowEngine.getProxyInfo(protocol);
                manager.setProxy(proxyInfo.getHost(), proxyInfo.getPort(), proxyInfo.getUserName(), proxyInfo.getPassword());
            }

            // Set Ignore Globs
            manager.setIgnorePatterns((String) user.getAttribute("fenratra.vc.ignoreFiles"));

            // Set Lock Globs
            manager.setNeedsLockPatterns((String) user.getAttribute("fenratra.vc.needsLockFiles"));

            // Set VC Project Updater
            manager.setVcProjectUpdater(new FlowServiceVcProjectUpdater());
            // The manager is returned fully configured with ignore globs, needs-lock globs and the
            // project updater, all set before any command runs.
            return manager;
        } catch (IOException e) {
            // An IOException here comes from resolving the canonical home directory and becomes
            // RestException 5000.
            throw new RestException(5000, "Could not get home directory. e.message : " + e.getMessage());
        } catch (VersionControlException e) {
            // A VersionControlException from constructing or configuring the GitManager becomes
            // RestException 5000 with a connection message.
            throw new RestException(5000, "Could not connect to git server. e.message : " + e.getMessage());
        }
    }
}
