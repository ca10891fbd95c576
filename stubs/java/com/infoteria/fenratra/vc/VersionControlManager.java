// Stand-in for the host's version control manager interface.
package com.infoteria.fenratra.vc;

import com.infoteria.fenratra.vc.command.*;

public interface VersionControlManager {
    CommandResult status(Status command) throws VersionControlException;
    CommandResult initRepository(InitRepository command) throws VersionControlException;
    CommandResult branchList(BranchList command) throws VersionControlException;
    CommandResult branchCreate(BranchCreate command) throws VersionControlException;
    CommandResult branchDelete(BranchDelete command) throws VersionControlException;
    CommandResult branchMerge(BranchMerge command) throws VersionControlException;
    CommandResult checkoutBranch(CheckoutBranch command) throws VersionControlException;
    CommandResult add(Add command) throws VersionControlException;
    CommandResult update(Update command) throws VersionControlException;
    CommandResult commit(Commit command) throws VersionControlException;
    CommandResult delete(Delete command) throws VersionControlException;
    CommandResult list(FileList command) throws VersionControlException;
    CommandResult move(Move command) throws VersionControlException;
    CommandResult revert(Revert command) throws VersionControlException;
    CommandResult log(Log command) throws VersionControlException;
    CommandResult lock(Lock command) throws VersionControlException;
    CommandResult unlock(Unlock command) throws VersionControlException;
    CommandResult ignore(Ignore command) throws VersionControlException;
    CommandResult getDirIgnoreProperty(GetDirIgnoreProperty command) throws VersionControlException;
    CommandResult setDirIgnoreProperty(SetDirIgnoreProperty command) throws VersionControlException;
    CommandResult getProperty(GetProperty command) throws VersionControlException;
    CommandResult setProperty(SetProperty command) throws VersionControlException;
    CommandResult diff(Diff command) throws VersionControlException;
    CommandResult export(Export command) throws VersionControlException;
    CommandResult mkdir(MkDir command) throws VersionControlException;
    CommandResult resolve(Resolve command) throws VersionControlException;
    CommandResult cleanup(Cleanup command) throws VersionControlException;
    CommandResult replace(Replace command) throws VersionControlException;
    CommandResult stash(Stash command) throws VersionControlException;

    void setIgnorePatterns(String patterns) throws VersionControlException;
    void setNeedsLockPatterns(String patterns) throws VersionControlException;
    void release();
}
