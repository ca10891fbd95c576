// Stand-in for the host's git version control manager: every command is carried out by JGit on the repository in the
// user's home directory, whose remote "origin" is the URL from the user's attributes (fenratra.vc.svn.url). Git has no locks or per-file
// properties, so they are kept in a file of the stand-in's own, .git/fenratra-vc.properties.
package com.infoteria.fenratra.vc.git;

import com.infoteria.fenratra.flowengine2.vc.FlowServiceVcProjectUpdater;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.repository.FileInfo;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.vc.ChangedFileInfo;
import com.infoteria.fenratra.vc.LogEntry;
import com.infoteria.fenratra.vc.VersionControlException;
import com.infoteria.fenratra.vc.VersionControlManager;
import com.infoteria.fenratra.vc.VersionStatus;
import com.infoteria.fenratra.vc.command.*;
import org.eclipse.jgit.api.CommitCommand;
import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ListBranchCommand;
import org.eclipse.jgit.api.LogCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.StashCreateCommand;
import org.eclipse.jgit.api.TransportCommand;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.filter.CommitTimeRevFilter;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.util.FileUtils;
import org.eclipse.jgit.util.io.DisabledOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Paths are relative to the home directory, which is the work tree. Revisions: "-1" the latest and "-2" the last
 * commit (both HEAD), "-5" the working copy, anything else a commit id or ref name. Message codes: 0 done,
 * 1 conflicts, 2 failed or the push was refused.
 */
public class GitManager implements VersionControlManager {

    static final int MSG_OK = 0, MSG_CONFLICT = 1, MSG_FAILED = 2;
    private static final String META = "fenratra-vc.properties", ORIGIN = "origin";
    private static final Pattern STASH_BRANCH = Pattern.compile("^(?:WIP on|On) ([^:]+):");

    /** Credentials: a user name and password (or token), or an ssh key, which JGit 5.13 alone cannot use. */
    public static class GitAuthenticator {
        final String username, password;
        final File sshKeyFile;

        public GitAuthenticator(String username, String password) {
            this.username = username;
            this.password = password;
            this.sshKeyFile = null;
        }

        public GitAuthenticator(File sshKeyFile, String passphrase, String[] fingerprints) {
            this.username = null;
            this.password = passphrase;
            this.sshKeyFile = sshKeyFile;
        }
    }

    @FunctionalInterface
    private interface Op {
        CommandResult run() throws Exception;
    }

    private final String url;
    private final User user;
    private final File home;
    private final GitAuthenticator auth;
    private Git git;
    private Repository repo;
    private Properties meta;
    private List<PathMatcher> ignore = List.of(), needsLock = List.of();

    public GitManager(String url, User user, File homeDir, GitAuthenticator auth) throws VersionControlException {
        // A relative local path names a bare repository under the host's folder, e.g. "var/vc/remote.git".
        this.url = url == null || url.contains(":") || new File(url).isAbsolute() ? url
                : new File(PathManager.getInstallationPath(), url).getPath();
        this.user = user;
        this.home = homeDir;
        this.auth = auth;
        if (new File(homeDir, Constants.DOT_GIT).exists())
            call(() -> { open(Git.open(homeDir)); return null; });
    }

    public void setProxy(String host, int port, String user, String password) {
        // JGit 5.13 takes http proxies from the JVM's ProxySelector only; the stand-in sets nothing per manager.
    }

    public void setVcProjectUpdater(FlowServiceVcProjectUpdater updater) {
        // The stand-in engine deploys no projects, so there is nothing to refresh after a command.
    }

    @Override
    public void setIgnorePatterns(String patterns) throws VersionControlException {
        ignore = globs(patterns);
    }

    @Override
    public void setNeedsLockPatterns(String patterns) throws VersionControlException {
        needsLock = globs(patterns);
    }

    @Override
    public void release() {
        if (git != null)
            git.close();
    }

    // ------------------------------------------------------------------------------------------------------------
    // Repository, status and branches

    @Override
    public CommandResult initRepository(InitRepository c) throws VersionControlException {
        return call(() -> {
            if (git != null) {
                if (!c.force)
                    throw new VersionControlException("The home directory already holds a repository.");
                git.close();
                FileUtils.delete(repo.getDirectory(), FileUtils.RECURSIVE);
            }
            open(Git.init().setDirectory(home).setInitialBranch("main").call());
            meta = null;
            if (url == null)
                return result(List.of());
            StoredConfig cfg = repo.getConfig();
            cfg.setString("remote", ORIGIN, "url", url);
            cfg.setString("remote", ORIGIN, "fetch", "+refs/heads/*:refs/remotes/origin/*");
            cfg.save();
            try {
                transport(git.fetch().setRemote(ORIGIN)).call();
            } catch (Exception e) {
                release();
                git = null;
                FileUtils.delete(repo.getDirectory(), FileUtils.RECURSIVE);
                throw e;
            }
            List<String> remote = git.branchList().setListMode(ListBranchCommand.ListMode.REMOTE).call().stream()
                    .map(r -> Repository.shortenRefName(r.getName()).substring(ORIGIN.length() + 1)).collect(Collectors.toList());
            String branch = remote.contains("main") ? "main" : remote.contains("master") ? "master" : remote.stream().findFirst().orElse(null);
            if (branch != null)
                git.checkout().setCreateBranch(true).setName(branch).setStartPoint("origin/" + branch)
                        .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).setForced(true).call();
            return result(List.of());
        });
    }

    @Override
    public CommandResult status(Status c) throws VersionControlException {
        return run(() -> {
            if (c.verifyAuthentication)
                transport(Git.lsRemoteRepository().setRemote(url)).call();
            String p = rel(c.filePath);
            FileInfo fi = info(p, statusOf(status(p), p));
            RevCommit last = head() == null ? null : first(git.log().setMaxCount(1), p);
            if (last != null) {
                fi.setProperty("committedRevision", last.name());
                fi.setProperty("author", last.getAuthorIdent().getName());
                fi.setProperty("date", last.getAuthorIdent().getWhen().toInstant().toString());
                fi.setProperty("message", last.getShortMessage());
            }
            return result(List.of(fi));
        });
    }

    @Override
    public CommandResult branchList(BranchList c) throws VersionControlException {
        return run(() -> {
            ListBranchCommand.ListMode mode = null;
            if (c.listMode == BranchList.ListMode.REMOTE || c.listMode == BranchList.ListMode.ALL) {
                mode = ListBranchCommand.ListMode.valueOf(c.listMode.name());
                if (hasOrigin())
                    transport(git.fetch().setRemote(ORIGIN)).call();
            }
            return result(git.branchList().setListMode(mode).call().stream()
                    .map(r -> Repository.shortenRefName(r.getName())).collect(Collectors.toList()));
        });
    }

    @Override
    public CommandResult branchCreate(BranchCreate c) throws VersionControlException {
        return run(() -> {
            git.branchCreate().setName(c.name).call();
            if (c.pushBranch && hasOrigin()) {
                push(c.name);
                StoredConfig cfg = repo.getConfig();
                cfg.setString("branch", c.name, "remote", ORIGIN);
                cfg.setString("branch", c.name, "merge", Constants.R_HEADS + c.name);
                cfg.save();
            }
            if (c.checkoutBranch)
                git.checkout().setName(c.name).call();
            return result(List.of());
        });
    }

    @Override
    public CommandResult branchDelete(BranchDelete c) throws VersionControlException {
        return run(() -> {
            if (c.remote) {
                transport(git.push().setRemote(ORIGIN).setRefSpecs(new RefSpec(":" + Constants.R_HEADS + c.name))).call();
                git.branchDelete().setBranchNames(Constants.R_REMOTES + ORIGIN + "/" + c.name).setForce(true).call();
            } else {
                git.branchDelete().setBranchNames(c.name).setForce(c.force).call();
            }
            return result(List.of());
        });
    }

    @Override
    public CommandResult branchMerge(BranchMerge c) throws VersionControlException {
        return run(() -> {
            Ref ref = null;
            if (c.updateOtherBranch && hasOrigin()) {
                transport(git.fetch().setRemote(ORIGIN)).call();
                ref = repo.exactRef(Constants.R_REMOTES + ORIGIN + "/" + c.name);
            }
            if (ref == null)
                ref = repo.findRef(c.name);
            if (ref == null)
                throw new VersionControlException("Unknown branch: " + c.name);
            ObjectId before = head();
            MergeResult r = git.merge().include(ref).setMessage(c.mergeCommitMessage).call();
            return outcome(r, before);
        });
    }

    @Override
    public CommandResult checkoutBranch(CheckoutBranch c) throws VersionControlException {
        return run(() -> {
            if (repo.exactRef(Constants.R_HEADS + c.name) != null) {
                git.checkout().setName(c.name).setForced(c.force).call();
                return result(List.of());
            }
            if (hasOrigin())
                transport(git.fetch().setRemote(ORIGIN)).call();
            if (repo.exactRef(Constants.R_REMOTES + ORIGIN + "/" + c.name) == null)
                throw new VersionControlException("Unknown branch: " + c.name);
            git.checkout().setCreateBranch(true).setName(c.name).setStartPoint(ORIGIN + "/" + c.name)
                    .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).setForced(c.force).call();
            return result(List.of());
        });
    }

    // ------------------------------------------------------------------------------------------------------------
    // Working copy

    @Override
    public CommandResult add(Add c) throws VersionControlException {
        return run(() -> {
            List<String> paths = c.paths.stream().map(this::rel).filter(p -> c.force || !matches(ignore, p)).collect(Collectors.toList());
            if (!paths.isEmpty()) {
                org.eclipse.jgit.api.AddCommand add = git.add();
                paths.forEach(p -> add.addFilepattern(p.isEmpty() ? "." : p));
                add.call();
            }
            return result(List.of());
        });
    }

    /** git pull of the current branch from origin. */
    @Override
    public CommandResult update(Update c) throws VersionControlException {
        return run(() -> {
            ObjectId before = head();
            PullResult r = transport(git.pull().setRemote(ORIGIN).setRemoteBranchName(repo.getBranch())).call();
            if (r.getMergeResult() != null)
                return outcome(r.getMergeResult(), before);
            return result(changed(before, head())).outcome(r.isSuccessful(), r.isSuccessful() ? MSG_OK : MSG_FAILED);
        });
    }

    /** Commits the given paths (everything staged when none are given, or for a merge commit) and pushes. */
    @Override
    public CommandResult commit(Commit c) throws VersionControlException {
        return run(() -> {
            PersonIdent me = new PersonIdent(user.getName(), "");
            CommitCommand cc = git.commit().setMessage(c.message == null ? "" : c.message).setAuthor(me).setCommitter(me);
            List<String> paths = c.paths.stream().map(this::rel).collect(Collectors.toList());
            if (!c.isMergeCommit && !paths.contains(""))
                paths.forEach(cc::setOnly);
            ObjectId before = head();
            RevCommit rc = cc.call();
            if (!c.keepLocks) {
                for (String p : paths)
                    if (user.getName().equals(lockOf(p)[0]))
                        meta().remove("lock:" + p);
                saveMeta();
            }
            boolean pushed = !hasOrigin() || push(repo.getBranch());
            return result(changed(before, rc)).outcome(pushed, pushed ? MSG_OK : MSG_FAILED);
        });
    }

    @Override
    public CommandResult delete(Delete c) throws VersionControlException {
        return run(() -> {
            if (!c.paths.isEmpty()) {
                org.eclipse.jgit.api.RmCommand rm = git.rm().setCached(!c.deleteFiles);
                c.paths.forEach(p -> rm.addFilepattern(rel(p)));
                rm.call();
            }
            return result(List.of());
        });
    }

    @Override
    public CommandResult move(Move c) throws VersionControlException {
        return run(() -> {
            String src = rel(c.srcPath), dest = rel(c.destPath);
            Path target = home.toPath().resolve(dest);
            Files.createDirectories(target.getParent());
            Files.move(home.toPath().resolve(src), target);
            git.rm().setCached(true).addFilepattern(src).call();
            git.add().addFilepattern(dest).call();
            return result(List.of());
        });
    }

    @Override
    public CommandResult revert(Revert c) throws VersionControlException {
        return run(() -> {
            List<String> targets = c.hardReset ? List.of("") : c.paths.stream().map(this::rel).collect(Collectors.toList());
            Set<String> changed = new LinkedHashSet<>(status("").getUncommittedChanges());
            changed.removeIf(f -> !under(f, targets));
            if (c.hardReset) {
                git.reset().setMode(ResetCommand.ResetType.HARD).call();
            } else {
                for (String p : targets) {
                    if (head() != null)
                        git.reset().addPath(p.isEmpty() ? "." : p).call();
                    if (p.isEmpty())
                        git.checkout().setAllPaths(true).call();
                    else if (head() != null && TreeWalk.forPath(repo, p, repo.parseCommit(head()).getTree()) != null)
                        git.checkout().setStartPoint(repo.parseCommit(head())).addPath(p).call();
                }
            }
            org.eclipse.jgit.api.Status after = status("");
            return result(changed.stream().map(p -> info(p, statusOf(after, p))).collect(Collectors.toList()));
        });
    }

    /** Commits from startRevision (HEAD when unset) back to endRevision, newest first. */
    @Override
    public CommandResult log(Log c) throws VersionControlException {
        return run(() -> {
            List<LogEntry> entries = new ArrayList<>();
            if (head() == null)
                return result(entries);
            LogCommand lc = git.log().setMaxCount(c.limit).add(commitId(c.startRevision == null ? "-1" : c.startRevision));
            c.paths.stream().map(this::rel).filter(p -> !p.isEmpty()).forEach(lc::addPath);
            if (c.startDate != null || c.endDate != null)
                lc.setRevFilter(c.startDate == null ? CommitTimeRevFilter.before(c.endDate)
                        : c.endDate == null ? CommitTimeRevFilter.after(c.startDate) : CommitTimeRevFilter.between(c.startDate, c.endDate));
            ObjectId end = c.endRevision == null ? null : commitId(c.endRevision);
            for (RevCommit rc : lc.call()) {
                entries.add(new LogEntry(rc.name(), rc.getAuthorIdent().getName(), rc.getAuthorIdent().getWhen(),
                        rc.getFullMessage(), rc.getShortMessage(), changes(rc)));
                if (rc.equals(end))
                    break;
            }
            return result(entries);
        });
    }

    @Override
    public CommandResult list(FileList c) throws VersionControlException {
        return run(() -> {
            String p = rel(c.filePath);
            List<FileInfo> files = new ArrayList<>();
            if (c instanceof DiffList) {
                DiffList d = (DiffList) c;
                for (DiffEntry e : scan(tree(d.oldRevision == null ? "-2" : d.oldRevision), tree(d.newRevision == null ? "-5" : d.newRevision)))
                    if (under(path(e), List.of(p)))
                        files.add(info(path(e), statusOf(e)));
                return result(files);
            }
            Set<String> remote = Set.of();
            if (c.checkRemote && hasOrigin() && head() != null) {
                transport(git.fetch().setRemote(ORIGIN)).call();
                ObjectId upstream = repo.resolve(Constants.R_REMOTES + ORIGIN + "/" + repo.getBranch());
                remote = changed(head(), upstream).stream().map(FileInfo::getRelativePath).collect(Collectors.toSet());
            }
            org.eclipse.jgit.api.Status s = status(p);
            Path root = home.toPath().resolve(p);
            Set<String> seen = new LinkedHashSet<>();
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root, c.recurse ? Integer.MAX_VALUE : 1)) {
                    walk.filter(f -> !f.equals(root)).map(f -> home.toPath().relativize(f).toString().replace('\\', '/'))
                            .filter(f -> !f.equals(Constants.DOT_GIT) && !f.startsWith(Constants.DOT_GIT + "/")).forEach(seen::add);
                }
                Stream.concat(s.getMissing().stream(), s.getRemoved().stream())
                        .filter(f -> c.recurse || f.lastIndexOf('/') == (p.isEmpty() ? -1 : p.length())).forEach(seen::add);
            } else {
                seen.add(p);
            }
            for (String f : seen) {
                FileInfo fi = info(f, statusOf(s, f));
                if (remote.contains(f))
                    fi.setProperty("remoteStatus", VersionStatus.MODIFIED.name());
                files.add(fi);
            }
            return result(files);
        });
    }

    @Override
    public CommandResult lock(Lock c) throws VersionControlException {
        return run(() -> {
            List<FileInfo> files = new ArrayList<>();
            for (String p : c.paths.stream().map(this::rel).collect(Collectors.toList())) {
                String owner = lockOf(p)[0];
                if (owner != null && !owner.equals(user.getName()) && !c.stealLock)
                    throw new VersionControlException(p + " is locked by " + owner);
                meta().setProperty("lock:" + p, user.getName() + "\n" + (c.message == null ? "" : c.message));
                files.add(info(p, statusOf(status(p), p)));
            }
            saveMeta();
            return result(files);
        });
    }

    @Override
    public CommandResult unlock(Unlock c) throws VersionControlException {
        return run(() -> {
            List<FileInfo> files = new ArrayList<>();
            for (String p : c.paths.stream().map(this::rel).collect(Collectors.toList())) {
                String owner = lockOf(p)[0];
                if (owner != null && !owner.equals(user.getName()) && !c.breakLock)
                    throw new VersionControlException(p + " is locked by " + owner);
                meta().remove("lock:" + p);
                files.add(info(p, statusOf(status(p), p)));
            }
            saveMeta();
            return result(files);
        });
    }

    @Override
    public CommandResult resolve(Resolve c) throws VersionControlException {
        return run(() -> {
            String p = rel(c.filePath);
            // Index stages: 1 base, 2 mine, 3 theirs; 0 keeps the working file as it is.
            int stage = c.conflictChoice == 1 ? 1 : c.conflictChoice == 2 || c.conflictChoice == 4 ? 3
                    : c.conflictChoice == 3 || c.conflictChoice == 5 ? 2 : 0;
            DirCache dc = repo.readDirCache();
            for (int i = 0; stage != 0 && i < dc.getEntryCount(); i++)
                if (dc.getEntry(i).getPathString().equals(p) && dc.getEntry(i).getStage() == stage)
                    try (OutputStream out = Files.newOutputStream(home.toPath().resolve(p))) {
                        repo.open(dc.getEntry(i).getObjectId()).copyTo(out);
                    }
            git.add().addFilepattern(p).call();
            return result(List.of(info(p, statusOf(status(p), p))));
        });
    }

    @Override
    public CommandResult cleanup(Cleanup c) throws VersionControlException {
        return run(() -> {
            Files.deleteIfExists(new File(repo.getDirectory(), "index.lock").toPath());
            return result(List.of());
        });
    }

    /** Checks the update paths out at the revision and deletes the delete paths. */
    @Override
    public CommandResult replace(Replace c) throws VersionControlException {
        return run(() -> {
            RevCommit rc = repo.parseCommit(commitId(c.revision));
            List<String> paths = new ArrayList<>();
            for (String p : c.updatePaths) {
                git.checkout().setStartPoint(rc).addPath(rel(p)).call();
                paths.add(rel(p));
            }
            for (String p : c.deletePaths) {
                git.rm().addFilepattern(rel(p)).call();
                FileUtils.delete(home.toPath().resolve(rel(p)).toFile(), FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);
                paths.add(rel(p));
            }
            org.eclipse.jgit.api.Status s = status("");
            return result(paths.stream().map(p -> info(p, statusOf(s, p))).collect(Collectors.toList()));
        });
    }

    @Override
    public CommandResult stash(Stash c) throws VersionControlException {
        return run(() -> {
            switch (c.mode) {
                case STASH_CREATE: {
                    StashCreateCommand sc = git.stashCreate().setIncludeUntracked(c.stashUnversioned).setPerson(new PersonIdent(user.getName(), ""));
                    if (c.stashMessage != null && !c.stashMessage.isEmpty())
                        sc.setWorkingDirectoryMessage("On {0}: " + c.stashMessage.replace("'", "''").replace("{", "'{'"));
                    RevCommit rc = sc.call();
                    return result(rc == null ? List.of() : stashed(rc));
                }
                case STASH_APPLY: {
                    ObjectId id = git.stashApply().setStashRef(c.commitHash).call();
                    return result(stashed(repo.parseCommit(id)));
                }
                case STASH_LIST: {
                    List<StashEntry> entries = new ArrayList<>();
                    for (RevCommit rc : git.stashList().call()) {
                        Matcher m = STASH_BRANCH.matcher(rc.getFullMessage());
                        entries.add(new StashEntry(rc.name(), rc.getAuthorIdent().getWhen(), rc.getShortMessage(),
                                m.find() ? m.group(1) : null, changes(rc)));
                    }
                    return result(entries);
                }
                default: {
                    List<String> ids = git.stashList().call().stream().map(RevCommit::name).collect(Collectors.toList());
                    int i = c.commitHash == null ? 0 : ids.indexOf(c.commitHash);
                    if (i < 0)
                        throw new VersionControlException("Unknown stash: " + c.commitHash);
                    git.stashDrop().setStashRef(i).call();
                    return result(List.of());
                }
            }
        });
    }

    // ------------------------------------------------------------------------------------------------------------
    // Ignore patterns and properties

    @Override
    public CommandResult ignore(Ignore c) throws VersionControlException {
        return run(() -> {
            Path file = ignoreFile(c.filePath);
            List<String> lines = Files.exists(file) ? new ArrayList<>(Files.readAllLines(file)) : new ArrayList<>();
            lines.remove(c.pattern);
            if (!c.cancel)
                lines.add(c.pattern);
            writeIgnore(file, String.join("\n", lines));
            return result(List.of());
        });
    }

    @Override
    public CommandResult getDirIgnoreProperty(GetDirIgnoreProperty c) throws VersionControlException {
        return run(() -> {
            Path file = ignoreFile(c.filePath);
            String dir = rel(home.toPath().relativize(file.getParent()).toString());
            FileInfo fi = info(dir, statusOf(status(dir), dir));
            if (Files.exists(file))
                fi.setProperty("ignore", new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim());
            return result(List.of(fi));
        });
    }

    @Override
    public CommandResult setDirIgnoreProperty(SetDirIgnoreProperty c) throws VersionControlException {
        return run(() -> {
            writeIgnore(ignoreFile(c.filePath), c.ignorePattern == null ? "" : c.ignorePattern.replace("\r\n", "\n").trim());
            return result(List.of());
        });
    }

    @Override
    public CommandResult getProperty(GetProperty c) throws VersionControlException {
        return run(() -> {
            String p = rel(c.filePath), prefix = "prop:" + p + "\n";
            FileInfo fi = info(p, statusOf(status(p), p));
            List<String> names = meta().stringPropertyNames().stream().filter(k -> k.startsWith(prefix))
                    .map(k -> k.substring(prefix.length())).filter(n -> c.propertyName == null || n.equals(c.propertyName))
                    .sorted().collect(Collectors.toList());
            names.forEach(n -> fi.setProperty(n, meta().getProperty(prefix + n)));
            fi.setProperty("propertyNames", String.join("\n", names));
            return result(List.of(fi));
        });
    }

    /** A null or empty value removes the property. */
    @Override
    public CommandResult setProperty(SetProperty c) throws VersionControlException {
        return run(() -> {
            String prefix = "prop:" + rel(c.filePath) + "\n";
            for (Map.Entry<String, String> e : c.properties.entrySet())
                if (e.getValue() == null || e.getValue().isEmpty())
                    meta().remove(prefix + e.getKey());
                else
                    meta().setProperty(prefix + e.getKey(), e.getValue());
            saveMeta();
            return result(List.of());
        });
    }

    // ------------------------------------------------------------------------------------------------------------
    // Diff and transfer

    /** A unified diff of the old path at the old revision against the new path at the new revision; content is bytes. */
    @Override
    public CommandResult diff(Diff c) throws VersionControlException {
        return run(() -> {
            String oldPath = rel(c.oldPath), newPath = c.newPath == null ? oldPath : rel(c.newPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DiffFormatter df = new DiffFormatter(out)) {
                df.setRepository(repo);
                if (!oldPath.isEmpty() || !newPath.isEmpty())
                    df.setPathFilter(oldPath.equals(newPath) ? PathFilter.create(oldPath) : PathFilterGroup.createFromStrings(oldPath, newPath));
                df.format(df.scan(tree(c.oldRevision), tree(c.newRevision)));
                df.flush();
            }
            return result(List.of()).content(out.toByteArray());
        });
    }

    /** Writes the file, or the files of the folder, at the revision to destPath (resolved against the home directory). */
    @Override
    public CommandResult export(Export c) throws VersionControlException {
        return run(() -> {
            ObjectId id = commitId(c.revision);
            String src = rel(c.sourcePath);
            Path dest = home.toPath().resolve(c.destPath);
            int count = 0;
            try (TreeWalk tw = new TreeWalk(repo)) {
                tw.addTree(repo.parseCommit(id).getTree());
                tw.setRecursive(true);
                if (!src.isEmpty())
                    tw.setFilter(PathFilter.create(src));
                while (tw.next()) {
                    String sub = tw.getPathString().equals(src) ? "" : tw.getPathString().substring(src.isEmpty() ? 0 : src.length() + 1);
                    if (!c.recurse && sub.contains("/"))
                        continue;
                    Path target = sub.isEmpty() ? dest : dest.resolve(sub);
                    if (Files.exists(target) && !c.overwrite)
                        throw new VersionControlException("The export target exists: " + c.destPath);
                    Files.createDirectories(target.toAbsolutePath().getParent());
                    try (InputStream in = repo.open(tw.getObjectId(0)).openStream()) {
                        Files.copy(in, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                    count++;
                }
            }
            if (count == 0)
                throw new VersionControlException(src + " does not exist at revision " + c.revision);
            return new CommandResult(repo.getBranch(), id.name(), List.of());
        });
    }

    /** Git keeps no empty folders: the folder gets a .gitkeep, which is committed (and pushed) with the message. */
    @Override
    public CommandResult mkdir(MkDir c) throws VersionControlException {
        String p = rel(url != null && c.url != null && c.url.startsWith(url) ? c.url.substring(url.length()) : c.url);
        run(() -> {
            Files.createDirectories(home.toPath().resolve(p));
            Files.write(home.toPath().resolve(p).resolve(".gitkeep"), new byte[0]);
            git.add().addFilepattern(p + "/.gitkeep").call();
            return null;
        });
        Commit commit = new Commit();
        commit.add(p + "/.gitkeep");
        commit.setMessage(c.message);
        commit.setKeepLocks(true);
        return commit(commit);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Helpers

    private void open(Git g) {
        git = g;
        repo = g.getRepository();
    }

    private CommandResult call(Op op) throws VersionControlException {
        try {
            return op.run();
        } catch (VersionControlException e) {
            throw e;
        } catch (Exception e) {
            throw new VersionControlException(e);
        }
    }

    private CommandResult run(Op op) throws VersionControlException {
        if (git == null)
            throw new VersionControlException("The home directory holds no repository yet: initialise it first (/vc/init).");
        return call(op);
    }

    private CommandResult result(List<?> list) throws Exception {
        ObjectId head = head();
        return new CommandResult(repo.getBranch(), head == null ? null : head.name(), list);
    }

    private CommandResult outcome(MergeResult r, ObjectId before) throws Exception {
        if (r.getConflicts() != null)
            return result(r.getConflicts().keySet().stream().map(p -> info(p, VersionStatus.CONFLICTED)).collect(Collectors.toList()))
                    .outcome(false, MSG_CONFLICT);
        if (!r.getMergeStatus().isSuccessful())
            return result(List.of()).outcome(false, MSG_FAILED);
        return result(changed(before, head())).outcome(true, MSG_OK);
    }

    private <T extends TransportCommand<?, ?>> T transport(T command) throws VersionControlException {
        if (auth != null && auth.sshKeyFile != null)
            throw new VersionControlException("ssh authentication needs a JGit ssh transport, which this host does not ship.");
        if (auth != null && auth.username != null)
            command.setCredentialsProvider(new UsernamePasswordCredentialsProvider(auth.username, auth.password == null ? "" : auth.password));
        return command;
    }

    private boolean hasOrigin() {
        return repo.getConfig().getString("remote", ORIGIN, "url") != null;
    }

    private boolean push(String branch) throws Exception {
        for (PushResult pr : transport(git.push().setRemote(ORIGIN).add(branch)).call())
            for (RemoteRefUpdate u : pr.getRemoteUpdates())
                if (u.getStatus() != RemoteRefUpdate.Status.OK && u.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE)
                    return false;
        return true;
    }

    private ObjectId head() throws Exception {
        return repo.resolve(Constants.HEAD);
    }

    private ObjectId commitId(String revision) throws Exception {
        ObjectId id = revision == null || revision.equals("-1") || revision.equals("-2") ? head() : repo.resolve(revision);
        if (id == null)
            throw new VersionControlException("Unknown revision: " + revision);
        return id;
    }

    private AbstractTreeIterator tree(String revision) throws Exception {
        if ("-5".equals(revision))
            return new FileTreeIterator(repo);
        ObjectId id = (revision == null || revision.equals("-1") || revision.equals("-2")) ? head() : commitId(revision);
        return treeOf(id);
    }

    private AbstractTreeIterator treeOf(ObjectId commit) throws Exception {
        if (commit == null)
            return new EmptyTreeIterator();
        CanonicalTreeParser parser = new CanonicalTreeParser();
        try (org.eclipse.jgit.lib.ObjectReader reader = repo.newObjectReader()) {
            parser.reset(reader, repo.parseCommit(commit).getTree());
        }
        return parser;
    }

    private List<DiffEntry> scan(AbstractTreeIterator a, AbstractTreeIterator b) throws Exception {
        try (DiffFormatter df = new DiffFormatter(DisabledOutputStream.INSTANCE)) {
            df.setRepository(repo);
            df.setDetectRenames(true);
            return df.scan(a, b);
        }
    }

    private List<FileInfo> changed(ObjectId a, ObjectId b) throws Exception {
        if (b == null || b.equals(a))
            return new ArrayList<>();
        return scan(treeOf(a), treeOf(b)).stream().map(e -> info(path(e), statusOf(e))).collect(Collectors.toList());
    }

    /** The files a commit changed against its first parent. */
    private List<ChangedFileInfo> changes(RevCommit rc) throws Exception {
        return scan(treeOf(rc.getParentCount() == 0 ? null : rc.getParent(0)), treeOf(rc)).stream()
                .map(e -> new ChangedFileInfo(path(e), e.getChangeType().name(),
                        e.getChangeType() == DiffEntry.ChangeType.RENAME || e.getChangeType() == DiffEntry.ChangeType.COPY ? e.getOldPath() : null))
                .collect(Collectors.toList());
    }

    /** The files of a stash commit (its changes against the commit it was made on), with their status now. */
    private List<FileInfo> stashed(RevCommit rc) throws Exception {
        org.eclipse.jgit.api.Status s = status("");
        List<String> paths = changes(rc).stream().map(ChangedFileInfo::getPath).collect(Collectors.toList());
        if (rc.getParentCount() > 2)
            changes(repo.parseCommit(rc.getParent(2))).forEach(f -> paths.add(f.getPath()));
        return paths.stream().map(p -> info(p, statusOf(s, p))).collect(Collectors.toList());
    }

    private static String path(DiffEntry e) {
        return e.getChangeType() == DiffEntry.ChangeType.DELETE ? e.getOldPath() : e.getNewPath();
    }

    private static VersionStatus statusOf(DiffEntry e) {
        return e.getChangeType() == DiffEntry.ChangeType.ADD ? VersionStatus.ADDED
                : e.getChangeType() == DiffEntry.ChangeType.DELETE ? VersionStatus.DELETED : VersionStatus.MODIFIED;
    }

    private static RevCommit first(LogCommand log, String path) throws Exception {
        if (!path.isEmpty())
            log.addPath(path);
        java.util.Iterator<RevCommit> it = log.call().iterator();
        return it.hasNext() ? it.next() : null;
    }

    private org.eclipse.jgit.api.Status status(String path) throws Exception {
        org.eclipse.jgit.api.StatusCommand sc = git.status();
        if (!path.isEmpty())
            sc.addPath(path);
        return sc.call();
    }

    private VersionStatus statusOf(org.eclipse.jgit.api.Status s, String p) {
        if (s.getConflicting().contains(p))
            return VersionStatus.CONFLICTED;
        if (s.getAdded().contains(p))
            return VersionStatus.ADDED;
        if (s.getChanged().contains(p) || s.getModified().contains(p))
            return VersionStatus.MODIFIED;
        if (s.getRemoved().contains(p))
            return VersionStatus.DELETED;
        if (s.getMissing().contains(p))
            return VersionStatus.MISSING;
        if (s.getUntracked().contains(p) || s.getUntrackedFolders().contains(p))
            return matches(ignore, p) ? VersionStatus.IGNORED : VersionStatus.UNVERSIONED;
        if (s.getIgnoredNotInIndex().contains(p))
            return VersionStatus.IGNORED;
        if (Stream.concat(s.getUncommittedChanges().stream(), s.getUntracked().stream()).anyMatch(f -> under(f, List.of(p))))
            return VersionStatus.MODIFIED;
        return VersionStatus.NORMAL;
    }

    private FileInfo info(String p, VersionStatus status) {
        FileInfo fi = new FileInfo(home, p, status);
        String[] lock = lockOf(p);
        fi.setProperty("lockOwner", lock[0]);
        fi.setProperty("lockComment", lock[1]);
        if (matches(needsLock, p))
            fi.setProperty("lockNeeds", "true");
        return fi;
    }

    /** {owner, comment} of the lock on the path, or two nulls. */
    private String[] lockOf(String p) {
        String v = meta().getProperty("lock:" + p);
        return v == null ? new String[2] : v.split("\n", 2);
    }

    private Properties meta() {
        if (meta == null) {
            meta = new Properties();
            File f = new File(repo.getDirectory(), META);
            if (f.exists())
                try (InputStream in = Files.newInputStream(f.toPath())) {
                    meta.load(in);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
        }
        return meta;
    }

    private void saveMeta() throws Exception {
        try (OutputStream out = Files.newOutputStream(new File(repo.getDirectory(), META).toPath())) {
            meta().store(out, null);
        }
    }

    /** The .gitignore of the folder named by the path (or of the folder holding the file it names). */
    private Path ignoreFile(String filePath) {
        Path dir = home.toPath().resolve(rel(filePath));
        return (Files.isDirectory(dir) ? dir : dir.getParent()).resolve(Constants.GITIGNORE_FILENAME);
    }

    private static void writeIgnore(Path file, String text) throws Exception {
        if (text.isEmpty())
            Files.deleteIfExists(file);
        else
            Files.write(file, (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Relative, '/'-separated, "" for the root. */
    private String rel(String path) {
        if (path == null)
            return "";
        String p = path.replace('\\', '/');
        String h = home.getPath().replace('\\', '/');
        if (p.startsWith(h + "/"))
            p = p.substring(h.length() + 1);
        while (p.startsWith("/") || p.startsWith("./"))
            p = p.substring(p.startsWith("/") ? 1 : 2);
        while (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        return p.equals(".") ? "" : p;
    }

    private static boolean under(String file, List<String> roots) {
        return roots.stream().anyMatch(r -> r.isEmpty() || file.equals(r) || file.startsWith(r + "/"));
    }

    private static List<PathMatcher> globs(String patterns) throws VersionControlException {
        if (patterns == null)
            return List.of();
        try {
            return Arrays.stream(patterns.split("[;,\n]")).map(String::trim).filter(g -> !g.isEmpty())
                    .map(g -> FileSystems.getDefault().getPathMatcher("glob:" + g)).collect(Collectors.toList());
        } catch (IllegalArgumentException e) {
            throw new VersionControlException(e);
        }
    }

    private static boolean matches(List<PathMatcher> matchers, String p) {
        if (p.isEmpty())
            return false;
        Path path = Paths.get(p);
        return matchers.stream().anyMatch(m -> m.matches(path) || m.matches(path.getFileName()));
    }
}
